/*
 * Turns a list of orders into list rows, building each row once and caching it by position in
 * views. Each row is an order layout with one sub-view per cart entry and a footer showing the
 * order total and its pay state. The shopname field carries the previous entry's shop through the
 * item loop so repeated shops share one header. Tapping a row opens OrderDetailActivity with the
 * order id, and tapping the footer button calls pay on the host activity with the order code, so
 * the context must be that activity. setDatas swaps the orders and empties the cache so rows are
 * rebuilt.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.ui.activity.OrderDetailActivity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderEntity> mDatas;
    /**
     * Built row views, where index i holds the row for order i; filled by createList and emptied
     * by setDatas.
     */
    private List<View> views = new ArrayList<View>();
    PullToRefreshListView mXListView1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Shop name of the previous entry in the row being built; reset to null at the start of each
     * row.
     */
    String shopname=null;


    public OrderItemAdapter(Context context, List<OrderEntity> list,PullToRefreshListView listView) {
        mContext = context;
        this.mDatas = list;
        this.mXListView1 = listView;
        mInflater = LayoutInflater.from(context);
        imageLoader  = ImageUtil.getLoader();
        options = ImageUtil.getOption();
    }

    /**
     * 设置数据集合
     *
     * @param datas
     */
    public void setDatas(List<OrderEntity> datas) {
        this.mDatas = datas;
        // Cached views still show the old orders, so without this the positions already built
        // would keep their stale content.
        views.clear();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is not reused; each row comes from the cache or is built fresh.
        return createList(position, convertView);

    }

    // Item views are built once per position and cached in views
    View createList(int position, View convertView) {

        // A view is built only when position is at or past the cache size. This assumes positions
        // are first asked for in order (0, 1, 2...). setDatas clears the cache.
        if(views.size()<=position){

            View view = mInflater.inflate(R.layout.activity_order_ly, null);
            LinearLayout out_ly =(LinearLayout)view.findViewById(R.id.out_ly) ;
            // Final so both click listeners below capture this row's order.
            final OrderEntity en = mDatas.get(position);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Activity act =  (Activity)mContext;
                        Intent intent = new Intent(act, OrderDetailActivity.class);
                        // The detail screen receives the order id under the "id" extra.
                        intent.putExtra("id", en.getOrderId());
                        act.startActivity(intent);
                    }
                });



                List<CarEntity> cars= en.getCars();
                // Running total of preferred price times count over all entries; e.g. 12.5 x 2
                // plus 3 x 1 gives 28.
                float cost=0;
            // Clearing the previous row's shop makes this row's first entry show its header.
            shopname=null;
              for(int i=0;i<cars.size();i++){
                  CarEntity  carEn =cars.get(i);
                  View v=  mInflater.inflate(R.layout.activity_order_item, null);
                  out_ly.addView(v);
                  TextView  text_shop= (TextView)v.findViewById(R.id.shop_name);
                  text_shop.setText(carEn.getShopName());

                  String  datestr =en.getCreateTime();
                  // Every entry shows the order's creation time, with a 'T' between date and time
                  // turned into a space.
                  datestr=datestr.replace('T',' ');

                  TextView  order_date= (TextView)v.findViewById(R.id.order_date);
                  order_date.setText(datestr);

                TextView title = (TextView) v.findViewById(R.id.id_title);
                // Title and colour text are null-checked, so layouts without these views still
                // work.
                if (title != null) title.setText(carEn.getProductName());

                ImageView img = (ImageView) v.findViewById(R.id.id_newsImg);
                // With no picture URL, no image is requested and the ImageView keeps what the
                // layout inflated.
                if (carEn.getPicUrl() != null)  imageLoader.displayImage(carEn.getPicUrl(), img, options);

                  TextView color_text = (TextView)v.findViewById(R.id.color_text);
                  if (color_text != null) color_text.setText(carEn.getSkuInfoList());



                  TextView  current_price = (TextView)v.findViewById(R.id.current_price);
                  current_price.setText(StringUtils.getF2PString(carEn.getPrefPrice()));
                  TextView  count = (TextView)v.findViewById(R.id.textView1);
                  // Shown as "X " plus the count, e.g. "X 3".
                  count.setText("X "+carEn.getCount());


                  cost +=carEn.getPrefPrice()*carEn.getCount();
                  // The first item shows the shop header and divider. Later items whose shop name
                  // matches the previous item's hide the date, divider and shop header, so they
                  // appear under one header. An item from a different shop keeps its header and
                  // becomes the shop the next items are compared with.
                  if(shopname==null){
                      shopname=carEn.getShopName();
                      v.findViewById(R.id.div_mar).setVisibility(View.VISIBLE);
                  }else if(shopname.equals(carEn.getShopName())){
                      v.findViewById(R.id.order_date).setVisibility(View.INVISIBLE);
                      v.findViewById(R.id.div_mar).setVisibility(View.GONE);
                      v.findViewById(R.id.shop_top).setVisibility(View.GONE);

                  }else{
                      shopname=carEn.getShopName();
                  }

              }

            // The footer goes after all entries, so it sits at the bottom of the row's container.
            View v=  mInflater.inflate(R.layout.activity_order_foot, null);
            out_ly.addView(v);
            TextView  id_order_cost = (TextView)v.findViewById(R.id.id_order_cost);
            // Shows the total summed in the loop above.
            id_order_cost.setText(StringUtils.getF2PString(cost));

            // A pay status of 0 shows the pay button and hides the status text; any other value
            // does the reverse.
            if(en.getPayStatus()==0){
                v.findViewById(R.id.id_text_status).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.button1).setVisibility(View.VISIBLE);
            }else{
                v.findViewById(R.id.button1).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.id_text_status).setVisibility(View.VISIBLE);

            }

            v.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ListBaseActivity act =  (ListBaseActivity)mContext;
                    // Payment is keyed by the order code, while the detail screen gets the order
                    // id.
                    act.pay(en.getOrderCode());
                }

            });

            // Stored so later calls for this position return this same view.
            views.add(view);
            return view;
        }else {
            // The cached view is returned as built, so changes to an order object show only after
            // setDatas rebuilds the rows.
            return views.get(position);
        }
    }

    View createTop(){
        // Inflated without a parent, so layout parameters from the root element are not applied.
        return mInflater.inflate(R.layout.activity_order_nav, null);
    }
}
