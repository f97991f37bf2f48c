package com.drabetec.instance;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalmevel.platform.util.MResource;

import weaver.fw.com.WeaverApplication;

/**
 * The collection settings that SettingActivity edits, read from the app's default preferences
 * under the keys of the *_key strings.
 */
public class SharedPrefCfgInstance {

	/** the number of actions asked when nothing is set */
	public static final int DEFAULT_ACTION_COUNT = 3;

	/** difficulty when nothing is set: 1, normal */
	public static final int DEFAULT_DIFF_LEVEL = 1;

	private static SharedPrefCfgInstance sInstance;

	private final Context mContext;

	private SharedPrefCfgInstance(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The instance made by getInstance(Context) (the collection screens make it), else one on the
	 * running application.
	 */
	public static synchronized SharedPrefCfgInstance getInstance() {
		if (sInstance == null && WeaverApplication.application != null) {
			sInstance = new SharedPrefCfgInstance(WeaverApplication.application);
		}
		return sInstance;
	}

	public static synchronized SharedPrefCfgInstance getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedPrefCfgInstance(context);
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	private String key(String name) {
		return mContext.getString(MResource.getIdByName(mContext, "string", name));
	}

	private int readInt(String name, int defaultValue) {
		String value = prefs().getString(key(name), null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** How many liveness actions are asked. */
	public int getActionCount() {
		return readInt("action_count_options_key", DEFAULT_ACTION_COUNT);
	}

	/** 0 simple, 1 normal, 2 hard. */
	public int getDiffLevel() {
		return readInt("difficulty_level_options_key", DEFAULT_DIFF_LEVEL);
	}
}
