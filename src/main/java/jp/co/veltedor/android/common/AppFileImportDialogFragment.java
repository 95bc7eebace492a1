/*
 * Shows a full-screen file list rooted at the export directory and copies either the selected file
 * or every file in the currently shown directory into the app document directory. onCreateView
 * keeps one list and the import, import-all and close buttons, and hides the other controls of the
 * shared layout. Both import buttons go through doImportDocuments, which saves the target in
 * mImportTargetFileOrDir and opens an OK/Cancel alert. The copy runs only in
 * onDialogFragmentEvent, when OK arrives from the alert with the confirm tag. A second alert then
 * reports how many files were copied.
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
import android.widget.LinearLayout;

import java.io.File;

import jp.co.veltedor.android.GameAppCommon.AppAlertDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppFileOpenListView;
import jp.co.veltedor.android.GameAppCommon.AppOpenFileDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.gles2.GLES2IF;
import jp.co.veltedor.android.gles2App.GLES2IFApp;
import jp.co.veltedor.android.toyrollercoaster3d.R;

public class AppFileImportDialogFragment extends AppOpenFileDialogFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Both alerts report back to this fragment's onDialogFragmentEvent, and these tags are how it
	 * tells a confirm-OK from a finished-OK.
	 */
	private static final String CONFIRM_IMPORT_DIALOG_TAG = "CONFIRM_IMPORT_DIALOG_TAG";
	private static final String FINISHED_IMPORT_DIALOG_TAG = "FINISHED_IMPORT_DIALOG_TAG";
	
	@SuppressWarnings("unused")
	private static final String TAG = "AppFileImportDialogFragment";
	
	public static AppFileImportDialogFragment newInstance(String title, AppDialogFragment.NoticeDialogListener listener) {
		// No message and no item strings are passed, and multi-selection is turned on.
		return new AppFileImportDialogFragment(title, null, null, true, listener);
	}
	
	public AppFileImportDialogFragment(String title, String message, String[] itemStrings, boolean multiSelectionMode, AppDialogFragment.NoticeDialogListener listener) {
        super(title, message, itemStrings, multiSelectionMode, listener);
        
        // mTitle and mFullScreenDialog are inherited fields; setting the flag here makes the
        // dialog full-screen before any view is built.
        mTitle = title;

        mFullScreenDialog = true;
    }
	
	/**
	 * Ignores the requested index and always selects tab 0, because only list1 is shown.
	 */
	@Override
	protected void setCurrentTab(int nTabIndex) {
		super.setCurrentTab(0);
	}
	
	@Override
	protected String getListDirPath1(Context context) {
		// The import source is the export directory, so files written there by an export can be
		// brought back in.
		return AppFileExportDialogFragment.getAppExportDirPath(context);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the shared file-dialog layout, and every optional view is null-checked because
		// this layout may not contain all of them.
		View v = inflater.inflate(R.layout.file_dialog_fragment_layout, container, false);
		
		LinearLayout toolbarLayout = (LinearLayout)v.findViewById(R.id.file_dialog_toolbar_layout);
		if (null != toolbarLayout) {
			toolbarLayout.setVisibility(View.GONE);
		}
		
		// list1
		AppFileOpenListView listView1 = (AppFileOpenListView)v.findViewById(R.id.list1);
		if (null != listView1) {
			String path =  getListDirPath1(getActivity());
			listView1.setEditableFlg(false);
			listView1.setDirHeader(true);
			listView1.setEnableOpenDirectoryFlg(true);
			listView1.setFilter(GLES2IFApp.FILE_FILTER);
			listView1.setEnableThumbnailFlg(false);
			listView1.setFilter(GLES2IFApp.FILE_FILTER);
			// Both the top and the starting directory are the export directory, so the list opens
			// at that root.
			listView1.setTopDirectory(new File(path));
			listView1.setDirectory(new File(path));
			// Item clicks go to this fragment as the OnItemClickListener it implements.
			listView1.setOnItemClickListener(this);
			listView1.initAdapter();
			listView1.setVisibility(View.VISIBLE);
		}
		
		// list2
		AppFileOpenListView listView2 = (AppFileOpenListView)v.findViewById(R.id.list2);
		if (null != listView2) {
			listView2.setVisibility(View.GONE);
		}
		
		// button_new
		Button buttonNew = (Button)v.findViewById(R.id.button_new);
		if (null != buttonNew) {
			buttonNew.setVisibility(View.GONE);
		}
		
		// button_export
		Button buttonExport = (Button)v.findViewById(R.id.button_export);
		if (null != buttonExport) {
			buttonExport.setVisibility(View.GONE);
		}
		
		// button_import_all
		Button buttonImportAll = (Button)v.findViewById(R.id.button_import_all);
		if (null != buttonImportAll) {
			buttonImportAll.setVisibility(View.VISIBLE);
			buttonImportAll.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        // import all files in the current directory
			    	AppFileOpenListView listView = (AppFileOpenListView) getDialog().findViewById(R.id.list1);
			    	File importTargetDir = listView.getDirectory();
			    	
			    	doImportDocuments(importTargetDir);
			    }
			});
		}
		
		// button_ok
		Button buttonOk = (Button)v.findViewById(R.id.button_ok);
		if (null != buttonOk) {
			buttonOk.setText(R.string.label_import);
			buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        // import selected file
			    	File importTargetFileOrDir = new File(mSelectedFilePath);
			    	
			    	doImportDocuments(importTargetFileOrDir);
			    }
			});
			// OK starts enabled only when the export directory has at least one entry; list()
			// counts subdirectories too, so a folder holding only one subfolder still enables it.
			String path =  getListDirPath1(getActivity());
			File dir1 = new File(path);
            String[] list1 =dir1.list();
            buttonOk.setEnabled((list1.length > 0) ? true: false);
		}
		
		// button_cancel
		Button buttonCancel = (Button)v.findViewById(R.id.button_cancel);
		if (null != buttonCancel) {
			buttonCancel.setText(R.string.label_close);
			buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        // dismiss
			    	sendDialogFragmentEvent(AppFileImportDialogFragment.this, AppDialogFragment.EventParam.CLICK_CANCEL.ordinal(), null);
			    	dismiss();
			    }
			});
		}
		
		// button_sample
		Button buttonSample = (Button)v.findViewById(R.id.button_sample);
		
		// button_documents
		Button buttonDocuments = (Button)v.findViewById(R.id.button_documents);
		
		// The documents button's default text color is saved into the inherited mDefaultTextColor
		// before the button is hidden.
		mDefaultTextColor = buttonDocuments.getTextColors().getDefaultColor();
		
		if (null != buttonSample) {
			buttonSample.setVisibility(View.GONE);
		}
		if (null != buttonDocuments) {
			buttonDocuments.setVisibility(View.GONE);
		}
			
		return v;
	}
	
	@Override
	protected void updateControl() {
		// After the base update, import-all is enabled only if list1's current listing has at
		// least one regular file; a listing of two subdirectories gives count 0 and disables it.
		super.updateControl();
		
		// button_import_all
		AppFileOpenListView listView = (AppFileOpenListView) getDialog().findViewById(R.id.list1);

		if (null != listView) {
			AppFileOpenListView.FileInfo[] infoList = listView.getFileInfoList();
			
			int count = 0;
			for (int i = 0; i < infoList.length; i++) {
				if (infoList[i].file.isFile()) {
					count++;
				}
			}
			
			Button buttonImportAll = (Button)getDialog().findViewById(R.id.button_import_all);
			if (null != buttonImportAll) {
				buttonImportAll.setEnabled((count > 0) ? true : false);
			}
		}
	}

	/**
	 * Carries the target from doImportDocuments to the confirm-OK handler, because the alert
	 * result arrives later through a callback.
	 */
	protected File mImportTargetFileOrDir = null;
		
	protected void doImportDocuments(File importTargetFileOrDir) {
		
		// confirm dialog
		mImportTargetFileOrDir = importTargetFileOrDir;
		
		String title = getActivity().getString(R.string.label_confirm_import_title);
		// If the path is neither a directory nor a file, for example one that no longer exists,
		// message stays null and the alert is shown without one.
		String message = null;
		if (importTargetFileOrDir.isDirectory()) {
			message = getActivity().getString(R.string.label_confirm_import_dir_message) + "\n" + importTargetFileOrDir.getPath();
		} else {
			if (importTargetFileOrDir.isFile()) {
				message = getActivity().getString(R.string.label_confirm_import_file_message) + "\n" + importTargetFileOrDir.getPath();
			}
		}
		
		// Passing this as the listener sends the OK or Cancel result back to onDialogFragmentEvent
		// under CONFIRM_IMPORT_DIALOG_TAG.
		DialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOkCancel, title, message, this);
		dialog.show(getFragmentManager(), CONFIRM_IMPORT_DIALOG_TAG);
	}
	
	protected void finishedImportDocuments(int fileCount) {
		// finished dialog
		String title = getActivity().getString(R.string.label_finished_import_title);
		// fileCount is inserted into the localized format string, so 3 copied files fill its
		// placeholder with 3.
		String message = String.format(getActivity().getString(R.string.label_finished_import_message_format), fileCount);

		DialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOk, title, message, this);
		dialog.show(getFragmentManager(), FINISHED_IMPORT_DIALOG_TAG);
	}
	
	@Override
	public void onDialogFragmentEvent(DialogFragment dialog, int eventParam, Object object) {
		
		String tag = dialog.getTag();
		
		if (eventParam == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
			if (tag.equals(CONFIRM_IMPORT_DIALOG_TAG)) {
				String appDocumentDirPath = GameAppFileDirPath.getAppDocumentDirPath(getActivity());
				
				File dstDir = new File(appDocumentDirPath);
				
				// import file(s)
				int fileCount = 0;
				if (null != mImportTargetFileOrDir) {
					if (mImportTargetFileOrDir.isDirectory()) {
						// Directory import is not recursive: only regular files directly inside
						// are considered, and subdirectories are skipped.
						File[] files = mImportTargetFileOrDir.listFiles();
						
						if (null != files) {
							for (int i = 0; i < files.length; i++) {
								File f = files[i];
								if (f.isFile()) {
									// A file counts only if it passes GLES2IF.AppCheckFilePath and
									// Misc.copyFile returns true; files that are rejected or fail
									// to copy are left out silently.
									if (true == GLES2IF.AppCheckFilePath(f.getAbsolutePath())) {									
										// The copy keeps the source file name and is placed
										// directly in the document directory.
										File dstFile = new File(dstDir.getAbsolutePath() + File.separator + f.getName());
										if (true == Misc.copyFile(f, dstFile)) {
											fileCount++;
										}
									}
								}
							}
						}
					}
					else if (mImportTargetFileOrDir.isFile()) {
						File f = mImportTargetFileOrDir;
						// A single selected file goes through the same check-and-copy steps as
						// each file in a directory.
						if (true == GLES2IF.AppCheckFilePath(f.getAbsolutePath())) {									
							File dstFile = new File(dstDir.getAbsolutePath() + File.separator + f.getName());
							if (true == Misc.copyFile(f, dstFile)) {
								fileCount++;
							}
						}
					}
				}
				
				// finished dialog
				finishedImportDocuments(fileCount);
			} else {
				// OK on the result alert does nothing further, so the import list stays open.
				if (tag.equals(FINISHED_IMPORT_DIALOG_TAG)) {
				}
			}
		} else if (eventParam == AppDialogFragment.EventParam.CLICK_NO.ordinal()) {
		} else if (eventParam == AppDialogFragment.EventParam.CLICK_CANCEL.ordinal()) {
		}
	}
}
