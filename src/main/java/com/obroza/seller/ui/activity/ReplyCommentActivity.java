/*
 * Lets the user write a reply to one product comment. The comment arrives as a serialized intent
 * extra, and its product name, text and thumbnail are shown above an edit box that also accepts
 * emoticons from a two-page grid. onCreate must run initExtra before initView, because initView
 * reads the comment to fill the header, and setUpView after it, because setUpView wires the
 * emoticon views that initView looks up. Submitting runs the network call on a new thread and
 * reports back through mHandler, which dismisses the progress dialog, shows the outcome and closes
 * the screen on success.
 */
package com.obroza.seller.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.chatui.lib.adapter.ExpressionAdapter;
import com.easemob.chatui.lib.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.lib.utils.SmileUtils;
import com.easemob.chatui.lib.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ProductCommentEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.BaseActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReplyCommentActivity extends BaseActivity {

	private static final String EXTRA_COMMENT_ENTITY = "EXTRA_COMMENT_ENTITY";

	/**
	 * Message codes for mHandler; the worker thread sends an outcome code first and HIDE_PROGRESS
	 * last.
	 */
	private static final int HIDE_PROGRESS = 0x1;
	protected static final int SUBMIT_SUCCESS = 0x2;
	protected static final int SUBMIT_FAILED = 0x3;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageLoaderOptions;

	private ImageView mProductImageview;
	private TextView mProductDescription;
	private TextView mContent;
	private EditText mCommentEditText;
	private View mSubmitButton;

	private Context mContext;
	private ProgressDialog mProgress;
	private ProductCommentEntity mCommentEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		mContext = this;
		initExtra();
		initView();
		setUpView();
	}

	/**
	 * Starts this screen for one comment; the entity travels as a Serializable in the intent
	 * extras and is read back by initExtra.
	 */
	public static void launcher(Context context, ProductCommentEntity commentEntity) {
		Intent intent = new Intent(context, ReplyCommentActivity.class);
		Bundle data = new Bundle();
		data.putSerializable(EXTRA_COMMENT_ENTITY, commentEntity);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	/**
	 * Leaves mCommentEntity null when the intent has no extras; the header then stays empty and
	 * submitting only shows the required_comment_id toast.
	 */
	private void initExtra() {
		if (getIntent().getExtras() != null) {
			mCommentEntity = (ProductCommentEntity) getIntent().getExtras().getSerializable(EXTRA_COMMENT_ENTITY);
		}
	}

	private void setUpView() {
		// The two emoticon icons act as one toggle with only one visible at a time: the panel and
		// its bottom bar appear with the checked icon and disappear with the normal one.
		iv_emoticons_normal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.INVISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				emojiIconContainerLayout.setVisibility(View.VISIBLE);
				hideKeyboard();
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

		// 隐藏键盘
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// The soft keyboard starts hidden instead of opening when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	protected void initView() {
		super.initView();

		mProductImageview = (ImageView) findViewById(R.id.product_imageview);
		mProductDescription = (TextView) findViewById(R.id.product_description);
		mContent = (TextView) findViewById(R.id.content);
		mCommentEditText = (EditText) findViewById(R.id.comment_content);
		mSubmitButton = findViewById(R.id.submit_button);
		// One dialog is created per screen and reused for every submit.
		mProgress = new ProgressDialog(this);

		mSubmitButton.setOnClickListener(onSubmitClickListener);

		mImageLoader = ImageUtil.getLoader();
		mImageLoaderOptions = ImageUtil.getOption();

		// 表情
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		emojiIconContainerLayout = (LinearLayout) findViewById(R.id.bar_bottom);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		// Start in the closed state: normal icon shown, checked icon hidden.
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		edittext_layout = (RelativeLayout) findViewById(R.id.rl_comment_content);
		// 表情list
		reslist = getExpressionRes(35);
		// 初始化表情viewpager
		List<View> views = new ArrayList<View>();
		// Page 1 holds ee_1 to ee_20 and page 2 holds ee_21 to ee_35, each followed by a delete
		// cell; getGridChildView reads reslist, so reslist must be built first.
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		// 请求焦点
		edittext_layout.requestFocus();

		// Tapping the text box closes the emoticon panel, giving the same state as clicking the
		// checked icon.
		mCommentEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				emojiIconContainerLayout.setVisibility(View.GONE);

			}
		});
		// Header texts are converted by SmileUtils.getSmiledText and set with BufferType.SPANNABLE
		// so the returned spans are kept; the thumbnail URL goes through ImageUtil.formatThumbUrl
		// first.
		if (mCommentEntity != null) {
			mProductDescription.setText(SmileUtils.getSmiledText(mContext, mCommentEntity.getProductName()),
					BufferType.SPANNABLE);
			mContent.setText(SmileUtils.getSmiledText(mContext, mCommentEntity.getContent()), BufferType.SPANNABLE);
			mImageLoader.displayImage(ImageUtil.formatThumbUrl(mCommentEntity.getProductPicUrl()),
					mProductImageview);
		}

	}

	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private RelativeLayout edittext_layout;

	private List<String> reslist;
	private LinearLayout emojiIconContainer;
	private LinearLayout emojiIconContainerLayout;// 底部最下面的layout
	/**
	 * Its visibility gates the grid's click handler: emoticons are inserted or deleted only while
	 * this view is not VISIBLE.
	 */
	private View buttonSetModeKeyboard;

	private InputMethodManager manager;

	private ViewPager expressionViewpager;

	/**
	 * 生成表情资源名 ee_1 ... ee_count
	 */
	private List<String> getExpressionRes(int count) {
		// getGridChildView needs at least 20 names, since page 1 takes subList(0, 20).
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= count; x++) {
			reslist.add("ee_" + x);
		}
		return reslist;
	}

	/**
	 * Relies on manager, which setUpView assigns during onCreate; nothing happens when no view has
	 * focus, because the window token comes from the focused view.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Resets only the icons to the closed state; unlike a tap on the text box, it leaves the
	 * panel's visibility unchanged.
	 */
	public void editClick(View v) {
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);

	}

	/**
	 * Builds one emoticon page; any page number other than 1 or 2 gets only the delete cell.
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
		// The delete cell is always last, so page 1 has 21 cells and page 2 has 16.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				// Exceptions from the reflective lookup or the edits are caught below, so a
				// failing cell leaves the text unchanged.
				try {
					// 文字输入框可见时，才可输入表情
					// 按住说话可见，不让输入表情
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

						// The "delete_expression" cell at the end of each page is the delete key.
						if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class clz = Class.forName("com.easemob.chatui.lib.utils.SmileUtils");
							// The cell name is looked up as a public static field of SmileUtils,
							// and the field's string value, not the name itself, is converted and
							// appended.
							Field field = clz.getField(filename);
							mCommentEditText.append(SmileUtils.getSmiledText(ReplyCommentActivity.this,
									(String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mCommentEditText.getText())) {

								int selectionStart = mCommentEditText.getSelectionStart();// 获取光标的位置
								// With the cursor at the start of the text, nothing is removed.
								if (selectionStart > 0) {
									String body = mCommentEditText.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									// Backspace that knows emoticon codes: the text from the last
									// '[' before the cursor up to the cursor is checked with
									// SmileUtils.containsKey. With the cursor at 7 and '[' at 2,
									// characters 2 to 6 are tested and either all five or only
									// character 6 are deleted.
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										String cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs))
											mCommentEditText.getEditableText().delete(i, selectionStart);
										else
											mCommentEditText.getEditableText().delete(selectionStart - 1,
													selectionStart);
									} else {
										// With no '[' before the cursor, this is a plain
										// one-character backspace.
										mCommentEditText.getEditableText().delete(selectionStart - 1, selectionStart);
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
	 * Checks run in order, a missing comment and then an empty reply, each stopping with a toast;
	 * only after both pass does the network call start.
	 */
	private OnClickListener onSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCommentEntity == null) {
				ToastUtils.show(ReplyCommentActivity.this, R.string.required_comment_id);
			} else {

				// The text is trimmed, so whitespace-only input counts as empty and the trimmed
				// text is what gets sent.
				final String content = mCommentEditText.getText().toString().trim();
				if (content.length() == 0) {
					ToastUtils.show(ReplyCommentActivity.this, R.string.required_comment_content);
				} else {

					mProgress.setMessage(getResources().getString(R.string.progress_submitting));
					mProgress.show();
					// The reply is sent on a new thread so the network call stays off the UI
					// thread; results come back only as mHandler messages.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// A result code of 1 counts as success; any other code sends
								// SUBMIT_FAILED with the server's description as the toast text.
								ResultEn result = NetBiz.replyComment(mCommentEntity.getCommentId(), content, 0);
								// A null result sends no outcome message, only HIDE_PROGRESS.
								if (result != null) {
									if (result.getCode() == 1) {
										mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
									} else {
										Message msg = mHandler.obtainMessage();
										msg.what = SUBMIT_FAILED;
										msg.obj = result.getDescript();
										mHandler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								Message msg = mHandler.obtainMessage();
								msg.what = SUBMIT_FAILED;
								msg.obj = e.getMessage();
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
							// Sent after the outcome message on every path, so the dialog is
							// dismissed whether the call succeeds, fails or returns null.
							mHandler.sendEmptyMessage(HIDE_PROGRESS);
						}
					}).start();
				}
			}
		}
	};

	/**
	 * Created while the activity is constructed on the UI thread, so the dialog and toast calls
	 * below run there.
	 */
	private Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PROGRESS:
				mProgress.dismiss();
				break;
			case SUBMIT_SUCCESS:
				ToastUtils.show(ReplyCommentActivity.this, R.string.reply_comment_success);
				// The screen closes on success; the HIDE_PROGRESS message that follows still
				// dismisses the dialog.
				finish();
				break;
			case SUBMIT_FAILED:
				// A failure with a null description or null exception message shows no toast.
				if (msg.obj != null) {
					ToastUtils.show(ReplyCommentActivity.this, msg.obj.toString());
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; it is not
			// overridden here.
			return false;
		}
	});

	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is used directly as an index into micImages, so senders must pass a value
			// within its length.
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};
	// 喇叭图片
	private ImageView micImage;
	private Drawable[] micImages;
}
