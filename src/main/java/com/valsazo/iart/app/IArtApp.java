/*
 * When the process starts, sets up the Baidu map SDK, the LBS manager and JPush with debug logging
 * off, and keeps the manager in a public field.
 */
package com.valsazo.iart.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.valsazo.iart.manager.LBSManager;

public class IArtApp extends Application {
	public LBSManager lbsManager;

	@Override
	public void onCreate() {
		super.onCreate();

		//初始化地图sdk
		SDKInitializer.initialize(this);
		//初始化lbs
		lbsManager = LBSManager.getInstance(getApplicationContext());
		
		//初始化推送
        JPushInterface.setDebugMode(false);  
        JPushInterface.init(this);
	}
}
