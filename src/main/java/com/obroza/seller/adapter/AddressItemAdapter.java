/*
 * Lists saved shipping addresses, one per row, showing name, phone, full address and a checkbox
 * that is ticked for the default address. Tapping a row opens the edit screen with the address id.
 * The delete button goes through deleteAddr, which asks for confirmation and then calls the server
 * on a new thread. On success it hops back to the UI thread so the hosting screen can show a toast
 * and reload. The context is cast to Activity to open the edit screen and to AddressActivity to
 * delete, so it must be an AddressActivity for both paths to work.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.ui.activity.AddressActivity;
import com.obroza.seller.ui.activity.AddressEditActivity;

import java.util.List;

public class AddressItemAdapter extends BaseAdapter {
	List<AddrEntity> mDatas = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public AddressItemAdapter(Context context, List<AddrEntity> datas) {
		this.mContext = context;
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);

	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * call it for the rows to update.
	 */
	public void setDatas(List<AddrEntity> datas) {
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflates a new row when no view is offered or the offered view's tag is not this
		// adapter's ViewHolder.
		if (convertView == null
				|| convertView.getTag().getClass() != ViewHolder.class) {
			convertView = mInflater.inflate(R.layout.activity_address_item,
					null);
			holder = new ViewHolder();

			holder.id_ly = (RelativeLayout) convertView.findViewById(R.id.id_ly);
			holder.btn_del = (RadioButton) convertView.findViewById(R.id.btn_del);

			holder.mName = (TextView) convertView.findViewById(R.id.id_name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.id_phone);
			holder.mAddr = (TextView) convertView.findViewById(R.id.id_addr);
			holder.checkBox1 = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Held in a final local so that both click listeners capture this row's address; each bind
		// replaces the listeners left over from the view's earlier use.
		final AddrEntity en = mDatas.get(position);

		if (holder.mName != null) {
			holder.mName.setText(en.getReceiveName());
		}
		if (holder.mPhone != null) {
			holder.mPhone.setText(en.getMobile());
		}

		if (holder.mAddr != null) {
			holder.mAddr.setText(en.getFullAddr());
		}

		if (holder.checkBox1 != null) {
			// The default flag is a boxed number. Only a value of 1 ticks the box; any other value
			// clears it, which also resets a reused view.
			holder.checkBox1.setChecked(en.getIsDefault().shortValue() == 1);
		}

		if (holder.id_ly != null) {
			holder.id_ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity act = (Activity) mContext;

					Intent intent = new Intent(act, AddressEditActivity.class);
					intent.putExtra("id", en.getAddrId());
					act.startActivity(intent);
				}

			});
		}
		
		if (holder.btn_del != null) {
			holder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddr(en.getAddrId());
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Builds a confirmation dialog on the AddressActivity. The positive button carries the cancel
	 * label and does nothing, and cancelling the dialog does nothing either. The negative button
	 * carries the ok label and is the one that deletes.
	 */
	void deleteAddr(final int addrid) {
		final AddressActivity act = (AddressActivity) mContext;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setTitle(act.getString(R.string.del_info));

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		alertDialog.setPositiveButton(act.getString(R.string.btn_cancel),
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setNegativeButton(act.getString(R.string.btn_ok),
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The server call runs on its own thread so the dialog's click handler
						// returns immediately.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									if (NetBiz.delShippingAddr(addrid)) {

										// The success path posts back to the UI thread before
										// showing the toast and calling refreshAddr on the
										// activity.
										act.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												act.showToast(R.string.del_ok);
												act.refreshAddr();
											}

										});

									} else {
										act.showToast(R.string.del_bad);
									}

								} catch (Exception e) {
									act.showToast(R.string.net_err);
								}
							}

						}).start();
					}
				});
		alertDialog.show();
	}

	private final class ViewHolder {
		RelativeLayout id_ly;
		
		RadioButton btn_del;

		TextView mName;
		TextView mPhone;

		CheckBox checkBox1;
		TextView mAddr;
	}
}
