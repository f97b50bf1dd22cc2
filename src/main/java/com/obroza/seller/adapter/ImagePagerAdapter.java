/*
 * Feeds a pager with one ImageView per advert, loading each advert's image. When clicking is
 * allowed, tapping a page opens WebActivity with the advert's message and link. In infinite-loop
 * mode getCount reports Integer.MAX_VALUE, and getPosition folds each page position back onto an
 * advert index by modulo. getView keeps one view per advert index in views and reuses it only
 * while it is detached from any parent.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.adv.Adv;
import com.obroza.seller.ui.activity.WebActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter  extends RecyclingPagerAdapter {

    /**
     * Indexed by advert index, not page position. Null entries are gaps that getView fills.
     */
    List<View> views  = new ArrayList<View>();

    private Context mContext;
    private List<Adv>  mData;
    /**
     * Fixed at construction. getPosition divides by it, while getCount reads mData afresh.
     */
    private int size;
    private boolean isInfiniteLoop;
    /**
     * Read only when a view is built, so a cached view keeps the setting it was built with.
     */
    boolean canClick = true;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ImagePagerAdapter(Context context, List<Adv> data) {
        this.mContext = context;
        this.mData = data;
        this.size = ListUtils.getSize(data);
        this.isInfiniteLoop = false;

        imageLoader = ImageUtil.getLoader();
        options = ImageUtil.getOption();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(mData);
    }

    private int getPosition(int position) {
        // With 3 adverts, page 7 maps to advert 7 % 3 = 1.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        final int pos = getPosition(position);

        View v;

        // The recycled view passed in is ignored. A cached ImageView is returned once a view
        // exists for this index and is not shown on another page (with one or two adverts,
        // neighbouring pages share an index); views holds the page of index i at position i.
        while (views.size() <= pos) {
            // Pads with nulls so that views.set(pos, ...) below has a slot to write into.
            views.add(null);
        }
        // A view with a parent is still attached to some page, so a fresh one is built.
        if(views.get(pos) == null || views.get(pos).getParent() != null)
        {
            ImageView imageView= new ImageView(mContext);
            v = imageView;

            imageView.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.FILL_PARENT,
                    Gallery.LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // The colour fills the page behind the image and shows while no image is displayed.
            imageView.setBackgroundColor(mContext.getResources().getColor(R.color.default_color));

            // The new view takes the cache slot. An older view for the same index that is still on
            // screen is no longer cached.
            views.set(pos, imageView);

            final Adv adv = mData.get(pos);
            // A null advert leaves a plain coloured page with no click handler.
            if (adv != null) {
                imageLoader.displayImage(adv.getImageUrl(), imageView, options);
                if(canClick)
                {
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The context must be an Activity.
                            Activity  act = (Activity)mContext;
                            Intent  it = new Intent(act, WebActivity.class);
                            it.putExtra("name",adv.getMessage());
                            it.putExtra("url",adv.getAdvUrl());
                            act.startActivity(it);
                        }
                    });
                }
            }
        }
        else{
            v = views.get(pos);
        }

        return v;

    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so it can be chained after the constructor, as in new
     * ImagePagerAdapter(context, list).setInfiniteLoop(true).
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Affects only views built after the call.
     */
    public void  setCanClick(boolean clickable)
    {
        this.canClick = clickable;
    }
}
