/*
 * newInstance stores the URL and listener and sets the full-screen flag, which the base onStart
 * applies to the window. onCreateView loads the URL into the inflated web view. Close reports
 * CLICK_CANCEL and then dismisses, so the listener also receives DIALOG_DISMISS from the base. The
 * constructor registers sInstance only when it is empty, and onDestroyView clears it.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import jp.co.veltedor.android.common.AppR;

/**
 * A page in a full-screen web view with a Close button; one at a time through getInstance.
 */
public class AppWebViewDialogFragment extends AppDialogFragment {
	/**
	 * The first live instance, cleared when its view is destroyed.
	 */
	protected static AppWebViewDialogFragment sInstance = null;

	public static AppWebViewDialogFragment getInstance() {
		return sInstance;
	}

	public static AppWebViewDialogFragment newInstance(String url, NoticeDialogListener listener) {
		AppWebViewDialogFragment dialog = new AppWebViewDialogFragment();
		dialog.mUrl = url;
		dialog.mListener = listener;
		// The base onStart reads this flag and sets the window to match the parent in both
		// directions.
		dialog.mFullScreenDialog = true;
		return dialog;
	}

	protected String mUrl = null;

	public AppWebViewDialogFragment() {
		super();
		// An instance made while another is registered does not replace it, so getInstance keeps
		// returning the first.
		if (sInstance == null) {
			sInstance = this;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(AppR.layout.webview_dialog_layout, container, false);
		((WebView)v.findViewById(AppR.id.webview)).loadUrl(mUrl);

		Button buttonClose = (Button)v.findViewById(AppR.id.button_close);
		buttonClose.setText(AppR.string.label_close);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Close is reported as CLICK_CANCEL; the dismiss that follows sends
				// DIALOG_DISMISS.
				sendDialogFragmentEvent(AppWebViewDialogFragment.this, EventParam.CLICK_CANCEL.ordinal(), null);
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		// Only the registered instance clears the field, so destroying another instance leaves it
		// set.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroyView();
	}
}
