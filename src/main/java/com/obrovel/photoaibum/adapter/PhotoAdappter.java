/*
 * Shows photo thumbnails in a grid from one of two sources, chosen by whether photoList is null.
 * Every data method branches on that check, so counts, items and views come from the same list.
 * getView builds or reuses a PhotoGridItem, sets its selection mark, and hands the file path to
 * the image loader, whose completion callback rotates the bitmap by the file's stored orientation
 * before showing it.
 */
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
 * Grid adapter over photos: shows photoList when it is non-null, otherwise the album's bitmap list
 * with per-photo selection state.
 */
public class PhotoAdappter extends BaseAdapter {
    private Context context;
    private PhotoAibum album;
    private ArrayList<PhotoItem> photoList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PhotoAdappter(Context context, PhotoAibum album, ArrayList<PhotoItem> photoList) {
        this.context = context;
        this.album = album;
        this.photoList = photoList;

        imageLoader = ImageUtil.getLoader();
        options = ImageUtil.getOption();
    }

    @Override
    public int getCount() {
        // A null photoList switches every method to the album list; photoList and album must not both be
        // null.
        return photoList == null ? album.getBitList().size() : photoList.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photoList == null ? album.getBitList().get(position) : photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they stay stable only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridItem item;
        if (convertView == null) {
            item = new PhotoGridItem(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.FILL_PARENT));
        } else {
            item = (PhotoGridItem) convertView;
        }
        //实现数据填充
        String thumbUrl;
        if (photoList == null) {
            thumbUrl = album.getBitList().get(position).getPath();
            // Only the album source has per-photo selection, and the check mark is reset from
            // isSelect on every bind, so a reused cell does not keep the previous photo's state.
            item.setChecked(album.getBitList().get(position).isSelect());
        } else {
            thumbUrl = photoList.get(position).getPath();
            item.getSelectImageView().setVisibility(View.GONE);
        }
        // The rotation is read from the file before loading and held in a final local, so the
        // asynchronous callback can still use it after getView returns.
        final int degree = ImageUtil.readPictureDegree(thumbUrl);
        String fThumbUrl = "file://" + thumbUrl;
        item.getImageView().setMaxWidth(100);
        item.getImageView().setMaxHeight(100);
        imageLoader.displayImage(fThumbUrl, item.getImageView(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Log.d("onLoadingComplete", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
                // Zero means the file stores no rotation, so the bitmap is shown as decoded; any
                // other value, such as 90, rotates it first.
                if (degree != 0) {
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                }
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return item;
    }
}
