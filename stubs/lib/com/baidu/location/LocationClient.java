/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves.
 * Written from this app's caller (CreateLiveActivity). On start() it takes the latest last-known
 * position of any enabled Android LocationManager provider and, when the option asks for an address,
 * the first address android.location.Geocoder gives for it; then it reports the result (null when
 * there is no position or no permission to read it) once to every registered listener, on the main
 * thread. stop() drops a report still under way.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option == null ? new LocationClientOption() : option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * This reports once per start(), whatever the option says; the SDK keeps reporting when a scan
	 * span is set.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		final boolean needAddress = mOption.isNeedAddress();
		// The geocoder may block, so the lookup runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate(needAddress);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(location);
					}
				});
			}
		}).start();
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * Listeners get null when there is no position. The SDK instead passes a BDLocation whose
	 * location type is an error code.
	 */
	private void deliver(BDLocation location) {
		if (!mStarted) {
			return;
		}
		List<BDLocationListener> listeners;
		synchronized (mListeners) {
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate(boolean needAddress) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			// No location permission: no position.
			return null;
		}
		if (best == null) {
			return null;
		}
		String address = needAddress ? address(best) : null;
		return new BDLocation(best.getLatitude(), best.getLongitude(), address, typeOf(best.getProvider()));
	}

	@SuppressWarnings("deprecation")
	private String address(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address found = addresses.get(0);
			if (found.getMaxAddressLineIndex() < 0) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
				String line = found.getAddressLine(i);
				if (line == null) {
					continue;
				}
				if (text.length() > 0) {
					text.append(' ');
				}
				text.append(line);
			}
			return text.length() == 0 ? null : text.toString();
		} catch (Exception e) {
			// No geocoder service or network: no address.
			return null;
		}
	}

	private static int typeOf(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			return BDLocation.TYPE_GPS;
		}
		if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
			return BDLocation.TYPE_NETWORK;
		}
		return BDLocation.TYPE_OTHER;
	}
}
