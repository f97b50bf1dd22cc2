/*
 * Shows the products of one live sale as rows of a pull-to-refresh list. setList supplies the
 * rows, and getView builds or reuses each row through a ViewHolder kept in the view's tag. Each
 * row gets a title with postage and tax labels, a strip of thumbnails, and its price and stock
 * figures. Its action buttons either open an edit or confirm dialog that calls the inherited save
 * methods, or launch an activity keyed by a request code. Whether the live sale has begun decides
 * if the row offers price editing or the on/off-sale toggle.
 */
package com.obroza.seller.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatui.lib.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.entity.LiveProductEntity;
import com.obroza.seller.entity.LiveStateEnum;
import com.obroza.seller.ui.activity.BrandActivity;
import com.obroza.seller.ui.activity.CameraActivity;
import com.obroza.seller.ui.activity.CreateSkuActivity;
import com.obroza.seller.ui.activity.SellerCategoryActivity;
import com.obroza.seller.util.AlertDialogUtitls;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.ImageUtil;

import java.util.Date;
import java.util.List;

public class LiveProductItemAdapter extends BaseProductItemAdapter {
	/**
	 * Its begin date decides which buttons a row shows; with null, every row is treated as not yet
	 * begun.
	 */
	private LiveEntity mLiveItem;
	/**
	 * Held by reference from setList; while null the list has no rows and getItem returns null.
	 */
	private List<LiveProductEntity> mList;
	/**
	 * Shared by every row, so after a bind it holds the image count of whichever row was bound
	 * last.
	 */
	private int imgListLength ;
	
	public LiveProductItemAdapter(Context context, PullToRefreshListView listView, LiveEntity liveEntity) {
		super(context, listView);
		mLiveItem = liveEntity;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LiveProductEntity getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the order of the current list rather than the
		// products.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return createList(position, convertView);
	}

