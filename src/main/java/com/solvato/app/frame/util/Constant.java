/*
 * Holds the external storage root path, read once when this class first loads.
 */
package com.solvato.app.frame.util;

import android.os.Environment;

public class Constant {
	// 系统缓存扩展卡目录
	public static final String CACHEPATH = Environment
			.getExternalStorageDirectory().getPath();
	
}
