/*
 * Stores the display quality as an int under one key in the default shared preferences; a read
 * falls back to 2 when nothing has been stored yet.
 */
package jp.co.veltedor.android.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class AppPreferences {
	private static final String PREF_DISPLAY_QUALITY = "PREF_DISPLAY_QUALITY";
	private static final int DEFAULT_DISPLAY_QUALITY = 2;

	public static int getDisplayQuality(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_DISPLAY_QUALITY, DEFAULT_DISPLAY_QUALITY);
	}

	public static void setDisplayQuality(Context context, int displayQuality) {
		// apply() writes to disk in the background, but the new value is visible to
		// getDisplayQuality at once.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DISPLAY_QUALITY, displayQuality).apply();
	}
}
