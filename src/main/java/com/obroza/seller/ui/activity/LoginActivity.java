/*
 * Sign-in screen that checks both fields locally, then calls NetBiz.login on a worker thread and
 * reads LoginManager to learn whether it worked. On success it opens MainActivity unless flag is
 * 1, and finishes either way; on failure it toasts the server's message from NetBiz.getDescripe,
 * or a network error if the call throws.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.ui.activity.base.BaseActivity;

/**
 * 登录页面. With the extra "flag" = 1 it returns to the screen that opened it after signing in;
 * otherwise it goes on to the main screen.
 */
public class LoginActivity extends BaseActivity {

	private EditText edit_name;
	private EditText edit_pwd;
	private int flag;

	/**
	 * Opens the sign-in screen as a fresh task, after a logout or an activation.
	 */
	public static void reLogin(Context context) {
		Intent it = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-activity context start it, and CLEAR_TASK finishes every screen of
		// the old task, so back cannot return to them.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// A missing extra reads as 0, which takes the path that opens MainActivity.
		flag = getIntent().getIntExtra("flag", 0);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_reg:
			openActivity(SmsActivity.class);
			break;
		case R.id.btn_forget:
			openActivity(ForgetActivity.class);
			break;
		}
	}

	private void login() {
		final String name = edit_name.getText().toString().trim();
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		final String pwd = edit_pwd.getText().toString();
		if (name.equals("")) {
			showToast(R.string.str_username_null);
			return;
		}
		if (pwd.equals("")) {
			showToast(R.string.str_password_null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetBiz.login(name, pwd);
					// Success is judged by LoginManager's state after the call, not by a return
					// value from login.
					if (LoginManager.getInstance().isLogin()) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (flag != 1) {
									openActivity(MainActivity.class);
								}
								finish();
							}
						});
					} else {
						// Still on the worker thread here; BaseActivity.showToast shows the toast
						// on the UI thread.
						showToast(NetBiz.getDescripe());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.net_err);
				}
			}
		}).start();
	}
}
