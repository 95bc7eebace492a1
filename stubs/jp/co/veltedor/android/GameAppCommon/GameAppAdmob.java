package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad module (AdMob banner and interstitial), a service that can't be had here:
 * the banner it is given is the placeholder AdView, and each request shows a plain interstitial
 * dialog.
 */
public class GameAppAdmob {
	protected Runnable mUpdateAdviewLayoutCallback = null;

	public void setUpdateAdviewLayoutCallback(Runnable callback) {
		mUpdateAdviewLayoutCallback = callback;
	}

	/** The placeholder banner has its ad at once, so the layout is updated for it. */
	public void initAdmob(Activity activity, AdView adView, String bannerUnitId, String interstitialUnitId) {
		if ((adView != null) && (mUpdateAdviewLayoutCallback != null)) {
			mUpdateAdviewLayoutCallback.run();
		}
	}

	/** The close and failure callbacks of a real ad are not called by the placeholder. */
	public void showAdMobInterstitialAd(Activity activity, Runnable onClosed, Runnable onFailed) {
		TextView text = new TextView(activity);
		text.setText("Interstitial ad");
		text.setPadding(48, 48, 48, 48);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(text);
		dialog.show();
	}
}
