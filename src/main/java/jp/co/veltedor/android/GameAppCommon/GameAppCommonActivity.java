package jp.co.veltedor.android.GameAppCommon;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;

import jp.co.veltedor.android.gles2.GLES2IF;
import jp.co.veltedor.android.gles2App.GLES2IFApp;

/**
 * Base of the game activity. It creates the engine binding and runs the engine's events on the UI
 * thread through the hooks, runs the update timer while resumed, opens, saves and reloads
 * documents, asks for permissions and holds the ad module. The game activity builds the view and
 * the screens.
 */
public abstract class GameAppCommonActivity extends Activity implements AppDialogFragment.NoticeDialogListener {
	private static final String CONFIRM_SAVE_FILE_DIALOG_TAG = "CONFIRM_SAVE_FILE_DIALOG_TAG";
	private static final long UPDATE_TIMER_INTERVAL_MS = 100;

	protected GameAppView mGLView = null;
	protected GLES2IFApp mGLES2IF = null;
	protected Handler mHandler = null;
	/**
	 * The done message of the confirm-save dialog while it waits for an answer, else null.
	 */
	protected Object mGameAppState = null;
	/**
	 * The screen shown: 0 menu, 1 play, 2 edit.
	 */
	protected int _gameInfoViewState = 0;
	protected GameAppAdmob mGameAppAdmob = null;
	protected AdView mAdView = null;

	protected String mPermission = null;
	protected int mPermissionRequestCode = 0;
	protected Runnable mPermissionGrantedCallback = null;
	protected Runnable mPermissionFailedCallback = null;

