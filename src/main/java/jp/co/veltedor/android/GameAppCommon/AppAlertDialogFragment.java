package jp.co.veltedor.android.GameAppCommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.veltedor.android.common.AppR;

/**
 * Alert with a title (and icon), a message or a custom view, and the buttons of its type. A button
 * sends its event while getDialog() still holds the custom view, then the dialog dismisses. The
 * layout is horizontal on a landscape screen.
 */
public class AppAlertDialogFragment extends AppDialogFragment {
	public enum AlertDialogType {
		alertOk,
		alertOkCancel,
		/**
		 * Cancel, OK and no, from left to right.
		 */
		alertCancelOkNo,
	}

	protected AlertDialogType mType = AlertDialogType.alertOk;
	protected String mMessage = null;
	protected int mIconId = 0;
	protected View mCustomView = null;
	/**
	 * Titles of the OK, no and cancel buttons; null keeps OK, No and Cancel.
	 */
	protected String[] mButtonTitles = null;

	public static AppAlertDialogFragment newInstance(AlertDialogType type, String title, String message, NoticeDialogListener listener) {
		AppAlertDialogFragment dialog = new AppAlertDialogFragment();
		dialog.mType = type;
		dialog.mTitle = title;
		dialog.mMessage = message;
		dialog.mListener = listener;
		return dialog;
	}

	public static AppAlertDialogFragment newInstance(AlertDialogType type, String title, int iconId, View customView, NoticeDialogListener listener) {
		AppAlertDialogFragment dialog = newInstance(type, title, (String)null, listener);
		dialog.mIconId = iconId;
		dialog.mCustomView = customView;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		View v = getActivity().getLayoutInflater().inflate(
				landscape ? AppR.layout.alert_dialog_fragment_layout_horizontal : AppR.layout.alert_dialog_fragment_layout_vertical, null);

		TextView message = (TextView)v.findViewById(AppR.id.message);
		if (mMessage != null) {
			message.setText(mMessage);
		} else {
			message.setVisibility(View.GONE);
		}
		if (mCustomView != null) {
			((ViewGroup)v.findViewById(AppR.id.custom_layout)).addView(mCustomView);
		}

		initButton(v, AppR.id.button_ok, AppR.string.label_ok, 0, EventParam.CLICK_OK);
		initButton(v, AppR.id.button_no, AppR.string.label_no, 1,
				(mType == AlertDialogType.alertCancelOkNo) ? EventParam.CLICK_NO : null);
		initButton(v, AppR.id.button_cancel, AppR.string.label_cancel, 2,
				(mType != AlertDialogType.alertOk) ? EventParam.CLICK_CANCEL : null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mTitle);
		builder.setView(v);
		if (mIconId != 0) {
			builder.setIcon(mIconId);
		}
		return builder.create();
	}

	/**
	 * A button with no event is hidden.
	 */
	private void initButton(View v, int buttonId, int titleId, int titleIndex, final EventParam event) {
		Button button = (Button)v.findViewById(buttonId);
		if (event == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText((mButtonTitles != null) ? mButtonTitles[titleIndex] : getString(titleId));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendDialogFragmentEvent(AppAlertDialogFragment.this, event.ordinal(), null);
				dismiss();
			}
		});
	}
}
