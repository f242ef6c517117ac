/*
 * Application class that runs one start-up sequence per process. It stores itself for getApp,
 * initializes sharing, push, the Ksfc framework, image loading, the map SDK and location, and
 * registers itself as the framework's need-login listener. When a login is needed, it finishes the
 * current activity, clears the Session and starts the login screen.
 */
package com.elralio.framework.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.elralio.framework.APPManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.location.LocationManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.RndLog;

/**
 * APP
 * 
 */
public class App extends Application implements FrameworkConfig.OnNeedLoginListener {

	/**
	 * Assigned only in onCreate, so getApp returns null before that point.
	 */
	private static App app;

	public static App getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set right after super.onCreate, so the initialization steps below and any code they
		// start can already reach getApp.
		app = this;
		ShareSDK.initSDK(this);
		// 初始化推送
		JPushInterface.setDebugMode(true);
		// Push is initialized before initKsfcFramework, which reads the push registration ID into
		// the config.
		JPushInterface.init(this);
		initKsfcFramework();
		// The result is discarded. The call only forces the image loader singleton to be created
		// at start-up.
		ImageLoaderUtil.getInstance();
		SDKInitializer.initialize(this);
		// The map SDK is initialized on the line before location is started.
		LocationManager.getInstance().startLocation();
	}

	private void initKsfcFramework() {
		// KsfcFramework.init receives the config before any setter runs. The setters below then
		// fill in that same object, and the listener registration is the last step.
		FrameworkConfig config = new FrameworkConfig();
		KsfcFramework.init(this, config);
		KsfcFramework.setDebug(true);
		config.setClient_Name("android");
		// The device ID and version come from the APPManager singleton, and the push ID comes from
		// JPush, which was already initialized in onCreate.
		config.setClient_meid(APPManager.getInstance().getIMEI());
		config.setClientVersion(APPManager.getInstance().getAppVersion());
		config.setPushID(JPushInterface.getRegistrationID(this));
		config.setNeedLoginListener(this);
	}

	@Override
	public void onNeedLogin() {
		RndLog.d("APP", "需要重新登录..");
		// Stays null when there is no current activity, and in that case reLogin receives null.
		Intent sourceIntent = null;
		// 销毁Activity
		Activity currentActivity = APPManager.getInstance().currentActivity();
		if (currentActivity != null) {
			RndLog.d("APP", "销毁当前页面..");
			// The intent is read before finish, so reLogin gets the intent of the screen that was
			// open.
			sourceIntent = currentActivity.getIntent();
			currentActivity.finish();
		}
		// The session is cleared before the login screen starts, so isLogin in BaseActivity
		// returns false from then on.
		Session.getInstance().clear();
		LoginActivity.reLogin(this, sourceIntent);
	}

}
