/*
 * The fragment builds a two-tab document picker on the base class's tab and selection logic.
 * onCreateView fills list1 and list2 from the two folder paths and routes every button through one
 * click listener. Row taps reach the base onItemClick because this fragment is each list's item
 * listener; that sets mSelectedFilePath and calls updateControl, overridden here to enable OK. The
 * tab buttons call setCurrentTab, which clears the selection.
 */
package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import jp.co.veltedor.android.common.AppR;
import jp.co.veltedor.android.gles2App.GLES2IFApp;

/**
 * The document list: list1 the app's documents, which can be deleted, list2 the sample documents
 * shipped in assets/sample/. OK sends CLICK_OK with the selected document's path, New with "" (a
 * new document), Cancel sends CLICK_CANCEL; each then dismisses.
 */
public abstract class AppDocumentFileListDialogFragment extends AppOpenFileDialogFragment {
	private static final String TAG = "AppDocumentFileListDialogFragment";
	private static final String SAMPLE_DIR_NAME = "sample";

	public AppDocumentFileListDialogFragment() {
		super();
	}

	public AppDocumentFileListDialogFragment(String title, AppDialogFragment.NoticeDialogListener listener) {
		// The base constructor uses only the title and listener, so the message, items and
		// multi-selection arguments are passed empty.
		super(title, null, null, false, listener);
	}

	@Override
	protected String getListDirPath1(Context context) {
		return GameAppFileDirPath.getAppDocumentDirPath(context);
	}

	/**
	 * The sample documents, copied once from the assets into the app's files.
	 */
	protected String getListDirPath2(Context context) {
		File sampleDir = new File(context.getFilesDir(), SAMPLE_DIR_NAME);
		// mkdirs is true only when it creates the folder, so the assets are copied on the first
		// call; later calls return the existing folder as it is.
		if (sampleDir.mkdirs()) {
			try {
				for (String name : context.getAssets().list(SAMPLE_DIR_NAME)) {
					Misc.copyStream(context.getAssets().open(SAMPLE_DIR_NAME + "/" + name), new File(sampleDir, name));
				}
			} catch (IOException e) {
				Log.e(TAG, "getListDirPath2", e);
			}
		}
		return sampleDir.getAbsolutePath();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(AppR.layout.file_dialog_fragment_layout, container, false);

		// list1 shows delete buttons; list2 does not.
		initListView((AppFileOpenListView)v.findViewById(AppR.id.list1), getListDirPath1(getActivity()), true);
		initListView((AppFileOpenListView)v.findViewById(AppR.id.list2), getListDirPath2(getActivity()), false);

		Button buttonDocuments = (Button)v.findViewById(AppR.id.button_documents);
		// The documents button's default color is captured before any tab recolors it;
		// updateControl gives this color to the tab that is not current.
		mDefaultTextColor = buttonDocuments.getTextColors().getDefaultColor();
		((Button)v.findViewById(AppR.id.button_ok)).setText(AppR.string.label_open);
		((Button)v.findViewById(AppR.id.button_cancel)).setText(AppR.string.label_cancel);

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				// The tab buttons switch lists without sending an event or dismissing.
				if ((id == AppR.id.button_documents) || (id == AppR.id.button_sample)) {
					setCurrentTab((id == AppR.id.button_sample) ? 1 : 0);
					return;
				}
				if (id == AppR.id.button_cancel) {
					sendDialogFragmentEvent(AppDocumentFileListDialogFragment.this, EventParam.CLICK_CANCEL.ordinal(), null);
				} else {
					// For OK, the path is never empty, because updateControl disables OK while
					// mSelectedFilePath is "".
					sendDialogFragmentEvent(AppDocumentFileListDialogFragment.this, EventParam.CLICK_OK.ordinal(),
							(id == AppR.id.button_new) ? "" : mSelectedFilePath);
				}
				dismiss();
			}
		};
		int[] buttonIds = { AppR.id.button_documents, AppR.id.button_sample, AppR.id.button_new, AppR.id.button_ok, AppR.id.button_cancel };
		for (int buttonId : buttonIds) {
			v.findViewById(buttonId).setOnClickListener(buttonListener);
		}
		return v;
	}

	private void initListView(AppFileOpenListView listView, String path, boolean editable) {
		listView.setEditableFlg(editable);
		listView.setEnableThumbnailFlg(true);
		listView.setFilter(GLES2IFApp.FILE_FILTER);
		listView.setTopDirectory(new File(path));
		listView.setDirectory(new File(path));
		// Passing this sends row taps to the base onItemClick.
		listView.setOnItemClickListener(this);
		listView.initAdapter();
	}

	/**
	 * OK opens a document only once one is selected.
	 */
	@Override
	protected void updateControl() {
		super.updateControl();
		// onStart calls setCurrentTab, which clears the path and calls this, so OK starts
		// disabled.
		getDialog().findViewById(AppR.id.button_ok).setEnabled(mSelectedFilePath.length() > 0);
	}
}
