/*
 * Binds a list of product entities to rows of a pull-to-refresh list and reuses rows through a
 * cached holder. getView passes each position to createList. createList fills the title, up to
 * three thumbnails, prices, stock, sales, brand, category and date range, then wires the row's
 * action buttons. Each button either opens another screen for the product with a request code, or
 * shows a dialog. On confirmation, the dialog calls one of the inherited save methods with the
 * product id and the logged-in user's uin. Data arrives only through setList, and the adapter
 * keeps the caller's list reference.
 */
package com.obroza.seller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.TuanProductEntity;
import com.obroza.seller.ui.activity.BrandActivity;
import com.obroza.seller.ui.activity.CameraActivity;
import com.obroza.seller.ui.activity.CreateSkuActivity;
import com.obroza.seller.ui.activity.SellerCategoryActivity;
import com.obroza.seller.util.AlertDialogUtitls;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.ImageUtil;

import java.util.List;

public class TuanProductItemAdapter extends BaseProductItemAdapter {

	/**
	 * Null until setList is called; a null list gives an empty adapter rather than an error.
	 */
	private List<TuanProductEntity> mList;
	public TuanProductItemAdapter(Context context,
			final PullToRefreshListView listView) {
		super(context, listView);
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public TuanProductEntity getItem(int position) {
		// Returns null only when no list is set; with a list, an out-of-range position fails
		// inside the list's own get.
		return (mList == null ? null : mList.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when the list is replaced or reordered and is
		// not tied to the product.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent is not used; rows are inflated without a root in createList.
		return createList(position, convertView);
	}
	/**
	 * Builds or refills the row for a position. A fresh view is inflated and its child views are
	 * cached in a ViewHolder stored as the tag; a recycled view gives back that holder. Every
	 * field, visibility and listener below is therefore set on each call, or the row would keep
	 * the previous product's values.
	 */
	View createList(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tuan_product, null);
			holder = new ViewHolder();
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			holder.iv_icon_1 = (ImageView) convertView.findViewById(R.id.iv_icon_1);
			holder.iv_icon_2 = (ImageView) convertView.findViewById(R.id.iv_icon_2);
			holder.iv_icon_3 = (ImageView) convertView.findViewById(R.id.iv_icon_3);
			holder.downpayment_txt = (TextView) convertView.findViewById(R.id.downpayment_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.stock_num_txt = (TextView) convertView.findViewById(R.id.stock_num_txt);

			holder.earnest_num_txt = (TextView) convertView.findViewById(R.id.earnest_num_txt);

			holder.sale_num_txt = (TextView) convertView.findViewById(R.id.sale_num_txt);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tvBrand);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			holder.tv_add_pic = (TextView) convertView.findViewById(R.id.tv_add_pic);
			holder.tv_edit_name = (TextView) convertView.findViewById(R.id.tv_edit_name);
			holder.tv_edit_stock = (TextView) convertView.findViewById(R.id.tv_edit_stock);
			holder.tv_edit_sku = (TextView) convertView.findViewById(R.id.tv_edit_sku);
			holder.tv_edit_brand = (TextView) convertView.findViewById(R.id.tv_edit_brand);
			holder.tv_edit_category = (TextView) convertView.findViewById(R.id.tv_edit_category);
			holder.tv_edit_top = (TextView) convertView.findViewById(R.id.tv_edit_top);
			holder.tv_off_sale = (TextView) convertView.findViewById(R.id.tv_off_sale);
			holder.tv_begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
			holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so each listener set below acts on the product bound in this call;
		// rebinding the row replaces all of them.
		final TuanProductEntity item = getItem(position);
		String name = item.getProductName();
		if(item.getHasPostage() == 1){
			name = mContext.getString(R.string.product_has_postage)+name;
		}
		// The prefixes stack: the tax label is added after the postage label, so with both flags
		// at 1 the title reads tax label, postage label, then the name.
		if(item.getHasTax() == 1){
			name = mContext.getString(R.string.product_has_tax)+name;
		}
		holder.title_txt.setText(name);
		// A null image list hides the three icons, so a recycled row shows none of its earlier
		// product's pictures.
		if(item.getImgList() != null){
			// Splits on a literal dollar sign, because the brackets stop the regex from reading it
			// as end-of-input. For example, "a.jpg$b.jpg" gives two entries, so the first two
			// icons load thumbnails and the third is hidden.
			String[] arr = item.getImgList().split("[$]");
			if (arr.length > 0) {
				holder.iv_icon_1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(ImageUtil.formatThumbUrl(arr[0]), holder.iv_icon_1);
			} else
				holder.iv_icon_1.setVisibility(View.INVISIBLE);
			if (arr.length > 1) {
				holder.iv_icon_2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(ImageUtil.formatThumbUrl(arr[1]), holder.iv_icon_2);
			} else
				holder.iv_icon_2.setVisibility(View.INVISIBLE);
			if (arr.length > 2) {
				holder.iv_icon_3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(ImageUtil.formatThumbUrl(arr[2]), holder.iv_icon_3);
			} else
				holder.iv_icon_3.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_icon_1.setVisibility(View.INVISIBLE);
			holder.iv_icon_2.setVisibility(View.INVISIBLE);
			holder.iv_icon_3.setVisibility(View.INVISIBLE);
		}
		holder.downpayment_txt.setText(String.valueOf(item.getHandMoney()));
		holder.price_txt.setText(String.valueOf(item.getGroupPrice()));
		holder.stock_num_txt.setText(String.valueOf(item.getStocks()));
		// The earnest count is not taken from the item; it is always shown as zero.
		holder.earnest_num_txt.setText("0");
		holder.sale_num_txt.setText(String.valueOf(item.getSalesVolume()));
		holder.tvBrand.setText(mContext.getResources().getString(R.string.product_brand, item.getBrandName()));
		holder.tvCategory.setText(mContext.getResources().getString(R.string.product_category, item.getCategoryName()));
		// Begin and end times pass through DateUtils.getDate into format strings that take one
		// argument each.
		holder.tv_begin_date.setText(mContext.getResources().getString(R.string.product_begin_date, DateUtils.getDate(item.getBeginTime())));
		holder.tv_end_date.setText(mContext.getResources().getString(R.string.product_end_date, DateUtils.getDate(item.getEndTime())));
		holder.tv_add_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count of this row's own images, worked out at click time.
				CameraActivity.launcherUploadPic(mContext, item.getProductId(),
						item.getImgList() == null ? 0 : item.getImgList().split("[$]").length);
			}
		});
		holder.tv_edit_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
				final EditText editText = (EditText) view.findViewById(R.id.et_text);
				editText.setText(item.getProductName());
				// The positive action dismisses and saves only when the trimmed text is non-empty,
				// but the untrimmed text is what gets sent.
				final AlertDialog dialog = AlertDialogUtitls.buildViewDialog(mContext, R.string.modify_product_title, view, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(editText.getText().toString().trim().length() != 0){
							dialog.dismiss();
							saveProductName(item.getProductId(), LoginManager.getInstance().getUin(), editText.getText().toString());
						}
					}
				});
				dialog.show();
			}
		});
		
		holder.tv_edit_stock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
				final EditText editText = (EditText) view.findViewById(R.id.et_text);
				editText.setText(String.valueOf(item.getStocks()));
				final AlertDialog dialog = AlertDialogUtitls.buildViewDialog(mContext, R.string.modify_product_stock, view, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(editText.getText().toString().trim().length() != 0){
							dialog.dismiss();
							// Stock is edited and sent as text; nothing here checks that it is a
							// number.
							saveProductStocks(item.getProductId(), LoginManager.getInstance().getUin(), editText.getText().toString());
						}
					}
				});
				dialog.show();
			}
		});
		
		holder.tv_edit_sku.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The SKU, brand and category editors are separate screens started with distinct
				// request codes and the product id, so a returned result can be matched to the
				// screen that produced it.
				CreateSkuActivity.launcher(mContext, RequestCode.SKU_ACTIVITY_REQ, item.getProductId());
			}
		});
		
		holder.tv_edit_brand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BrandActivity.launcher(mContext, RequestCode.BRAND_ACTIVITY_REQ, item.getProductId());
			}
		});
		
		holder.tv_edit_category.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SellerCategoryActivity.launcher(mContext, RequestCode.SELLER_CATEGORY_ACTIVITY_REQ, item.getProductId());
			}
		});
		
		// The label names the action to take: cancel-top when the flag is 1, set-top for any other
		// value.
		holder.tv_edit_top.setText((item.getIsTop() == 1 ? R.string.product_cancel_top : R.string.product_is_top));
		holder.tv_edit_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time, not bind time: a flag of 1 becomes 0 and any other value
				// becomes 1, and the item's own flag is not changed here.
				final int newTop = (item.getIsTop() == 1 ? 0 : 1);
				
				int msg = (newTop == 1 ? R.string.confirm_settop_product : R.string.confirm_untop_product);
				AlertDialog dialog = AlertDialogUtitls.buildDialog(mContext, msg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The save runs only after the user confirms in the dialog.
						saveProductTop(item.getProductId(), LoginManager.getInstance().getUin(), newTop);
					}
				});
				dialog.show();
			}
		});
		// Same toggle pattern as the top flag: state 1 shows the take-off label and a confirmed
		// click sends 0; any other state sends 1.
		holder.tv_off_sale.setText((item.getState() == 1 ? R.string.product_live_off : R.string.product_live_on));
		holder.tv_off_sale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int newSaleState = (item.getState() == 1 ? 0 : 1);
				int msg = (newSaleState == 1 ? R.string.confirm_onsale_product : R.string.confirm_offsale_product);
				AlertDialog dialog = AlertDialogUtitls.buildDialog(mContext, msg, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveProductState(item.getProductId(), LoginManager.getInstance().getUin(), newSaleState);
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Stores the given reference without sending a change notice, so the caller has to refresh the
	 * list view for new rows to appear.
	 */
	public void setList(List<TuanProductEntity> list) {
		this.mList = list;
	}
	
	/**
	 * Cached child views of one row, kept as the row's tag so findViewById runs only when a row is
	 * first inflated.
	 */
	private final class ViewHolder {
		public TextView title_txt;
		public ImageView iv_icon_1;
		public ImageView iv_icon_2;
		public ImageView iv_icon_3;
		public TextView downpayment_txt;
		public TextView price_txt;
		public TextView stock_num_txt;
		public TextView earnest_num_txt;
		public TextView sale_num_txt;
		public TextView tvBrand, tvCategory;
		public TextView tv_add_pic, tv_edit_name, tv_edit_stock, tv_edit_sku, tv_edit_brand, tv_edit_category, tv_edit_top, tv_off_sale;
		public TextView tv_begin_date, tv_end_date;
	}
}
