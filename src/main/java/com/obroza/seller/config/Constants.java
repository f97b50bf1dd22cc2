/*
 * Holds app-wide values in static fields: message codes for loading and error tips, storage paths,
 * device and screen info, order-type and password-flow codes, and share content strings. Most
 * fields are final constants. APP_NAME, IMEI, TEL and the screen fields are plain statics, so
 * other code can overwrite them at runtime, starting from the defaults given here.
 */
package com.obroza.seller.config;

import android.os.Environment;

public class Constants {
	public final static int MSG_TOAST = 0; 
	/**
	 * The load codes share one hex range with the network and server error tips, 0x110 to 0x114,
	 * so each stays distinct when they are handled together; MSG_TOAST alone is 0.
	 */
	public final static int LOAD_MORE = 0x110; 
	public final static int LOAD_REFREASH = 0x111; 
	public final static int LOAD_CHANGE = 0x114; 
	public static final int TIP_ERROR_NO_NETWORK = 0x112;
	public static final int TIP_ERROR_SERVER = 0x113;
	public static String APP_NAME = "app_hwg";
	/**
	 * Read once at class load from the platform's external storage directory. Every path below
	 * builds on it; for example, BASE_IMAGE_CACHE is that root plus "/hwg/cache/images/".
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); // SD卡根目录路径
	public static final String BASE_PATH = SD_PATH + "/hwg/"; // 应用数据的根目录
	public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
	public static final String SHARE_FILE = BASE_PATH + "QrShareImage.png";
	/******************** Info Data ****************************/
	public static String IMEI = "";
	public static String TEL = ""; 
	/**
	 * Default screen metrics of 640 by 960 at density 1.5; they are not final, so code that
	 * measures the real screen can replace them.
	 */
	public static int	SCREEN_HEIGHT = 960;
	public static int	SCREEN_WIDTH = 640; 
	public static float SCREEN_DENSITY = 1.5f; 

	/////order type
	public static final int ORDER_TYPE_ALL = 0;
	/**
	 * Order filters: 0 means all orders, and 1 to 3 each narrow the list to a single status.
	 */
	public static final int ORDER_TYPE_WAIT_PAY = 1;
	public static final int ORDER_TYPE_WAIT_SEND = 2;
	public static final int ORDER_TYPE_COMPLETE = 3;

	
	/////forget pwd
	public static final int Regist = 0;
	/**
	 * Tells registration (0) apart from password recovery (1).
	 */
	public static final int Forget = 1;

	/********************************************
    * 主要用以设置分享的相关内容 
    * ********************************************
    */
    public final static String SOCIAL_CONTENT = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\u01fc\ufffd\ufffd\ufffd\ufffd\u7f7b\u01bd\u0328\ufffd\u013d\ufffd\ufffd\ub8ec\u03aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1e69\ufffd\ufffd\u02b5\ufffd\u013b\ufffd\ufffd\ufffd\ud94f\udea3\ufffd\u04bb\ufffd\ufffd\u05a7\ufffd\u05b8\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\u01bd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd\u037c\u01ac\ufffd\ufffd\ufffd\ufffd\ufffd\u05a1\ufffdgif\ufffd\ufffd\u037c\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd@\ufffd\ufffd\ufffd\u0463\ufffd\ufffd\ufffd\u05e2\ufffd\u0677\ufffd\u03a2\ufffd\ufffd\ufffd\u0239\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1e69\ufffd\uafa1\ufffd\u013a\ufffd\u0328\ufffd\u00fb\ufffd\ufffd\u7f7b\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdhttp://www.umeng.com/social";
    /** 分享用到的图片 */
    public final static String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
    /** 分享用到的链接 */
    public final static String SOCIAL_LINK = "http://www.umeng.com/social";
    public final static String SOCIAL_TITLE = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd?\ufffd\ufffd";
    
    public static final String DESCRIPTOR = "com.umeng.share";
    
    public static final String PERMISSION_URL = "\ufffd\ufffd\ufffd\u01b2\ufffd\ufffd\u0677\ufffd\ufffd\ufffd\u057e http://wiki.connect.qq.com/openapi\u0228\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\u9ff4\ufffd\ufffd\ufffd\u02f5\ufffd\ufffd.";
    public static final String TENCENT_OPEN_URL = "\ufffd\ufffd\ufffd\u01b2\ufffd\ufffd\u0677\ufffd\ufffd\ufffd\u057e http://wiki.connect.qq.com/android_sdk\u02b9\ufffd\ufffd\u02f5\ufffd\ufffd, \ufffd\u9ff4\ufffd\ufffd\ufffd\u02f5\ufffd\ufffd.";
    private static final String TIPS = "\ufffd\ufffd\ufffd\u01b2\ufffd\ufffd\u0677\ufffd\ufffd\ufffd\u057e ";
    private static final String END_TIPS = ", \ufffd\u9ff4\ufffd\ufffd\ufffd\u02f5\ufffd\ufffd.";
    
    public final static String ACCOUNT_REMOVED="account_removed";
}
