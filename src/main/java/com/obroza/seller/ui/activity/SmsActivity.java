/*
 * Validates a phone number and an SMS code, requests the code from the server, and opens
 * RegActivity with both values. The send button disables itself and calls NetBiz.sendMsg on a new
 * thread. A reply equal to the send_sms_ok text posts a message to mHandler, which starts a Timer
 * ticking once a second. Each tick posts back to mHandler to count the button label down, and the
 * Timer is reset at the end. The static instance is set in onCreate and cleared in onDestroy.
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
import com.obroza.seller.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送验证码页面
 */
public class SmsActivity extends ListBaseActivity {

	public static SmsActivity instance = null;
	Timer timer = null;
	int secondsLeft = 60;// 以秒为单位
	Button btn_sendmsg = null;
	/**
	 * Message codes are string resource IDs: send_sms_ok starts the countdown and send_sms is one
	 * tick.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) { // handle message
			case R.string.send_sms:
				// The label shows the current value before it is decremented. Starting at 60, the
				// ticks show 60 down to 0, and on the tick that reaches -1 the Timer is cancelled,
				// the counter returns to 60 and the button is enabled.
				btn_sendmsg.setText(secondsLeft
						+ StringUtils.getString(R.string.resend_sms));
				secondsLeft--;
				if (secondsLeft < 0) {
					timer.cancel();
					timer = null;
					secondsLeft = 60;
					btn_sendmsg.setEnabled(true);
					btn_sendmsg.setText(StringUtils
							.getString(R.string.send_sms));
				}
				break;
			case R.string.send_sms_ok:
				timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(R.string.send_sms);
					}
				};
				// The first tick runs at once, then one runs every 1000 ms.
				timer.schedule(task, 0, 1000);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		initView();
		instance = this;
	}

	@Override
	protected void initView() {
		super.initView();
		final EditText edit_phone = (EditText) findViewById(R.id.edit_name);
		final EditText edit_sms = (EditText) findViewById(R.id.edit_sms);
		final Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = edit_phone.getText().toString();
				if (phone.equals("")) {
					ToastUtils.show(SmsActivity.this, R.string.no_phone);
				} else {
					// The phone must be exactly 11 characters and the code exactly 4. Only the
					// length is checked.
					if (phone.length() != 11) {
						ToastUtils.show(SmsActivity.this, R.string.phone_err);
					} else {
						final String sms = edit_sms.getText().toString();
						if (sms.equals("")) {
							ToastUtils.show(SmsActivity.this, R.string.no_sms);
						} else {
							if (sms.length() != 4) {
								ToastUtils.show(SmsActivity.this,
										R.string.sms_err);
							} else {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Intent it = new Intent(
													SmsActivity.this,
													RegActivity.class);
											// RegActivity receives the values under the keys
											// "phone" and "sms".
											it.putExtra("phone", phone);
											it.putExtra("sms", sms);
											startActivity(it);
										} catch (Exception e) {
											ToastUtils.show(SmsActivity.this,
													R.string.net_err);
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					}
				}
			}
		});
		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		btn_sendmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = edit_phone.getText().toString();
				if (phone.equals("")) {
					ToastUtils.show(SmsActivity.this, R.string.no_phone);
				} else {
					if (phone.length() != 11) {
						ToastUtils.show(SmsActivity.this, R.string.phone_err);
					} else {
						// The button is disabled before the request; it is enabled again on a
						// failed send, or when the countdown ends after a send.
						setSendEnable(false);
						new Thread(new Runnable() {

							@Override
							public void run() {
								String ret;
								try {
									// An exception is turned into the send_sms_err text, so both
									// paths leave a message in ret.
									ret = NetBiz.sendMsg(phone, Constants.Regist);
								} catch (Exception e) {
									e.printStackTrace();
									ret = StringUtils
											.getString(R.string.send_sms_err);
								}
								// Success is decided by comparing the reply with the localized
								// send_sms_ok string. Any other text counts as failure.
								if (ret.equals(StringUtils
										.getString(R.string.send_sms_ok))) {
									mHandler.sendEmptyMessage(R.string.send_sms_ok);
								} else {
									setSendEnable(true);
								}
								showToast(ret);
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Posts through runOnUiThread because it is also called from the worker thread.
	 */
	void setSendEnable(final boolean enabled) {
		runOnUiThread(new Runnable() {
			public void run() {
				btn_sendmsg.setEnabled(enabled);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The resend countdown stops with its screen.
		if (timer != null) {
			timer.cancel();
		}
		instance = null;
	}

}
