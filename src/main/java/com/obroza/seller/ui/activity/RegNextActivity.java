/*
 * Screen shown after a successful sign-up: it displays the address the activation mail went to,
 * offers a resend through NetBiz.activeEmail and has a button to the sign-in screen. onCreate
 * reads the email from the intent and creates the dialog and Handler before initView wires the
 * buttons, since the resend listener uses all three. The resend runs on a worker thread and posts
 * its outcome to mHandler, which toasts success, the server's message or a network error.
 */
package com.obroza.seller.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ToastUtils;

public class RegNextActivity extends ListBaseActivity {
    private Context mContext;
    private TextView tv_email, tv_email_content;
    private Button btn_resent, btn_login;
    private String mEmail;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_dialog);
        // Requires the "Email" extra set by laucher; getExtras() is null for an intent started
        // without extras, and this call would then throw.
        mEmail = getIntent().getExtras().getString("Email");
        mContext = this;
        mProgressDialog = new ProgressDialog(mContext);
        // Created in onCreate on the UI thread, so runnables posted from the resend worker run
        // there.
        mHandler = new Handler();
        initView();
    }

    public static void laucher(Context context, String email) {
        Intent intent = new Intent(context, RegNextActivity.class);
        intent.putExtra("Email", email);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_email = (TextView) findViewById(R.id.tv_email);
        btn_resent = (Button) findViewById(R.id.btn_resent);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_email_content = (TextView) findViewById(R.id.tv_email_content);
        // Html.fromHtml turns the <br /> tag into a line break between the two numbered hints.
        tv_email_content.setText(Html.fromHtml("1、未收到邮件？点击按钮重新发送<br />2、检查邮件垃圾箱或广告箱，邮件系统可能被误认为垃圾或广告邮件。"));
        // The string resource is a format pattern, and mEmail fills its placeholder.
        tv_email.setText(String.format(getResources().getString(R.string.str_email_text), mEmail));
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.reLogin(RegNextActivity.this);
            }
        });
        btn_resent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.setMessage(getResources().getString(R.string.str_resent_progress));
                mProgressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Result handling is posted to the UI thread: code 1 is success, null
                            // gives the network-error toast and any other code shows the server's
                            // description.
                            final ResultEn fResult = NetBiz.activeEmail(mEmail);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    if (fResult == null) {
                                        ToastUtils.show(mContext, R.string.net_err);
                                    } else if (fResult.getCode() == 1) {
                                        ToastUtils.show(mContext, R.string.str_resent_success);
                                    } else {
                                        ToastUtils.show(mContext, fResult.getDescript());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A throwing call posts nothing, so no toast is shown for that
                            // failure.
                            e.printStackTrace();
                        } finally {
                            mProgressDialog.dismiss();
                        }
                    }
                }).start();
            }
        });
    }

}
