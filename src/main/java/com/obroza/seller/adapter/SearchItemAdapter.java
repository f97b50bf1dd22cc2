/*
 * Lays out products two to a row: row n shows product 2n in the left slot and product 2n+1 in the
 * right slot. Rows are recycled through a ViewHolder kept as the row view's tag, and each bind
 * rewrites titles (passed through DataUtil.ToDBC), images and click listeners. Either slot opens
 * DetailActivity with its product id. An odd-length list leaves the right slot of the last row
 * hidden. setDatas only swaps the list; it does not call notifyDataSetChanged.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.ImageUtil;
import com.zhy.csdn.DataUtil;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ProductEntity> mList;


    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SearchItemAdapter(Context context, List<ProductEntity> list){
        mContext = context;
        this.mList =list;

        mInflater = LayoutInflater.from(context);
        imageLoader = ImageUtil.getLoader();
        options =ImageUtil.getOption() ;


    }

    /**
     * 设置数据集合
     * @param list
     */
    public void setDatas(List<ProductEntity> list){
        this.mList =list;
    }

    // Each row shows two products
    @Override
    public int getCount() {
        if(mList==null){
            return 0;
        }else{
            // Rounds up; e.g. 4 products give 2 rows and 5 give 3.
            if(mList.size()%2==0){
                return mList.size() / 2;
            }else{
                return mList.size() /2 +1;
            }


        }
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return createList(position,convertView);
    }

    /**
     * Holds the row's sub-views so a recycled row skips the findViewById lookups.
     */
    private final class ViewHolder {
        TextView mTitle,mDate,mContent,mTitle1,mDate1,mContent1;
        ImageView mImg,mImg1;
        int pos;

        View  id_ly,id_ly1;

    }
    View createList(final int position ,View convertView ){
        ViewHolder holder ;
        if (convertView == null
                || convertView.getTag().getClass() != ViewHolder.class) {
            convertView = mInflater.inflate(R.layout.activity_buy_daily_group_item, null);
            holder = new ViewHolder();

            holder.mTitle = (TextView) convertView.findViewById(R.id.id_title);

            holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
            holder.id_ly = convertView.findViewById(R.id.id_ly);


            holder.mTitle1 = (TextView) convertView.findViewById(R.id.id_title1);

            holder.mImg1 = (ImageView) convertView.findViewById(R.id.id_newsImg1);
            holder.id_ly1 = convertView.findViewById(R.id.id_ly1);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The left slot of row 3 shows product 6.
        final ProductEntity en0 = mList.get(position*2);

        /**
         *  第一个
         */
        if (holder.mTitle != null) holder.mTitle.setText(DataUtil.ToDBC(en0.getProductName()));
        if(en0.getPicUrl()!=null)  imageLoader.displayImage(en0.getPicUrl(),holder.mImg,options);

        // <editor-fold desc="点击事件">
        holder.id_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
              int i= 0 ;
                // A negative position falls back to row 0.
                if(position>=0){
                    i=position;
                }
                ProductEntity en = mList.get(i*2);

                Activity act =  (Activity)mContext;
                Intent intent = new Intent(act, DetailActivity.class);
                intent.putExtra("id", en.getProductId());
                act.startActivity(intent);

            }
        });

        // </editor-fold>

        if(mList.size()>position*2+1){
            // Made visible again because a recycled row may have hidden it.
            convertView.findViewById(R.id.id_ly1).setVisibility(View.VISIBLE);

            ProductEntity en =  mList.get(position*2+1);
            if (holder.mTitle1 != null) holder.mTitle1.setText(DataUtil.ToDBC(en.getProductName()));

            if(en.getPicUrl()!=null)    imageLoader.displayImage(en.getPicUrl(),holder.mImg1,options);


            // 点击事件
            holder.id_ly1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int i= 0 ;
                    if(position>=0){
                        i=position;
                    }
                    ProductEntity en = mList.get(i*2+1);

                    Activity act =  (Activity)mContext;
                    Intent intent = new Intent(act, DetailActivity.class);
                    intent.putExtra("id", en.getProductId());
                    act.startActivity(intent);

                }
            });

        }else{
            // INVISIBLE keeps the slot's space in the layout, so the left product stays at its
            // usual width.
            convertView.findViewById(R.id.id_ly1).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