	/**
	 * The document list's answer goes the way of a file-selection result (request code 901).
	 */
	protected AppDialogFragment.NoticeDialogListener mOpenFileListFragmentListener = new AppDialogFragment.NoticeDialogListener() {
		@Override
		public void onDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param) {
			if ((eventNum == AppDialogFragment.EventParam.CLICK_OK.ordinal()) && (param instanceof String)) {
				onActivityResult(901, RESULT_OK, new Intent().putExtra("file_path", (String)param));
			} else if ((eventNum == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal())
					|| (eventNum == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal())) {
				setDrawStop(false);
			}
		}
	};

	protected Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateControlTimerHandler();
			mHandler.postDelayed(this, UPDATE_TIMER_INTERVAL_MS);
		}
	};

	//--------------------------------------------------------------------------------
	// lifecycles
	//--------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new Handler(Looper.getMainLooper());
		mGameAppAdmob = new GameAppAdmob();
		mGLES2IF = new GLES2IFApp() {
			@Override
			protected void onEngineEvent(final int event, final String text, final float value) {
				// The engine reports from the GL thread.
				mHandler.post(new Runnable() {
					public void run() {
						engineEventCallback(event, text, value);
					}
				});
			}
		};
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The content view exists now.
		initAdview();
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layoutControl();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		mHandler.postDelayed(mUpdateTimer, UPDATE_TIMER_INTERVAL_MS);
	}

	@Override
	protected void onPause() {
		stopUpdateTimer();
		mGLView.onPause();
		super.onPause();
	}

	protected void stopUpdateTimer() {
		mHandler.removeCallbacks(mUpdateTimer);
	}

	private void engineEventCallback(int event, String text, float value) {
		switch (event) {
		case GLES2IF.EVENT_SURFACE_CREATED:
			surfaceCreatedCallback();
			break;
		case GLES2IF.EVENT_SURFACE_CHANGED:
			surfaceChangedCallback();
			break;
		case GLES2IF.EVENT_PROGRESS:
			gameAppCallbackProgerssMessage(text, value);
			break;
		case GLES2IF.EVENT_SETUP_FINISHED:
			updateGameInfoView(0, true, false);
			updateControl();
			gameAppCallbackSetupGLFinished();
			break;
		case GLES2IF.EVENT_SELECTION_CHANGED:
			gameAppCallbackChangedSelectNode();
			break;
		case GLES2IF.EVENT_GAME_FINISHED:
			gameAppCallbackGameFinished((int)value);
			break;
		case GLES2IF.EVENT_DOCUMENT_OPENED:
			gameAppCallbackGameDocumentOpened(text);
			break;
		case GLES2IF.EVENT_DOCUMENT_SAVED:
			gameAppCallbackGameDocumentSaved(text);
			break;
		case GLES2IF.EVENT_SHOW_AD:
			gameAppCallbackShowAd();
			break;
		}
	}

	//--------------------------------------------------------------------------------
	// hooks
	//--------------------------------------------------------------------------------
	protected void surfaceCreatedCallback() {
	}

	protected void surfaceChangedCallback() {
	}

	protected abstract void gameAppCallbackProgerssMessage(final String message, final float progressValue);

	protected abstract void gameAppCallbackSetupGLFinished();

	protected abstract void gameAppCallbackChangedSelectNode();

	protected abstract void gameAppCallbackGameFinished(final int result);

	protected abstract void gameAppCallbackGameDocumentOpened(final String docPath);

	protected abstract void gameAppCallbackGameDocumentSaved(final String docPath);

	protected abstract void gameAppCallbackShowAd();

	/**
	 * Runs on every tick of the update timer; the base has nothing of its own to update.
	 */
	protected void updateControlTimerHandler() {
	}

	/**
	 * Brings the controls in line with the engine; the base has no controls of its own.
	 */
	protected void updateControl() {
	}

	protected abstract void layoutControl();

	public abstract void initAdview();

	/**
	 * The ad module places the banner itself, then the callback runs.
	 */
	protected void updateAdviewLayout(Runnable callback) {
		if (callback != null) {
			callback.run();
		}
	}

	protected abstract void updateGameInfoView(final int state, final boolean forceUpdate, final boolean changeView);

	protected void updateGameInfoView(int state) {
		updateGameInfoView(state, false, false);
	}

	protected void updateViewSize() {
		mGLView.requestLayout();
	}

	public abstract void doGameMenu();

	protected abstract void doOpenFile();

	protected abstract void doAbout();

	protected abstract void doSettings();

	public abstract void openWebDialogFragment(String url);

	public abstract void openWeb(String url);

	public void doChangeView() {
		GLES2IF.SetNextViewType();
	}

	protected void setDrawStop(boolean drawStop) {
		mGLView.setDrawStop(drawStop);
	}

	//--------------------------------------------------------------------------------
	// dialogs
	//--------------------------------------------------------------------------------
	/**
	 * Drawing resumes when a dialog closes; the confirm-save dialog's first answer goes to
	 * doConfirmSaveFileCallback.
	 */
	@Override
	public void onDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param) {
		if (CONFIRM_SAVE_FILE_DIALOG_TAG.equals(dialog.getTag())) {
			if (mGameAppState != null) {
				String doneMessage = (String)mGameAppState;
				mGameAppState = null;
				doConfirmSaveFileCallback(eventNum, doneMessage);
			}
		} else if ((eventNum == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal())
				|| (eventNum == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal())) {
			setDrawStop(false);
		}
	}

	public void AlertOk(String title, String message, String tag, AppDialogFragment.NoticeDialogListener listener) {
		AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertOk, title, message, listener)
			.show(getFragmentManager(), tag);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	//--------------------------------------------------------------------------------
	// documents
	//--------------------------------------------------------------------------------
	protected void newFile() {
		GLES2IF.AppNewFile();
	}

	protected void openFile(String filePath) {
		GLES2IF.AppOpenFile(filePath);
	}

	protected void reloadFile() {
		String filePath = GLES2IF.AppFilePath();
		if (filePath.length() > 0) {
			openFile(filePath);
		} else {
			newFile();
		}
	}

	/**
	 * Saves to the document's path, or a new document under a new name in the document folder,
	 * and returns the path.
	 */
	protected String saveFile(Runnable runOnCompleteCallback) {
		String filePath = GLES2IF.AppFilePath();
		if (filePath.length() == 0) {
			filePath = new File(GameAppFileDirPath.getAppDocumentDirPath(this),
					"coaster_" + System.currentTimeMillis() + GLES2IFApp.FILE_FILTER[0]).getAbsolutePath();
		}
		saveFile(filePath, runOnCompleteCallback);
		return filePath;
	}

	protected void saveFile(final String filePath, final Runnable runOnCompleteCallback) {
		GLES2IF.AppSaveFile(filePath);
		if (runOnCompleteCallback != null) {
			mHandler.post(runOnCompleteCallback);
		}
	}

	/**
	 * Asks Cancel / Save / Discard (the left, middle and right buttons); Back does nothing while
	 * the dialog waits.
	 */
	protected void doConfirmSaveFile(String title, String message, String buttonTitleLeft, String buttonTitleMiddle, String buttonTitleRight, String doneMessage) {
		mGameAppState = doneMessage;
		AppAlertDialogFragment dialog = AppAlertDialogFragment.newInstance(AppAlertDialogFragment.AlertDialogType.alertCancelOkNo, title, message, this);
		dialog.mButtonTitles = new String[] { buttonTitleMiddle, buttonTitleRight, buttonTitleLeft };
		dialog.show(getFragmentManager(), CONFIRM_SAVE_FILE_DIALOG_TAG);
	}

	/**
	 * Save (CLICK_OK) saves, shows doneMessage and goes to the menu; Discard (CLICK_NO) reloads
	 * the document and goes to the menu; anything else stays in the editor.
	 */
	public void doConfirmSaveFileCallback(int eventNum, final String doneMessage) {
		if (eventNum == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
			saveFile(new Runnable() {
				public void run() {
					Toast.makeText(GameAppCommonActivity.this, doneMessage, Toast.LENGTH_SHORT).show();
					doGameMenu();
				}
			});
		} else if (eventNum == AppDialogFragment.EventParam.CLICK_NO.ordinal()) {
			reloadFile();
			doGameMenu();
		}
	}

	//--------------------------------------------------------------------------------
	// permissions
	//--------------------------------------------------------------------------------
	/**
	 * Runs granted at once when the permission is held; else runs rationale when Android says to
	 * show one, or asks for the permission, whose answer runs granted or failed.
	 */
	public void checkPermissions(String permission, int requestCode, Runnable rationale, Runnable granted, Runnable failed) {
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			granted.run();
			return;
		}
		mPermission = permission;
		mPermissionRequestCode = requestCode;
		mPermissionGrantedCallback = granted;
		mPermissionFailedCallback = failed;
		if (shouldShowRequestPermissionRationale(permission)) {
			rationale.run();
		} else {
			requestPermissions();
		}
	}

	/**
	 * Asks again for the permission that checkPermissions is waiting for.
	 */
	public void requestPermissions() {
		requestPermissions(new String[] { mPermission }, mPermissionRequestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if ((requestCode == mPermissionRequestCode) && (mPermission != null)) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				mPermissionGrantedCallback.run();
			} else {
				mPermissionFailedCallback.run();
			}
		}
	}
}
