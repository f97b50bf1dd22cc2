package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.CartActivity;
import com.obroza.seller.ui.activity.CartMyActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

import java.util.List;

/**
 * 购物车列表适配器. Cart lines come grouped by shop (NetBiz.getShoppingCarList marks the first line
 * of a shop IsTop); the first line of a shop shows the shop header with a box that checks the
 * whole shop. Each line has its own box and a delete button; outCheck is the screen's select-all
 * box.
 */
public class CartTabItemAdapter extends BaseAdapter {
	/**
	 * The lines themselves carry the check state. A null list shows no rows.
	 */
	private List<CarEntity> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The screen's select-all box, set by the screen after each new adapter.
	 */
	public CheckBox outCheck;
	/**
	 * The total view last given to countPrice; checking a line updates it.
	 */
	private TextView mTotalView;
	/**
	 * Set while checkIsAll changes outCheck, so the screen's listener on outCheck (which calls
	 * checkAll) does not check or uncheck every line when only one line changed.
	 */
	private boolean mSyncingOutCheck = false;

	public CartTabItemAdapter(Context context, List<CarEntity> data) {
		mContext = context;
		mDatas = data;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	/**
	 * Does not call notifyDataSetChanged. The caller must.
	 */
	public void setDatas(List<CarEntity> data) {
		mDatas = data;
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

	/**
	 * Sum of price times count of the checked lines.
	 */
	public float getCost() {
		float cost = 0;
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				CarEntity en = mDatas.get(i);
				if (en.isIsCheck()) {
					cost += en.getPrefPrice() * en.getCount();
				}
			}
		}
		return cost;
	}

	/**
	 * The ShoppingCarIds of the checked lines, comma separated (the "select" extra of
	 * CartDetailActivity, sent by NetBiz.setSelectCar).
	 */
	public String getSelectCar() {
		StringBuilder sb = new StringBuilder();
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				CarEntity en = mDatas.get(i);
				if (en.isIsCheck()) {
					// A comma goes before every id but the first: ids 3 and 7 give "3,7". No
					// checked line gives "".
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(en.getShoppingCarId());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Checks or unchecks every line (the select-all box). Ignored while checkIsAll is setting
	 * that box.
	 */
	public void checkAll(boolean isCheck) {
		if (mSyncingOutCheck) {
			return;
		}
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setIsCheck(isCheck);
			}
		}
		// Redraws only the rows. The total and the select-all box are not recomputed here.
		notifyDataSetChanged();
	}

	/**
	 * Shows the total of the checked lines in totalView and keeps the view for later changes.
	 */
	public void countPrice(TextView totalView) {
		// Kept even when null, so onCheckChanged updates the same view later.
		mTotalView = totalView;
		if (totalView != null) {
			totalView.setText(mContext.getString(R.string.cart_total,
					StringUtils.getF2PString(getCost())));
		}
	}

