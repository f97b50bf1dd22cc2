/*
 * Runs the seller's "me" screen: it shows the nickname, avatar and app version, and loads counts
 * of lives, fans and SuccessOrder orders on worker threads, posting each result back through
 * mHandler. Tapping the avatar opens a dialog to take a photo or pick one. onActivityResult turns
 * the result into a file path and passes it to showPhoto, which starts the upload through
 * UploadUtil and shows a local preview. onUploadDone parses the returned URL, saves it in
 * LoginManager and calls NetBiz.updatePhotoUrl, whose outcome reaches mPhotoUpdateHandler. The
 * screen also offers cache clearing, an FAQ link, an update check and logout behind a confirmation
 * dialog.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.update.UmengUpdateAgent;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.LiveOrderResultEntity;
import com.obroza.seller.entity.LiveOrderStateEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;
import com.obroza.seller.util.UploadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registers itself as the UploadUtil listener in initUploadTool, so upload progress and completion
 * callbacks arrive in the methods at the bottom of the class.
 */
public class MeActivity extends Activity implements UploadUtil.OnUploadProcessListener{

	private static final int PIC_UPLOAD_FINISH = 1;
	private ImageView miv_user_icon;
	private TextView mtvUserNick;
	private TextView mtvLogout;
	private TextView mtv_live_sum,mtv_fans_sum,mtv_order_sum;
	private View mViewClearCache;
	private ProgressDialog mProgressDialog;
	private UploadUtil mUploadUtil;
	/**
	 * Created in onCreate on the main thread, so Runnables posted from the count-loading threads
	 * run on the UI thread.
	 */
	private Handler mHandler;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * These codes are read only by mPhotoUpdateHandler and report the outcome of updatePhotoUrl,
	 * not of the file upload itself.
	 */
	protected static final int MSG_UPLOAD_SUCCESS=1;
	protected static final int MSG_UPLOAD_FAILED=2;
	/**
	 * Set by showPhoto to the picked file, and by the success branch of mPhotoUpdateHandler to a
	 * File built from url.
	 */
	private File imageFile;
	/**
	 * Built once in initUploadTool and sent unchanged with every upload.
	 */
	private HashMap<String, String> mUploadParams;
	private Context mContext;
	/**
	 * Set just before the camera is launched; onActivityResult falls back to it when the camera
	 * returns no uri.
	 */
	Uri fileUri=null;
	private TextView mtv_versionName;
	private View mlayout_version;
	public static MeActivity instance = null;
	private TextView mtvSelectPhoto;
	private TextView mtvTakePhoto;
	private TextView mtvCancelTakePhoto;
	private RelativeLayout mLayoutFaq;//常见问题
	private LinearLayout mllTakePhoto;
	/**
	 * URL parsed from the upload response; it is empty when the response parses to null.
	 */
	private String mUploadedPicUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published statically so other code can reach the Me screen; onDestroy resets it to
		// null, so readers must check for null.
		instance = this;
		mContext = this;
		setContentView(R.layout.activity_seller_me);
		mHandler = new Handler();
		mImageLoader = ImageUtil.getLoader();
		mOptions = ImageUtil.getOption();
		// The progress dialog and upload parameters must exist before any showPhoto call, and the
		// image loader must be set before loadUserIcon runs.
		initUploadTool();
		initView();
		loadUserIcon();
		// The three counts are fetched only here, so they refresh when the activity is created,
		// not on each resume.
		loadOrderSum();
		loadFansSum();
		loadLiveSum();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the nickname and reloads the avatar from LoginManager, so a picture URL saved
		// during an upload shows on return. On first start this repeats what onCreate already did.
		initView();
		loadUserIcon();
	}
	
	/**
	 * Looks up every view and attaches the click listeners; calling it again replaces each
	 * listener rather than adding a second one.
	 */
	protected void initView() {
		mtvUserNick = (TextView) findViewById(R.id.tvUserNick);
		mtvLogout = (TextView) findViewById(R.id.tvLogout);
		mtvUserNick.setText(LoginManager.getInstance().getNick());
		//设置我的实况等信息
		mtv_live_sum = (TextView)findViewById(R.id.tv_live_sum);
		mtv_fans_sum = (TextView) findViewById(R.id.tv_fans_sum);
		mtv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
		mViewClearCache = findViewById(R.id.RelativeLayout06);
		miv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		mtv_versionName= (TextView) findViewById(R.id.tv_versionName);
		mlayout_version = findViewById(R.id.layout_version);
		mLayoutFaq = (RelativeLayout) findViewById(R.id.RelativeLayout02);
		mllTakePhoto = (LinearLayout) findViewById(R.id.ll_take_photo);
		mtvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
		mtvSelectPhoto = (TextView) findViewById(R.id.tv_select_photo);
		mtvCancelTakePhoto = (TextView) findViewById(R.id.tv_cancel_take_photo);
	
		
		miv_user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every avatar tap. The three fields found in the
				// activity layout are overwritten here with the dialog's own views.
				final Dialog dialog = new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.activity_me_take_photo, null);
				dialog.setContentView(view);
				mtvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
				mtvSelectPhoto = (TextView) view.findViewById(R.id.tv_select_photo);
				mtvCancelTakePhoto = (TextView) view.findViewById(R.id.tv_cancel_take_photo);
				mtvTakePhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The output file is chosen before launch so the camera writes the full
						// picture there through EXTRA_OUTPUT.
						File photoFile = getOutputPhotoFile();
						if (photoFile == null) {
							ToastUtils.show(MeActivity.this, R.string.no_storage);
							return;
						}
						fileUri = Uri.fromFile(photoFile);
						i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						// Camera capture and gallery pick each have their own request code; both are
						// matched in onActivityResult.
						startActivityForResult(i, RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ);
						dialog.dismiss();
					}
				});
				mtvSelectPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker returns a content uri, which onActivityResult resolves to a
						// file path by querying the DATA column.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ);
						dialog.dismiss();
					}
				});
				mtvCancelTakePhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		mtv_versionName.setText(getVersionName());
		mtvLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmLogout();
			}
		});
		
		mViewClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception while clearing is swallowed, so the success toast shows whether or
				// not the caches were cleared.
				try{
					mImageLoader.clearMemoryCache();
					mImageLoader.clearDiskCache();
					mImageLoader.clearDiscCache();
				}catch(Exception e){
				}
				ToastUtils.show(instance, R.string.clear_cache_success);
			}
		});
		
		mLayoutFaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,QaActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		mlayout_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(MeActivity.this, R.string.check_version_toast);
				// Lets the update check run over any connection, not only Wi-Fi.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(MeActivity.this);
			}
		});
		
	}
	
	
	/**
	 * Prefixes the package's versionName with "v", so "2.3" gives "v2.3". If the package lookup
	 * fails it falls back to "v1.0".
	 */
	private String getVersionName(){
		try{
			PackageInfo pakageInfo =getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if(pakageInfo!=null){
				return "v"+pakageInfo.versionName;
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return "v1.0";
	}
	
	/**
	 * The positive button is labelled cancel and does nothing. Only the negative button, labelled
	 * OK, calls logout. Cancelling the dialog also does nothing.
	 */
	protected void confirmLogout() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.logout_info));

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		alertDialog.setPositiveButton(
						getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

		alertDialog.setNegativeButton(
						getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								logout();
							}
						});
		alertDialog.show();
	}

	/**
	 * Requests a thumbnail of the saved picture URL with a 100x100 target and sets a round 500x500
	 * bitmap. A failed or cancelled load, or a recycled bitmap, leaves the current image in place.
	 */
	private void loadUserIcon() {
		final String picUrl= LoginManager.getInstance().getPicUrl();
		mImageLoader.loadImage(ImageUtil.formatThumbUrl(picUrl),new ImageSize(100, 100),  new ImageLoadingListener() {
	        @Override
	        public void onLoadingStarted(String imageUri, View view) {
	        }

	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        }

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            if (loadedImage!=null && !loadedImage.isRecycled() ) {
	            	miv_user_icon.setImageBitmap(ImageUtil.toRoundBitmap(loadedImage, 500, 500));
	            }
	        }

	        @Override
	        public void onLoadingCancelled(String imageUri, View view) {
	        }
	    });
	}

	/**加载发货单数量
	 * */
	private void loadOrderSum() {
		// Each count runs its network call on its own thread and posts only the label update to
		// mHandler. An exception is only printed, so the label keeps its previous text.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Only the order count of the result is used; the arguments SuccessOrder, 1, 1 are
					// passed through unchanged.
					final LiveOrderResultEntity result=NetBiz.getLiveOrderList(LiveOrderStateEntity.SuccessOrder, 1, 1);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A null result leaves the order label unchanged.
							if(result!=null){
								mtv_order_sum.setText(String.valueOf(result.getOrderCount()));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void loadFansSum() {
		new Thread(new Runnable() {
			public void run() {
				try{
					// Any exception from the fetch skips the post, so the fans label is not
					// touched.
					final int fansSum=NetBiz.getFansCount();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mtv_fans_sum.setText(String.valueOf(fansSum));
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void loadLiveSum() {
		new Thread(new Runnable() {
			public void run() {
				try{
					// Same pattern as the fans count, applied to the live total.
					final int liveSum=NetBiz.getMyLiveSum();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mtv_live_sum.setText(String.valueOf(liveSum));
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Clears the login state and shows a toast, then finishes this screen and starts the login
	 * flow through LoginActivity.reLogin using this activity as context.
	 */
	void logout(){
		LoginManager.getInstance().setLogout();
		ToastUtils.show(this, R.string.login_out);
		finish();
		LoginActivity.reLogin(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the finished activity is not kept reachable through
		// instance.
		instance = null;
	}
	
	
	/**
	 * Created by a field initializer during construction, so it is bound to the main thread's
	 * looper. It returns false, so the Handler's own handleMessage still runs after this callback.
	 */
	Handler mPhotoUpdateHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_SUCCESS:
				mProgressDialog.hide();
				// Shows NetBiz.descripe, not msg.obj, even though the failure message carries the
				// description in obj.
				ToastUtils.show(mContext, NetBiz.descripe);
				// The picture URL is saved again. The avatar is reloaded only if a local file
				// exists at the path given by url.
				imageFile = new File(url);
				LoginManager.getInstance().setPicUrl(url);
				if(imageFile.exists()){
					loadUserIcon();
				}
				break;

			case MSG_UPLOAD_FAILED:
				mProgressDialog.hide();
				ToastUtils.show(mContext, NetBiz.descripe);
				break;
			}
			return false;
		}
	});

	/**
	 * Prepares the progress dialog, registers this activity for upload callbacks and fills the
	 * form fields sent with each upload.
	 */
	private void initUploadTool() {
		mProgressDialog = new ProgressDialog(this);

		mUploadUtil = UploadUtil.getInstance();
		mUploadUtil.setOnUploadProcessListener(this);
		
		mUploadParams = new HashMap<String, String>();
		int w = 100;
		int h = 100;
		String fd = "user";
		// Checksum is the plain concatenation of w, h and fd; with 100, 100 and "user" it gives
		// "100100user", and the same fd is sent.
		String checksum = new StringBuilder().append(w).append(h).append(fd).toString();
		mUploadParams.put("fd", fd);
		mUploadParams.put("w",String.valueOf(w));
		mUploadParams.put("h", String.valueOf(h) );
		mUploadParams.put("checksum", checksum);
	}
	
	
	
	/**
	 * Builds Pictures/<package name>/IMG_yyyyMMdd_HHmmss.jpg on external storage and creates the
	 * folder if needed. Locale.US keeps the timestamp digits ASCII on every device locale.
	 */
	private File getOutputPhotoFile() {
		//外部存储图片目录下以包名命名的目录
		File directory = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES), getPackageName());

		// Returns null if the directory cannot be created; the caller then says so.
		if (!directory.exists() && !directory.mkdirs()) {
			return null;
		}
		//时间戳作为文件名
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}
	
	@Override
	public void onUploadDone(int responseCode, String message) {

		// A response code of 1 counts as a successful upload. Any other code only dismisses the
		// progress dialog and shows the failure toast.
		if (responseCode == 1) {
		
			mUploadedPicUrl = getPicUrl(message);
			LoginManager.getInstance().setPicUrl(mUploadedPicUrl);
			
				// The dialog and toast must run on the main thread, so they are posted to
				// mUploadHandler, which was created there.
				mUploadHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						ToastUtils.show(MeActivity.this, R.string.upload_pic_success);
					}
				});
				// Nothing reads PIC_UPLOAD_FINISH; mUploadHandler is a plain Handler with no callback,
				// so this message is dropped.
				mUploadHandler.sendEmptyMessage(PIC_UPLOAD_FINISH);
				
				//上传完成后更新头像地址 (this callback already runs off the UI thread)
				url = mUploadedPicUrl;
				try {
					// Runs synchronously in this callback's thread. Code 1 sends
					// MSG_UPLOAD_SUCCESS; any other code sends MSG_UPLOAD_FAILED with the
					// description in obj. An exception is only printed and sends no message.
					ResultEn ret = NetBiz.updatePhotoUrl(url);
					if(ret.getCode() == 1){
						mPhotoUpdateHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
					}else{
						Message msg = mPhotoUpdateHandler.obtainMessage();
						msg.what = MSG_UPLOAD_FAILED;
						msg.obj = ret.getDescript();
						mPhotoUpdateHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		} else {
			mUploadHandler.post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
					ToastUtils.show(MeActivity.this, R.string.upload_pic_failed);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			// Camera result: only RESULT_OK starts an upload, so a cancelled capture does nothing.
			case RequestCode.CAPTURE_IMAGE_ACTIVITY_REQ: 
				if(resultCode == RESULT_OK) {
					Uri photoUri;
					// Some camera apps return null data, or no uri in it, when EXTRA_OUTPUT was
					// set, so the uri chosen earlier is used instead.
					if(data == null || data.getData() == null) {
						photoUri = fileUri;
					}
					else {
						photoUri = data.getData(); 
					}
					// For the file uri from getOutputPhotoFile, getPath gives the file system path
					// that the upload needs.
					showPhoto(photoUri.getPath());
				}
				break;
			case RequestCode.TAKE_LOCAL_PHOTO_ACTIVITY_REQ:	
				// Gallery result: it needs both RESULT_OK and a returned intent that carries the
				// picked uri.
				if(resultCode == RESULT_OK && data != null) {
			    Uri selectedImage = data.getData();
			    String[] filePathColumn = {MediaStore.Images.Media.DATA};

			    Cursor cursor = getContentResolver().query(selectedImage,
			            filePathColumn, null, null, null);
			    // The first row's DATA column gives a file system path. A provider that can't be
			    // queried gives no cursor and no picture.
			    if(cursor != null && cursor.moveToFirst())
			    {
				    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				    String picturePath = cursor.getString(columnIndex);
				    showPhoto(picturePath);
			    }
			    if(cursor != null) {
				    cursor.close();
			    }
				}  
				break;
			default:
				break;
	
		}
	}
	
	/**
	 * Shows the progress message, then uploads the file as form field "pic" to UPLOAD_PIC_URL with
	 * the fixed parameters. The outcome arrives in onUploadDone.
	 */
	private void showPhoto(String photoPath) {
		mProgressDialog.setMessage(getResources().getString(R.string.progress_upload));
		mProgressDialog.show();
		mUploadUtil.uploadFile(photoPath, "pic", NetBiz.UPLOAD_PIC_URL, mUploadParams);
		
		
		// A local preview is shown right away from the picked file, before the upload finishes.
		// A picked image with no file path (no DATA column) has no preview; its upload fails.
		imageFile = photoPath == null ? null : new File(photoPath);
		if(imageFile != null && imageFile.exists()){
			String filePath = "file://" + imageFile.getAbsolutePath();
			mImageLoader.loadImage(ImageUtil.formatThumbUrl(filePath),new ImageSize(100, 100),  new ImageLoadingListener() {
		        @Override
		        public void onLoadingStarted(String imageUri, View view) {
		        }

		        @Override
		        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		        }

		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		            if (loadedImage!=null && !loadedImage.isRecycled() ) {
		            	miv_user_icon.setImageBitmap(ImageUtil.toRoundBitmap(loadedImage, 500, 500));
		            }
		        }

		        @Override
		        public void onLoadingCancelled(String imageUri, View view) {
		        }
		    });
		}
		
	}
    
    /**
     * Initialised during construction on the main thread, so Runnables posted from upload
     * callbacks run on the UI thread.
     */
    private Handler mUploadHandler = new Handler(); 
    /**
     * Remote picture URL from the last upload. onUploadDone writes it, and the success branch of
     * mPhotoUpdateHandler reads it.
     */
    private String url = null;

	@Override
	public void onUploadProcess(int uploadSize) {
	
	}

	@Override
	public void initUpload(int fileSize) {
		
	}
	
	//获取Url
	private String getPicUrl(String message) {
		// Parses the upload response JSON into ResultEn and returns its data as a string. A null
		// parse result yields an empty URL.
		Gson gson = new Gson();
		ResultEn result = gson.fromJson(message, ResultEn.class);
		return result != null ? result.getData().toString() :  "";
	}
}
