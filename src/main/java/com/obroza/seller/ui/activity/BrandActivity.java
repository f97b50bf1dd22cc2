/*
 * Lets the user pick one or several brands from a pull-to-refresh list and returns the choice to
 * the activity that launched it. Picks are kept in mListSelected and mirrored as removable chips
 * in mlayout_brands_selected. The title shows the pick count against maxBrandCount. refreashData
 * fills the adapter from a cached JSON string in SharedPreferences when one exists, and otherwise
 * from the first network page; loadMoreData appends later pages. On confirm, ids and names are
 * each joined with commas into the result, together with the product id.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.BrandItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.BrandEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 品牌选择界面
 */
public class BrandActivity extends ListBaseActivity {

	/**
	 * Read in initExtra; when true, each tap replaces the current pick and the limit becomes 1.
	 */
	private static final String EXTRA_IS_SINGLE_BRAND = "EXTRA_IS_SINGLE_BRAND";
	private static final int PAGE_SIZE = 100;
	public static final String EXTRA_BRAND_ID = "EXTRA_BRAND_ID";
	public static final String EXTRA_BRAND_NAMES = "EXTRA_BRAND_NAMES";
	public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	
	private BrandItemAdapter mAdapter;
	private List<BrandEntity> mList;
	private EditText metBrandsFilter;
	/**
	 * Upper bound on picks, checked in addBrandText and shown in the title; stays 5 in multi mode.
	 */
	private int maxBrandCount = 5;
	private boolean mIsSingleBrand = true;
	/**
	 * Keeps picks in tap order, so the joined id and name strings follow that order.
	 */
	private List<BrandEntity> mListSelected = new ArrayList<BrandEntity>();
	private LinearLayout mlayout_brands_selected;
	private TextView mtv_confirm;
	private int mProductId;

	private TextWatcher onBrandsTextChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mAdapter.filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView mTitleView;

	private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The launching intent is reused as the result, so its original extras are sent back
			// as well.
			Intent data = getIntent();