	/**
	 * Checks outCheck when every line is checked and unchecks it otherwise (an empty cart leaves
	 * it unchecked).
	 */
	public void checkIsAll() {
		if (outCheck == null) {
			return;
		}
		// A null or empty cart never counts as all checked.
		boolean all = mDatas != null && mDatas.size() > 0;
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				if (!mDatas.get(i).isIsCheck()) {
					all = false;
					break;
				}
			}
		}
		// Set only on a real change, so the listener on outCheck fires no more often than needed.
		if (outCheck.isChecked() != all) {
			// setChecked calls the check-change listener at once, so the flag is up during that
			// call.
			mSyncingOutCheck = true;
			outCheck.setChecked(all);
			mSyncingOutCheck = false;
		}
	}

	/**
	 * True when every line of the shop is checked.
	 */
	boolean isShopChecked(String shop) {
		// mDatas must be non-null. A shop with no lines counts as checked.
		for (int i = 0; i < mDatas.size(); i++) {
			CarEntity en = mDatas.get(i);
			if (sameShop(shop, en.getShopName()) && !en.isIsCheck()) {
				return false;
			}
		}
		return true;
	}

	void checkShop(String shop, boolean isCheck) {
		for (int i = 0; i < mDatas.size(); i++) {
			CarEntity en = mDatas.get(i);
			if (sameShop(shop, en.getShopName())) {
				en.setIsCheck(isCheck);
			}
		}
	}

	static boolean sameShop(String a, String b) {
		// Lines with a null shop name group together.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * After a line or a shop changed: the total, the select-all box and the rows.
	 */
	void onCheckChanged() {
		// The total first, then the select-all box, then the rows, so the shop header boxes are
		// redrawn from the new line states.
		countPrice(mTotalView);
		checkIsAll();
		notifyDataSetChanged();
	}

	/**
	 * Deletes a line off the UI thread, then reloads the host cart screen.
	 */
	void delete(final int shoppingCarId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					// An exception counts as a failed delete.
					ok = NetBiz.delCar(shoppingCarId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean fOk = ok;
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!fOk) {
							ToastUtils.show(mContext, R.string.del_bad);
						} else if (mContext instanceof CartActivity) {
							((CartActivity) mContext).refreshCarOne();
						} else if (mContext instanceof CartMyActivity) {
							((CartMyActivity) mContext).refreshCar();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	View createList(final int position, View convertView) {
		ViewHolder holder;
		// Rows inflated elsewhere, or with another tag, are replaced rather than reused.
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag().getClass() != ViewHolder.class) {
			convertView = mInflater.inflate(R.layout.item_cart_shop, null);
			holder = new ViewHolder();
			holder.shopTop = convertView.findViewById(R.id.cart_shop_top);
			holder.shopCheck = (CheckBox) convertView.findViewById(R.id.cart_shop_check);
			holder.shopName = (TextView) convertView.findViewById(R.id.cart_shop_name);
			holder.itemCheck = (CheckBox) convertView.findViewById(R.id.cart_item_check);
			holder.img = (ImageView) convertView.findViewById(R.id.cart_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.cart_item_name);
			holder.sku = (TextView) convertView.findViewById(R.id.cart_item_sku);
			holder.price = (TextView) convertView.findViewById(R.id.cart_item_price);
			holder.count = (TextView) convertView.findViewById(R.id.cart_item_count);
			holder.del = convertView.findViewById(R.id.cart_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CarEntity en = mDatas.get(position);

		// Click listeners rather than check-change listeners, so binding a recycled row with
		// setChecked does not change any line.
		if (en.isIsTop()) {
			holder.shopTop.setVisibility(View.VISIBLE);
			holder.shopName.setText(en.getShopName());
			// Reflects every line of the shop, not only this row.
			holder.shopCheck.setChecked(isShopChecked(en.getShopName()));
			holder.shopCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Applies the box's new state to every line of that shop.
					checkShop(en.getShopName(), ((CheckBox) v).isChecked());
					onCheckChanged();
				}
			});
		} else {
			holder.shopTop.setVisibility(View.GONE);
		}

		holder.itemCheck.setChecked(en.isIsCheck());
		holder.itemCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				en.setIsCheck(((CheckBox) v).isChecked());
				onCheckChanged();
			}
		});

		// Rebound on every bind, so a recycled row deletes the line it now shows.
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(en.getShoppingCarId());
			}
		});

		holder.name.setText(en.getProductName());
		// A null or empty sku hides the sku text of a recycled row.
		if (en.getSkuInfoList() != null && en.getSkuInfoList().length() > 0) {
			holder.sku.setVisibility(View.VISIBLE);
			holder.sku.setText(en.getSkuInfoList());
		} else {
			holder.sku.setVisibility(View.GONE);
		}
		holder.price.setText(StringUtils.getF2PString(en.getPrefPrice()));
		holder.count.setText(mContext.getString(R.string.cart_count, en.getCount()));
		// A null url clears the picture a recycled row may still show.
		imageLoader.displayImage(en.getPicUrl(), holder.img, options);
		return convertView;
	}

	private final class ViewHolder {
		View shopTop;
		CheckBox shopCheck;
		TextView shopName;
		CheckBox itemCheck;
		ImageView img;
		TextView name;
		TextView sku;
		TextView price;
		TextView count;
		View del;
	}
}
