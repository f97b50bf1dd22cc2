/*
 * Collects the details of a new live session (address, brands, categories, mall name and photo,
 * begin and end times, description) and submits them. onCreate sets up the upload tool, binds the
 * views, then starts a location request whose result is worked out on a background thread and
 * reaches the UI through mHandler. When the login settings allow it, the address can also be typed
 * in by hand. Picked or captured photos are uploaded through UploadUtil, whose callback stores the
 * returned URL in mMallPhoto. Submitting sends a LiveCreateEntity through NetBiz.addLive off the
 * main thread, then opens CameraActivity with the new live id and finishes with RESULT_OK.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.GoogleMapResultEntity;
import com.obroza.seller.entity.LiveCreateEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ApiUtil;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;
import com.obroza.seller.util.UploadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateLiveActivity extends ListBaseActivity implements UploadUtil.OnUploadProcessListener {
	/**
	 * Where the camera is told to write its picture. It is set in the take-photo click just before
	 * the camera starts, and read back in onActivityResult when the camera returns no data.
	 */
	Uri fileUri = null;
	private final static int PIC_UPLOAD_FINISH = 1;	
	/**
	 * Message codes handled by mHandler for the outcome of a location lookup. A failure message
	 * carries its error code in obj.
	 */
	protected static final int MSG_CODE_LOCATION_SUCCESS = 200;
	protected static final int MSG_CODE_LOCATION_FAILED = 500;
	private Context mContext;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private StringBuffer sbStringBuffer;
	/**
	 * progressDialog covers only the submit request. mProgressDialog is shared by the location
	 * lookup and the photo upload, and each of them dismisses it when it finishes.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Stays empty until an upload succeeds and is sent as it is on submit, so it is still empty if
	 * no photo was uploaded or the upload has not finished.
	 */
	private String mMallPhoto = "";
	private UploadUtil mUploadUtil;
	/**
	 * Fixed form fields built once in initUploadTool and sent with every upload.
	 */
	private HashMap<String, String> mUploadParams;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private EditText otherinfo,extraMoney,metLiveContent, metMall, et_address;
	
	private TextView  title,submit;
	private TextView mtv_hint, tv_can_change_addr;
	
	private TextView mtvLoadingDES, mtvBrands, mtvKinds, mtvCreate, mtvTakePhoto, 
					mtvSelectPhoto, mtvCancelTakePhoto, mtvBeginPickedCalendar, mtvEndPickedCalendar;
	
	private ImageView mivMallPreview;
	private View  mrlBrand, mrlKindContainer, mrlBeginTimePicker, mrlEndTimePicker;
	private LinearLayout mllTakePhoto;
	/**
	 * Filled from the brand and category pickers in onActivityResult. They stay null until a
	 * choice is made and are passed to the entity unchanged.
	 */
	private String mBrandIds, mBrandNames, mCategoryIds, mCategoryNames;
	/**
	 * Written by the location thread and by the manual address dialog, and read when submitting.
	 */
	public String mAddress;
	/**
	 * Created while the activity is being built on the main thread, so both the messages and the
	 * runnables posted here run on the main thread. Both location outcomes end by dismissing
	 * mProgressDialog.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CODE_LOCATION_SUCCESS:
					mtvLoadingDES.setText(mAddress);
					mProgressDialog.dismiss();
					break;
				case MSG_CODE_LOCATION_FAILED:
					// "0" is used when the message carries no error code.
					String errorCode = "0";
					if(msg.obj != null){
						errorCode = msg.obj.toString();
					}
					mtvLoadingDES.setText(getResources().getString(R.string.location_address_failed,errorCode));
					mProgressDialog.dismiss();
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_create_live);
		mContext = this;
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
		// The order matters: initUploadTool creates mProgressDialog, which initLocation shows, and
		// initView binds mtvLoadingDES, which the location handler writes to.
		initUploadTool();
		initView();
		initLocation();
	}
	@Override
	protected void initView() {
		super.initView();
		mtvLoadingDES = (TextView)findViewById(R.id.tvLoadingDES);
		mrlBrand = findViewById(R.id.rlBrand);
		mtvBrands = (TextView)findViewById(R.id.tvBrands);
		mtvKinds = (TextView)findViewById(R.id.tvKinds);
		mrlKindContainer = findViewById(R.id.rlKindContainer);
		mivMallPreview = (ImageView)findViewById(R.id.ivMallPreview);
		mrlBeginTimePicker = findViewById(R.id.rlBeginTimePicker);
		mrlEndTimePicker = findViewById(R.id.rlEndTimePicker);
		mtvBeginPickedCalendar = (TextView)findViewById(R.id.tvBeginPickedCalendar);
		mtvEndPickedCalendar = (TextView)findViewById(R.id.tvEndPickedCalendar);
		mllTakePhoto = (LinearLayout)findViewById(R.id.ll_take_photo);
		mtvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
		mtvSelectPhoto = (TextView) findViewById(R.id.tv_select_photo);
		mtvCancelTakePhoto = (TextView) findViewById(R.id.tv_cancel_take_photo);
		mtvCreate = (TextView)findViewById(R.id.tv_create);
		metLiveContent = (EditText)findViewById(R.id.etLiveContent);
		metMall = (EditText)findViewById(R.id.etMall);
		mtv_hint=(TextView)findViewById(R.id.tv_hint);
		tv_can_change_addr=(TextView)findViewById(R.id.tv_can_change_addr);
		// The hint stays hidden until a begin time is confirmed in the time picker.
		mtv_hint.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		
		// Manual address entry is offered only when this setting equals 1; any other value hides
		// the link.
		if(LoginManager.getInstance().getEnableModifyLiveAddress()==1){
			tv_can_change_addr.setVisibility(View.VISIBLE);
			tv_can_change_addr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog is built on each click, so the title, submit and et_address
					// fields always point at the latest dialog's views.
					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);
					dialog.setContentView(dialogView);
					
					title = (TextView) dialogView.findViewById(R.id.tv_title);
					otherinfo = (EditText) dialogView.findViewById(R.id.et_other_info);
					extraMoney = (EditText) dialogView.findViewById(R.id.et_extraMoney);
					submit = (TextView) dialogView.findViewById(R.id.tv_submit);
					et_address=(EditText) dialogView.findViewById(R.id.et_address);
					
					title.setText(R.string.change_addr_title);
					
					otherinfo.setVisibility(View.GONE);
					extraMoney.setVisibility(View.GONE);
					et_address.setVisibility(View.VISIBLE);
					
					submit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String address = et_address.getText().toString();
							// An address of spaces is still accepted.
							if(address.equals("")){
								ToastUtils.show(mContext, R.string.no_addresss);
							}else{
								// The typed address replaces mAddress and the label. A location
								// result that arrives later writes both again.
								mAddress = address;
								mtvLoadingDES.setText(mAddress);
								dialog.dismiss();
							}
						}
					});
					dialog.show();
				}
			});
		}else{
			tv_can_change_addr.setVisibility(View.GONE);
		}

	
		mrlBrand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice comes back in onActivityResult under BRAND_ACTIVITY_REQ.
				BrandActivity.launcher(CreateLiveActivity.this, RequestCode.BRAND_ACTIVITY_REQ, false);
			}
		});
		
		mrlKindContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice comes back in onActivityResult under SELLER_CATEGORY_ACTIVITY_REQ.
				SellerCategoryActivity.launcher(CreateLiveActivity.this, RequestCode.SELLER_CATEGORY_ACTIVITY_REQ, false);
			}
		});
		
		mivMallPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the preview shows the take/select/cancel panel, and each button in that
				// panel hides it again.
				mllTakePhoto.setVisibility(View.VISIBLE);
			}
		});
		
		mrlBeginTimePicker.setOnClickListener(onTimePickerClick);
		mrlEndTimePicker.setOnClickListener(onTimePickerClick);
		mtvCreate.setOnClickListener(onCreateLiveClickListener);
		mtvTakePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File photoFile = getOutputPhotoFile();
				// getOutputPhotoFile returns null when the picture directory cannot be created, so
				// the camera is not started.
				if (photoFile == null) {
					ToastUtils.show(CreateLiveActivity.this, R.string.no_storage);
					return;
				}
				fileUri = Uri.fromFile(photoFile);
				i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(i, RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ);
			}
		});
		
		mtvSelectPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
				// The picked image's content URI comes back under TAKE_LOCAL_PHOTO_ACTIVITY_REQ
				// and is resolved to a file path there.
				startActivityForResult(intent, RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ);
			}
		});
		mtvCancelTakePhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mllTakePhoto.setVisibility(View.GONE);
			}
		});

	}

	

	/**
	 * Fixed upload parameters. checksum joins w, h and fd as text: "200" + "200" + "product" gives
	 * "200200product".
	 */
	private void initUploadTool(){
		mProgressDialog = new ProgressDialog(this);
		mUploadUtil = UploadUtil.getInstance();
		mUploadUtil.setOnUploadProcessListener(this);
		mUploadParams = new HashMap<String, String>();
		int w = 200, h = 200;
		String fd = "product";
		String checksum = String.valueOf(w)+String.valueOf(h)+fd;
		mUploadParams.put("fd", "product");
		mUploadParams.put("w", String.valueOf(w));
		mUploadParams.put("h", String.valueOf(h));
		mUploadParams.put("checksum", checksum);
	}
	
	
	/**
	 * Builds a path under the public Pictures directory, in a folder named after the package. Only
	 * the File object is made; the camera app writes the file. Returns null when the folder is
	 * missing and cannot be created.
	 */
	private File getOutputPhotoFile() {
		String packageName = getPackageName();
		File directory = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), packageName);
		File file = null;
		if (!directory.exists() && !directory.mkdirs()) {
			Log.e(TAG, "Failed to create storage directory.");
		} else {
			String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
			file = new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
		return file;
	}
	
	/**
	 * The caller must be an Activity, because of the cast; its result arrives with CREATE_LIVE_ACTIVITY_REQ.
	 */
	public static void launcher(Context context) {
		Intent data = new Intent(context, CreateLiveActivity.class);
		((Activity) context).startActivityForResult(data,RequestCode.CREATE_LIVE_ACTIVITY_REQ);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
       // Handles the results of the camera, gallery, brand and category screens started from this
       // activity. A result code other than RESULT_OK leaves the state unchanged.
       switch (requestCode) {
	        case RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ://拍照请求
		        if (resultCode == RESULT_OK) {  
		             Uri photoUri; 
		             // Some camera apps return no Intent, or one without data, when EXTRA_OUTPUT
		             // was given, so the path falls back to fileUri, set just before launching
		             // the capture.
		             if (data == null || data.getData() == null) {  
		                 photoUri = fileUri; 
		             } else {              
		                 photoUri = data.getData();  
		             } 		             
		             // For the file URI built from getOutputPhotoFile, getPath gives the
		             // file-system path that showPhoto uploads.
		             showPhoto(photoUri.getPath());
		        }  
		        break; 
	        case RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ://相册请求
	        	if (resultCode == RESULT_OK && null != data) {
	        		Uri selectedImage = data.getData();
		        	String[] filePathColumn = { MediaStore.Images.Media.DATA };
		 
		        	// Only the first row is read. The path comes from the MediaStore DATA column. A
		        	// provider that can't be queried gives no cursor and no picture.
		        	Cursor cursor = getContentResolver().query(selectedImage,
		        			filePathColumn, null, null, null);
		        	if(cursor != null && cursor.moveToFirst()){
		        		int columnIndex = cursor.getColumnIndex(filePathColumn[0]); 
		                String picturePath = cursor.getString(columnIndex); 
		                showPhoto(picturePath);
		        	}		        	
		        	if(cursor != null) {
		        		cursor.close();
		        	}
	        	}
	        	break;
	        case RequestCode.BRAND_ACTIVITY_REQ://品牌选择
	        	if (resultCode == RESULT_OK && null != data) {
	        		// A missing extra becomes "" rather than null.
	        		mBrandIds = data.getExtras().getString("EXTRA_BRAND_ID", "");
	        		mBrandNames = data.getExtras().getString("EXTRA_BRAND_NAMES", "");
	        		mtvBrands.setText(mBrandNames);
	        	}
	        	break;
	        case RequestCode.SELLER_CATEGORY_ACTIVITY_REQ://类目选择
	        	if (resultCode == RESULT_OK && null != data) {
	        		mCategoryIds = data.getExtras().getString("EXTRA_CATEGORY_IDS", "");
	        		mCategoryNames = data.getExtras().getString("EXTRA_CATEGORY_NAMES", "");
	        		mtvKinds.setText(mCategoryNames);
	        	}
	        	break;
	        default:
	        	break;
       }
	}
	
	/**
	 * Starts the upload of the local file at photoPath, then loads a 100x100 thumbnail of the same
	 * file into the mall preview. The preview does not wait for the upload; mMallPhoto is set only
	 * later, in onUploadDone.
	 */
	private void showPhoto(String photoPath){
        // The dialog is dismissed from onUploadDone, on both success and failure.
        mProgressDialog.setMessage(getResources().getString(R.string.progress_upload));
        mProgressDialog.show();
        //开始上传
        mUploadUtil.uploadFile(photoPath, "pic", NetBiz.UPLOAD_PIC_URL, mUploadParams);
        // A picked image with no file path (no DATA column) has no preview; its upload fails.
        File imageFile = photoPath == null ? null : new File(photoPath);
        if (imageFile != null && imageFile.exists()) {
        	String filePath = "file://" + imageFile.getAbsolutePath();
        	// The thumbnail is decoded at a 100x100 target size. A bitmap that is null or already
        	// recycled is not shown.
        	imageLoader.loadImage(ImageUtil.formatThumbUrl(filePath), new ImageSize(100,100), new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null && !loadedImage.isRecycled()){
	        			mivMallPreview.setImageBitmap(loadedImage);
	        		}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
        }
	}
	
	@Override
	public void onUploadDone(int responseCode, String message) {
		if(responseCode == 1){//上传成功
			// The response body is parsed here, before anything is posted, so mMallPhoto is
			// already set when the dialog closes.
			mMallPhoto = getPicUrl(message);
			myHanlder.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
				}
			});
			myHanlder.sendEmptyMessage(PIC_UPLOAD_FINISH);
		}else{
			myHanlder.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					ToastUtils.show(CreateLiveActivity.this, R.string.upload_pic_failed);
				}
			});
		}
	}	
	/**
	 * Created as a field on the main thread, so the runnables posted to it from onUploadDone run
	 * there.
	 */
	private Handler myHanlder = new Handler();
	
	/**
	 * Gson returns null for null or empty input, and that gives "". Otherwise the URL is the data
	 * field turned into a string.
	 */
	private String getPicUrl(String message){
		ResultEn result = new Gson().fromJson(message, ResultEn.class);
		return result!=null ? result.getData().toString():"";
	}

	/**
	 * Upload progress callbacks are ignored; only the dialog shows that an upload is running.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}
	private View.OnClickListener onCreateLiveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The description may have at most 40 characters; 41 or more is rejected before the
			// mall name is checked.
			if (metLiveContent.getText().length() > 40) {
				ToastUtils.show(mContext, R.string.out_max_length_create_live);
			} else if (metMall.getText().toString().equals("")) {
				ToastUtils.show(mContext, R.string.not_null);
			}else {
				progressDialog.setMessage(getResources().getString(R.string.progress_submitting));
				progressDialog.show();
				
				// All values are read into the entity on the main thread before the worker thread
				// starts, so the thread never touches views.
				final LiveCreateEntity liveItem = new LiveCreateEntity();
				liveItem.setAddress(mAddress);
				liveItem.setBrandIdList(mBrandIds);
				liveItem.setCategoryIdList(mCategoryIds);
				liveItem.setCountryId(LoginManager.getInstance().getCountryId());
				// The time pickers write "year/MM/dd H:m", so ":00" adds the seconds. If no time
				// was picked, the label's current text is sent with ":00" added.
				liveItem.setLiveBeginDate(mtvBeginPickedCalendar.getText().toString() + ":00");
				liveItem.setLiveEndDate(mtvEndPickedCalendar.getText().toString() + ":00");
				liveItem.setLiveContent(metLiveContent.getText().toString());
				liveItem.setMallName(metMall.getText().toString());
				liveItem.setMallPhoto(mMallPhoto);

				// The request runs off the main thread. Any exception leaves the result null,
				// which shows the generic failure toast.
				new Thread(new Runnable() {
					public void run() {
						ResultEn reuslt = null;
						try {
							reuslt = NetBiz.addLive(liveItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
						final ResultEn fResult = reuslt;
						// Hands the outcome back to the main thread so the dialog and toasts can
						// be touched.
						mHandler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								if (fResult != null) {
									if(fResult.getCode() == 1){
										ToastUtils.show(CreateLiveActivity.this, R.string.live_submit_success);
										if(fResult.getData() != null){
											try{
												// data is expected to be a JSON object holding
												// LiveId. For example {"LiveId":42} opens
												// CameraActivity with 42.
												JSONTokener jsonParser = new JSONTokener(fResult.getData().toString());
												JSONObject jo = (JSONObject) jsonParser.nextValue();
												if(jo != null){
													int liveId = jo.getInt("LiveId");
													CameraActivity.launcher(CreateLiveActivity.this, liveId, 1);
												}
											}catch(JSONException e){
												e.printStackTrace();
											}
										}
										// Returns RESULT_OK to the caller on any code-1 response,
										// even when LiveId could not be read.
										setResult(Activity.RESULT_OK);
										finish();
									}else{
										// A response with a code other than 1 shows the server's
										// own description.
										ToastUtils.show(CreateLiveActivity.this, fResult.getDescript());
									}
								}else{
									ToastUtils.show(CreateLiveActivity.this, R.string.live_submit_fail);
								}
							}
						});
					}
				}).start();
			}
		}
	};
	
	
	/**
	 * One listener serves both time rows; the id of the clicked view decides which label the
	 * confirm button writes.
	 */
	private View.OnClickListener onTimePickerClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CreateLiveActivity.this);
			final View view = View.inflate(CreateLiveActivity.this, R.layout.dialog_calender_picker, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dpDatePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tpTimePicker);
			builder.setView(view);
			//初始化时间
			Calendar cal = Calendar.getInstance();
			// The dialog opens on today's date and the current hour in 24-hour view.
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
	                	// DatePicker months start at 0, hence + 1: a picker month of 2 is written
	                	// "03". Hour and minute are appended without zero padding, so 9:05 becomes
	                	// "9:5".
	                	sb.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));  
	                	sb.append(" ");  
	                	sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());  
	                	mtvBeginPickedCalendar.setText(sb);  
	                	
	                	// The begin string is parsed back with DateUtils.parse1 and compared with
	                	// the current time to show or hide mtv_hint. Only the begin time changes
	                	// the hint.
	                	Date dtBegin = DateUtils.parse1(sb.toString());
						Date dtNow = new Date();
						if(DateUtils.compareMinutes(dtBegin, dtNow)>0){
							//开始时间与现在的分钟差大于0时，显示提示信息
							mtv_hint.setVisibility(View.VISIBLE);
						} else {
							mtv_hint.setVisibility(View.GONE);
						}
						
	                	dialog.cancel();  
	                }  
				});
			} else if(v.getId() == R.id.rlEndTimePicker){
				builder.setTitle(getResources().getString(R.string.end_date_title));
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  
	                @Override  
	                public void onClick(DialogInterface dialog, int which) {  
	                	StringBuffer sb = new StringBuffer();  
	                	// The same format as the begin time; the end time is not compared with the
	                	// begin time or with now.
	                	sb.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));  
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
	
	
	@Override
	protected void onDestroy() {
		// mLocationClient and its listener were set up in initLocation, called from onCreate, so
		// both exist here.
		super.onDestroy();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
	}
	
	/**
	 * Asks for bd09ll coordinates with an address string so that getAddrStr can be filled. The
	 * listener is registered before start().
	 */
	private void initLocation(){
		mProgressDialog.setMessage(getResources().getString(R.string.progress_loaction_address));
		mProgressDialog.show();
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		//注册位置监听函数
		mLocationClient.registerLocationListener(mMyLocationListener);
		mLocationClient.start();
	}
	
	/**
	 * 实现实位回调监听
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A null location is reported as a failure with error code 0.
			if(location == null){
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_CODE_LOCATION_FAILED;
				msg.obj = 0;
				mHandler.sendMessage(msg);
			}else{
				// The work moves to a new thread because the fallback reverse-geocoding call is a
				// blocking HTTP request, which Android does not allow on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String locAddress = location.getAddrStr();
						int errorCode = location.getLocType();
						boolean successSent = false;
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						Log.d(TAG, "onReceiveLocation->errorCode:" + errorCode);
						// An address that is only whitespace counts as missing and goes to the
						// coordinate lookup.
						if(locAddress != null && locAddress.trim().length() > 0){
							mAddress = locAddress;
							successSent = true;
							mHandler.sendEmptyMessage(MSG_CODE_LOCATION_SUCCESS);
						}else{
							//百度定位无地址时，通过经纬度反查地址
							String apiUrl = String.format("http://maps.google.com/maps/api/geocode/json?latlng=%1$s,%2$s&sensor=true&language=zh-CN", latitude, longitude);
							Log.d(TAG, "apiUrl:" + apiUrl);
							try {
								String json = ApiUtil.doGet(apiUrl);
								Log.d(TAG, "json:" + json);
								if (json != null) {
									GoogleMapResultEntity result = new Gson().fromJson(json, GoogleMapResultEntity.class);
									// Only a response with status OK and at least one result is
									// used; its first formatted_address becomes the address.
									if (result != null && "OK".equalsIgnoreCase(result.getStatus()) && result.getResults() != null && result.getResults().size() > 0) {
										mAddress = result.getResults().get(0).getFormatted_address();
										// Keeps the text before the first space, for example "A B
										// C" becomes "A". An address of only spaces splits into
										// zero pieces, so the length check stops indexing into an
										// empty array.
										if(mAddress != null && mAddress.split(" ").length > 0)
											mAddress = mAddress.split(" ")[0];
										successSent = true;
										mHandler.sendEmptyMessage(MSG_CODE_LOCATION_SUCCESS);
									}
								}
							} catch (Exception e) {
								// 9999 is the code shown in the failure text when the lookup
								// throws. A non-OK response keeps the location type as the code.
								errorCode = 9999;
								e.printStackTrace();
							}
						}
						// successSent ensures exactly one message, success or failure, is sent per
						// location.
						if(!successSent){
							//通知
							Message msg = mHandler.obtainMessage();
							msg.what = MSG_CODE_LOCATION_FAILED;
							msg.obj = errorCode;
							mHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}
}
