/*
 * Reports whether external storage is mounted and writable, so callers can check before writing
 * files to it.
 */
package com.solvato.app.frame.util;

import android.os.Environment;

public class ExternalStorage {
	/**
	 * True when external storage is mounted and can be written.
	 */
	public static boolean checkAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
