/*
 * Collects a new product's details, either for a live session or as a "tuan" item when no live id
 * is given, and sends them to the server. onCreate reads the launch extras, prepares the upload
 * tool, binds and wires the views, then builds the picture strip from mPicUrls. Camera and gallery
 * pictures come back through onActivityResult and go to showPhoto for upload. onUploadDone appends
 * the returned URL to mPicUrls and rebuilds the strip. Brand, category and spec screens return
 * their choices the same way, and submitProduct validates the form, fills an AddProductEntity and
 * posts it on a worker thread.
 */
package com.obroza.seller.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.easemob.chatui.lib.adapter.ExpressionAdapter;
import com.easemob.chatui.lib.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.lib.utils.SmileUtils;
import com.easemob.chatui.lib.widget.ExpandGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.AddProductEntity;
import com.obroza.seller.entity.DiscountTypeEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;
import com.obroza.seller.util.UploadUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the upload listener, so onUploadDone receives the result of every picture
 * upload started from showPhoto.
 */
public class CreateProductActivity extends ListBaseActivity implements
		UploadUtil.OnUploadProcessListener {

	/**
	 * Keys shared by lanucher, which writes the extras, and initExtra, which reads them back.
	 */
	private static final String EXTRA_PIC_URLS = "EXTRA_PIC_URLS";
	private static final String EXTRA_LIVE_ID = "EXTRA_LIVE_ID";
	private static final String EXTRA_LIVE_STATE = "EXTRA_LIVE_STATE";
	private static final String EXTRA_IS_TUAN_PRODUCT = "EXTRA_IS_TUAN_PRODUCT";

	/**
	 * Message codes handled by mHandlers; the progress dialog is dismissed for either code.
	 */
	protected static final int MSG_CODE_LOCATION_FAILED = 500;
	protected static final int MSG_CODE_LOCATION_SUCCESS = 200;

	private ProgressDialog mProgressDialog;
	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * Runnables posted to it from the submit worker run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private int mLiveId;// 直播ID
	/**
	 * A value of 1 shows mtv_content and starts the on-shelf switch unchecked; any other value
	 * hides mtv_content and starts it checked.
	 */
	private int LiveState;// 直播状态
	/**
	 * Comma-separated picture URLs with no leading or trailing comma, and "" when there are none;
	 * initData draws it, the delete buttons and onUploadDone rewrite it, and submitProduct
	 * requires it to be non-empty.
	 */
	private String mPicUrls = "";// 图片
	private String mSku1List = "";// 颜色值列表
	private String mSku2List = "";// 尺寸值列表
	private String mSKU1NameList = "";// 颜色名字
	private String mSKU2NameList = "";// 尺寸名字
	private boolean mIsTuanProduct;// 是否为团购商品

	private int mBrandId = 0;// 品牌ID
	private String mBrandNames;// 品牌名
	private int mCategoryId = 0;// 分类ID
	private String mCategoryNames;// 分类名
	/**
	 * Filled only by the spec screen's result; both stay "" if that screen never returns OK.
	 */
	private String mColor = "";
	private String mSize = "";

	private TextView mTitleView;
	private LinearLayout mll_pic;// 动态添加图片容器
	private EditText mCommentEditText;// 商品信息
	private RelativeLayout mrelaBrand;
	private TextView mtvBrands;
	private RelativeLayout mrelaCategory;
	private TextView mtvCategorys;

	private ToggleButton mtbIsShipping;
	private ToggleButton mtax;// 是否是保税
	private ToggleButton mproduct_toTop;// 商品置顶
	private EditText mproduct_stock;// 商品库存
	private EditText mproduct_price;// 商品价格
	private EditText metlimitsForBuy;// 限购数量
	private ToggleButton mproduct_rish_tip;// 提醒库存
	private ToggleButton mproduct_onshelf;// 商品上架实体
	private RelativeLayout mrlSpecification;// 添加展示商品规格
	private Context mContext;// 上下文
	/**
	 * Kept up to date by the TextWatcher and checked by submitProduct; it stays 0 until the
	 * description is first edited.
	 */
	private int len;// 简介长度
	private final int charMaxLength = 80;
	private Button msubmit;// 提交按钮
	private View mll_tuan;// 团购信息
	private TextView mtvBeginPickedCalendar;// 开始日期和时间
	private TextView mtvEndPickedCalendar;// 结束日期和时间
	private View mrlBeginTimePicker;// 容器view
	private View mrlEndTimePicker;// 容器view
	private TextView mtv_color;
	private TextView mtv_size;
	private TextView mtv_content;
	private TextView computer_text_count;
	private LinearLayout mllTakePhoto;
	private TextView mtvTakePhoto;
	private TextView mtvSelectPhoto;
	private TextView mtvCancelTakePhoto;
	private ImageView ivMallPreview;
	/**
	 * The camera's target file, saved when the camera is launched so onActivityResult can use it
	 * when the result intent carries no URI.
	 */
	Uri fileUri = null;
	private DisplayImageOptions options;// ImageLoader属性
	private ImageLoader imageLoader;// 图形载入
	private TextView mtvLoadingDES;// 加载进度信息
	
	private ViewPager expressionViewpager;
	private LinearLayout emojiIconContainer;
	private RelativeLayout edittext_layout;
	private int emojiLens;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private View buttonSetModeKeyboard;
	private InputMethodManager manager;
	private View emojiIconContainerLayout;
	private ImageView micImage;
	private Drawable[] micImages;
	/**
	 * The 35 names "ee_1" to "ee_35", split by getGridChildView into a page of 20 and a page of
	 * 15.
	 */
	private List<String> reslist;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		mContext = this;
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
		// Must run before initView, which picks the title, the tuan section and the on-shelf
		// default from mIsTuanProduct and LiveState.
		initExtra();
		// Runs before any upload can start, because showPhoto relies on the dialog and the
		// uploader that are set up here.
		initUploadTool();
		initView();
		setUpView();
		// Last, because it needs mll_pic from initView and the imageLoader set above.
		initData();
	}

	@SuppressLint("NewApi")
	private void initExtra() {
		// Without extras the fields keep their defaults: live id 0, state 0, no pictures and not a
		// tuan product.
		if (getIntent().getExtras() != null) {
			mLiveId = getIntent().getExtras().getInt(EXTRA_LIVE_ID);
			mPicUrls = getIntent().getExtras().getString(EXTRA_PIC_URLS, "");
			LiveState = getIntent().getExtras().getInt(EXTRA_LIVE_STATE);
			mIsTuanProduct = getIntent().getBooleanExtra(EXTRA_IS_TUAN_PRODUCT,
					false);
		}

	}

	private void setUpView() {

		// Opening the emoji panel swaps the two icons, so the checked icon becomes the control
		// that closes it again.
		iv_emoticons_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.INVISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				emojiIconContainerLayout.setVisibility(View.VISIBLE);
				hideKeyboard();

			}

			private void hideKeyboard() {
			}
		});
		iv_emoticons_checked.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				emojiIconContainerLayout.setVisibility(View.GONE);
			}
		});
		
		

		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the window first appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleView = (TextView) findViewById(R.id.textView1);
		mll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		mCommentEditText = (EditText) findViewById(R.id.product_description);
		mrelaBrand = (RelativeLayout) findViewById(R.id.relaBrand);
		mtvBrands = (TextView) findViewById(R.id.tvBrands);
		mrelaCategory = (RelativeLayout) findViewById(R.id.relaCategory);
		mtvCategorys = (TextView) findViewById(R.id.tvCategorys);
		mtbIsShipping = (ToggleButton) findViewById(R.id.tbIsShipping);
		mtax = (ToggleButton) findViewById(R.id.tax);
		mproduct_price = (EditText) findViewById(R.id.product_price);
		mproduct_stock = (EditText) findViewById(R.id.product_stock);
		metlimitsForBuy = (EditText) findViewById(R.id.etlimitsForBuy);
		mproduct_rish_tip = (ToggleButton) findViewById(R.id.product_rish_tip);
		mproduct_onshelf = (ToggleButton) findViewById(R.id.product_onshelf);
		mrlSpecification = (RelativeLayout) findViewById(R.id.rlSpecification);
		mproduct_toTop = (ToggleButton) findViewById(R.id.product_toTop);
		mtv_color = (TextView) findViewById(R.id.tv_color);
		mtv_size = (TextView) findViewById(R.id.tv_size);
		msubmit = (Button) findViewById(R.id.submit);
		mll_tuan = findViewById(R.id.ll_tuan);
		mtvBeginPickedCalendar = (TextView) findViewById(R.id.tvBeginPickedCalendar);
		mtvEndPickedCalendar = (TextView) findViewById(R.id.tvEndPickedCalendar);
		mrlBeginTimePicker = findViewById(R.id.rlBeginTimePicker);
		mrlEndTimePicker = findViewById(R.id.rlEndTimePicker);
		mtv_content = (TextView) findViewById(R.id.tv_content);
		computer_text_count = (TextView) findViewById(R.id.computer_text_count);
		ivMallPreview = (ImageView) findViewById(R.id.ivMallPreview);
		mtvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
		mtvSelectPhoto = (TextView) findViewById(R.id.tv_select_photo);
		mtvCancelTakePhoto = (TextView) findViewById(R.id.tv_cancel_take_photo);
		mllTakePhoto = (LinearLayout) findViewById(R.id.ll_take_photo);
		
		// A tuan product gets its own title and shows the begin and end time section that
		// submitProduct reads.
		if (mIsTuanProduct) {
			mTitleView.setText(R.string.add_tuan_product);
			mll_tuan.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setText(R.string.add_live_product);
			mll_tuan.setVisibility(View.GONE);
		}
		if (LiveState == 1) {
			mtv_content.setVisibility(View.VISIBLE);
			mproduct_onshelf.setVisibility(View.VISIBLE);
			mproduct_onshelf.setChecked(false);
		} else {
			mtv_content.setVisibility(View.INVISIBLE);
			mproduct_onshelf.setVisibility(View.VISIBLE);
			mproduct_onshelf.setChecked(true);
		}
		
		
		
		
		// 动态表情初始化
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		emojiIconContainerLayout = (LinearLayout) findViewById(R.id.bar_bottom);// 表情布局
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		edittext_layout = (RelativeLayout) findViewById(R.id.rl_comment_content);

		// Both grid pages are built from reslist, so it must be filled before getGridChildView is
		// called.
		reslist = getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
		//  填写信息框点击事件
		mCommentEditText.setOnClickListener(new OnClickListener() {

					

					@Override
					public void onClick(View v) {
						iv_emoticons_normal.setVisibility(View.VISIBLE);
						iv_emoticons_checked.setVisibility(View.INVISIBLE);
						emojiIconContainer.setVisibility(View.GONE);
						emojiIconContainerLayout.setVisibility(View.GONE);
						

					}
				});

		// 统计输入字数
		mCommentEditText.addTextChangedListener(new TextWatcher() {

			// At 80 characters or more a toast appears instead of a counter update.
			// afterTextChanged then sets the counter anyway, so typing the 80th character shows
			// both the toast and a count of 80.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				len = s.length();
				if (len >= charMaxLength) {
					ToastUtils.show(mContext, R.string.out_max_length);
				} else {
					computer_text_count.setText(String.format(getResources()
							.getString(R.string.max_length), len));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				len = s.length();

				computer_text_count.setText(String.format(getResources()
						.getString(R.string.max_length), len));
			}
		});
		// Both rows share one listener, which picks the title and the target field by the clicked
		// view's id.
		mrlBeginTimePicker.setOnClickListener(onTimePickerClick);
		mrlEndTimePicker.setOnClickListener(onTimePickerClick);
		mrelaBrand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen brand comes back through onActivityResult under BRAND_ACTIVITY_REQ.
				BrandActivity.launcher(CreateProductActivity.this, RequestCode.BRAND_ACTIVITY_REQ, true);
			}
		});
		mrelaCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SellerCategoryActivity.launcher(CreateProductActivity.this, RequestCode.SELLER_CATEGORY_ACTIVITY_REQ,
						true);
			}
		});
		mrlSpecification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CreateSkuActivity.launcher(CreateProductActivity.this, RequestCode.SKU_ACTIVITY_REQ);
			}
		});
		msubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitProduct();
			}
		});
		ivMallPreview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		mtvTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A null result means the picture directory could not be created; a toast is shown
				// and the camera is not launched.
				File photoFile = getOutputPhotoFile();
				if (photoFile == null) {
					ToastUtils.show(mContext, R.string.no_storage);
					return;
				}
				// Stored before launch so the capture branch of onActivityResult can still find
				// the file.
				fileUri = Uri.fromFile(photoFile);
				i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(i, RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ);
			}
		});
		mtvSelectPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ);
			}
		});
		mtvCancelTakePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Builds a file under the public Pictures directory, in a folder named after the package, with
	 * a name made from the current time to the second. Two captures within the same second get the
	 * same path, and it returns null when the folder can't be made.
	 */
	private File getOutputPhotoFile() {
		File directory = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getPackageName());
		if (!directory.exists() && !directory.mkdirs()) {
			Log.e(TAG, "Failed to create storage directory.");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US)
				.format(new Date());
		return new File(directory.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg");
	}
	/**
	 * Returns the names "ee_1" through "ee_count", which the grid handler later uses as field
	 * names for the reflection lookup.
	 */
	private List<String> getExpressionRes(int count){
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= count; x++) {
			reslist.add("ee_" + x);

		}
		return reslist;

	}
	
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	
	/**
	 * Resets only the two emoji icons and leaves the panel's visibility as it is.
	 */
	public void editClick(View v) {
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * Page 1 takes names 0 to 19 and page 2 takes 20 to the end, so with 35 names the grids hold
	 * 21 and 16 cells once the delete key is added. Any other page number gets only the delete
	 * key.
	 */
	private View getGridChildView(int page) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (page == 1) {
			list.addAll(reslist.subList(0, 20));
		} else if (page == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// 文字输入框可见时，才可输入表情
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

						if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class
									.forName("com.easemob.chatui.lib.utils.SmileUtils");
							Field field = clz.getField(filename);
							mCommentEditText.append(SmileUtils.getSmiledText(
									CreateProductActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							// Deletes backward from the cursor. If the text from the last "[" to
							// the cursor is a known emoji key, the whole key goes; otherwise one
							// character goes. With "ab[xy]" and the cursor at 6, a known "[xy]"
							// leaves "ab", and an unknown one leaves "ab[xy".
							if (!TextUtils.isEmpty(mCommentEditText.getText())) {
								int selectionStart = mCommentEditText
										.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = mCommentEditText.getText()
											.toString();
									String tempStr = body.substring(0,
											selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i,
												selectionStart);
										if (SmileUtils.containsKey(cs
												.toString()))
											mCommentEditText.getEditableText()
													.delete(i, selectionStart);
										else
											mCommentEditText.getEditableText()
													.delete(selectionStart - 1,
															selectionStart);
									} else {
										mCommentEditText.getEditableText()
												.delete(selectionStart - 1,
														selectionStart);
									}
								}
							}
						}

					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	/**
	 * Shows a toast and returns for the first failed check. Otherwise it builds the entity inside
	 * a try, so any parse failure there, such as an empty purchase-limit field, shows the
	 * argument-error toast and nothing is sent.
	 */
	protected void submitProduct() {
		AddProductEntity item = new AddProductEntity();
		// Checks run in order: description length, then a positive price, then a positive stock,
		// then at least one picture. Only the first check that fails shows a toast. A price with
		// no digit ("" or a lone ".") counts as no price.
		if (len > charMaxLength) {
			ToastUtils.show(mContext, R.string.out_max_length);
		} else if (mproduct_price.getText().toString().replace(".", "").equals("")
				|| Double.parseDouble(mproduct_price.getText().toString()) <= 0) {
			ToastUtils.show(mContext, R.string.not_zero);
		} else if (mproduct_stock.getText().toString().equals("")
				|| Integer.parseInt(mproduct_stock.getText().toString()) <= 0) {
			ToastUtils.show(mContext, R.string.not_zero_stock);
		} else if (mPicUrls.length() <= 0) {
			ToastUtils.show(mContext, R.string.no_pic);
		} else {
			try {
				
				Double price = Double.parseDouble(mproduct_price.getText()
						.toString());
				// Set to 30 percent of the price; a price of 100 gives 30.0.
				Double handMoney = price * 0.3;
				// The SKU id lists are fixed strings. Only the name lists carry what the seller
				// picked, and they name no value if the spec screen never returned.
				mSku1List = "1:1,2,3";
				mSku2List = "2:1,3,4";
				mSKU1NameList = "颜色:" + mColor;
				mSKU2NameList = "尺码:" + mSize;
				

				item.setBrandId(mBrandId);
				item.setCategoryId(mCategoryId);
				if(mIsTuanProduct){
					item.setDiscountType(DiscountTypeEntity.Tuan);
					// The pickers' "date hour:minute" text gets ":00" appended as seconds; if a
					// picker was never used, the field's existing text is sent.
					item.setDiscountEnd(mtvEndPickedCalendar.getText().toString()+":00");
					item.setDiscountStart(mtvBeginPickedCalendar.getText().toString()+":00");
				}else{
					item.setDiscountType(DiscountTypeEntity.NoDiscount);
					item.setDiscountEnd(null);
					item.setDiscountStart(null);
				}
				
				item.setHandMoney(handMoney);
				item.setHasPostage(mtbIsShipping.isChecked() ? 1 : 0);
				item.setHasTax(mtax.isChecked() ? 1 : 0);
				// The list is sent with "$" in place of commas, so "a,b" goes out as "a$b".
				item.setImgList(mPicUrls.replace(",", "$"));
				item.setInSale(mproduct_onshelf.isChecked() ? 1 : 0);
				Log.e("isChecked", String.valueOf(mproduct_onshelf.isChecked()));
				item.setInSaleTime(null);
				item.setIsTop(mproduct_toTop.isChecked() ? 1 : 0);
				item.setLimitBuyCount(Integer.parseInt(metlimitsForBuy
						.getText().toString()));
				item.setLiveId(mLiveId);
				item.setOffSaleTime(null);
				item.setPrice(price);
				// The discount price is always the same as the price.
				item.setDiscountPrice(price);
				item.setProductName(mCommentEditText.getText().toString());
				item.setProductType(2);
				item.setSKU1List(mSku1List);
				item.setSKU2List(mSku2List);
				item.setSKU1NameList(mSKU1NameList);
				item.setSKU2NameList(mSKU2NameList);
				item.setStocks(Integer
						.parseInt(mproduct_stock.getText().toString()));
			
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(this, R.string.create_product_args_error);
				return;
			}
			// Shown on the UI thread before the request starts; the worker's posted Runnable is
			// what dismisses it.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(
					R.string.progress_submitting));
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ResultEn result = null;
					try {
						// Runs off the UI thread; any exception leaves result null, and the posted
						// code reports that as a network error.
						result = NetBiz.addProduct(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Copied into a final local so the inner Runnable can capture it.
					final ResultEn fResult = result;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Three outcomes: null means the call failed, code 1 shows the success
							// toast and closes the screen, and any other code shows the server's
							// description.
							if (fResult != null) {
								//code==1代表成功
								if (fResult.getCode() == 1) {
									ToastUtils.show(CreateProductActivity.this,
											R.string.create_product_success);
									

									// Closes the screen only on success, so a failed attempt keeps
									// the form for a retry.
									finish();
								} else {
									ToastUtils.show(CreateProductActivity.this,
											fResult.getDescript());
								}
							} else {

								ToastUtils.show(CreateProductActivity.this,
										R.string.net_err);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Adds one cell per URL to mll_pic without clearing it first, so a caller that redraws must
	 * call removeAllViews before calling it again, as onUploadDone does.
	 */
	private void initData() {
		// An empty mPicUrls gives no picture cell.
		String[] picsStrings = mPicUrls.length() == 0 ? new String[0] : mPicUrls.split(",");
		for (int i = 0; i < picsStrings.length; i++) {
			final String itemPath = picsStrings[i];
			String thumbUrl = ImageUtil.formatThumbUrl(itemPath);
			final View vItem = LayoutInflater.from(this).inflate(
					R.layout.item_camera_icon, null);
			final ImageView icon = (ImageView) vItem.findViewById(R.id.iv_icon);
			ImageView icon_delete = (ImageView) vItem
					.findViewById(R.id.iv_delete);
			mll_pic.addView(vItem);
			// Loads the thumbnail URL at about 100x100 and sets the bitmap only when it arrived
			// and isn't recycled; a failed load leaves the cell's default image.
			imageLoader.loadImage(thumbUrl, new ImageSize(100, 100),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null
									&& !loadedImage.isRecycled()) {
								icon.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// Each button is tied to its own cell and path through final captures, so deleting one
			// cell never touches another.
			icon_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mll_pic.removeView(vItem);
					// Removes the whole entry, wherever it stands in the comma-separated list; another
					// URL that contains this path is kept whole.
					mPicUrls = ("," + mPicUrls + ",").replace("," + itemPath + ",", ",");
					// Removes the wrapping commas again; ",a,c," gives "a,c", and removing the
					// only entry "a" leaves ",", whose length 1 becomes "".
					mPicUrls = mPicUrls.length() <= 1 ? "" : mPicUrls.substring(1, mPicUrls.length() - 1);
					if (mPicUrls.length() <= 0) {
						ToastUtils.show(mContext, R.string.no_pic);
					}
				}
			});
		}
	}

	/**
	 * Any liveId of 0 or less marks the product as tuan, so 0 opens the tuan form and 12 opens the
	 * live-product form.
	 */
	public static void lanucher(Context context, int liveId, String picUrls,
			int LiveState) {
		Intent intent = new Intent(context, CreateProductActivity.class);
		intent.putExtra(EXTRA_LIVE_ID, liveId);
		intent.putExtra(EXTRA_PIC_URLS, picUrls);
		intent.putExtra(EXTRA_LIVE_STATE, LiveState);
		intent.putExtra(EXTRA_IS_TUAN_PRODUCT, liveId <= 0);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ:
			if (resultCode == RESULT_OK) {
				// When the camera writes to EXTRA_OUTPUT it may return no intent, or one without
				// data, so the file URI saved before the launch is used instead.
				Uri photoUri = null == data || null == data.getData() ? fileUri : data.getData();
				// Both sources are file URIs whose getPath gives the local file path used for the
				// upload.
				showPhoto(photoUri.getPath());
			}
			break;
		case RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ:
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A provider that can't be queried gives no cursor and no picture.
				if (cursor != null && cursor.moveToFirst()) {
					// Reads the DATA column, the file path of the picked image, which is what
					// showPhoto uploads.
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					showPhoto(picturePath);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		case RequestCode.BRAND_ACTIVITY_REQ:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					// The brand id arrives as a string and is parsed to an int; a missing extra
					// parses "0", which keeps brand 0.
					mBrandId = Integer.parseInt(data.getExtras().getString(
							"EXTRA_BRAND_ID", "0"));
					mBrandNames = data.getExtras()
							.getString("EXTRA_BRAND_NAMES", "");
					mtvBrands.setText(mBrandNames);
				}
			}
			break;
		case RequestCode.SELLER_CATEGORY_ACTIVITY_REQ:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					// Handled the same way as the brand: the id string is parsed to an int, with
					// "0" as the default.
					mCategoryId = Integer.parseInt(data.getExtras().getString(
							"EXTRA_CATEGORY_IDS", "0"));
					mCategoryNames = data.getExtras().getString(
							"EXTRA_CATEGORY_NAMES", "");
					mtvCategorys.setText(mCategoryNames);
				}
			}
			break;
		case RequestCode.SKU_ACTIVITY_REQ:
			if (resultCode == RESULT_OK) {
				if (null != data) {
					// Missing extras give "", so submitProduct then sends only the label with no
					// value.
					mColor = data.getExtras().getString("EXTRA_COLOR", "");
					mSize = data.getExtras().getString("EXTRA_SIZE", "");
					mtv_color.setText(getResources().getString(
							R.string.sku_color, mColor));
					mtv_size.setText(getResources().getString(R.string.sku_size,
							mSize));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The uploader is a shared instance obtained in initUploadTool; the same parameter map goes
	 * with every upload.
	 */
	private UploadUtil mUploadUtil;
	private HashMap<String, String> mUploadParams;

	private void initUploadTool() {
		mProgressDialog = new ProgressDialog(this);
		mUploadUtil = UploadUtil.getInstance();
		mUploadUtil.setOnUploadProcessListener(this);
		mUploadParams = new HashMap<String, String>();
		int w = 200;
		int h = 200;
		String fd = "product";
		// Plain concatenation, not a sum: "200" + 200 + "product" gives "200200product".
		String checksum = String.valueOf(w) + h + fd;

		mUploadParams.put("fd", "product");
		mUploadParams.put("w", String.valueOf(w));
		mUploadParams.put("h", String.valueOf(h));
		mUploadParams.put("checksum", checksum);
	}

	// 选取的图片uri.getPath()
	private void showPhoto(String photoPath) {
		// 选取的图片上传到服务器
		mProgressDialog.setMessage(getResources().getString(
				R.string.progress_upload));
		// Stays shown until onUploadDone dismisses it, on either the success path or the failure
		// path.
		mProgressDialog.show();
		// Sends the file under the form field "pic" with the fixed parameters; the outcome arrives
		// asynchronously in onUploadDone.
		mUploadUtil.uploadFile(photoPath, "pic",
				NetBiz.UPLOAD_PIC_URL, mUploadParams);

	}

	/**
	 * Created on the main thread like mHandler, so the Runnables posted from onUploadDone touch
	 * views on the UI thread.
	 */
	private Handler myHanlder = new Handler();

	private static final int PIC_UPLOAD_FINISH = 0x01;

	@Override
	public void onUploadDone(int responseCode, String message) {
		// A response code of 1 means success. The returned URL joins mPicUrls, which the strip
		// shows and submitProduct sends.
		if (responseCode == 1) {
			// The URL is parsed before posting, so only the list and view updates run on the UI
			// thread.
			final String picUrl = getPicUrl(message);
			myHanlder.post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.dismiss();
					// Appends with a comma unless the list is empty, so "a" plus "b" becomes
					// "a,b".
					mPicUrls = mPicUrls.length() == 0 ? picUrl : mPicUrls + "," + picUrl;
					// Clears the strip first, because initData adds a cell for every URL and would
					// otherwise duplicate the existing ones.
					mll_pic.removeAllViews();
					initData();
				}
			});
			myHanlder.sendEmptyMessage(PIC_UPLOAD_FINISH);
		} else {
			myHanlder.post(new Runnable() {

				@Override
				public void run() {
					mProgressDialog.dismiss();
					ToastUtils.show(CreateProductActivity.this,
							R.string.upload_pic_failed);
				}
			});
		}

	}

	/**
	 * Parses the JSON reply into ResultEn and returns the string form of its data; when Gson
	 * yields null, as for empty input, it returns "".
	 */
	private String getPicUrl(String message) {
		ResultEn result = new Gson().fromJson(message, ResultEn.class);
		return result != null ? result.getData().toString() : "";
	}

	/**
	 * Progress is not reported, so the upload dialog shows only its message until the upload
	 * finishes.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Seeds the dialog with today's date and the current hour. On confirm the month is shifted
	 * from zero-based and the date is zero-padded, but hour and minute are appended as plain ints,
	 * so 9:05 reads "9:5". The dialog's negative and cancel paths leave the field unchanged.
	 */
	private View.OnClickListener onTimePickerClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CreateProductActivity.this);
			View view = View.inflate(CreateProductActivity.this, R.layout.dialog_calender_picker, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dpDatePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tpTimePicker);
			builder.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);
			if(v.getId() == R.id.rlBeginTimePicker){
				builder.setTitle(getResources().getString(R.string.begin_date_title));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d/%02d/%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
						mtvBeginPickedCalendar.setText(sb);
						// Closes the dialog after the chosen value is written into the target
						// field.
						dialog.cancel();
					}
				});
			}else if(v.getId() == R.id.rlEndTimePicker){
				builder.setTitle(getResources().getString(R.string.end_date_title));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d/%02d/%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						sb.append(" ");
						sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
						mtvEndPickedCalendar.setText(sb);
						dialog.cancel();
					}
				});
			}
			builder.create().show();
		}
	};
	/**
	 * Handles the two location codes by dismissing mProgressDialog; on failure it first shows the
	 * error code from msg.obj, or "0" when there is none. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHandlers = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_LOCATION_SUCCESS:
				mProgressDialog.dismiss();
				break;
			case MSG_CODE_LOCATION_FAILED:
				String errorCode = "0";
				if (msg.obj != null) {
					errorCode = msg.obj.toString();
				}
				mtvLoadingDES.setText(getResources().getString(R.string.location_address_failed, errorCode));
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
			return false;
		}
	});
}
