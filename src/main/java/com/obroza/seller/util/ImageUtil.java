package com.obroza.seller.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

/**
 * The shared image loader (initialised by the Application) and small bitmap helpers.
 */
public class ImageUtil {

	/**
	 * Built once and shared; getOption(int) builds a new set on each call.
	 */
	private static DisplayImageOptions sOptions;

	public static ImageLoader getLoader() {
		return ImageLoader.getInstance();
	}

	/** Cached in memory and on disk, EXIF orientation applied. */
	public static synchronized DisplayImageOptions getOption() {
		if (sOptions == null) {
			sOptions = builder().build();
		}
		return sOptions;
	}

	/** As getOption, with the drawable shown while loading, for no URL and on failure. */
	public static DisplayImageOptions getOption(int defaultImageResId) {
		return builder()
				.showImageOnLoading(defaultImageResId)
				.showImageForEmptyUri(defaultImageResId)
				.showImageOnFail(defaultImageResId)
				.build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * The URL to load a picture's thumbnail from. The server serves one size, so server URLs and
	 * local "file://" URLs are returned as they are.
	 */
	public static String formatThumbUrl(String url) {
		return url;
	}

	/** The rotation, in degrees, recorded in a JPEG's EXIF orientation; 0 if none. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file gives 0.
			return 0;
		}
	}

	/** The bitmap turned clockwise by angle degrees (the same bitmap for 0). */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			// For 0 or a multiple of 360 the caller gets the same bitmap; otherwise it gets a new
			// one and the source is left as it is.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Filtering smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The centre of the bitmap cut to a circle, on a width x height bitmap. */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The radius fits the smaller side, e.g. 100x80 gives a circle of radius 40 centred at
		// (50, 40).
		float radius = Math.min(width, height) / 2f;
		float cx = width / 2f;
		float cy = height / 2f;
		// The circle is drawn first; SRC_IN then keeps bitmap pixels only where the circle is.
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is the centred square, e.g. a 200x100 bitmap gives side 100 from x 50 to 150,
		// scaled into the circle's square.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		Rect src = new Rect(left, top, left + side, top + side);
		RectF dst = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
