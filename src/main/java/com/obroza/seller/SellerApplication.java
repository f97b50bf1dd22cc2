package com.obroza.seller;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obroza.seller.util.StringUtils;

/**
 * Sets up the process-wide helpers before the first screen: the account store that SplashActivity
 * reads first thing, and the image loader that the lists use.
 */
public class SellerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any screen's onCreate, so the account store is ready for SplashActivity.
		LoginManager.getInstance().init(this);
		StringUtils.init(this);
		// The loader must be initialised before any adapter calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
