/*
 * Saves the screen density, height and width into Constants, then opens MainActivity if
 * LoginManager reports a login and LoginActivity otherwise. It slides the next screen in and
 * finishes itself. Back presses raise an exit dialog, and mShowClose stops a second one from
 * stacking. isFirstEnter reads a stored flag from shared preferences.
 */
package com.obroza.seller.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.obroza.seller.AppManager;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.config.Constants;
import com.obroza.seller.ui.activity.base.BaseActivity;

public class SplashActivity extends BaseActivity {

	private final static String KEY_GUIDE_ACTIVITY = "GuideActivity";
	private final static String SHAREDPREFERENCES_NAME = "my_first";
	public static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * 判断第一次使用.
	 */
	@SuppressWarnings("unused")
	private boolean isFirstEnter(Context context, String className) {
		// A null context, or a null or empty class name, returns false.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className))
			return false;

		String storedValue = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_WORLD_READABLE).getString(KEY_GUIDE_ACTIVITY, "");// 取得相应值，如果没有该值，说明还未写入
		// Returns true unless the stored value is "false" (any case). A missing value reads as "",
		// so it also gives true.
		if (storedValue.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The metrics are recorded before navigation, so the next screen can read them from
		// Constants.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.SCREEN_DENSITY = dm.density;
		Constants.SCREEN_HEIGHT = dm.heightPixels;
		Constants.SCREEN_WIDTH = dm.widthPixels;
		
		initView();
	}

	protected void initView() {
		// Posting through a Handler defers navigation until onCreate has returned. The delay is 1
		// ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				boolean isLogined = LoginManager.getInstance().isLogin();
				if (isLogined) {
					openActivity(MainActivity.class);
				} else {
					openActivity(LoginActivity.class);
				}
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			}
		}, 1L);
	}

	private boolean mShowClose = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While mShowClose is true, back presses fall through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !mShowClose) {
			mShowClose = true;

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(this.getString(R.string.app_close));

			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mShowClose = false;
				}
			});

			// The positive button is labeled btn_cancel and only resets the flag. The negative
			// button, labeled btn_ok, exits the app through AppManager.
			alertDialog.setPositiveButton(this.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mShowClose = false;
						}
					});

			alertDialog.setNegativeButton(this.getString(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.getInstance().AppExit(SplashActivity.this);
						}
					});
			alertDialog.show();
			// Consumed, so the default back handling does not close the screen under the dialog.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
