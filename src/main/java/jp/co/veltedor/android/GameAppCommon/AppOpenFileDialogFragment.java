package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.io.File;

import jp.co.veltedor.android.common.AppFileListDialogFragment;
import jp.co.veltedor.android.common.AppR;

/**
 * File dialog with two lists as tabs: list1 over getListDirPath1 and list2 over the second tab's
 * folder. A tap on a row selects its file (mSelectedFilePath, checked on its row) or opens its
 * directory. Subclasses build the view and answer the dialogs they show.
 */
public abstract class AppOpenFileDialogFragment extends AppDialogFragment
		implements AdapterView.OnItemClickListener, AppDialogFragment.NoticeDialogListener {
	private static final int CURRENT_TAB_TEXT_COLOR = Color.rgb(0, 121, 107);

	/**
	 * The first live instance, cleared when its view is destroyed.
	 */
	protected static AppOpenFileDialogFragment sInstance = null;

	public static AppOpenFileDialogFragment getInstance() {
		return sInstance;
	}

	/**
	 * The selected file's path, "" when none is selected.
	 */
	protected String mSelectedFilePath = "";
	protected int mDefaultTextColor = Color.BLACK;
	protected int mCurrentTab = 0;

	public AppOpenFileDialogFragment() {
		super();
		if (sInstance == null) {
			sInstance = this;
		}
	}

	public AppOpenFileDialogFragment(String title, String message, String[] itemStrings, boolean multiSelectionMode, AppDialogFragment.NoticeDialogListener listener) {
		super(title, listener);
		if (sInstance == null) {
			sInstance = this;
		}
	}

	protected abstract String getListDirPath1(Context context);

	/**
	 * The external files folder of the app, created.
	 */
	public static String getExternalAppDirPath(Context context) {
		return AppFileListDialogFragment.getExternalAppDirPath(context);
	}

	/**
	 * The folder that export writes and import reads: the external files folder of the app.
	 */
	public static String getExternalStorageDirPath(Context context) {
		return getExternalAppDirPath(context);
	}

	@Override
	public void onStart() {
		super.onStart();
		setCurrentTab(mCurrentTab);
	}

	@Override
	public void onDestroyView() {
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroyView();
	}

	/**
	 * Shows list1 for tab 0 and list2 for tab 1, with no file selected.
	 */
	protected void setCurrentTab(int nTabIndex) {
		mCurrentTab = nTabIndex;
		mSelectedFilePath = "";
		AppFileOpenListView listView1 = (AppFileOpenListView)getDialog().findViewById(AppR.id.list1);
		AppFileOpenListView listView2 = (AppFileOpenListView)getDialog().findViewById(AppR.id.list2);
		listView1.clearChoices();
		listView1.invalidateViews();
		listView1.setVisibility((nTabIndex == 0) ? View.VISIBLE : View.GONE);
		listView2.clearChoices();
		listView2.invalidateViews();
		listView2.setVisibility((nTabIndex == 1) ? View.VISIBLE : View.GONE);
		updateControl();
	}

	/**
	 * The current tab's button text stands apart from the default color.
	 */
	protected void updateControl() {
		Button buttonDocuments = (Button)getDialog().findViewById(AppR.id.button_documents);
		Button buttonSample = (Button)getDialog().findViewById(AppR.id.button_sample);
		buttonDocuments.setTextColor((mCurrentTab == 0) ? CURRENT_TAB_TEXT_COLOR : mDefaultTextColor);
		buttonSample.setTextColor((mCurrentTab == 1) ? CURRENT_TAB_TEXT_COLOR : mDefaultTextColor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppFileOpenListView listView = (AppFileOpenListView)parent;
		File file = ((AppFileOpenListView.FileInfo)parent.getItemAtPosition(position)).file;
		if (file.isDirectory()) {
			listView.setDirectory(file);
			listView.initAdapter();
			mSelectedFilePath = "";
		} else {
			mSelectedFilePath = file.getAbsolutePath();
		}
		// Shows the checkmark on the selected row.
		listView.invalidateViews();
		updateControl();
	}
}
