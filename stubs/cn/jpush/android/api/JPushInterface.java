package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client's JPushInterface: there is no push service; the calls only record
 * their arguments.
 */
public class JPushInterface {

	public static boolean debugMode;
	public static Context initContext;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initContext = context;
	}
}
