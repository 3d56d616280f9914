/*
 * Shared label arrays for the training options, plus PHOTO_URI, a temp.jpg path on external
 * storage that is computed once when the class loads.
 */
package com.valsazo.iart.app;

import android.os.Environment;

public class IArtConstants {
	// 培训类别
	public static final String[] TRAINING_TYPE = { "美术", "舞蹈", "音乐", "播音" };
	// 培训方向
	public static final String[] TRAINING_DIRECTION = { "专业", "兴趣"};
	// 培训属性
	public static final String[] TRAINING_PROPERTY = { "普通", "军令状"};
	// 培训考学级别
	public static final String[] TRAINING_LEVEL = { "外行", "初学", "专业"};
	// 相册存放照片路径
	public static String PHOTO_URI = Environment.getExternalStorageDirectory() + "/temp.jpg";

}
