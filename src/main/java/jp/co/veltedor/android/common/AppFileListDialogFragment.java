/*
 * Adds an export button to the document file list dialog, which copies every regular file in the
 * app document directory to the app's external files directory. The button opens an OK/Cancel
 * alert. On OK with the confirm tag, onDialogFragmentEvent copies the files, asks for a media scan
 * of each copy, and shows a count alert. OK on that alert also dismisses this list dialog. A
 * static sInstance holds the first live instance for getInstance until that instance's view is
 * destroyed.
 */
package jp.co.veltedor.android.common;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

import jp.co.veltedor.android.GameAppCommon.AppAlertDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDocumentFileListDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.toyrollercoaster3d.R;

public class AppFileListDialogFragment extends AppDocumentFileListDialogFragment
		implements AdapterView.OnItemClickListener, AppDialogFragment.NoticeDialogListener {
	
	/**
	 * These tags let onDialogFragmentEvent tell the confirm alert's OK apart from the finished
	 * alert's OK.
	 */
	private static final String CONFIRM_EXPORT_DIALOG_TAG = "CONFIRM_EXPORT_DIALOG_TAG";
	private static final String FINISHED_EXPORT_DIALOG_TAG = "FINISHED_EXPORT_DIALOG_TAG";
	
	@SuppressWarnings("unused")
	private static final String TAG = "AppFileListDialogFragment";
	
	@SuppressWarnings("unused")
	private static final String PREF_SDCARD_DIR_PATH = "PREF_SDCARD_DIR_PATH";
	@SuppressWarnings("unused")
	private static final String PREF_LAYOUT_TAB_INDEX = "PREF_LAYOUT_TAB_INDEX";
	
	public static final String DIALOGFRAGMENT_TAG = "AppFileListDialogFragment";
	
	/**
	 * Set only while it is null, so a second instance built while the first is still registered
	 * does not replace it.
	 */
	protected static AppFileListDialogFragment sInstance = null;
	
	public static AppFileListDialogFragment getInstance() {
		return sInstance;
	}
	
	public static AppFileListDialogFragment newInstance(String title, AppDialogFragment.NoticeDialogListener listener) {
		return new AppFileListDialogFragment(title, listener);
	}
	
	/**
	 * The no-argument constructor registers itself in the same way as the titled one.
	 */
	public AppFileListDialogFragment() {
        super();
        if (null == sInstance) {
        	sInstance = this;
        }
	}
	
	public AppFileListDialogFragment(String title, AppDialogFragment.NoticeDialogListener listener) {
	    super(title, listener);
        if (null == sInstance) {
        	sInstance = this;
        }
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class builds the document list, and this override then only shows the export
		// button and wires it up.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (null != v) {
			// button_export
			Button buttonExport = (Button)v.findViewById(R.id.button_export);
			if (null != buttonExport) {
				buttonExport.setVisibility(View.VISIBLE);
				buttonExport.setOnClickListener(new android.view.View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				        // export documents
				    	doExportDocuments();
				    }
				});
			}
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Cleared only by the instance that registered, so destroying a later, unregistered
		// instance does not drop the live reference.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroyView();
	}
	
	@Override
	protected void updateControl() {
		super.updateControl();
	}
	
	public static String getExternalAppDirPath(Context context) {
		// Uses the app-specific external files directory; the path is read first and mkdirs then
		// creates the directory if it is missing.
		File externalFilesDir = context.getExternalFilesDir(null);
		String path = externalFilesDir.getAbsolutePath();
		
		externalFilesDir.mkdirs();
	
		return path;
	}
	
	protected String getAppExportDirPath(Context context) {
		// An overridable hook that onDialogFragmentEvent uses as the export destination.
		return getExternalAppDirPath(context);
	}
	
	protected void doExportDocuments() {
		
		// confirm dialog
		String title = getActivity().getString(R.string.label_confirm_export_title);
		// The message shows a location hint made of /Android/data/ plus the package name, not the
		// full destination path.
		String message = getActivity().getString(R.string.label_confirm_export_message) + '\n'
				+ "/Android/data/" + getActivity().getPackageName();
		
		DialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOkCancel, title, message, this);
		dialog.show(getFragmentManager(), CONFIRM_EXPORT_DIALOG_TAG);
	}
	
	protected void finishedExportDocuments(int fileCount) {
		// finished dialog
		String title = getActivity().getString(R.string.label_finished_export_title);
		String message = String.format(getActivity().getString(R.string.label_finished_export_message_format), fileCount) + '\n'
				+ "/Android/data/" + getActivity().getPackageName();

		DialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOk, title, message, this);
		dialog.show(getFragmentManager(), FINISHED_EXPORT_DIALOG_TAG);
	}
	
	@Override
	public void onDialogFragmentEvent(DialogFragment dialog, int eventParam, Object object) {
		
		String tag = dialog.getTag();
		
		if (eventParam == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
			if (tag.equals(CONFIRM_EXPORT_DIALOG_TAG)) {
				String appDocumentDirPath = GameAppFileDirPath.getAppDocumentDirPath(getActivity());
				String appExportDirPath = getAppExportDirPath(getActivity());
				// Export runs only when a destination path was obtained.
				if (null != appExportDirPath) {
					File srcDir = new File(appDocumentDirPath);
					File dstDir = new File(appExportDirPath);
					
					// export file(s)
					File[] files = srcDir.listFiles();
					
					ArrayList<File> updatedFiles = new ArrayList<File>();
					if (null != files) {
						for (int i = 0; i < files.length; i++) {
							File f = files[i];
							if (f.isFile()) {
								File dstFile = new File(dstDir.getAbsolutePath() + File.separator + f.getName());
								if (true == Misc.copyFile(f, dstFile)) {
									updatedFiles.add(dstFile);
								}
							}
						}
					}
					// Media scans run after all copies and only for files whose copy succeeded, so
					// exported files can be found by other apps.
					for (int i = 0; i < updatedFiles.size(); i++) {
						File f = updatedFiles.get(i);
						Misc.mediaScanFile(getActivity(), f.getAbsolutePath());
					}
					
					// finished dialog
					finishedExportDocuments(updatedFiles.size());
				}
			} else {
				if (tag.equals(FINISHED_EXPORT_DIALOG_TAG)) {
					// OK on the finished alert closes this list dialog as well.
					dismiss();
				}
			}
		} else if (eventParam == AppDialogFragment.EventParam.CLICK_NO.ordinal()) {
		} else if (eventParam == AppDialogFragment.EventParam.CLICK_CANCEL.ordinal()) {
		}
	}
}
