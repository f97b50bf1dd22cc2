package com.obroza.seller.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obroza.seller.AppManager;
import com.obroza.seller.R;
import com.obroza.seller.util.ToastUtils;

/**
 * Base of the app's screens: registers itself with AppManager, opens other screens, shows toasts
 * from any thread, and finishes on a click of the view with id btn_return.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen is added here and removed in onDestroy; a subclass overriding either must
		// call super.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, while the activity is still alive.
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Looks up the screen's views; subclasses call it after setContentView.
	 */
	protected void initView() {
	}

	public Activity getActivity() {
		return this;
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		// Null extras start the screen with none.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/**
	 * May be called from a worker thread; the toast is shown on the UI thread.
	 */
	public void showToast(int resId) {
		ToastUtils.show(this, resId);
	}

	/**
	 * May be called from a worker thread; the toast is shown on the UI thread.
	 */
	public void showToast(String text) {
		ToastUtils.show(this, text);
	}

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick must call super, or handle btn_return itself.
		if (v.getId() == R.id.btn_return) {
			finish();
		}
	}
}
