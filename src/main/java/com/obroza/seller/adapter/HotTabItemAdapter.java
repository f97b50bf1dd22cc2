/*
 * Shows products two to a row in a pull-to-refresh list, under a header that holds eight category
 * buttons and a banner image. setDatas stores the flat product list and swaps in a fresh header
 * built by createTop. clearData and showBanner then flip the shared isChanging flag, which decides
 * whether getCount and getView report a single loading row or the product rows. createList binds
 * the products at indices 2p and 2p+1 for row p, and tapping either half opens DetailActivity with
 * that product's id. The header's buttons call back into HotActivity, and the banner opens
 * GroupActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.ui.activity.GroupActivity;
import com.obroza.seller.ui.activity.HotActivity;
import com.obroza.seller.util.ImageUtil;
import com.zhy.csdn.DataUtil;

import java.util.List;

public class HotTabItemAdapter extends BaseAdapter{

    /**
     * Flat product list, where row p shows the entries at 2p and 2p+1. It is null after clearData
     * until setDatas runs again.
     */
    private List<ProductEntity> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Its inner ListView receives the header built by createTop and keeps that header in its tag.
     */
    PullToRefreshListView mXListView1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Inflated by setDatas. While isChanging is true, getView returns this same view as the only
     * row.
     */
    View mLoadingView;
    /**
     * Set by createTop to the header's banner. It starts GONE, and clearData and showBanner switch
     * its visibility.
     */
    ImageView mBannerView;

    private String test_url = "http://p5.img.ymatou.com/upload/staticcontent/e882862a0ae24e8ca496fc7eb4798485.jpg";

    /**
     * The eight header buttons. createTop replaces each button's id with its index in this array,
     * 0 to 7, and that index becomes the category passed to HotActivity.
     */
    int[] btn_ids = new int[]{R.id.imageButton1,R.id.imageButton2,R.id.imageButton3,R.id.imageButton4,R.id.imageButton5,R.id.imageButton6,R.id.imageButton7,R.id.imageButton8};

    /**
     * Adds no header, so the list shows only rows until setDatas runs. The context is cast to
     * Activity on row and banner clicks and to HotActivity on category clicks.
     */
    public HotTabItemAdapter(Context context, List<ProductEntity> data, PullToRefreshListView list){
        this.mContext = context;
        this.mDatas = data;
        this.mXListView1 = list;
        mInflater = LayoutInflater.from(context);

        imageLoader = ImageUtil.getLoader();
        options = ImageUtil.getOption();

    }

    /**
     * Call this before clearData or showBanner, since it creates the loading view and, through
     * createTop, the banner image both of them use. Each call puts a new header in place of the
     * one the list has (kept as the list view's tag, so a new adapter replaces it too).
     */
    public void setDatas(List<ProductEntity> datas){
        mDatas = datas;
        ListView lv = mXListView1.getRefreshableView();
        if (lv.getTag() instanceof View) {
            // Removing the old header first keeps repeated setDatas calls from stacking headers.
            lv.removeHeaderView((View) lv.getTag());
        }
        lv.setTag(createTop());
        lv.addHeaderView((View) lv.getTag());
        mLoadingView = mInflater.inflate(R.layout.loading, null);

    }

    public void clearData(){
        // Switches to loading mode, in which getCount reports 1 and getView returns mLoadingView.
        isChanging = true;
        mDatas = null;
        // INVISIBLE rather than GONE keeps the banner's space in the header.
        mBannerView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }
    public void showBanner(){
        // mDatas stays as clearData left it unless setDatas has run since. If it is null, getCount
        // drops to 0.
        isChanging = false;
        mBannerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);

    }

    @Override
    public int getCount() {
        // Rounds the product count up to whole rows: 5 products give 5/2 + 1 = 3 rows, and 4 give
        // 2. In loading mode the count is 1 whatever the data.
        return (isChanging ?
                1 :
                (mDatas == null ?
                        0
                        :
                        ((mDatas.size()%2 == 0 ) ?
                                (mDatas.size()/2)
                                :
                                mDatas.size()/2 + 1))) ;
    }

    @Override
    public Object getItem(int position) {
        return (mDatas == null ? null : mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * True from clearData until showBanner, and read by getCount and getView.
     */
    boolean isChanging = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return isChanging ?
                (mLoadingView)
                :
                createList(position,convertView);
    }


    /**
     * Binds row position. Because getCount rounds up, index 2 * position lies within the list for
     * every row it reports. The right half is filled only when 2 * position + 1 does too: with 5
     * products, row 2 shows index 4 on the left and hides its right half.
     */
    View createList(final int position , View convertView){

        ViewHolder holder = null;
        // A recycled loading view carries no ViewHolder and must be replaced
        if(convertView==null || convertView.getTag()==null || convertView.getTag().getClass() != ViewHolder.class){
            convertView = mInflater.inflate(R.layout.activity_buy_daily_group_item, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView)convertView.findViewById(R.id.id_title);
            holder.mImg = (ImageView)convertView.findViewById(R.id.id_newsImg);
            holder.mSales = (TextView)convertView.findViewById(R.id.salescount_l);
            holder.id_ly = convertView.findViewById(R.id.id_ly);
            holder.mTitle1 = (TextView)convertView.findViewById(R.id.id_title1);
            holder.mImg1 = (ImageView)convertView.findViewById(R.id.id_newsImg1);
            holder.mSales1 = (TextView)convertView.findViewById(R.id.salescount_r);
            holder.id_ly1 = convertView.findViewById(R.id.id_ly1);
            convertView.setTag(holder);
            convertView.bringToFront();
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }


        ProductEntity leftProduct = mDatas.get(position * 2);

        // The title and sales views are filled only when the inflated layout has them.
        if(holder.mTitle != null)
        {
            holder.mTitle.setText(DataUtil.ToDBC(leftProduct.getProductName()));
        }

        // With no picture URL, the test_url image is shown instead.
        if(leftProduct.getPicUrl() != null)
        {
            imageLoader.displayImage(leftProduct.getPicUrl(), holder.mImg, options);
        }
        else{
            imageLoader.displayImage(test_url,holder.mImg,options);
        }
        if(holder.mSales != null)
        {
            // Shows the sales volume followed by a fixed text suffix.
            holder.mSales.setText(leftProduct.getSalesVolume() + "人购买");
        }


        // The listener is set on every bind, so a recycled row drops its old one. At click time
        // the product is read from mDatas again, at the row's left index.
        holder.id_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position is clamped to row 0.
                final  int  i = position >= 0 ? position : 0;
                            final ProductEntity  leftProduct = mDatas.get(i * 2);
                            // Throws ClassCastException unless the adapter was built with an
                            // Activity context.
                            Activity  act = (Activity)mContext;
                            Intent  it = new Intent(act, DetailActivity.class);
                            it.putExtra("id", leftProduct.getProductId());
                            act.startActivity(it);

            }
        });



        // The right slot is filled only when index 2p+1 is inside the list, which is every row
        // except the last row of an odd-sized list.
        if(mDatas.size() > (( position*2)+1))
        {
            convertView.findViewById(R.id.id_ly1).setVisibility(View.VISIBLE);

            ProductEntity rightProduct = mDatas.get((position *2) +1);

            if(holder.mTitle1 != null)
            {
                holder.mTitle1.setText(DataUtil.ToDBC(rightProduct.getProductName()));
            }
            if(rightProduct.getPicUrl() != null)
            {
                imageLoader.displayImage(rightProduct.getPicUrl(), holder.mImg1, options);
            }
            else{
                imageLoader.displayImage(test_url,holder.mImg1,options);
            }
            if(holder.mSales1 != null)
            {
                holder.mSales1.setText(rightProduct.getSalesVolume() + "人购买");
            }

            holder.id_ly1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final    int  i = position >= 0 ? position : 0;
                            final ProductEntity rightProduct = mDatas.get((i * 2) +1);
                            Activity  act = (Activity)mContext;
                            Intent  it = new Intent(act, DetailActivity.class);
                            it.putExtra("id", rightProduct.getProductId());
                            act.startActivity(it);

                }
            });

        }else{
            // INVISIBLE keeps the empty right slot's space in the row.
            convertView.findViewById(R.id.id_ly1).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Builds the header from the eight category buttons and the banner. setDatas calls it and adds
     * the result to the list.
     */
    View createTop() {
        View convertView = mInflater.inflate(R.layout.activity_hot_nav,null);

        for(int i = 0 ; i<  btn_ids.length ; i++)
        {
            ImageView  iv = (ImageView)convertView.findViewById(btn_ids[i]);
            // Replacing the resource id with index i lets the shared click code read the category
            // straight from v.getId(). It also means findViewById with btn_ids no longer finds
            // these buttons in this header.
            iv.setId(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the adapter's context to be a HotActivity.
                    HotActivity  act = (HotActivity)mContext;
                    act.changeCategory(v.getId());
                }
            });
        }
        mBannerView = (ImageView)convertView.findViewById(R.id.imageView1);
        // Stays hidden until showBanner makes it visible.
        mBannerView.setVisibility(View.GONE);
        imageLoader.displayImage(test_url,mBannerView,options);
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        Activity  act = (Activity)mContext;
                        Intent  it = new Intent(act, GroupActivity.class);
                        // GroupActivity receives the same test_url image address under the key
                        // url.
                        it.putExtra("url",test_url);
                        act.startActivity(it);
            }
        });
        return  convertView;
    }



    /**
     * Converts dp to pixels by scaling with the screen density, then adding 0.5 before truncation
     * so it rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }


    /**
     * Holds the cached child views for one row: fields without a suffix belong to the left product
     * and those ending in 1 to the right. createList checks for this class in the tag to tell
     * product rows from the loading view.
     */
    private final class ViewHolder{
        TextView mContent;
        TextView mTitle;
        ImageView mImg;
        TextView mDate;
        TextView mSales;
        View id_ly;

        TextView mContent1;
        TextView mTitle1;
        ImageView mImg1;
        TextView mDate1;
        TextView mSales1;
        View id_ly1;
    }
}
