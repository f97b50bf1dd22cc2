/*
 * Forgot-password screen that checks the phone number and SMS code the user enters, asks the
 * server for an SMS code, and then hands off to RegActivity. The send button runs NetBiz.sendMsg
 * on a worker thread. It saves the checksum when a reply comes back, and posts to mHandler only
 * when the reply text equals the send_sms_ok string. The handler disables the button and starts a
 * Timer whose ticks update the label on the UI thread until the countdown ends. The next button
 * forwards the phone, the code and that saved checksum.
 */
package com.obroza.seller.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetActivity extends ListBaseActivity {

	/**
	 * Static reference to the live screen, set once initView has run and cleared in onDestroy.
	 */
	public static ForgetActivity instance = null;

	/**
	 * Written by the SMS worker thread after any non-null sendMsg reply and read by the next
	 * button; it is still null if the user proceeds before any request succeeds.
	 */
	String checkSum;

	Timer timer = null;

	/**
	 * Seconds shown on the resend label; it counts down from 60 and is reset to 60 when the
	 * countdown ends.
	 */
	int secondsLeft = 60;

	Button btn_sendmsg = null;

	/* 任务Task: a new one for each countdown, as a cancelled TimerTask cannot be scheduled again */
	TimerTask newTask() {
		return new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The label is written before the decrement, so ticks show 60, 59, ... 0.
						// The tick that shows 0 drops the value to -1 and ends the countdown,
						// which makes 61 ticks one second apart.
						btn_sendmsg.setText(secondsLeft + StringUtils.getString(R.string.resend_sms));
						secondsLeft--;
						if (secondsLeft < 0) {
							// A cancelled java.util.Timer cannot schedule again, so the handler
							// creates a new Timer for each countdown.
							timer.cancel();
							secondsLeft = 60;
							btn_sendmsg.setEnabled(true);
							btn_sendmsg.setText(StringUtils.getString(R.string.send_sms));
						}
					}
				});
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
		instance = this;
	}

	protected void initView() {
		super.initView();

		final EditText edit_name = (EditText) findViewById(R.id.edit_name);
		final EditText edit_sms = (EditText) findViewById(R.id.edit_sms);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = edit_name.getText().toString();
				if (phone.equals("")) {
					showToast(R.string.no_phone);
					return;
				}
				// Phone numbers must be exactly 11 characters; nothing checks whether they are
				// digits.
				if (phone.length() != 11) {
					showToast(R.string.phone_err);
					return;
				}
				final String sms = edit_sms.getText().toString();
				if (sms.equals("")) {
					showToast(R.string.no_sms);
					return;
				}
				// SMS codes must be exactly 4 characters.
				if (sms.length() != 4) {
					showToast(R.string.sms_err);
					return;
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent(ForgetActivity.this, RegActivity.class);
							intent.putExtra("phone", phone);
							intent.putExtra("sms", sms);
							intent.putExtra("forget", "forget");
							// RegActivity sees "forget" and changes the password with these.
							intent.putExtra("checkSum", checkSum);
							startActivity(intent);
						} catch (Exception e) {
							showToast(R.string.net_err);
						}
					}
				}).start();
			}
		});
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);

		btn_sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = edit_name.getText().toString();
				if (phone.equals("")) {
					showToast(R.string.no_phone);
					return;
				}
				if (phone.length() != 11) {
					showToast(R.string.phone_err);
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The error text is the fallback used when sendMsg throws or returns null;
						// any other reply text is shown to the user as a toast.
						String ret = StringUtils.getString(R.string.send_sms_err);
						try {
							ret = NetBiz.sendMsg(phone, Constants.Forget);
							if (ret != null) {
								checkSum = NetBiz.getCheckSum();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (ret == null) {
							ret = StringUtils.getString(R.string.send_sms_err);
						}
						// The countdown starts only when the reply matches the localized success
						// string exactly; other replies just show their toast.
						if (ret.equals(StringUtils.getString(R.string.send_sms_ok))) {
							mHandler.sendEmptyMessage(R.string.send_sms_ok);
						}
						showToast(ret);
					}
				}).start();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.send_sms_ok:
				// While the button is disabled, no second request or second timer can start until
				// the countdown re-enables it.
				btn_sendmsg.setEnabled(false);
				timer = new Timer();
				timer.schedule(newTask(), 0, 1000);
				break;
			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// The resend countdown stops with its screen.
		if (timer != null) {
			timer.cancel();
		}
		instance = null;
	}
}
