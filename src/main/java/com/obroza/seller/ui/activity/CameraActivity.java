package com.obroza.seller.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrovel.photoaibum.PhotoAlbumActivity;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.ui.activity.base.BaseActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;
import com.obroza.seller.util.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CameraActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener{
	private static final String TAG = "CameraActivity";
	private static final int CAPTURE_IMAGE_ACTIVITY_REQ = 1;
	private static final int TAKE_LOCAL_PHOTO_ACTIVITY_REQ = 2;
	/**
	 * Set just before the camera intent starts; onActivityResult falls back to it when the camera
	 * returns no data URI.
	 */
	Uri fileUri=null;
	private ImageView miv_preview;
	private LinearLayout mpreview_layout;
	private ImageView miv_camera;
	private ImageView miv_nextStep;
	private ImageView miv_takeLocalPhoto;
	//option
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	//LiveId
	private int mLiveId;
	//product_id
	private int mProductId;
	//LiveState
	private int LiveState;
	//extra
	private static final String EXTRA_LIVE_ID = "EXTRA_LIVE_ID";
	private static final String EXTRA_LIVE_STATE="EXTRA_LIVE_STATE";//live_state
	private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
	private static final String EXTRA_PRODUCT_IMG="EXTRA_PRODUCT_IMG";
	
	/**
	 * Count of images the product already has, passed by launcherUploadPic; it limits how many
	 * more may be uploaded.
	 */
	private int imgListLength;
	private static final int IMAGE_MAX = 9;
	private List<String> mPathList;
	private ProgressDialog mProgressDialog;
	private UploadUtil mUploadUtil;
	private HashMap<String, String> mUploadParams;
	//upload
	protected static final int PIC_UPLOAD_FINISH = 1;
	/**
	 * Comma-joined URLs returned by the server. uploadPIc clears it, and onUploadDone fills it and
	 * trims the last comma.
	 */
	private String mPicUrls = "";
	private int mPicTotal = 0;	
	private int mPicUploadCounter = 0;
	/**
	 * Order matters: initUploadTool creates mPathList, which showPhoto needs, and the views from
	 * initView must exist before any photo result arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		imageLoader=ImageUtil.getLoader();
		options=ImageUtil.getOption();
		//extra
		initExtra();
		//init view
		initView();		
		//init uploadtool
		initUploadTool();
	}
	/**
	 * Bundle.getInt gives 0 for a missing key. A live-mode launch therefore leaves mProductId at
	 * 0, and a product launch leaves mLiveId and LiveState at 0.
	 */
	private void initExtra() {
		/*
		 * acitvity started by live_id LiveState
		 */
		if(getIntent().getExtras()!=null){
			mLiveId = getIntent().getExtras().getInt(EXTRA_LIVE_ID);
			LiveState= getIntent().getExtras().getInt(EXTRA_LIVE_STATE);
		//acitvity started by product_id
			mProductId = getIntent().getExtras().getInt(EXTRA_PRODUCT_ID);
			imgListLength=getIntent().getExtras().getInt(EXTRA_PRODUCT_IMG);
		}
	}
	@Override
	protected void initView() {
		//imageview
		miv_preview=(ImageView) findViewById(R.id.iv_preview);
		miv_camera=(ImageView) findViewById(R.id.iv_camera);
		mpreview_layout=(LinearLayout) findViewById(R.id.preview_layout);
		miv_takeLocalPhoto=(ImageView) findViewById(R.id.iv_takeLocalPhoto);
		miv_nextStep=(ImageView) findViewById(R.id.iv_nextStep);
		//listener
		miv_camera.setOnClickListener(onCameraClickListener);
		miv_takeLocalPhoto.setOnClickListener(onTakeLocalPhotoClickListener);
		miv_nextStep.setOnClickListener(onNextStepClickListner);
		//progress
		mProgressDialog = new ProgressDialog(this);
	}
	/**
	 * Registers this activity as the upload listener and builds the fixed form fields sent with
	 * every file.
	 */
	private void initUploadTool() {
		// 加载上传组件
		mUploadUtil = UploadUtil.getInstance();
		mUploadUtil.setOnUploadProcessListener(this);
		mUploadParams = new HashMap<String, String>();
		mPathList = new ArrayList<String>();
		
		final int w=200;
		final int h=200;
		final String fd="product";
		// Joins the values as text, not as a sum. With w=200, h=200 and fd="product", checksum is
		// "200200product".
		String checksum=w+""+h+fd;
		mUploadParams.put("fd", fd);
		mUploadParams.put("w", String.valueOf(w) );
		mUploadParams.put("h", String.valueOf(h));
		mUploadParams.put("checksum", checksum);
		
	}
	//next step
	private View.OnClickListener onNextStepClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			uploadPIc();
		}
	};
	//handler for UI
	private Handler myHanlder = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread, because the Handler is created with the activity. A product
			// id of 0 means the screen was opened in live mode, so it goes to product creation
			// with the URLs. Otherwise the URLs are attached to the existing product.
			switch (msg.what) {
			case PIC_UPLOAD_FINISH:
				if (mProductId==0) {
					CreateProductActivity.lanucher(CameraActivity.this, mLiveId,mPicUrls,LiveState);
					finish();
				} else {
					addProductPic();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	//uplaod camera picture
	private View.OnClickListener onCameraClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The camera app writes the full-size image to the file given in EXTRA_OUTPUT.
			Intent i=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoFile = getOutputPhotoFile();
			// getOutputPhotoFile returns null when the picture directory cannot be created, so the
			// capture is not started.
			if (photoFile == null) {
				ToastUtils.show(CameraActivity.this, R.string.no_storage);
				return;
			}
			fileUri=Uri.fromFile(photoFile);
			i.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
			startActivityForResult(i,CAPTURE_IMAGE_ACTIVITY_REQ);
		}
	};
	//uplaod local  picture
	private View.OnClickListener onTakeLocalPhotoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			PhotoAlbumActivity.launcher(CameraActivity.this,TAKE_LOCAL_PHOTO_ACTIVITY_REQ);			
		}
	};
    /**
     * Resets the counters before each attempt, so pressing next again restarts from the first
     * path. With imgListLength 7 there are 2 free slots, and picking 3 images shows the too-many
     * toast. Only the first file is uploaded here; onUploadDone continues the chain.
     */
    private void uploadPIc() {
		mPicUrls = "";
		mPicUploadCounter = 0;
		mPicTotal = mPathList.size();//得到选择的图片个数
		int remainingSlots=IMAGE_MAX-imgListLength;//能选择的图片个数
		if (mPicTotal == 0) {
			// 请选择产品图片
			ToastUtils.show(this, R.string.request_pic);
		} else if (remainingSlots<mPicTotal) {
			// 您已超过最大图片数量
			ToastUtils.show(this, R.string.request_pic_too_more);
		} else {
			mProgressDialog.setMessage(getResources().getString(
					R.string.progress_upload_counter, mPicUploadCounter,
					mPicTotal));
			mProgressDialog.show();
			// 上传产品图片
			mUploadUtil.uploadFile(formatUploadPath(mPathList.get(0)), "pic",
					NetBiz.UPLOAD_PIC_URL, mUploadParams);
		}
	}
    private String formatUploadPath(String filePath) {
		return filePath.replace("file://", "");
	}
    /**
     * The network call runs on a new thread, and the result is posted back through myHanlder to
     * touch the dialog. Commas in the URL list become "$" before sending. A code of 1 means
     * success and closes the screen. Another code shows the server's description. A null result,
     * which follows any exception, shows the network error.
     */
    private void addProductPic() {
    	mProgressDialog.setMessage(getResources().getString(
				R.string.progress_submitting));// 提交中...
		mProgressDialog.show();
    	new Thread(new Runnable() {
    		ResultEn fResult = null;
			@Override
			public void run() {
				try {
					fResult = NetBiz.addProductImg(mProductId,
							LoginManager.getInstance().getUin(), mPicUrls
									.replace(",", "$"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHanlder.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						if (fResult != null) {
							if (fResult.getCode() == 1) {
								ToastUtils.show(CameraActivity.this,
										R.string.add_product_pic_sucess);// 添加产品图片成功
								finish();
							} else {
								ToastUtils.show(CameraActivity.this,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(CameraActivity.this, R.string.net_err);// 网络错误
						}
					}
				});
			}
		}).start();
	}
	private File getOutputPhotoFile() {
	    // Dots become underscores, so "com.obroza.seller" gives the folder name
	    // "com_obroza_seller" under the public Pictures directory.
	    String packageName=getPackageName().replace(".", "_");
	   File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),packageName);
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
	      Log.e(TAG, "Failed to create storage directory.");
	      return null;
	    }
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
	    // The file name carries a timestamp to the second, so two captures in the same second map
	    // to the same file.
	    return new File(mediaStorageDir.getPath()+File.separator+"IMG_"+timeStamp+".jpg");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Uri photoUri = null;
		// With EXTRA_OUTPUT set, the camera often returns a null intent or no data URI, so the
		// saved fileUri is used instead.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQ) {
			if (resultCode == RESULT_OK) {
				if (data == null || data.getData() == null) {
					photoUri = fileUri;
					Log.e(TAG, "photoUri:" + photoUri);
				} else {
					photoUri = data.getData();
				}
				showPhoto(photoUri.getPath());
			}
		}else if(requestCode==TAKE_LOCAL_PHOTO_ACTIVITY_REQ){
			if (resultCode == RESULT_OK && data != null) {
				// The album returns its selection as one comma-separated string of paths; each one
				// is shown and queued in turn.
				String paths = data.getExtras().getString("paths");
				if(paths!=null&&paths.length()>0){
					String[] pathsArr = paths.split(",");
					for (String path : pathsArr) {
						showPhoto(path);
					}
				}
			}
		}
	}
	/**
	 * Maps the EXIF orientation tag to clockwise degrees. Mirrored and other orientations, as well
	 * as files whose EXIF cannot be read, give 0.
	 */
	public static int readPictureDegree(String path) {      
		int digree = 0;      
	    ExifInterface exif = null;      
	    try {         
	    	exif = new ExifInterface(path);      
	    } catch (IOException e) {         
	    	e.printStackTrace();          
	    }    
	    if (exif != null) {      
	    	int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,                     
	    			ExifInterface.ORIENTATION_NORMAL);         
	    	switch (ori) {          
	    	case ExifInterface.ORIENTATION_ROTATE_90:              
	    		digree = 90;              
	    		break;          
	    	case ExifInterface.ORIENTATION_ROTATE_180:              
	    		digree = 180;              
	    		break;          
	    	case ExifInterface.ORIENTATION_ROTATE_270:             
	    		digree = 270;              
	    		break;          
	    	}     
	    }    
	    return digree; 
	}
	/**
	 * Bitmap.createBitmap with the rotation matrix and filtering returns a new bitmap. For 90 or
	 * 270 degrees, the width and height are swapped.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {      
		//旋转图片 动作      
		Matrix matrix = new Matrix();      
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);      
		// 创建新的图片      
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);      
		return resizedBitmap; }
	private void showPhoto(String photoPath) {
		File imageFile = new File(photoPath);
		if (imageFile.exists()) {
			final String filePath = "file://" + imageFile.getAbsolutePath();
			if(!mPathList.contains(filePath)){
				mPathList.add(filePath);
				//显示图片至mPreview控件
				
				final View vItem = LayoutInflater.from(this).inflate(R.layout.item_camera_icon, null);
				final ImageView icon = (ImageView) vItem.findViewById(R.id.iv_icon);
				final ImageView icon_delete = (ImageView) vItem.findViewById(R.id.iv_delete);
				mpreview_layout.addView(vItem);
				// The degree is read once and captured by both load listeners, so the large
				// preview and the thumbnail are rotated the same way.
				final int degree=ImageUtil.readPictureDegree(imageFile.getAbsolutePath());
				//向imageview 放上图片
				//display big image
				imageLoader.loadImage(filePath, new ImageSize(600, 600),new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						 
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
						if (loadedImage != null && !loadedImage.isRecycled()) {
							Bitmap bitmap = null;
							if(degree != 0){
								bitmap = ImageUtil.rotaingImageView(degree, loadedImage);
							}else{
								bitmap = loadedImage;
							}
							miv_preview.setImageBitmap(bitmap);
							if(icon!=null){
								//display small image
								imageLoader.loadImage(filePath, new ImageSize(100, 100),new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										
									}
									
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										
									}
									
									@Override
									public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
										if (loadedImage != null && !loadedImage.isRecycled()) {
											Bitmap bitmap = null;
											if(degree != 0){
												bitmap = ImageUtil.rotaingImageView(degree, loadedImage);
											}else{
												bitmap = loadedImage;
											}
											icon.setImageBitmap(bitmap);
										}
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										
									}
								});
							}
							
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
                // Removes the row and its path together, so a deleted image is no longer counted
                // or uploaded by uploadPIc.
                icon_delete.setOnClickListener(new View.OnClickListener() {
					//delete view and file photo
					@Override
					public void onClick(View v) {
						mpreview_layout.removeView(vItem);
						mPathList.remove(filePath);
					}
				});
			}
			
			}
	}
	public static void launcher(Context context) {
		Intent itent = new Intent(context, CameraActivity.class);
		context.startActivity(itent);
	}
	/**
	 * Opens in live mode: no product id is put in the intent, so the finish path goes to
	 * CreateProductActivity.
	 */
	public static void launcher(Context context, int liveId,int LiveState) {
		Intent itent = new Intent(context, CameraActivity.class);
		itent.putExtra(EXTRA_LIVE_ID, liveId);
		itent.putExtra(EXTRA_LIVE_STATE, LiveState);
		context.startActivity(itent);
	}
	/**
	 * Opens in product mode. imgListLength is the number of images the product already has, which
	 * lowers the remaining slots from IMAGE_MAX.
	 */
	public static void launcherUploadPic(Context context,int productId,int imgListLength) {
		Intent itent = new Intent(context, CameraActivity.class);
		itent.putExtra(EXTRA_PRODUCT_ID, productId);
		itent.putExtra(EXTRA_PRODUCT_IMG, imgListLength);
		context.startActivity(itent);
	}
	/////////////////////////////////////////////upload
	@Override
	public void initUpload(int fileSize) {
		
	}
	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
	/**
	 * A responseCode of 1 is treated as success. The counter indexes the next path, so after 2 of
	 * 3 files, mPathList.get(2) is uploaded. Any failure stops the chain, and the URLs gathered so
	 * far are not used. UI changes are posted to myHanlder.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		if (responseCode == 1) {
			mPicUrls +=getPicUrl(message) + ",";
			mPicUploadCounter++;
			myHanlder.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.setMessage(getResources()
							.getString(R.string.progress_upload_counter,
									mPicUploadCounter, mPicTotal));
				}
			});
			if (mPicUploadCounter == mPicTotal) {
				myHanlder.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
					}
				});
				// 多张图片用逗号分割，去掉末尾多余逗号
				if (mPicUrls.length() > 0) {
					// Drops the trailing comma left by appending: "u1,u2," becomes "u1,u2".
					mPicUrls = mPicUrls.substring(0, mPicUrls.length() - 1);
				}
				myHanlder.sendEmptyMessage(PIC_UPLOAD_FINISH);
			} else {
				mUploadUtil.uploadFile(
						formatUploadPath(mPathList.get(mPicUploadCounter)),
						"pic", NetBiz.UPLOAD_PIC_URL, mUploadParams);
			}
		} else {
			myHanlder.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					ToastUtils.show(CameraActivity.this,
							R.string.upload_pic_failed);
				}
			});
		}
	}
	/**
	 * Parses the JSON response into ResultEn and returns the text of its data field. An empty
	 * string is returned when there is no data, which still adds an empty entry to mPicUrls.
	 */
	private String getPicUrl(String message) {
        ResultEn result = new Gson().fromJson(message, ResultEn.class);
		if (result != null && result.getData()!= null) {
			return result.getData().toString();
		}
		return "";
	}
}
