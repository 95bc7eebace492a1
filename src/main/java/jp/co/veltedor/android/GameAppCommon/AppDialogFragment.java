/*
 * Each dialog built on this class reports to the single listener stored in mListener.
 * onCreateDialog either sets the title or drops the title bar. onStart stretches full-screen
 * dialogs once their window is shown. onCancel and onDismiss forward DIALOG_CANCEL and
 * DIALOG_DISMISS through sendDialogFragmentEvent, which subclasses also call for their button
 * clicks.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs. Button clicks, cancel and dismiss go to the listener given to the
 * dialog, which tells dialogs apart by their tags.
 */
public class AppDialogFragment extends DialogFragment {
	public interface NoticeDialogListener {
		/**
		 * eventNum is an EventParam ordinal; param carries event data such as a file path, or
		 * null.
		 */
		public void onDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param);
	}

	/**
	 * Sent to the listener as ordinals.
	 */
	public enum EventParam {
		/**
		 * Listeners compare against these ordinals, so reordering the constants changes the
		 * numbers they receive.
		 */
		CLICK_OK,
		CLICK_NO,
		CLICK_CANCEL,
		DIALOG_CANCEL,
		DIALOG_DISMISS,
	}

	protected String mTitle = null;
	/**
	 * Read in onStart; subclasses set it before the dialog is shown.
	 */
	protected boolean mFullScreenDialog = false;
	protected NoticeDialogListener mListener = null;

	public AppDialogFragment() {
		super();
	}

	public AppDialogFragment(String title, NoticeDialogListener listener) {
		super();
		mTitle = title;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (mTitle != null) {
			dialog.setTitle(mTitle);
		} else {
			// requestWindowFeature has to come before the dialog's content is set, which is why it
			// runs right after creation.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mFullScreenDialog) {
			// This runs in onStart because the dialog window has been shown by then; it sizes the
			// window to the whole screen.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void sendDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param) {
		// With no listener, events are dropped without notice.
		if (mListener != null) {
			mListener.onDialogFragmentEvent(dialog, eventNum, param);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		sendDialogFragmentEvent(this, EventParam.DIALOG_CANCEL.ordinal(), null);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		sendDialogFragmentEvent(this, EventParam.DIALOG_DISMISS.ordinal(), null);
	}
}
