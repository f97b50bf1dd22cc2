/*
 * Bottom popup that shows a product's picture, name and prices, lets the user pick one item in
 * each of up to two SKU rows plus a quantity, and sends that choice to the cart. The constructor
 * builds the checkbox grid from the DetailEntity and dims the host activity, and dismiss undoes
 * the dimming. Checkbox taps update curSku1 and curSku2. The buy button turns those indexes into a
 * product SKU id through getSkuid, stores it with the count in the shared CarEntity, and posts it
 * on a background thread via addToCar. The nowBuy flag decides whether a successful add opens the
 * cart detail screen or only shows a confirmation toast.
 */
package com.obroza.seller.shareui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.DetailEntity;
import com.obroza.seller.entity.SkuEntity;
import com.obroza.seller.entity.SkuInfoEntity;
import com.obroza.seller.entity.SkuItemEntity;
import com.obroza.seller.ui.activity.CartDetailActivity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.DensityUtil;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

public class PublishSelectPicPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mMenuView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Read by addToCar after a successful add to choose between opening the cart detail screen and
	 * showing a toast.
	 */
	boolean nowBuy = false;

	DetailEntity mDatas;// 主数据

	/**
	 * Shared cart request: the quantity buttons write its count, the buy button writes its SKU id,
	 * and addToCar sends it.
	 */
	CarEntity car = new CarEntity();

	Activity mContext;
	/**
	 * Layout ids for the two SKU rows, each with five item slots, so the constructor supports at
	 * most 2 SKUs of at most 5 items each; more would index past these arrays.
	 */
	int[] sku_ly = { R.id.skuly1, R.id.skuly2 };
	int[] sku_text = { R.id.id_sku1, R.id.id_sku2 };
	int[][] sku_t = { { R.id.sku_t1_i1, R.id.sku_t1_i2, R.id.sku_t1_i3, R.id.sku_t1_i4, R.id.sku_t1_i5 },
			{ R.id.sku_t2_i1, R.id.sku_t2_i2, R.id.sku_t2_i3, R.id.sku_t2_i4, R.id.sku_t2_i5 } };

	int cbNum = 5;
	/**
	 * Slots stay null for items a product lacks, and clickCheck1 and clickCheck2 skip them.
	 */
	CheckBox[][] cbs = new CheckBox[cbNum][cbNum];
	/**
	 * Selected item index per row; starting at 0 means getSkuid uses the first item of a row even
	 * when no box was tapped.
	 */
	int curSku1 = 0;
	int curSku2 = 0;
	int[] offs = new int[] { 35, 25, 15, 5, 0, 0 };

	public PublishSelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, final DetailEntity en) {
		super(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
		mDatas = en;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.publish_dialog, null);
		ImageView id_newsImg = (ImageView) mMenuView.findViewById(R.id.id_newsImg);
		// Accepts either '$' or ',' as the URL separator, e.g. "a.jpg$b.jpg" becomes "a.jpg,b.jpg"
		// and urls[0] is "a.jpg"; only the first picture is shown.
		String picUrl = en.getPicUrl().replace('$', ',');
		String[] urls = picUrl.split(",");
		imageLoader.displayImage(urls[0], id_newsImg, options);

		TextView id_title = (TextView) mMenuView.findViewById(R.id.id_title);
		id_title.setText(en.getProductName());
		TextView current_price = (TextView) mMenuView.findViewById(R.id.current_price);
		current_price.setText(StringUtils.getF2PString(en.getPrefPrice()));
		TextView index_gallery_item_text_old = (TextView) mMenuView.findViewById(R.id.index_gallery_item_text_old);
		index_gallery_item_text_old.setText(StringUtils.getF2PString(en.getOrigPrice()));
		TextView colorText = (TextView) mMenuView.findViewById(R.id.color_text);

		ImageView imageView1 = (ImageView) mMenuView.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);

		// The rows are driven by SkusList, but they are built only when SkuInfoList has entries,
		// since that list is what getSkuid matches against.
		if (en.SkuInfoList.size() > 0) {
			int skusize = en.SkusList.size();
			for (int i = 0; i < skusize; i++) {
				SkuEntity skuen = en.SkusList.get(i);
				mMenuView.findViewById(sku_ly[i]).setVisibility(View.VISIBLE);
				TextView skuNameText = (TextView) mMenuView.findViewById(sku_text[i]);
				skuNameText.setText(skuen.getSKUName());
				int itemsize = skuen.SkuItems.size();
				for (int j = 0; j < itemsize; j++) {
					SkuItemEntity itemen = skuen.SkuItems.get(j);
					cbs[i][j] = (CheckBox) mMenuView.findViewById(sku_t[i][j]);
					cbs[i][j].setVisibility(View.VISIBLE);
					String skuitemname = itemen.getSKUItemName();
					cbs[i][j].setText(skuitemname);
					cbs[i][j].setOnClickListener(this);

					// 居中
					int w = DensityUtil.dip2px(mContext, 42);
					int len = (int) measureTextWidth(cbs[i][j].getPaint(), skuitemname);
					cbs[i][j].setPadding((w - len) / 2, 0, 0, 0);

				}
			}
		}
		final TextView text_count = (TextView) mMenuView.findViewById(R.id.text_count);
		ImageView button_a = (ImageView) mMenuView.findViewById(R.id.button_a);
		button_a.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int cnt = car.getCount();
				// Keeps the quantity between 1 and 99: plus stops at 99, and minus below stops at
				// 1.
				if (cnt < 99) {
					text_count.setText(String.valueOf(++cnt));
					car.setCount(cnt);
				}
			}
		});
		final ImageView button_m = (ImageView) mMenuView.findViewById(R.id.button_m);
		button_m.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int cnt = car.getCount();
				if (cnt > 1) {
					text_count.setText(String.valueOf(--cnt));
					car.setCount(cnt);
				}
			}
		});

		// 添加购物车
		mMenuView.findViewById(R.id.buy).setOnClickListener(this);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// A release above the top of pop_layout, i.e. on the dimmed area, closes the popup;
			// returning true consumes every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// Dims the host activity to half opacity while the popup is open; dismiss restores full
		// opacity.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.5f;
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss() {

		super.dismiss();
		// Runs after super.dismiss so the activity is undimmed on every close path: the close
		// icon, an outside tap, or a finished add.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 1f;
		mContext.getWindow().setAttributes(lp);
	}

	public void setNowBuy() {
		nowBuy = true;
	}

	/**
	 * Maps each checkbox id to its row (clickCheck1 or clickCheck2) and column index.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			dismiss();
			break;
		case R.id.sku_t1_i1:
			clickCheck1(0);
			break;
		case R.id.sku_t1_i2:
			clickCheck1(1);
			break;
		case R.id.sku_t1_i3:
			clickCheck1(2);
			break;
		case R.id.sku_t1_i4:
			clickCheck1(3);
			break;
		case R.id.sku_t1_i5:
			clickCheck1(4);
			break;
		case R.id.sku_t2_i1:
			clickCheck2(0);
			break;
		case R.id.sku_t2_i2:
			clickCheck2(1);
			break;
		case R.id.sku_t2_i3:
			clickCheck2(2);
			break;
		case R.id.sku_t2_i4:
			clickCheck2(3);
			break;
		case R.id.sku_t2_i5:
			clickCheck2(4);
			break;
		case R.id.buy:
			int skuid = getSkuid();
			// A result of 0 means no SkuInfo entry matched the selection; the popup stays open and
			// nothing is sent.
			if (skuid <= 0) {
				ToastUtils.show(mContext, "sku\u5c5e\ufffd?\u9519\u8bef");
				return;
			}
			car.setProductSKUId(skuid);
			addToCar();
			break;
		default:
			break;
		}
	}

	void addToCar() {
		// The network call runs off the UI thread, and each UI change is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final boolean ret = NetBiz.addToCar(car);
					if (ret) {
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (nowBuy) {
									Bundle bud = new Bundle();
									// Total shown on the next screen is the preferred price times
									// the chosen quantity, formatted by getF2PString.
									bud.putString("cost", StringUtils.getF2PString(mDatas.getPrefPrice()
											* car.getCount()));
									bud.putString("select", LoginManager.getInstance().getNowbuyid() + "");
									((DetailActivity) mContext).openActivity(CartDetailActivity.class, bud);
								} else
									ToastUtils.show(mContext, R.string.add_car_ok);
								dismiss();
							}

						});
					} else {
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(mContext, R.string.add_car_bad);

							}

						});
					}
				} catch (Exception e) {
					ToastUtils.show(mContext, R.string.net_err);

					e.printStackTrace();

				}

			}

		}).start();

	}

	void clickCheck1(int index) {
		// Makes the row act like a radio group: only the tapped box stays checked and curSku1
		// records its index.
		for (int i = 0; i < sku_t[0].length; i++) {
			if (cbs[0][i] != null) {
				if (i == index) {
					curSku1 = index;
					cbs[0][i].setChecked(true);
				} else
					cbs[0][i].setChecked(false);
			}

		}
	}

	void clickCheck2(int index) {
		for (int i = 0; i < sku_t[1].length; i++) {
			if (cbs[1][i] != null) {
				if (i == index) {
					curSku2 = index;
					cbs[1][i].setChecked(true);
				} else
					cbs[1][i].setChecked(false);
			}
		}
	}

	/**
	 * Builds "SKUName:ItemName" for each row from the current selection and returns the id of the
	 * first SkuInfo entry whose text contains both strings; returns 0 when nothing matches (the
	 * caller then shows the error).
	 */
	int getSkuid() {

		String[] skuinfo = new String[] { "", "" };

		int skusize = mDatas.SkusList.size();
		for (int i = 0; i < skusize; i++) {
			SkuEntity skuen = mDatas.SkusList.get(i);
			// Builds e.g. "Color:" and then appends the selected item name to give "Color:Red".
			skuinfo[i] += skuen.getSKUName() + ":";

			int itemsize = skuen.SkuItems.size();
			for (int j = 0; j < itemsize; j++) {
				SkuItemEntity itemen = skuen.SkuItems.get(j);
				// 每一行SKU使用各自的选中项
				if ((i == 0 ? curSku1 : curSku2) == j) {
					skuinfo[i] += itemen.getSKUItemName();
					break;
				}
			}
		}
		int skuid = 0;
		int skusize2 = mDatas.SkuInfoList.size();
		for (int i = 0; i < skusize2; i++) {

			SkuInfoEntity info = mDatas.SkuInfoList.get(i);
			// The first entry containing both row strings wins, and later matches are ignored.
			if (info != null && info.getSkuInfoList().contains(skuinfo[0])
					&& info.getSkuInfoList().contains(skuinfo[1])) {
				skuid = info.getProductSKUId();

				break;
			}
		}
		return skuid;

	}

	/**
	 * Returns the text's drawn width in pixels for the given paint, which the constructor uses to
	 * center item labels.
	 */
	public static float measureTextWidth(TextPaint paint, String text) {
		return paint.measureText(text);
	}

	/**
	 * Adds to the cart, then marks the buy-now cart id as selected, and closes the popup on the UI
	 * thread. A refused add says so and leaves the popup open.
	 */
	void nowBuy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A refused add returns here, so setSelectCar runs only after the item is in
					// the cart.
					if (!NetBiz.addToCar(car)) {
						ToastUtils.show(mContext, R.string.add_car_bad);
						return;
					}
					NetBiz.setSelectCar(LoginManager.getInstance().getNowbuyid() + "");
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dismiss();
						}

					});
				} catch (Exception e) {
					ToastUtils.show(mContext, R.string.net_err);

					e.printStackTrace();

				}

			}

		}).start();

	}

	public boolean isNowBuy() {
		return nowBuy;
	}

	/**
	 * Unlike the no-argument setNowBuy, this overload can also clear the flag.
	 */
	public void setNowBuy(boolean nowBuy) {
		this.nowBuy = nowBuy;
	}

}
