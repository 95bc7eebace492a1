/*
 * Adapts the document file-list dialog for export: it hides its own export button and copies every
 * regular file in the app's document directory into the external storage directory.
 * doExportDocuments asks the activity to check WRITE_EXTERNAL_STORAGE. Once it is granted, a
 * confirm dialog shows the destination, and its OK event arrives in onDialogFragmentEvent. That
 * handler copies the files, media-scans each copy, and shows a finished dialog whose OK dismisses
 * this fragment. The static sInstance holds the first live instance and is cleared when that
 * instance's view is destroyed. The fragment's context must be a GameAppCommonActivity.
 */
package jp.co.veltedor.android.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import jp.co.veltedor.android.GameAppCommon.AppOpenFileDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppCommonActivity;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.toyrollercoaster3d.R;

public class AppFileExportDialogFragment extends AppDocumentFileListDialogFragment
		implements AdapterView.OnItemClickListener, AppDialogFragment.NoticeDialogListener {
	public final static boolean APP_FILE_EXPORT_ENABLE = false;

	private static final String TAG = "AppFileListDialogFragment";
	public static final String DIALOGFRAGMENT_TAG = "AppFileListDialogFragment";

	private static final String PREF_LAYOUT_TAB_INDEX = "PREF_LAYOUT_TAB_INDEX";
	private static final String PREF_SDCARD_DIR_PATH = "PREF_SDCARD_DIR_PATH";
	/**
	 * 確認ダイアログのタグ名
	 */
	private static final String CONFIRM_EXPORT_DIALOG_TAG = "CONFIRM_EXPORT_DIALOG_TAG";
	/**
	 * エクスポート完了ダイアログのタグ名
	 */
	private static final String FINISHED_EXPORT_DIALOG_TAG = "FINISHED_EXPORT_DIALOG_TAG";

	/**
	 * Set only while it is null, so a second live instance never replaces the first; cleared only
	 * by the instance it holds.
	 */
	protected static AppFileExportDialogFragment sInstance = null;
	public static AppFileExportDialogFragment getInstance() {
		return sInstance;
	}
	public static AppFileExportDialogFragment newInstance(String title, AppDialogFragment.NoticeDialogListener listener) {
		return new AppFileExportDialogFragment(title, listener);
	}

	protected GameAppCommonActivity mGameAppCommonActivity = null;

	/**
	 * The framework recreates fragments through this no-argument constructor.
	 */
	public AppFileExportDialogFragment() {
		super();

		if (sInstance == null) {
			sInstance = this;
		}
	}
	public AppFileExportDialogFragment(String title, AppDialogFragment.NoticeDialogListener listener) {
		super(title, listener);

		if (sInstance == null) {
			sInstance = this;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View base = super.onCreateView(inflater, container, savedInstanceState);

		if (base != null) {
			// エクスポートボタンを非表示にする.
			Button buttonExport = (Button)base.findViewById(R.id.button_export);
			if (buttonExport != null) {
				buttonExport.setVisibility(View.GONE);
			}
		}
		
		
		return base;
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
		// Only the registered instance clears the reference, so destroying another instance leaves
		// it in place.
		if (sInstance == this) {
			sInstance = null;
		}
		
		super.onDestroyView();
	}
	
	@Override
	protected void updateControl() {
		super.updateControl();
	}
	public static String getAppExportDirPath(Context context) {
		return AppOpenFileDialogFragment.getExternalStorageDirPath(context);
	}
	
	protected void checkPermissionExportDocuments() {
		Context context = getContext();

		// A null context skips the whole check; a context of another Activity type makes this cast
		// throw ClassCastException.
		mGameAppCommonActivity = (GameAppCommonActivity)context;
		if (mGameAppCommonActivity != null) {
			// パーミッション許可済みの場合のコールバック.
			Runnable permissionGrantedCallback = new Runnable() {
				@Override
				public void run() {
					AppOpenFileDialogFragment.getExternalAppDirPath(mGameAppCommonActivity);
					Log.d(TAG, "==doExportDocuments OK");

					String exportDirPath = getAppExportDirPath(getActivity());

					// 確認ダイアログを表示する.
					String title = mGameAppCommonActivity.getString(R.string.label_confirm_export_title);
					String message = mGameAppCommonActivity.getString(R.string.label_confirm_export_message) + "\n" + exportDirPath;
					// Passing this fragment as listener makes the OK tap reach
					// onDialogFragmentEvent with the CONFIRM_EXPORT_DIALOG_TAG tag.
					AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOkCancel, title, message, AppFileExportDialogFragment.this);
					dialog.show(getFragmentManager(), CONFIRM_EXPORT_DIALOG_TAG);
				}
			};
			// パーミッション拒否された場合のコールバック.
			Runnable permissionFailedCallback = new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "permissionFaildCallback");
				}
			};

			String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			Log.d(TAG, "==doExportDocuments permission[" + permission + "]");

			// パーミッション付与をチェック.
			Runnable rationaleRunnable = new Runnable() {
				@Override
				public void run() {
					// ダイアログの説明文を設定.
					String title = mGameAppCommonActivity.getString(R.string.label_permission_rational_title);
					String message = mGameAppCommonActivity.getString(R.string.label_permission_rational_WRITE_EXTERNAL_STORAGE_message);
					AlertDialog.Builder builder = new AlertDialog.Builder(mGameAppCommonActivity);
					builder.setTitle(title);
					builder.setMessage(message);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mGameAppCommonActivity.requestPermissions();
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.setCancelable(true);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			};
			// Of the three callbacks handed to the activity, only the granted one leads on to the
			// export.
			mGameAppCommonActivity.checkPermissions(permission, 2000, rationaleRunnable, permissionGrantedCallback, permissionFailedCallback);
		}
	}
	protected void doExportDocuments() {
		checkPermissionExportDocuments();
	}
	protected void finishedExportDocuments(int fileCount, String exportDirPath) {
		// ダイアログの説明文を設定.
		String title = getActivity().getString(R.string.label_finished_export_title);
		String format = getActivity().getString(R.string.label_finished_export_message_format);
		// fileCount fills the format string's placeholder, and the destination path is appended on
		// its own line.
		String message = String.format(format, fileCount);
		message = message + "\n" + exportDirPath;

		// エクスポート完了ダイアログを表示する.
		AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOk, title, message, this);
		dialog.show(getFragmentManager(), FINISHED_EXPORT_DIALOG_TAG);
	}

	/**
	 * ダイアログイベント処理.
	 */
	@Override
	public void onDialogFragmentEvent(DialogFragment dialog, int eventId, Object param) {
		String dialogTag = dialog.getTag();

		// NO and CANCEL do nothing, so cancelling the confirm dialog leaves the list dialog open.
		if(eventId == AppDialogFragment.EventParam.CLICK_OK.ordinal()){
			// OK ボタン処理
			if (dialogTag.equals(CONFIRM_EXPORT_DIALOG_TAG)) {

				String appDocumentDirPath = GameAppFileDirPath.getAppDocumentDirPath(getActivity());
				String exportDirPath = getAppExportDirPath(getActivity());

				// With no export path nothing is copied and no finished dialog appears.
				if (exportDirPath != null) {
					File documentDir = new File(appDocumentDirPath);
					File exportDir = new File(exportDirPath);

					// ファイルをコピーする.
					File[] fileList = documentDir.listFiles();
					// エクスポート先に生成されたファイル.
					ArrayList<File> exportedList = new ArrayList<File>();

					if (fileList != null) {
						for (int idx = 0; idx < fileList.length; idx++) {
							File srcFile = fileList[idx];
							if (srcFile.isFile()) {
								// Each copy keeps its source file name in the export directory.
								File dstFile = new File(exportDir.getAbsolutePath() + File.separator + srcFile.getName());

								// Only successful copies are counted and scanned; for example,
								// five files with one failed copy report 4.
								if (Misc.copyFile(srcFile, dstFile) == true) {
									exportedList.add(dstFile);
								}
							}
						}
					}

					// コピーしたファイルをメディアスキャンする.
					for (int idx = 0;idx < exportedList.size();idx++) {
						File file = exportedList.get(idx);
						String filePath = file.getAbsolutePath();
						// Scanning starts only after the copy loop finishes, with one call per
						// copied path.
						Misc.mediaScanFile(getActivity(), filePath);
					}

					// The finished dialog appears even when nothing was copied, reporting 0.
					finishedExportDocuments(exportedList.size(), exportDirPath);
				}
			} else if (dialogTag.equals(FINISHED_EXPORT_DIALOG_TAG)) {
				// OK on the finished dialog closes this whole export dialog as well.
				dismiss();
			}
		} else if(eventId == AppDialogFragment.EventParam.CLICK_NO.ordinal()){
			// NO ボタン処理
		} else if(eventId == AppDialogFragment.EventParam.CLICK_CANCEL.ordinal()){
			// CANCEL ボタン処理
		}
	}
}
