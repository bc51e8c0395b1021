package com.zaltaren.shopmall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences in one file. The stored type follows the value's (or the default's) type: String,
 * Integer or Boolean.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.apply();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	public static void clearAll(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
