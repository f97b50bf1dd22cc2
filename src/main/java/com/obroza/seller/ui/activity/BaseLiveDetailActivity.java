/*
 * Base for product screens that change a product's brand, category or SKU through picker
 * activities and then reload their list. onActivityResult matches the request code, reads the
 * picked values and the product id from the result extras, and passes them to one of three save
 * methods. Each save shows the progress dialog and calls NetBiz on a new thread. It then posts two
 * runnables to mHandler: one that dismisses the dialog, then one that toasts the outcome. A code
 * of 1 triggers the subclass's refreshList. onCreate must run before any save, because it creates
 * the handler and the dialog.
 */
package com.obroza.seller.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ToastUtils;

public abstract class BaseLiveDetailActivity extends ListBaseActivity {

	protected ProgressDialog progressDialog;
	/**
	 * Created in onCreate on the main thread, so runnables posted from worker threads run on the
	 * UI thread.
	 */
	protected Handler mHandler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.progress_submitting));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.BRAND_ACTIVITY_REQ: // brand selected
			if (resultCode == RESULT_OK && data != null) {
				// The brand id arrives as a string and is parsed, e.g. "12" gives 12; a missing
				// extra becomes "0" and thus id 0, and a missing product id also gives 0.
				int selectedBrandId = Integer.parseInt(data.getExtras().getString(BrandActivity.EXTRA_BRAND_ID, "0"));
				int nProductId = data.getExtras().getInt(BrandActivity.EXTRA_PRODUCT_ID, 0);
				String uin = LoginManager.getInstance().getUin();
				saveProductBrand(nProductId, uin, selectedBrandId);
			}
			break;
		case RequestCode.SELLER_CATEGORY_ACTIVITY_REQ: // category selected
			if (resultCode == RESULT_OK && data != null) {
				// Same pattern as the brand case: the category id string, e.g. "15", is parsed to
				// 15, and the product id defaults to 0.
				int selectedCategoryId = Integer.parseInt(data.getExtras().getString("EXTRA_CATEGORY_IDS", "0"));
				int productId = data.getExtras().getInt("EXTRA_PRODUCT_ID", 0);
				String uin = LoginManager.getInstance().getUin();
				saveProductCategory(productId, uin, selectedCategoryId);
			}
			break;
		case RequestCode.SKU_ACTIVITY_REQ: // SKU selected
			if (resultCode == RESULT_OK && data != null) {
				String colorNameSelected = data.getExtras().getString("EXTRA_COLOR", "");
				String sizeNameSelected = data.getExtras().getString("EXTRA_SIZE", "");
				int productId = data.getExtras().getInt("EXTRA_PRODUCT_ID", 0); 
				saveProductSKU(productId, LoginManager.getInstance().getUin(), colorNameSelected, sizeNameSelected);
			}
			break;
		}

	}
	
	
	/**
	 * Any exception from the network call is printed and leaves result null, which the UI runnable
	 * reports with the net_err toast.
	 */
	private void saveProductSKU(final int productId, final String uin, final String colorSku, final String sizeSku) {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultEn result = null;
				try {
					result = NetBiz.modifyProductSKU(productId, uin, colorSku, sizeSku);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both runnables go to one handler queue, so the dialog is closed before the
				// outcome toast and any refresh.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				// A final copy is needed so the anonymous runnable can capture the result.
				final ResultEn fResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fResult != null) {
							// Code 1 means the server accepted the change; any other code shows
							// the server's description text.
							if (fResult.getCode() == 1) {
								ToastUtils.show(BaseLiveDetailActivity.this, R.string.update_product_success);
								refreshList();
							} else {
								ToastUtils.show(BaseLiveDetailActivity.this, fResult.getDescript());
							}
						} else {
							ToastUtils.show(BaseLiveDetailActivity.this, R.string.net_err);
						}
					}
				});
			}
		}).start();
	}
	
	
	
	
	/**
	 * Same flow as saveProductSKU, with modifyProductCategory as the network call.
	 */
	private void saveProductCategory(final int productId, final String uin, final int categoryId) {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultEn result = null;
				try {
					result = NetBiz.modifyProductCategory(productId, uin, categoryId);

				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				final ResultEn fResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fResult != null) {
							if (fResult.getCode() == 1) {
								ToastUtils.show(BaseLiveDetailActivity.this, R.string.update_product_success);
								refreshList();
							} else {
								ToastUtils.show(BaseLiveDetailActivity.this, fResult.getDescript());
							}
						} else {
							ToastUtils.show(BaseLiveDetailActivity.this, R.string.net_err);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Called on the UI thread after any successful save so the subclass can reload its data.
	 */
	protected abstract void refreshList();
	
	
	/**
	 * Same flow as saveProductSKU, with modifyProductBrand as the network call.
	 */
	private void saveProductBrand(final int productId, final String uin, final int brandId) {
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultEn result = null;
				try {
					result = NetBiz.modifyProductBrand(productId, uin, brandId);

				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				final ResultEn fResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fResult != null) {
							if (fResult.getCode() == 1) {
								ToastUtils.show(BaseLiveDetailActivity.this, R.string.update_product_success);
								refreshList();
							} else {
								ToastUtils.show(BaseLiveDetailActivity.this, fResult.getDescript());
							}
						} else {
							ToastUtils.show(BaseLiveDetailActivity.this, R.string.net_err);
						}
					}
				});
			}
		}).start();
	}
}
