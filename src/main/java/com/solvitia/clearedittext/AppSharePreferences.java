/*
 * Wraps one private SharedPreferences file for the app. It gives access to the raw preferences and
 * a writer for single string values.
 */
package com.solvitia.clearedittext;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences: the saved account (username, pwd, bdpwd).
 */
public class AppSharePreferences {
	private static final String NAME = "doctor_preferences";
	private SharedPreferences preferences;

	public AppSharePreferences(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public void putData(String key, String value) {
		// commit writes synchronously, so the value is stored by the time putData returns, and
		// each call opens its own editor.
		preferences.edit().putString(key, value).commit();
	}
}