	/**
	 * Compares the live's parsed begin date with the current time from DateUtils.getBeiJingDate,
	 * and is called afresh on every bind. A begin time equal to now already counts as begun,
	 * because only a later begin date fails the test.
	 */
	private boolean isLiveBegin(){
		boolean isBegin = false;
		if(mLiveItem != null){
			Date dtNow = DateUtils.getBeiJingDate();
			Date dtBegin = DateUtils.parse(mLiveItem.getLiveBeginDate());
			if(!dtBegin.after(dtNow)){
				isBegin = true;
			}
		}
		return isBegin;
	}
	/**
	 * New rows are inflated once and their views looked up into a holder stored in the tag.
	 * Recycled rows reuse that holder, and all text, visibility and listeners are then rebound for
	 * the item at this position.
	 */
	View createList(int position, View convertView) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_live_product, null);
			holder = new ViewHolder();
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			holder.iv_icon_1 = (ImageView)convertView.findViewById(R.id.iv_icon_1);
			holder.iv_icon_2 = (ImageView)convertView.findViewById(R.id.iv_icon_2);
			holder.iv_icon_3 = (ImageView)convertView.findViewById(R.id.iv_icon_3);
			holder.iv_icon_4 = (ImageView)convertView.findViewById(R.id.iv_icon_4);
			holder.iv_icon_5 = (ImageView)convertView.findViewById(R.id.iv_icon_5);
			holder.iv_icon_6 = (ImageView)convertView.findViewById(R.id.iv_icon_6);
			holder.iv_icon_7 = (ImageView)convertView.findViewById(R.id.iv_icon_7);
			holder.iv_icon_8 = (ImageView)convertView.findViewById(R.id.iv_icon_8);
			holder.iv_icon_9 = (ImageView)convertView.findViewById(R.id.iv_icon_9);
			holder.downpayment_txt = (TextView) convertView.findViewById(R.id.downpayment_txt);
			holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
			holder.stock_num_txt = (TextView) convertView.findViewById(R.id.stock_num_txt);
			holder.earnest_num_txt = (TextView) convertView.findViewById(R.id.earnest_num_txt);
			holder.sale_num_txt = (TextView) convertView.findViewById(R.id.sale_num_txt);
			holder.tvBrand = (TextView)convertView.findViewById(R.id.tvBrand);
			holder.tvCategory = (TextView)convertView.findViewById(R.id.tvCategory);
			
			holder.tv_add_pic = (TextView)convertView.findViewById(R.id.tv_add_pic);
			holder.tv_edit_name = (TextView)convertView.findViewById(R.id.tv_edit_name);
			holder.tv_edit_stock = (TextView)convertView.findViewById(R.id.tv_edit_stock);
			holder.tv_edit_sku = (TextView)convertView.findViewById(R.id.tv_edit_sku);
			holder.tv_edit_brand = (TextView)convertView.findViewById(R.id.tv_edit_brand);
			holder.tv_edit_category = (TextView)convertView.findViewById(R.id.tv_edit_category);
			holder.tv_edit_top = (TextView)convertView.findViewById(R.id.tv_edit_top);
			holder.tv_off_sale = (TextView)convertView.findViewById(R.id.tv_off_sale);
			holder.tv_edit_price = (TextView)convertView.findViewById(R.id.tv_edit_price);
			
			holder.ll_image_line_1 = convertView.findViewById(R.id.ll_image_line_1);
			holder.ll_image_line_2 = convertView.findViewById(R.id.ll_image_line_2);
			holder.ll_image_line_3 = convertView.findViewById(R.id.ll_image_line_3);
			// Container for the thumbnail strip; each image list entry becomes one inflated child.
			holder.ll = (LinearLayout) convertView.findViewById(R.id.clock_hot_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Never null here: getItem returns null only without a list, and then getCount is 0.
		final LiveProductEntity item = getItem(position);
		String productName = item.getProductName();
		// The tax label is prepended after the postage label, so with both flags the title reads
		// tax label, postage label, name.
		if (item.getHasPostage() == 1) {
			productName = mContext.getString(R.string.product_has_postage) + productName;			
		}
		if (item.getHasTax() == 1) {
			productName = mContext.getString(R.string.product_has_tax) + productName;
		}
		holder.title_txt.setText(SmileUtils.getSmiledText(mContext, productName), TextView.BufferType.SPANNABLE);
		
		// A recycled row still holds the previous item's thumbnails, so it is emptied before new
		// ones are added.
		holder.ll.removeAllViews();
		if(item.getImgList() != null){
			// Both '$' and ',' act as separators, so "a.jpg$b.jpg,c.jpg" gives three URLs and
			// three thumbnails.
			String[] imgUrlList = item.getImgList().replace('$', ',').split(",");
			imgListLength = imgUrlList.length;
			for (int i = 0; i < imgUrlList.length; i++) {
				View v = mInflater.inflate(R.layout.activity_hor_image, null);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
				imageLoader.displayImage(ImageUtil.formatThumbUrl(imgUrlList[i]), iv, options);
				holder.ll.addView(v);
			}			
		}
		holder.downpayment_txt.setText(String.valueOf(item.getHandMoney()));
		holder.price_txt.setText(String.valueOf(item.getPrice()));
		holder.stock_num_txt.setText(String.valueOf(item.getStocks()));
		// The earnest count is not taken from the item; it is always shown as "0".
		holder.earnest_num_txt.setText("0");
		holder.sale_num_txt.setText(String.valueOf(item.getSalesVolume()));
		holder.tvBrand.setText(mContext.getResources().getString(R.string.product_brand, item.getBrandName()));
		holder.tvCategory.setText(mContext.getResources().getString(R.string.product_category, item.getCategoryName()));

		
		// Once begun, price editing is hidden and the sale toggle is shown; before that it is the
		// other way round.
		if(isLiveBegin()){
			holder.tv_edit_price.setVisibility(View.GONE);
			holder.tv_off_sale.setVisibility(View.VISIBLE);
		} else {
			holder.tv_edit_price.setVisibility(View.VISIBLE);
			holder.tv_off_sale.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind so that a recycled row's buttons act on the item
		// now shown, not the one it showed before.
		holder.tv_add_pic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Recounted at click time because the shared field may by now hold another row's
				// count; no image list counts as none.
				imgListLength = 0;
				if(item.getImgList() != null){
					String[] imgUrlList = item.getImgList().replace('$', ',').split(",");
					imgListLength = imgUrlList.length;
				}		
				Log.e("imgListLength", ""+imgListLength);
				// The current image count is passed along with the product id.
				CameraActivity.launcherUploadPic(mContext, item.getProductId(), imgListLength);
			}});
		holder.tv_edit_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
				final EditText editText = (EditText)view.findViewById(R.id.et_text);
				editText.setText(item.getProductName());
				AlertDialog dialog = AlertDialogUtitls.buildViewDialog(mContext, R.string.modify_product_title, view,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank or whitespace-only input returns without dismissing or saving;
						// non-blank input is sent untrimmed.
						if(editText.getText().toString().trim().length() == 0){
							return ;
						}
						dialog.dismiss();
						saveProductName(item.getProductId(), LoginManager.getInstance().getUin(), editText.getText().toString());
					}
				});
				dialog.show();	
			}});
		holder.tv_edit_stock.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
				final EditText editText = (EditText)view.findViewById(R.id.et_text);
				// The dialog starts from the current value so the user edits rather than retypes
				// it.
				editText.setText(String.valueOf(item.getStocks()));
				AlertDialog dialog = AlertDialogUtitls.buildViewDialog(mContext, R.string.modify_product_stock, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(editText.getText().toString().trim().length() == 0){
							return ;
						}
						dialog.dismiss();
						saveProductStocks(item.getProductId(), LoginManager.getInstance().getUin(), editText.getText().toString());
					}
				});
				dialog.show();	
			}});
		holder.tv_edit_sku.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				CreateSkuActivity.launcher(mContext, RequestCode.SKU_ACTIVITY_REQ, item.getProductId()); 
			}});
		holder.tv_edit_brand.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				BrandActivity.launcher(mContext, RequestCode.BRAND_ACTIVITY_REQ, item.getProductId()); 
			}});
		holder.tv_edit_category.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				SellerCategoryActivity.launcher(mContext, RequestCode.SELLER_CATEGORY_ACTIVITY_REQ, item.getProductId()); 
			}});
		// The label offers the opposite of the current top flag: cancel top when it is 1, set top
		// otherwise.
		holder.tv_edit_top.setText(item.getIsTop() == 1 ? R.string.product_cancel_top : R.string.product_is_top);
		holder.tv_edit_top.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				final int isTop;
				// Toggles the flag: 1 becomes 0 and any other value becomes 1, and the confirm
				// text follows the new value.
				if(item.getIsTop() == 1){
					isTop = 0;
				} else {
					isTop = 1;
				}
				AlertDialog dialog = AlertDialogUtitls.buildDialog(mContext, isTop == 1 ? R.string.confirm_settop_product : R.string.confirm_untop_product, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveProductTop(item.getProductId(), LoginManager.getInstance().getUin(), isTop);
					}});
				dialog.show();
			}});
		
		// The label names the action that flips the current state, off when the state is ON and on
		// otherwise.
		holder.tv_off_sale.setText(item.getState() == LiveStateEnum.ON ? R.string.product_live_off : R.string.product_live_on);
		holder.tv_off_sale.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {		
				final int saleState;
				// ON sends 0 (take off sale); any other state sends 1 (put on sale), after the
				// user confirms.
				if(item.getState() == LiveStateEnum.ON){
					saleState = 0;
				} else {
					saleState = 1;
				}
				AlertDialog dialog = AlertDialogUtitls.buildDialog(mContext, saleState == 1 ? R.string.confirm_onsale_product : R.string.confirm_offsale_product, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						saveProductState(item.getProductId(), LoginManager.getInstance().getUin(), saleState);
					}});
				dialog.show();
			}});
		holder.tv_edit_price.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
				final EditText editText = (EditText)view.findViewById(R.id.et_text);
				editText.setText(String.valueOf(item.getPrice()));
				AlertDialog dialog = AlertDialogUtitls.buildViewDialog(mContext, R.string.modify_product_price, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(editText.getText().toString().trim().length() == 0){
							return ;
						}
						dialog.dismiss();
						saveProductPrice(item.getProductId(), LoginManager.getInstance().getUin(), editText.getText().toString());
					}
				});
				dialog.show();	
			}});
		
		return convertView;
	}

	/**
	 * Only stores the reference and triggers no refresh, so callers must cause the list to redraw.
	 */
	public void setList(List<LiveProductEntity> list) {
		this.mList = list;
	}

	/**
	 * Views of one row, looked up once when it is inflated and reused each time the row is
	 * rebound.
	 */
	private final class ViewHolder {
		public TextView title_txt;
		public ImageView iv_icon_1;
		public ImageView iv_icon_2;
		public ImageView iv_icon_3;
		public ImageView iv_icon_4;
		public ImageView iv_icon_5;
		public ImageView iv_icon_6;
		public ImageView iv_icon_7;
		public ImageView iv_icon_8;
		public ImageView iv_icon_9;
		public TextView downpayment_txt;
		public TextView price_txt;
		public TextView stock_num_txt;
		public TextView earnest_num_txt;
		public TextView sale_num_txt;
		public TextView tvBrand;
		public TextView tvCategory;
		
		public TextView tv_add_pic;
		public TextView tv_edit_name;
		public TextView tv_edit_stock;
		public TextView tv_edit_sku;
		public TextView tv_edit_brand;
		public TextView tv_edit_category;
		public TextView tv_edit_top;
		public TextView tv_off_sale;
		public TextView tv_edit_price;
		
		public View ll_image_line_1;
		public View ll_image_line_2;
		public View ll_image_line_3;
		LinearLayout ll;
	}
}
