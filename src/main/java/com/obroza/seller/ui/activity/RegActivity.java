/*
 * Runs the seller sign-up form and, in recovery mode, a new-password form on the same layout.
 * Outside recovery, onCreate builds the views, loads countries on a worker thread and binds their
 * names to the country spinner. The submit listener checks the fields, then either sends a
 * RegSellerEntity through NetBiz.regSellerNew or calls findPwd. Each network call runs on its own
 * thread, shows the progress dialog first and posts its result back through a Handler, which
 * dismisses the dialog and toasts the outcome. A successful sign-up opens RegNextActivity with the
 * email and closes this screen.
 */
package com.obroza.seller.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.CountryEntity;
import com.obroza.seller.entity.ProvinceEntity;
import com.obroza.seller.entity.RegSellerEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegActivity extends ListBaseActivity {
    private List<ProvinceEntity> mProvinceList;
    private List<String> mProvinceDataList;
    /**
     * Countries as fetched; getCountryId maps a spinner name back to its id through this list, so
     * it must stay in step with mCountryDataList.
     */
    private List<CountryEntity> mCountryList;
    /**
     * Names shown by the country spinner, in the order of mCountryList.
     */
    private List<String> mCountryDataList;
    private Spinner mSpCountry, mSpState;
    private ArrayAdapter<String> mStateAdapter, mCountryAdapter;
    private EditText mEtInviteCode, mEtEmail, mEtUsername, mEtPassword, mEtRePassword, mEtRealname, mEtCity, mEtAddress, mEtMobile, mEtQQWX;
    private CheckBox mCbAgreement;
    private Button mBtnReg;
    /**
     * One dialog shared by the country load and both submits; each worker's posted runnable
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Two handlers exist. List loads post through mListHandler, created in initView; submit results
     * post through mHandler, created at construction. Both run on the UI thread.
     */
    private Handler mListHandler;
    private Handler mHandler = new Handler();
    private Context mContext;
    /** Opened by ForgetActivity (extra "forget"): only a new password is asked, and findPwd sets it. */
    private boolean mForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_new);
        mContext = this;
        initView();
        // Must follow initView, because the loader uses the progress dialog and handler created
        // there. Recovery has no country to choose.
        if (!mForget) {
            loadCountryList();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtRePassword = (EditText) findViewById(R.id.et_re_password);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mSpCountry = (Spinner) findViewById(R.id.sp_country);

        mCbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        mBtnReg = (Button) findViewById(R.id.btn_reg);
        // The listener field is assigned during construction, before initView runs, so it is
        // already set here.
        mBtnReg.setOnClickListener(onRegClickListener);
        mProgressDialog = new ProgressDialog(this);
        mListHandler = new Handler();
        // Recovery mode depends only on whether the extra is present, not on its value.
        mForget = getIntent().hasExtra("forget");
        if (mForget) {
            // Hides the fields that the submit checks skip in recovery mode, leaving the password
            // field and the button.
            for (View v : new View[] { mEtUsername, mEtEmail, mEtRePassword, findViewById(R.id.tv_country), mSpCountry, mCbAgreement }) {
                v.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_reg_title)).setText(R.string.reset_pwd);
            mBtnReg.setText(R.string.reset_pwd);
        }
    }

    private AdapterView.OnItemSelectedListener onCountryItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String countryName = mCountryAdapter.getItem(position);
            loadStateList(getCountryId(countryName));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Fetches countries in the background. A failed fetch leaves mCountryList unchanged, says so,
     * and the spinner gets an empty or stale list; the dialog is always dismissed.
     */
    private void loadCountryList() {
        mProgressDialog.setMessage(getResources().getString(R.string.progress_loading));
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread; only the posted runnable touches the dialog and the
                    // spinner.
                    mCountryList = NetBiz.getCountryList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // A new list is built each time; with no countries it stays empty, the
                        // spinner has nothing to select, and a later submit stops at the
                        // required_country check.
                        mCountryDataList = new ArrayList<String>();
                        if (mCountryList != null) {
                            for (CountryEntity item : mCountryList) {
                                mCountryDataList.add(item.getCountryName());
                            }
                        } else {
                            // Only a null list shows a toast; an empty list from the server shows
                            // no message.
                            ToastUtils.show(RegActivity.this, R.string.net_err);
                        }
                        mCountryAdapter = new ArrayAdapter<String>(RegActivity.this, android.R.layout.simple_spinner_dropdown_item, mCountryDataList);
                        mSpCountry.setAdapter(mCountryAdapter);
                        mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the provinces of one country. On failure the previous mProvinceList stays bound.
     */
    private void loadStateList(final int countryId) {
        mProgressDialog.setMessage(getResources().getString(R.string.progress_loading));
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mProvinceList = NetBiz.getProvinceList(countryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        bindProvinceList();
                    }
                });
            }
        }).start();
    }

    private void bindProvinceList() {
        if (mProvinceDataList == null) {
            mProvinceDataList = new ArrayList<String>();
        }
        mProvinceDataList.clear();
        if (mProvinceList != null) {
            for (ProvinceEntity item : mProvinceList) {
                mProvinceDataList.add(item.getProvinceName());
            }
        }
        mStateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mProvinceDataList);
        mStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpState.setAdapter(mStateAdapter);
    }

    /**
     * Validates the form, then submits either a reset or a registration; nothing is sent while any
     * check fails.
     */
    private View.OnClickListener onRegClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RegSellerEntity item = new RegSellerEntity();
            final String email = mEtEmail.getText().toString();
            final String userName = mEtUsername.getText().toString();
            final String passWord = mEtPassword.getText().toString();
            // Stays 0 in recovery mode, because the short-circuited checks never reach the
            // assignment inside the country test.
            int countryId = 0;
            int provinceId = 0;
            // Checks run in this order and only the first failing one shows a toast.
            if (!mForget && userName.equals("")) {
                ToastUtils.show(RegActivity.this, R.string.str_username_null);
            } else if (!mForget && (mSpCountry.getSelectedItem() == null || (countryId = getCountryId(mSpCountry.getSelectedItem().toString())) == 0)) {
                ToastUtils.show(RegActivity.this, R.string.required_country);
            } else if (!mForget && email.equals("")) {
                ToastUtils.show(RegActivity.this, R.string.str_email_not_null);
            } else if (!mForget && !mCbAgreement.isChecked()) {
                ToastUtils.show(RegActivity.this, R.string.not_read_agreement);
            } else if (passWord.equals("")) {
                ToastUtils.show(RegActivity.this, R.string.str_password_null);
            } else if (passWord.length() > 20) {
                ToastUtils.show(RegActivity.this, R.string.str_lenth_long);
            } else if (passWord.length() < 6) {
                ToastUtils.show(RegActivity.this, R.string.str_lenth_short);
            } else if (mForget) {
                findPwd(passWord);
            } else {
                // The entity is filled only after every check has passed; the account and password
                // are read again from their fields.
                item.setCountryId(countryId);
                item.setProvinceId(provinceId);
                item.setAccount(mEtUsername.getText().toString());
                item.setPassword(mEtPassword.getText().toString());
                item.setConfirmPwd(mEtRePassword.getText().toString());
                item.setEmail(email);
                // The dialog is shown before the thread starts and dismissed only in the posted
                // result runnable.
                mProgressDialog.setMessage(getResources().getString(R.string.progress_submitting));
                mProgressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays null when regSellerNew throws, which the posted runnable reports
                        // as a network error.
                        ResultEn result = null;
                        try {
                            result = NetBiz.regSellerNew(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Copied into a final local so the anonymous Runnable can read it.
                        final ResultEn fResult = result;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                mProgressDialog.dismiss();
                                if (fResult == null) {
                                    ToastUtils.show(RegActivity.this, R.string.net_err);
                                } else if (fResult.getCode() == 1) {
                                    ToastUtils.show(RegActivity.this, R.string.reg_success);
                                    RegNextActivity.laucher(mContext, email);
                                    // Closing here leaves RegNextActivity on top, so pressing back
                                    // does not return to the filled form.
                                    finish();
                                } else {
                                    ToastUtils.show(RegActivity.this, fResult.getDescript());
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * Sets the new password with the phone, SMS code and checksum ForgetActivity passed on; on
     * success both screens close and the sign-in screen under them takes the new password.
     */
    private void findPwd(final String passWord) {
        // Captured as final so the worker can read the "phone", "sms" and "checkSum" extras; a
        // missing extra is passed on as null.
        final Intent it = getIntent();
        mProgressDialog.setMessage(getResources().getString(R.string.progress_submitting));
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] ret = null;
                try {
                    ret = NetBiz.findPwd(it.getStringExtra("phone"), passWord, it.getStringExtra("sms"), it.getStringExtra("checkSum"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String[] fRet = ret;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        // Null means findPwd threw or returned null.
                        if (fRet == null) {
                            ToastUtils.show(RegActivity.this, R.string.net_err);
                        } else if (!"0".equals(fRet[0])) {
                            ToastUtils.show(RegActivity.this, fRet[1]);
                            if (ForgetActivity.instance != null) {
                                ForgetActivity.instance.finish();
                            }
                            finish();
                        } else {
                            ToastUtils.show(RegActivity.this, R.string.str_reset_pwd_err);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Linear search by exact name, where the first match wins; 0 comes back when the list is null
     * or holds no such name, e.g. a name absent from the list gives 0, which the submit check
     * rejects.
     */
    private int getCountryId(String countryName) {
        int countryId = 0;
        if (mCountryList != null) {
            for (CountryEntity item : mCountryList) {
                if (item.getCountryName().equals(countryName)) {
                    countryId = item.getCountryId();
                    break;
                }
            }
        }
        return countryId;
    }

    private int getProvinceId(String provinceName) {
        int provinceId = 0;
        if (mProvinceList != null) {
            for (ProvinceEntity item : mProvinceList) {
                if (item.getProvinceName().equals(provinceName)) {
                    provinceId = item.getProvinceId();
                    break;
                }
            }
        }
        return provinceId;
    }

}
