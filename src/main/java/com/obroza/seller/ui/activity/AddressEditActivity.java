package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.ui.activity.base.BaseActivity;

import java.util.List;

/**
 * Adds a shipping address, or edits one when started with the int extra "id" (its AddrId, put by
 * AddressItemAdapter). The server has no update call: an edit is saved with addShippingAddr as a
 * new address that keeps the old one's default flag, and the old one is then deleted. On success
 * the screen finishes with RESULT_OK and asks a live AddressActivity to reload (AddressActivity
 * and AddressItemAdapter start this screen with startActivity, so their onActivityResult does not
 * run).
 */
public class AddressEditActivity extends BaseActivity {

	private static final String EXTRA_ID = "id";

	private boolean mIsEdit = false;
	private int mAddrId;
	/** The address being edited, once loaded; saved again with the form's parts. */
	private AddrEntity mAddr;

	private EditText mName;
	private EditText mMobile;
	private EditText mProvince;
	private EditText mCity;
	private EditText mArea;
	private EditText mStreet;
	private Button mSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);
		Bundle extras = getIntent().getExtras();
		// containsKey, not getInt's default, marks an edit, so an AddrId of 0 still counts as one.
		if (extras != null && extras.containsKey(EXTRA_ID)) {
			mIsEdit = true;
			mAddrId = extras.getInt(EXTRA_ID);
		}
		initView();
		// initView runs first so the fields exist when loadAddr fills them.
		if (mIsEdit) {
			loadAddr();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mName = (EditText) findViewById(R.id.address_edit_name);
		mMobile = (EditText) findViewById(R.id.address_edit_mobile);
		mProvince = (EditText) findViewById(R.id.address_edit_province);
		mCity = (EditText) findViewById(R.id.address_edit_city);
		mArea = (EditText) findViewById(R.id.address_edit_area);
		mStreet = (EditText) findViewById(R.id.address_edit_street);
		mSave = (Button) findViewById(R.id.address_edit_save);
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Fills the form with the address being edited, found by AddrId in the address list.
	 */
	void loadAddr() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<AddrEntity> list = NetBiz.getShippingAddrList();
					AddrEntity found = null;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// If no address has this id, the form stays empty and mAddr stays
							// null, so save adds a new address and still deletes mAddrId.
							if (list.get(i).getAddrId() == mAddrId) {
								found = list.get(i);
								break;
							}
						}
					}
					final AddrEntity en = found;
					if (en != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Set on the UI thread, the thread save reads it on.
								mAddr = en;
								mName.setText(en.getReceiveName());
								mMobile.setText(en.getMobile());
								mProvince.setText(en.getProvice());
								mCity.setText(en.getCity());
								mArea.setText(en.getArea());
								mStreet.setText(en.getStreet());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.net_err);
				}
			}
		}).start();
	}

	/**
	 * Trimmed text: a field of only spaces counts as empty.
	 */
	static String text(EditText et) {
		return et.getText().toString().trim();
	}

	void save() {
		if (text(mName).length() == 0) {
			showToast(R.string.addr_edit_name_empty);
			return;
		}
		if (text(mMobile).length() == 0) {
			showToast(R.string.addr_edit_mobile_empty);
			return;
		}
		// Province, city and area may be left empty; only name, mobile and street are required.
		if (text(mStreet).length() == 0) {
			showToast(R.string.no_addresss);
			return;
		}
		// addShippingAddr URL-encodes every part, so none may be null; empty parts are sent empty.
		final AddrEntity en = mAddr != null ? mAddr : new AddrEntity();
		en.setReceiveName(text(mName));
		en.setMobile(text(mMobile));
		en.setProvice(text(mProvince));
		en.setCity(text(mCity));
		en.setArea(text(mArea));
		en.setStreet(text(mStreet));

		// Disabled until the reply, so a second tap cannot add the address twice; it is re-enabled
		// only on failure.
		mSave.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A thrown error leaves ok false and takes the failure path.
				boolean ok = false;
				try {
					ok = NetBiz.addShippingAddr(en);
					if (ok && mIsEdit) {
						// The edited copy is saved; a failed delete leaves the old one listed too.
						NetBiz.delShippingAddr(mAddrId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean fOk = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fOk) {
							showToast(R.string.addr_edit_saved);
							// instance may be null; then no list is reloaded from here.
							if (AddressActivity.instance != null) {
								AddressActivity.instance.refreshAddr();
							}
							setResult(RESULT_OK);
							finish();
						} else {
							showToast(R.string.addr_edit_failed);
							mSave.setEnabled(true);
						}
					}
				});
			}
		}).start();
	}
}
