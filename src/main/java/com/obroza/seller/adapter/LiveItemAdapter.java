/*
 * Lists a seller's live sessions. Each row shows the mall photo cut to a round bitmap, the begin
 * and end dates, the length in hours, the content, the mall name and a state label. The label
 * comes from the item's state and, for state 1, from comparing its time window with the current
 * Beijing time. Only a running session gets an add-product button, which opens CameraActivity.
 * Rows come from setList, and row clicks, registered on the list in the constructor, open
 * LiveDetailActivity with the entry and the adapter-wide LiveState.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obroza.seller.R;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.ui.activity.CameraActivity;
import com.obroza.seller.ui.activity.LiveDetailActivity;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.ImageUtil;

import java.util.Date;
import java.util.List;

public class LiveItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Its inner ListView gets this adapter's item-click listener, and its header count is used to
     * map click positions.
     */
    PullToRefreshListView mXListView1;
    private List<LiveEntity> mList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Shared by every row. It keeps the value from the last bound row whose state is 1 and that
     * has either not started or is running. The item click passes it on when the click happens
     * (LiveDetailActivity works the state out again from the live itself).
     */
    private int LiveState;

    public LiveItemAdapter(Context context, PullToRefreshListView list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mXListView1 = list;

        imageLoader = ImageUtil.getLoader();
        // Display options with a round placeholder drawable.
        options = ImageUtil.getOption(R.drawable.ymwdefault_round);

        // The onItemClickListener field is declared further down. As an instance field
        // initializer, it is already set when the constructor body runs.
        mXListView1.getRefreshableView().setOnItemClickListener(onItemClickListener);
    }

    @Override
    public int getCount() {
        // There are zero rows until setList is given a list.
        return mList == null ?  0 :mList.size();
    }

    @Override
    public LiveEntity getItem(int position) {
        return mList == null ?  null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createList(position, convertView);
    }

    // Inner class
    private final class ViewHolder {

        public ImageView iv_icon;
        public TextView tv_begin_date;
        public TextView tv_end_date;
        public TextView tv_hours;
        public TextView tv_live;
        public TextView tv_mall;
        public TextView tv_state;
        public TextView tv_add_product;
    }

    View createList(final int position, View convertView) {
        ViewHolder viewHolder;

        // Only this layout is inflated here, so a recycled view always carries a ViewHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_seller_live_info, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
            viewHolder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
            viewHolder.tv_hours = (TextView) convertView.findViewById(R.id.tv_hours);
            viewHolder.tv_live = (TextView) convertView.findViewById(R.id.tv_live);
            viewHolder.tv_mall = (TextView) convertView.findViewById(R.id.tv_mall);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_add_product = (TextView)  convertView.findViewById(R.id.tv_add_product);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Non-null for any position below getCount, since mList is then set.
        final LiveEntity item = getItem(position);

        imageLoader.displayImage(item.getMallPhoto(),
                viewHolder.iv_icon,
                options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((ImageView) view).setImageBitmap(ImageUtil.toRoundBitmap(bitmap, 100, 100));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

        // DateUtils.getDate formats each date, and the result is inserted into a string resource
        // template.
        viewHolder.tv_begin_date.setText(mContext.getResources().getString(R.string.live_item_begin, DateUtils.getDate(item.getLiveBeginDate())));
        viewHolder.tv_end_date.setText(mContext.getResources().getString(R.string.live_item_end, DateUtils.getDate(item.getLiveEndDate())));

        Date dtBegin = DateUtils.parse(item.getLiveBeginDate());
        Date dtEnd = DateUtils.parse(item.getLiveEndDate());
        // Hours between begin and end as computed by DateUtils.compareHours, with end passed as
        // the first argument.
        long hours = DateUtils.compareHours(dtEnd, dtBegin);

        viewHolder.tv_hours.setText(mContext.getResources().getString(R.string.live_item_hours, String.valueOf(hours)));
        viewHolder.tv_live.setText(item.getLiveContent());
        viewHolder.tv_mall.setText(item.getMallName());


        // Hidden on every bind, because a recycled row may still show it from a running session.
        viewHolder.tv_add_product.setVisibility(View.INVISIBLE);
        Date now = DateUtils.getBeiJingDate();
        boolean isLiving = false;
        // State 1 is split by the time window: before start, after end, or running. Only the
        // running case shows the add-product button. Other state values show no state text.
        if (item.getState() == 1) {
            if (dtBegin.after(now)) {
                // A session that has already ended leaves LiveState unchanged.
                LiveState = 0;
                viewHolder.tv_state.setText(R.string.live_unstart);
            } else if (dtEnd.before(now)) {
                viewHolder.tv_state.setText(R.string.live_close);
            } else {
                // Only this branch sets isLiving, which picks red text below. Every other case
                // uses grey.
                isLiving = true;
                LiveState = 1;
                viewHolder.tv_state.setText(R.string.live_on);

                viewHolder.tv_add_product.setVisibility(View.VISIBLE);
                // The listener is set only here, so a recycled row keeps an older listener while
                // the button is hidden.
                viewHolder.tv_add_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This row's own state: it is running.
                        CameraActivity.launcher(mContext, item.getLiveId(), 1);
                    }
                });
            }
        } else if (item.getState() == 2) {
            // State 2 shows the off label whatever the time.
            viewHolder.tv_state.setText(R.string.live_off);
        } else {
            viewHolder.tv_state.setText("");
        }

        if (isLiving) {
            viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.grey));
        }

        return convertView;
    }

    /**
     * Stores the list as given and does not call notifyDataSetChanged.
     */
    public void setList(List<LiveEntity> list) {
        this.mList = list;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Click positions count header views too: with one header, position 3 becomes item 2.
            position -= mXListView1.getRefreshableView().getHeaderViewsCount();

            // Clicks on headers and footers fall outside this range and are ignored.
            if (mList != null && position >= 0 && position < mList.size()) {
                LiveEntity item = mList.get(position);
                LiveDetailActivity.launcher(mContext, item.getLiveId(), item, LiveState);
            }
        }
    };
}
