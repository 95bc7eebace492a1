package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;

/**
 * Stand-in for the ad consent service: with no consent server to ask, the user's location is
 * unknown.
 */
public class GameAppGDPR {
	public static boolean isRequestLocationInEeaOrUnknown(Context context) {
		return true;
	}
}
