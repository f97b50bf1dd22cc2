package com.obrovel.photoaibum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrovel.photoaibum.PhotoGridItem;
import com.obrovel.photoaibum.entities.PhotoAibum;
import com.obrovel.photoaibum.entities.PhotoItem;
import com.obroza.seller.util.ImageUtil;

import java.util.ArrayList;

/**
 * Grid adapter over photos: shows gl_arr when it is non-null, otherwise the album's bitmap list
 * with per-photo selection state.
 */
public class PhotoAdappter extends BaseAdapter {
    private Context context;
    private PhotoAibum aibum;
    private ArrayList<PhotoItem> gl_arr;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private PhotoGridItem item;

    public PhotoAdappter(Context context, PhotoAibum aibum, ArrayList<PhotoItem> gl_arr) {
        this.context = context;
        this.aibum = aibum;
        this.gl_arr = gl_arr;

        imageLoader = ImageUtil.getLoader();
        options = ImageUtil.getOption();
    }

    @Override
    public int getCount() {
        // A null gl_arr switches every method to the album list; gl_arr and aibum must not both be
        // null.
        return gl_arr == null ? aibum.getBitList().size() : gl_arr.size();
    }

    @Override
    public PhotoItem getItem(int i) {
        return gl_arr == null ? aibum.getBitList().get(i) : gl_arr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            item = new PhotoGridItem(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.FILL_PARENT));
        } else {
            item = (PhotoGridItem) view;
        }
        //实现数据填充
        String thumbUrl = null;
        if (gl_arr == null) {
            thumbUrl = aibum.getBitList().get(i).getPath();
            // Selection marks appear only in album mode; the list-mode branch hides the check
            // overlay instead.
            boolean flag = aibum.getBitList().get(i).isSelect();
            item.setChecked(flag);
        } else {
            thumbUrl = gl_arr.get(i).getPath();
            item.getSelectImageView().setVisibility(View.GONE);
        }
        // The rotation is read from the file before loading and captured as final so the async
        // callback can apply it.
        final int degree = ImageUtil.readPictureDegree(thumbUrl);
        String fThumbUrl = "file://" + thumbUrl;
        item.getImageView().setMaxWidth(100);
        item.getImageView().setMaxHeight(100);
        imageLoader.displayImage(fThumbUrl, item.getImageView(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.d("onLoadingComplete", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
                // Only non-zero degrees rotate, so upright photos keep the decoded bitmap
                // unchanged.
                if (degree != 0) {
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                }
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        return item;
    }
}