			// With nothing picked no result is set, so the caller receives RESULT_CANCELED and no
			// data.
			if (mListSelected.size() > 0) {
				String brandNames = getBrandsNameSeleced();
				String brandIds = getBrandsIdSeleced();
				// Brands 3 and 7 give "3,7"; the product id is echoed back so the caller knows
				// which product the pick belongs to.
				data.putExtra(EXTRA_BRAND_ID, brandIds);
				data.putExtra(EXTRA_BRAND_NAMES, brandNames);
				data.putExtra(EXTRA_PRODUCT_ID, mProductId);
				setResult(RESULT_OK, data);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brands);
		initExtra();
		initView();

	}

	/**
	 * Fields keep their initial values when the intent has no extras; launcher(context, int, int)
	 * sets no single-brand flag, so that path runs in single mode.
	 */
	private void initExtra() {
		if (getIntent().getExtras() != null) {
			mProductId = getIntent().getExtras().getInt(EXTRA_PRODUCT_ID, 0);
			mIsSingleBrand = getIntent().getExtras().getBoolean(EXTRA_IS_SINGLE_BRAND, true);
			if (mIsSingleBrand) {
				this.maxBrandCount = 1;
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleView = (TextView) findViewById(R.id.textView1);
		mlayout_brands_selected = (LinearLayout) findViewById(R.id.layout_brands_selected);
		metBrandsFilter = (EditText) findViewById(R.id.etBrandsFilter);
		mtv_confirm = (TextView) findViewById(R.id.tv_confirm);
		mAdapter = new BrandItemAdapter(this, mXListView);
		setAdapter(mAdapter);
		mXListView.getRefreshableView().setOnItemClickListener(onBrandItemClickListener);
		mtv_confirm.setOnClickListener(onConfirmClickListener);
		metBrandsFilter.addTextChangedListener(onBrandsTextChanged);
	}

	private void updateTitle() {
		// E.g. two picks with the default limit give the select_brand text followed by "(2/5)".
		String text = getResources().getString(R.string.select_brand) + "(" + mListSelected.size() + "/" + maxBrandCount + ")";
		mTitleView.setText(text);
	}

	/**
	 * Appends each name plus a comma, then cuts the last comma: "A," + "B," becomes "A,B".
	 */
	protected String getBrandsNameSeleced() {
		String strBrands = "";
		for (BrandEntity brand : mListSelected) {
			strBrands += brand.getBrandName() + ",";
		}

		if (strBrands.length() > 0) {
			strBrands = strBrands.substring(0, strBrands.length() - 1);
		}
		return strBrands;
	}

	protected void clearBrandText() {
		mlayout_brands_selected.removeAllViews();
		mListSelected.clear();
		updateTitle();
	}

	protected void addBrandText(final BrandEntity item) {

		// At the limit only a toast is shown and nothing is added.
		if (mListSelected.size() >= maxBrandCount) {
			ToastUtils.show(getActivity(), getResources().getString(R.string.max_brand_limit_tip, maxBrandCount));
		} else {
			mListSelected.add(item);
			final TextView tvBrand = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_delete, null);
			tvBrand.setText(item.getBrandName());
			// Tapping a chip undoes that pick, removing both the entity and its view and updating
			// the count.
			tvBrand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListSelected.remove(item);
					mlayout_brands_selected.removeView(tvBrand);
					updateTitle();
				}
			});
			mlayout_brands_selected.addView(tvBrand);
			updateTitle();
		}
	}

	/**
	 * Same joining as getBrandsNameSeleced, applied to ids.
	 */
	protected String getBrandsIdSeleced() {
		String strBrandsId = "";
		for (BrandEntity brand : mListSelected) {
			strBrandsId += brand.getBrandId() + ",";
		}

		if (strBrandsId.length() > 0) {
			strBrandsId = strBrandsId.substring(0, strBrandsId.length() - 1);
		}
		return strBrandsId;
	}

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	public static void launcher(Context context, int requestCode, int productId) {
		Intent data = new Intent(context, BrandActivity.class);
		data.putExtra(EXTRA_PRODUCT_ID, productId);
		((Activity) context).startActivityForResult(data, requestCode);
	}

	/**
	 * 
	 * @param context
	 * @param requestCode
	 * @param isSingleBrand
	 *            true 只能选择一个 反之可以选择多个
	 */
	public static void launcher(Context context, int requestCode, boolean isSingleBrand) {
		Intent data = new Intent(context, BrandActivity.class);
		data.putExtra(EXTRA_IS_SINGLE_BRAND, isSingleBrand);
		((Activity) context).startActivityForResult(data, requestCode);
	}

	private AdapterView.OnItemClickListener onBrandItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position counts list header views, so they are subtracted: with one header,
			// position 3 maps to adapter item 2.
			int dataPosition = position - mXListView.getRefreshableView().getHeaderViewsCount();
			final BrandEntity item = mAdapter.getItem(dataPosition);

			if (mIsSingleBrand) {
				clearBrandText();
				addBrandText(item);
			} else {
				// Duplicates are found with List.contains, which relies on BrandEntity's equals.
				if (mListSelected.contains(item)) {
					ToastUtils.show(getActivity(), R.string.add_brand_exists_tip);
				} else {
					addBrandText(item);
				}
			}
		}
	};

	@Override
	public Integer refreashData() {
		int msgWhat = -1;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				// Each refresh restarts paging at page 1, so loadMoreData continues from page 2.
				currentPage = 1;
				// cached brand list JSON, used instead of the network when present
				SharedPreferences brandPreferences = getSharedPreferences("Ymei_Seller_Brand", Context.MODE_PRIVATE);
				String jStr = brandPreferences.getString("JsonDate", "");
				if (jStr != null && jStr.length() > 0) {
					Gson gson = new Gson();
					List<BrandEntity> list = new ArrayList<BrandEntity>();
					JSONTokener jsonParser = new JSONTokener(jStr);
					JSONObject jo;
					try {
						jo = (JSONObject) jsonParser.nextValue();
						int code = jo.getInt("Code");

						// A cached Code other than 1 still replaces mList, with an empty list.
						if (code == 1) {
							JSONArray dataArray = jo.getJSONArray("Data");
							int count = dataArray.length();

							for (int i = 0; i < count; i++) {
								list.add(gson.fromJson(dataArray.getString(i), BrandEntity.class));
							}
						}

						mList = list;

						runOnUiThread(new Runnable() {
							public void run() {
								mAdapter.setList(mList);
								mAdapter.notifyDataSetChanged();
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					mList = NetBiz.getBrandList(currentPage, PAGE_SIZE);

					runOnUiThread(new Runnable() {
						public void run() {
							mAdapter.setList(mList);
							mAdapter.notifyDataSetChanged();
						}
					});
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				msgWhat = Constants.TIP_ERROR_SERVER;
				isLoadingDataFromNetWork = false;
			}
		} else {
			isLoadingDataFromNetWork = false;
			msgWhat = Constants.TIP_ERROR_NO_NETWORK;
		}
		return msgWhat;
	}

	@Override
	public void loadMoreData() throws Exception {
		// Page size 100; the next page is appended and the whole list handed to the adapter.
		currentPage++;
		// Builds a new list from the current items plus the fetched page and swaps it in; a failed
		// fetch throws out of this method before mList changes.
		final List<BrandEntity> all = new ArrayList<BrandEntity>();
		if (mList != null) {
			all.addAll(mList);
		}
		all.addAll(NetBiz.getBrandList(currentPage, PAGE_SIZE));
		mList = all;
		runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.setList(all);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRefreshComplete() {
		// BOTH re-enables pulling up to load the next page as well as pulling down to refresh.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
