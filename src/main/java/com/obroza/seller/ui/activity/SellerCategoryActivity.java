/*
 * Lets the user pick categories from a list fetched over the network and hands the chosen IDs and
 * names back to the screen that launched it. A launcher starts it for a result, initExtra reads
 * the mode and product extras, and refreashData loads the list into the adapter. Item clicks add
 * entries to mListSelected and matching removable chips to the selected-categories layout, and the
 * two are kept in step. The title shows the count against the limit. Confirm joins the IDs and
 * names with commas into the result Intent.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.SellerCategoryItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.CategoryEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SellerCategoryActivity extends ListBaseActivity {

	/**
	 * The ID key's string value differs from the field name, so callers must read the result
	 * through these constants rather than a literal.
	 */
	public static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_IDS";
	public static final String EXTRA_CATEGORY_NAMES = "EXTRA_CATEGORY_NAMES";
	private static final String EXTRA_IS_SINGLE_CATEGORY = "EXTRA_IS_SINGLE_CATEGORY";
	private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	private SellerCategoryItemAdapter mAdapter;
	private List<CategoryEntity> mList;

	private EditText metCategoryFilter;
	private LinearLayout mlayout_categories_selected;
	private TextView mtv_confirm;
	private TextView mTitleView;
	private boolean mIsSingleCategory = true;
	private int mProductId;

	/**
	 * Holds the selection in click order, which is also the chip order and the order of the joined
	 * ID and name strings.
	 */
	private List<CategoryEntity> mListSelected = new ArrayList<CategoryEntity>();
	/**
	 * Stays 5 in multi-select mode and drops to 1 in single mode.
	 */
	private int maxCategoryCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_seller_category);
		initExtra();
		initView();
	}

	private void initExtra() {
		// With no extras the activity stays in single mode, but maxCategoryCount stays 5, so the
		// title would show "/5" while the click handler still replaces the single selection.
		if (getIntent().getExtras() != null) {
			mProductId = getIntent().getExtras().getInt(
					EXTRA_PRODUCT_ID, 0);
			mIsSingleCategory = getIntent().getExtras().getBoolean(
					EXTRA_IS_SINGLE_CATEGORY, true);
			if (mIsSingleCategory) {
				maxCategoryCount = 1;
			}
		}
	}

	protected void initView() {
		super.initView();

		mTitleView = (TextView) findViewById(R.id.textView1);
		mlayout_categories_selected = (LinearLayout) findViewById(R.id.layout_brands_selected);
		metCategoryFilter = (EditText) findViewById(R.id.etBrandsFilter);
		mtv_confirm = (TextView) findViewById(R.id.tv_confirm);

		// The adapter is bound to mXListView here, so its item positions include any header rows
		// the pull-to-refresh list adds; the click handler corrects for these.
		mAdapter = new SellerCategoryItemAdapter(this, mXListView);
		setAdapter(mAdapter);

		mXListView.getRefreshableView().setOnItemClickListener(onCategoryItemClickListener);
		mtv_confirm.setOnClickListener(onConfirmClickListener);
		metCategoryFilter.addTextChangedListener(onCategoryTextChanged);
	}

	/**
	 * 已选中类目列表,以','间隔
	 */
	protected String getCategoryNameSeleced() {
		// Builds "name," for each entry and then cuts the trailing comma, so [A, B] gives "A,B".
		// An empty selection gives "".
		String strCategorys = "";
		for (CategoryEntity category : mListSelected) {
			strCategorys += category.getCategoryName() + ",";
		}
		if (strCategorys.length() > 0) {
			strCategorys = strCategorys
					.substring(0, strCategorys.length() - 1);
		}
		return strCategorys;
	}

	/**
	 * 已选中类目列表,以','间隔
	 */
	protected String getCategoryIdSeleced() {
		// Same joining as the names: IDs 3 and 7 give "3,7". The ID string and the name string
		// line up index by index.
		String strCategorysId = "";
		for (CategoryEntity category : mListSelected) {
			strCategorysId += category.getCategoryId() + ",";
		}
		if (strCategorysId.length() > 0) {
			strCategorysId = strCategorysId.substring(0,
					strCategorysId.length() - 1);
		}
		return strCategorysId;
	}

	/**
	 * Clears both the chip views and the list so they stay in step, then refreshes the count in
	 * the title.
	 */
	protected void clearCategoryText() {
		mlayout_categories_selected.removeAllViews();
		mListSelected.clear();
		updateTitle();
	}

	/**
	 * When the limit is reached, nothing is added and a toast shows the limit. Otherwise the
	 * entity and its chip are added together. Tapping the chip removes both again and updates the
	 * title.
	 */
	protected void addCategoryText(final CategoryEntity item) {
		if (mListSelected.size() >= maxCategoryCount) {
			ToastUtils.show(getActivity(), getResources().getString(
					R.string.max_brand_limit_tip, maxCategoryCount));
		} else {
			mListSelected.add(item);
			final TextView tvCategory = (TextView) LayoutInflater.from(
					getActivity()).inflate(R.layout.textview_delete, null);
			tvCategory.setText(item.getCategoryName());
			tvCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListSelected.remove(item);
					mlayout_categories_selected.removeView(tvCategory);
					updateTitle();
				}
			});
			mlayout_categories_selected.addView(tvCategory);
			updateTitle();
		}
	}

	private void updateTitle() {
		// 设置标题
		String text = getResources()
				.getString(R.string.select_category);
		// For example, two picks in multi mode read "(2/5)".
		text += "(" + mListSelected.size() + "/" + maxCategoryCount + ")";
		mTitleView.setText(text);
	}

	private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing selected, finish() runs without setResult, so the caller gets
			// RESULT_CANCELED and no extras.
			Intent data = new Intent();
			if (mListSelected.size() > 0) {
				String categoryNames = getCategoryNameSeleced();
				String categoryIds = getCategoryIdSeleced();
				data.putExtra(EXTRA_CATEGORY_ID, categoryIds);
				data.putExtra(EXTRA_CATEGORY_NAMES, categoryNames);
				// The product ID is echoed back so the caller can tell which product the
				// categories belong to. It is 0 when the screen was opened without one.
				data.putExtra(EXTRA_PRODUCT_ID, mProductId);
				setResult(RESULT_OK, data);
			}
			finish();
		}
	};

	private TextWatcher onCategoryTextChanged = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The whole current text is passed on every keystroke, so the adapter filters from the
			// full query each time.
			mAdapter.filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private AdapterView.OnItemClickListener onCategoryItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Converts the list position to a data index by subtracting the header rows. For
			// example, position 3 with one header gives item 2.
			int dataPosition = position
					- mXListView.getRefreshableView()
							.getHeaderViewsCount();
			CategoryEntity item = mAdapter.getItem(dataPosition);
			// Single mode clears first, so a new pick replaces the old one and the limit of 1 is
			// never hit.
			if (mIsSingleCategory) {
				clearCategoryText();
				addCategoryText(item);
			} else {
				// Multi mode rejects an entity already present, as decided by the list's contains
				// check, and shows a toast instead.
				if (mListSelected.contains(item)) {
					ToastUtils.show(getActivity(),
							R.string.add_brand_exists_tip);
				} else {
					addCategoryText(item);
				}
			}
		}
	};

	/**
	 * The context is cast to Activity, so it must be one. This variant sends no product ID, so
	 * mProductId stays 0.
	 */
	public static void launcher(Context context, int requestCode,
			boolean isSingleCategory) {
		Intent data = new Intent(context, SellerCategoryActivity.class);
		data.putExtra(EXTRA_IS_SINGLE_CATEGORY, isSingleCategory);
		((Activity) context).startActivityForResult(data, requestCode);
	}

	/**
	 * This variant sends no mode flag, so initExtra falls back to single mode with a limit of 1.
	 */
	public static void launcher(Context context, int requestCode, int productId) {
		Intent data = new Intent(context, SellerCategoryActivity.class);
		data.putExtra(EXTRA_PRODUCT_ID, productId);
		((Activity) context).startActivityForResult(data, requestCode);
	}

	@Override
	public Integer refreashData() {
		// -1 means success; TIP_ERROR_NO_NETWORK means no network and TIP_ERROR_SERVER means the
		// load failed.
		int result = -1;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
		} else {
			isConnNet = false;
			result = Constants.TIP_ERROR_NO_NETWORK;
			isLoadingDataFromNetWork = false;
			return result;
		}
		try {
			// Reloading always restarts at page 1. The whole list comes from one call with
			// argument 0.
			currentPage = 1;
			mList = NetBiz.getCategoryList(0);
			// The list is handed to the adapter through runOnUiThread, so the view update runs on
			// the UI thread whatever thread calls this method.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			isLoadingDataFromNetWork = false;
			result = Constants.TIP_ERROR_SERVER;
		}
		return result;
	}

	@Override
	public void loadMoreData() throws Exception {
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
		// After each refresh, pulling from both ends is enabled again.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

}
