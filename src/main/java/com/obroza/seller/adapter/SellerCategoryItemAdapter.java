/*
 * Lists seller categories and filters them by name prefix. setList makes the given list the one
 * shown and copies its items into mOrgList, the base that every filter pass reads. filter hands
 * the constraint to the Android Filter, which runs performFiltering on a background thread and
 * publishResults on the UI thread; that step replaces mList and refreshes the list. A blank
 * constraint brings back the full base list. Rows are recycled through a ViewHolder showing the
 * category name and image.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.CategoryEntity;
import com.obroza.seller.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SellerCategoryItemAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The categories shown now: either the list from setList or the latest filter result.
     */
    private List<CategoryEntity> mList = new ArrayList<CategoryEntity>();

    private Filter mFilter;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * 原始数据列表
     */
    private List<CategoryEntity> mOrgList = new ArrayList<CategoryEntity>();
    private PullToRefreshListView mXListView;

    public SellerCategoryItemAdapter(Context context, PullToRefreshListView listView){
        mContext = context;
        mXListView =listView;
        mInflater = LayoutInflater.from(context);
        imageLoader  = ImageUtil.getLoader();
        options = ImageUtil.getOption();
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CategoryEntity getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        return createList(position,convertView);
    }

    View createList(final int position, View convertView) {
        ViewHolder holder ;
        // Only one row layout exists, so any non-null convertView carries a ViewHolder tag.
        if (convertView == null ) {
            convertView = mInflater.inflate(R.layout.item_seller_category, null);
            holder = new ViewHolder();
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read from mList, so after filtering the positions follow the filtered result.
        CategoryEntity item = getItem(position);
        holder.tvCategoryName.setText(item.getCategoryName());
        imageLoader.displayImage(item.getImgUrl(),holder.iv_icon,options);
        return convertView;
    }

    private final class ViewHolder {
        public TextView tvCategoryName;
        public ImageView iv_icon;
    }
    public void setList(List<CategoryEntity> list) {
        // mList points at the caller's list itself, while mOrgList gets a copy of its items. A
        // null list empties the view but keeps the old base for filtering.
        mList = list ;
        if (list != null) {
            // Locked against a filter pass reading mOrgList on the filter's thread.
            synchronized (mOrgList) {
                mOrgList.clear();
                mOrgList.addAll(list);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused.
        if (mFilter == null) {
            mFilter = new CategoryFilter();
        }
        return mFilter;
    }

    public void filter(CharSequence constraint) {
        // Returns at once; the filtered list shows up later through publishResults.
        getFilter().filter(constraint);
    }

    // Keeps categories whose name starts with the constraint, ignoring case
    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or whitespace-only constraint returns mOrgList itself rather than a copy, so
            // mList then shares the list that setList clears and refills.
            if (constraint == null || constraint.toString().trim().length() == 0) {
                results.count = mOrgList.size();
                results.values = mOrgList;
            } else {
                List<CategoryEntity> dataList = new ArrayList<  CategoryEntity>();
                List<CategoryEntity> source;
                synchronized (mOrgList) {
                    // A copy taken under the lock lets the loop run without holding it while
                    // setList changes the base.
                    source = new ArrayList<CategoryEntity>(mOrgList);
                }
                for (CategoryEntity item : source) {
                    // An indexOf of 0 means a prefix match, so "sh" matches "Shoes" but not
                    // "Fresh"; the constraint is not trimmed here, so "sh " does not match
                    // "Shoes".
                    if (item.getCategoryName() != null
                            && item.getCategoryName().toLowerCase()
                            .indexOf(constraint.toString().toLowerCase()) == 0) {
                        dataList.add(item);
                    }
                }
                results.count = dataList.size();
                results.values = dataList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // With no values, the current list is kept.
            if (results.values != null) {
                mList = (List<CategoryEntity>) results.values;
            }
            // Called even when nothing changed, so the list is always redrawn after a filter pass.
            notifyDataSetChanged();
        }

    }
}
