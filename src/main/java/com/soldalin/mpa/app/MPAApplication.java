/*
 * Process-wide setup plus static state shared by screens. onCreate initialises push, the app
 * utilities, the image loader, the root directory and a WeChat API registration. Then, only
 * outside the TCMS service process, it sets up the IM SDK and its event hooks. The static
 * activities list is filled and emptied by BaseActivity and BaseFragmentActivity in their onCreate
 * and onDestroy.
 */
package com.soldalin.mpa.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.Im.ChattingOperation;
import com.soldalin.mpa.util.AppInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MPAApplication extends Application {

	/**
	 * Assigned in onCreate after initUtils, so it is still null while AppInitializer runs.
	 */
	public static MPAApplication instance;

	public static List<Activity> activities = new ArrayList<Activity>();;

	private static UploadManager uploadManager = null;

	public static boolean imageLoaderReady = false;
	/**
	 * Read once at class load and not updated if storage is mounted or removed later.
	 */
	public static boolean sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	public static boolean debugMode;
	public static boolean pushEnabled;
	public static boolean imEnabled;
	public static Context appContext;
	public static boolean wxEnabled;
	private int sdkVersion;

	public static int mode;

	public static boolean debugLogging;

	public static boolean needRefresh, needReload, needUpdate;

	public static com.tencent.mm.sdk.openapi.IWXAPI wxApi;
	
	/**
	 * Also sets appContext. A true result marks the TCMS service process, where onCreate skips IM
	 * setup.
	 */
	private boolean initTcmsAndIm() {
        SysUtil.setApplication(this);
        appContext = getApplicationContext();
        return SysUtil.isTCMSServiceProcess(appContext);
    }
	
	private void initUtils(){
		new AppInitializer().init();
	}

	public void initYWIm() {
		// The advice is bound in every process. The TCMS process stops there, only the main
		// process initialises IM, and any other process does nothing more.
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperation.class);       
		SysUtil.setApplication(this);
		if (SysUtil.isTCMSServiceProcess(this.getApplicationContext())) {

			return ;
		} else if (SysUtil.isMainProcess()) {
			YWAPI.init(this, "YOUR_IM_APP_KEY" );
	
		}
	}



	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Build.VERSION.SDK is a string; if parsing fails, sdkVersion stays 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		
		appContext = getApplicationContext();
		JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		initUtils();
		instance = this;

		initImageLoader(this);

		// Failures are swallowed so a missing or unwritable root directory cannot stop startup.
		try {
			File dir = new File(AppConfig.ROOT_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Throwable e) {
		}


		// The third argument false turns off signature checking for this API instance.
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		// Exceptions from IM setup are ignored so the rest of the app still starts.
		if (!initTcmsAndIm()) {
		try {
			initYWIm();
			AliImEvent.init(this);
        }catch(Exception e)
        {

        }
    }
	}

	/** The older screens' shared state: modes, flags and the order being paid (cid). */
	public static boolean flag, flagJ, flagK, isAgain, isBrowse, isDbClick, isSkip, isSecond, isFolderEdit,
			inWebSession, webDataChanged, isDetailToPrint, confirmMode, isEmployToLocal, isShowAlarm,
			skipExitPrompt, backKeyHandled, selectMode, backByButton;
	public static int photoCount;
	public static String cid;

	/**
	 * Boxed counters that start at 0.
	 */
	public static Integer pendingCount = 0;
	public static Integer doneCount = 0;
	public static Integer failCount = 0;


	/** Sets up Universal Image Loader once; the older screens display through it. */
	public static void initImageLoader(Context context) {
		// The isInited guard makes later calls no-ops, so any screen may call this safely before
		// displaying.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		// Memory caching is limited to 2097152 bytes (2 MB) with bitmaps decoded up to 480x800. It
		// uses 3 loader threads and LIFO order, so the newest requests load first. The downloader
		// timeouts are 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2097152)) // 2 Mb
		.memoryCacheSize(2097152).diskCacheSize(52428800)
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(200)
		.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).writeDebugLogs().build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}
