/*
 * Runs the 3D roller coaster game screen on top of GameAppCommonActivity. It hosts a GameAppView
 * and switches among three screen states: 0 menu, 1 play and 2 edit. Buttons, the back key, the
 * options menu and its popup copy all route into the do* methods. Those methods reach
 * updateGameInfoView, which swaps layouts and sets renderer modes through GLES2IF, directly or
 * after GLES2IF.AppEdit commits. Dialogs stop GL drawing while shown, and their events return
 * through onDialogFragmentEvent. An interstitial ad is requested by stamping a time that the
 * periodic timer handler later consumes.
 */
package jp.co.veltedor.android.toyrollercoaster3d;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Locale;

import jp.co.veltedor.android.GameAppCommon.AppAlertDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppDocumentFileListDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppOpenFileDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppWebViewDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppCommonActivity;
import jp.co.veltedor.android.GameAppCommon.GameAppGDPR;
import jp.co.veltedor.android.GameAppCommon.GameAppView;
import jp.co.veltedor.android.GameAppCommon.Misc;
import jp.co.veltedor.android.common.AppFileExportDialogFragment;
import jp.co.veltedor.android.common.AppFileImportDialogFragment;
import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

/**
 * Implements NoticeDialogListener so that the about, settings and web dialogs, which are created
 * with this activity as listener, report their button and close events to onDialogFragmentEvent.
 */
public class GameAppActivity extends GameAppCommonActivity implements AppDialogFragment.NoticeDialogListener {
	private static final String TAG = "GameAppActivity";

    /**
     * Banner and interstitial ad unit IDs, passed together to initAdmob in initAdview.
     */
    private static final String ToyRollerCoaster3D_Banner_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String ToyRollerCoaster3D_Interstitial_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

	//--------------------------------------------------------------------------------
	//lifecycles
	//--------------------------------------------------------------------------------
	//@override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones get the phone theme and are locked to portrait, while tablets keep free
		// orientation. The theme is set before setContentView so the inflated layout picks it up.
		if (Misc.IsPhone(getApplicationContext())) {
			setTheme(R.style.AppCustomThemePhone);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setTheme(R.style.AppCustomThemeTablet);
		}

		// Setup Contents
		setContentView(R.layout.gles2_layout);
		
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.gles2_base);
		// The GL view is built with the application context and the inherited mGLES2IF, then
		// appended to the gles2_base container of the layout just inflated.
		mGLView = new GameAppView(getApplication(),mGLES2IF);
		layout.addView(mGLView);
	}
	
	//@override
	protected void  surfaceCreatedCallback() {
		super.surfaceCreatedCallback();
	}

	//@override
	protected void  surfaceChangedCallback() {
		super.surfaceChangedCallback();

		//----------------------------
		//表示品質を設定で変更
		//----------------------------
		GLES2IF.SetDisplayQuality(AppPreferences.getDisplayQuality(this));
	}
	
	// Overrides OnStart()
	@Override
	protected void onStart() {
		super.onStart();
	}

	// Overrides OnRestart()
    @Override
    protected void onRestart() {
		super.onRestart();
    }
	
    // Overrides OnStop()
	@Override
	protected void onStop() {
		super.onStop();
	}

	// Overrides OnResume()
	@Override
	protected void onResume() {
		super.onResume();
	}

	// Overrides OnPause()
	@Override
	protected void onPause() {
		super.onPause();
	}

    // Overrides onConfigurationChanged()
    @Override
    public void onConfigurationChanged(Configuration config) {
    	super.onConfigurationChanged(config);
    }
 
	// Overrides onDestroy()
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    //BACKキーは独自に処理する
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// BACK is consumed by returning true, so the system default of finishing the activity
    	// never runs; doBack decides between going to the menu, asking to save, or finishing.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		doBack();
    		return true;
    	}

    	return super.onKeyDown(keyCode, event);
    }
 
	// Overrides onUserLeaveHint()
	@Override
	public void onUserLeaveHint () {
		super.onUserLeaveHint();
	}

	// Overrides onCreateOptionsMenu()
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// Returning true lets the menu inflated from optionsmenu be shown.
		inflater.inflate(R.menu.optionsmenu, menu);
		return true;
	}

	// Overrides onPrepareOptionsMenu()
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem importItem = menu.findItem(R.id.menu_import);
		// Import is enabled only while external storage is writable.
		if (Misc.isExternalStorageWritable()) {
			importItem.setEnabled(true);
		} else {
			importItem.setEnabled(false);
		}

		// Visibility follows _gameInfoViewState. In play (1), open, import and help are hidden. In
		// edit (2), open and import are hidden. In any other state, as on the menu, all items are
		// shown. Import is then hidden in every state, so its enabled flag never shows.
		MenuItem openItem = menu.findItem(R.id.menu_open);
		importItem = menu.findItem(R.id.menu_import);
		MenuItem helpItem = menu.findItem(R.id.menu_help);
		MenuItem settingsItem = menu.findItem(R.id.menu_settings);
		MenuItem aboutItem = menu.findItem(R.id.menu_about);

		//----------------------------------------
		// 画面の状態でメニューを切り替える
		//----------------------------------------
		if ( _gameInfoViewState == 1) {
			//プレイ画面
			openItem.setVisible(false);
			importItem.setVisible(false);
			helpItem.setVisible(false);
			settingsItem.setVisible(true);
			aboutItem.setVisible(true);
		} else if ( _gameInfoViewState == 2) {
			//編集画面
			openItem.setVisible(false);
			importItem.setVisible(false);
			helpItem.setVisible(true);
			settingsItem.setVisible(true);
			aboutItem.setVisible(true);
		} else {
			//メニュー画面
			openItem.setVisible(true);
			importItem.setVisible(true);
			helpItem.setVisible(true);
			settingsItem.setVisible(true);
			aboutItem.setVisible(true);
		}
		
		//----------------------------------------
		// インポートは常に非表示
		//----------------------------------------
		importItem.setVisible(false);

		// Returning true keeps the menu displayable after the visibility changes.
		return true;
	}

	// Overrides onOptionsItemSelected()
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled IDs return true. Anything else returns false so the caller's default handling
		// applies.
		switch (item.getItemId()) {
		case R.id.menu_open:
			doOpenFile();
			return true;
		case R.id.menu_import:
			doImportFile();
			return true;
		case R.id.menu_settings:
			doSettings();
			return true;
		case R.id.menu_about:
			doAbout();
			return true;
		case R.id.menu_help:
			doHelp();
			return true;
		default:
			return false;
		}
	}

	public void onClickMenu(View v) {
		// The popup inflates the same menu resource and runs onPrepareOptionsMenu on it, so it
		// shows the same items as the options menu for the current screen state. A tapped item is
		// handled by onOptionsItemSelected.
		PopupMenu popup = new PopupMenu(this, v);

		popup.getMenuInflater().inflate(R.menu.optionsmenu, popup.getMenu());
		onPrepareOptionsMenu(popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
		popup.show();
	}

	@Override
	//結果を受け取った場合に呼ばれるコールバック
	protected void  onActivityResult( int requestCode,  int resultCode,  Intent data) {
		//ファイル選択の結果（901）でRESULT_OKの場合のみ処理する
		if (requestCode == 901) {
			// Only results for request code 901 with RESULT_OK continue. Any other code, or a
			// cancelled pick, returns early.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
		} else {
			return;
		}

		// The chosen path comes from the "file_path" extra. A null extra is ignored, and the open
		// or new work is posted to mHandler rather than run inside this callback.
		String path = data.getStringExtra("file_path");
		if (path != null) {
			mHandler.post(
				new Runnable() {
					public void run() {

						//パスを検査して、現在と同じでないことを確認
						if (!( GLES2IF.AppFilePath().equals(path))) {
							// A path equal to the current GLES2IF.AppFilePath() does nothing. An
							// empty path starts a new document, and any other path is opened.
							if ( path.length() > 0) {
								openFile(path);
							} else {
								//新規
								newFile();
							}
						}
					}
				}
			);
		}
	}

	@Override
	protected void doOpenFile() {
		//ファイル一覧ダイアログを表示する
        String title = getString(R.string.label_file_list);
        // Reuses whatever list dialog instance is live. A non-null instance means one is already
        // showing, so nothing happens; otherwise drawing is stopped before the export-style file
        // list dialog is shown with the open-file listener.
        AppFileExportDialogFragment docListDialog = (AppFileExportDialogFragment) AppDocumentFileListDialogFragment.getInstance();
        if (docListDialog == null) {
        	setDrawStop(true);
        	docListDialog = AppFileExportDialogFragment.newInstance(title, mOpenFileListFragmentListener);
			docListDialog.show(getFragmentManager(), "AppDocumentFileListDialogFragment");
        }
	}

	protected void doFileImportDialogFragment() {
        // Shown only when no list dialog is already live, and GL drawing is stopped first.
        AppFileImportDialogFragment docListDialog = (AppFileImportDialogFragment) AppDocumentFileListDialogFragment.getInstance();
        if (docListDialog == null) {
        	mGLView.setDrawStop(true);

	        String title = getString(R.string.label_file_import_title);
	        docListDialog = AppFileImportDialogFragment.newInstance(
	        	title,
	        	new AppDialogFragment.NoticeDialogListener() {

	            @Override
	            public void onDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param) {
	            	// CLICK_CANCEL is ignored. Drawing resumes only on DIALOG_CANCEL or
	            	// DIALOG_DISMISS, the events for the dialog actually closing.
	            	if (eventNum != AppDialogFragment.EventParam.CLICK_CANCEL.ordinal()) {
	            		//ダイアログが閉じられたら描画を再開する
	            		if (eventNum == AppDialogFragment.EventParam.DIALOG_CANCEL.ordinal()
	            				|| eventNum == AppDialogFragment.EventParam.DIALOG_DISMISS.ordinal()) {
	            			mGLView.setDrawStop(false);
	            		}
	            	}
				}
	        });
			docListDialog.show(getFragmentManager(), "AppDocumentFileListDialogFragment");
        }
	}

	/**
	 * Import is gated on WRITE_EXTERNAL_STORAGE through checkPermissions, which receives three
	 * callbacks: one explaining the permission, one run when granted, and one run when refused.
	 */
	private void doImportFile() {
		Runnable callbackPermissionRequestRationale = new Runnable() {
			@Override
			public void run() {
				final String title = getString(R.string.label_permission_rational_title);
				final String message = getString(R.string.label_permission_rational_WRITE_EXTERNAL_STORAGE_message);
				AlertDialog.Builder alert = new AlertDialog.Builder(GameAppActivity.this);
				alert.setTitle(title);
				alert.setMessage(message);
				// OK in the rationale dialog asks for the permission again. Cancel leaves the
				// dialog to close with nothing requested.
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameAppActivity.this.requestPermissions();
					}
				});
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//何もしない
					}
				});
				alert.setCancelable(true);
				AlertDialog dialog = alert.create();
				dialog.show();
			}
		};

		Runnable callbackPermissionGrantedCallback = new Runnable() {
			@Override
			public void run() {
				//許可された場合ＯＫ
				String 	appDirPath = AppOpenFileDialogFragment.getExternalAppDirPath(GameAppActivity.this);
				// File.list() returns null when the path is not a readable directory. That case is
				// treated like an empty directory.
				File directory = new File(appDirPath);
				String [] fileNames = directory.list();

				if ( (fileNames != null) &&
					 (fileNames.length > 0) ) {

					//インポートファイルチェック　有り
					Log.d(TAG, "==doImportFile OK");
					// At least one entry in the app directory opens the import dialog.
					doFileImportDialogFragment();
				} else {
					//インポートファイルナシ
					Log.d(TAG, "==doImportFile NG");

					String title = getString(R.string.label_import_help_title);
					String message = getString(R.string.label_import_help_message);

					// With nothing to import, the help text is followed by the directory path, so
					// the user sees where files must be placed.
					message = message + "\n" + appDirPath;
					AlertOk(title, message, null, null);
				}
			}
		};

		Runnable callbackPermissionFailedCallback = new Runnable() {
			@Override
			public void run() {
				//付与されなかった場合NG
				Log.d(TAG, "permissionFaildCallback");
			}
		};

		// Request code 1000 identifies this permission request.
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		Log.d(TAG, "==doImportFile permission[" + permission + "]");
		//リクエストコード 1000
		checkPermissions(
				permission,
				1000,
				callbackPermissionRequestRationale,
				callbackPermissionGrantedCallback,
				callbackPermissionFailedCallback);
	}

	@Override
	protected void doAbout() {

		//ゲーム画面は停止
    	mGLView.setDrawStop(true);

    	// Render AlertDialog
		LayoutInflater inflater = getLayoutInflater();
		// The about layout is inflated without a parent because it becomes the custom view of the
		// alert dialog.
		ScrollView aboutView = (ScrollView)inflater.inflate(R.layout.about_view, null);

		// Builds "<app name> ver <version>". For example, a name of Coaster with version 1.2 gives
		// "Coaster ver 1.2".
		String versionName =
			getString(R.string.app_name) + " " + 
			"ver" + " " +
			getVersionName(this);

		TextView textView = (TextView)aboutView.findViewById(R.id.version_text);
		if (textView != null) {
			textView.setText(versionName);
		}

		String title = getString(R.string.app_name);
		
        // Uses the same "AppAlertDialogFragment" tag as settings. onDialogFragmentEvent tells them
        // apart because only settings has the quality seek bar.
        DialogFragment alertDialog =
        	AppAlertDialogFragment.newInstance(
        			AppAlertDialogFragment.AlertDialogType.alertOk,
        			title, R.mipmap.ic_launcher, aboutView, this);
        alertDialog.show(getFragmentManager(), "AppAlertDialogFragment");
	}
	
	@Override
	protected void doSettings() {

		//ゲーム画面は停止
    	mGLView.setDrawStop(true);

    	// Render AlertDialog
		LayoutInflater inflater = getLayoutInflater();
		View settingsView = inflater.inflate(R.layout.settings_view, null);

		//------------------
		//表示品質
		//------------------
		SeekBar seekbar = (SeekBar)settingsView.findViewById(R.id.seekbar_render_quality);
		// The seek bar spans 0 to 3 and starts at the renderer's current quality. Its value is
		// applied only when OK is clicked, in onDialogFragmentEvent.
		if (seekbar != null) {
			int displayQuality = GLES2IF.GetDisplayQuality();
			seekbar.setMax(3);
			seekbar.setProgress(displayQuality);
		}

		LinearLayout euGdprLayout = (LinearLayout)settingsView.findViewById(R.id.eu_gdpr_layout);
		if (euGdprLayout != null) {
			// The GDPR consent section is shown only when the location is in the EEA or unknown.
			if (GameAppGDPR.isRequestLocationInEeaOrUnknown(this)) {
				euGdprLayout.setVisibility(View.VISIBLE);
			} else {
				euGdprLayout.setVisibility(View.GONE);
			}
		}

		String title = getString(R.string.label_settings);
		
		// OK and Cancel buttons are offered, and both report to onDialogFragmentEvent through this
		// activity.
		DialogFragment alertDialog =
	    	AppAlertDialogFragment.newInstance(
	    			AppAlertDialogFragment.AlertDialogType.alertOkCancel,
	    			title, R.mipmap.ic_launcher, settingsView, this);
	    alertDialog.show(getFragmentManager(), "AppAlertDialogFragment");
	    
	}

	@Override
	public void openWebDialogFragment(String url) {
        AppWebViewDialogFragment webViewDialog = AppWebViewDialogFragment.getInstance();
        // Only one web dialog exists at a time. Drawing stops only when a new one is created.
        if (webViewDialog == null) {
        	mGLView.setDrawStop(true);
        	webViewDialog = AppWebViewDialogFragment.newInstance(url, this);
			webViewDialog.show(getFragmentManager(), "AppWebViewDialogFragment");
        }
	}

	@Override
	public void openWeb(String url) {
		// External URLs are shown inside the in-app web dialog.
		openWebDialogFragment(url);
	}

	/**
	 * Callback method defined in the {@link jp.co.veltedor.android.GameAppCommon.AppDialogFragment.NoticeDialogListener} interface
	 */
    @Override
    public void onDialogFragmentEvent(DialogFragment dialog, int eventNum, Object param) {
    	//リスナー判別のためのタグを取得
    	String tag = dialog.getTag();

    	// Dispatch is by fragment tag. The file list and web dialog branches do nothing here and
    	// rely on the superclass call below.
    	if ("AppDocumentFileListDialogFragment".equals(tag)) {

	    } else if ("AppWebViewDialogFragment".equals(tag)) {
	    } else if ("AppAlertDialogFragment".equals(tag)) {
			// getDialog() is null once the fragment has no dialog, and then the seek bar is
			// skipped.
			Dialog dia = dialog.getDialog();
			if (dia != null) {
				//設定ダイアログの場合のみシークバーがある
				SeekBar seekbar = (SeekBar)dia.findViewById(R.id.seekbar_render_quality);
				// Only the settings layout contains this seek bar, so its presence singles out
				// settings from about. Cancel leaves preferences untouched.
				if (seekbar != null) {
			        if(eventNum == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
			    		//シークバーの値をプリファレンスに書き込み
			            int displayQuality = seekbar.getProgress();
			            // On OK, the seek bar value (0 to 3) is saved and applied at once. For
			            // example, 2 is written to preferences and passed to SetDisplayQuality(2);
			            // surfaceChangedCallback later re-reads the saved value.
			            AppPreferences.setDisplayQuality(this, displayQuality);
						GLES2IF.SetDisplayQuality(displayQuality);

			         }
				}
			}
        }

	    //----------------------------
	    // 親クラスにも通知する
	    //----------------------------
        super.onDialogFragmentEvent(dialog, eventNum, param);
        
        // Runs for every dialog event, after the superclass has handled it.
        updateViewSize();
        return;
    }
    
	//------------------------------------------------------------------------------------------------------------------------------------------------
	// コールバック関数
	//------------------------------------------------------------------------------------------------------------------------------------------------
	// 選択ノードが変更されたとき
	//@override
	protected void  gameAppCallbackChangedSelectNode() {
		// A change of selected node refreshes the control buttons.
		updateControl();
	}

	// ゲーム実行結果
    //@override
    protected void gameAppCallbackGameFinished(final int result) {
	}
	
	// プログレス
	//@override
    protected void gameAppCallbackProgerssMessage(final String message, final float progressValue) {
		TextView progressMessage = (TextView)findViewById(R.id.progressbar_message);
		if (progressMessage != null) {
	        // A null or empty message hides the label with INVISIBLE, which keeps its layout
	        // space.
	        if ( ( message == null ) ||
	        	 ( message.isEmpty() == true) ) {
	        	progressMessage.setVisibility(View.INVISIBLE);
	        } else {
				progressMessage.setText(message);
				progressMessage.setVisibility(View.VISIBLE);
	        }
		}
		ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressbar_horizontal);
		if (progressBar != null) {
			progressBar.setMax(100);
			// progressValue is a fraction scaled onto a 0 to 100 bar and truncated by the int
			// cast. For example, 0.375 gives 37.
			progressBar.setProgress((int)(progressValue * 100.0));
		}
	}

    //@override
    protected void gameAppCallbackGameDocumentOpened(final String docPath) {
    }

    //@override
	protected void  gameAppCallbackGameDocumentSaved(final String docPath) {
	}
	
	//@override
	protected void  gameAppCallbackSetupGLFinished() {

		// Once GL setup finishes, the loading overlay is made invisible.
		LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.game_loading_layout);
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}

	//@override
	protected void  gameAppCallbackShowAd() {
	}

	/**
	 * Only records the request time. updateControlTimerHandler shows the ad on a later tick, so it
	 * is not shown inside the dialog callback that asked for it.
	 */
	protected void requestShowAdMob() {
		//---------------------
		//要求時刻を記録し、
		//タイマーハンドラで広告を表示する
		//---------------------
		_requestShowAdMob = Misc.ClockTimeSecond();
	}

	//GAMEのタイマーハンドラ
	//@override
	protected void updateControlTimerHandler() {
		//継承元タイマーハンドラを実行
		super.updateControlTimerHandler();

	    // A value of 0.0 means no request is pending. When the clock has moved past the stamp, the
	    // interstitial is shown once and the stamp is cleared. For example, a stamp of 100.0 is
	    // consumed on the first tick that reads a time above 100.0.
	    double clockTime = Misc.ClockTimeSecond();
		if (_requestShowAdMob != 0.0) {
			if (0.0 < (clockTime - _requestShowAdMob)) {
		        if (mGameAppAdmob != null) {
		        	mGameAppAdmob.showAdMobInterstitialAd(this, null, null);
		        }
				_requestShowAdMob = 0.0;
			}
		}
	}

	//@override
	protected void  updateControl() {
		//継承元コントロールを実行
		super.updateControl();
		
		// Update Touch Move Play Button
		ImageButton touchMoveButton = (ImageButton)findViewById(R.id.touch_move_play_button);
		// The play and edit touch-move buttons share one icon: world-rotate when touch move is
		// off, hand when it is on.
		ImageButton touchMoveButton2 = (ImageButton)findViewById(R.id.touch_move_edit_button);
		if (GLES2IF.GetToucheMove() == false) {
			touchMoveButton.setImageResource(R.drawable.icon_button_world_rotate_01);
			touchMoveButton2.setImageResource(R.drawable.icon_button_world_rotate_01);
		} else {
			touchMoveButton.setImageResource(R.drawable.icon_button_hand_01);
			touchMoveButton2.setImageResource(R.drawable.icon_button_hand_01);
		}

		// Update Night Mode Button
		ImageButton nightModeButton = (ImageButton)findViewById(R.id.night_mode_button);
		// The night button shows light-off when night mode is off and light-on when it is on.
		if (GLES2IF.GetNightMode() == false) {
			nightModeButton.setImageResource(R.drawable.icon_button_light_off_01);
		} else {
			nightModeButton.setImageResource(R.drawable.icon_button_light_on_01);
		}
	}

	// @override
	protected void layoutControl() {
		//---------------------
		// Adview layout処理
		//---------------------
		updateAdviewLayout();
	}

    //@override
    protected void updateGameInfoView(final int state, final boolean forceUpdate, final boolean changeView) {
        // Layout and modes change only when the state differs or forceUpdate is set.
        // updateViewSize at the end runs on every call.
        if ((_gameInfoViewState != state) || forceUpdate) {
            //----------------------------------------
            // ウィンドウレイアウト切替
            //----------------------------------------
            _gameInfoViewState = state;

            //フレームの表示非表示だから固定ＩＤでよい
            LinearLayout menuLayout = (LinearLayout)findViewById(R.id.game_menu_layout);
            // The three frames are mutually exclusive; each branch shows exactly one and sets the
            // others to GONE.
            LinearLayout playingLayout = (LinearLayout)findViewById(R.id.game_playing_layout);
            LinearLayout editingLayout = (LinearLayout)findViewById(R.id.game_editing_layout);

            boolean editMode = true;
            boolean autoRotate = true;
            boolean startTrain = true;
            boolean touchEnabled = false;
            // State 0 (menu) auto-rotates with trains running and touches off. State 1 (play) runs
            // trains with touches on and no rotation. State 2 (edit) enables edit mode, stops
            // trains and turns touches on.
            if (state == 0) {
                //メニュー
                editMode = false;
                autoRotate = true;
                startTrain = true;
                touchEnabled = false;
                menuLayout.setVisibility(View.VISIBLE);
                playingLayout.setVisibility(View.GONE);
                editingLayout.setVisibility(View.GONE);
            } else if (state == 1) {
                //プレイ
                editMode = false;
                autoRotate = false;
                startTrain = true;
                touchEnabled = true;
                menuLayout.setVisibility(View.GONE);
                playingLayout.setVisibility(View.VISIBLE);
                editingLayout.setVisibility(View.GONE);
            } else if (state == 2) {
                //編集
                editMode = true;
                autoRotate = false;
                startTrain = false;
                touchEnabled = true;
                menuLayout.setVisibility(View.GONE);
                playingLayout.setVisibility(View.GONE);
                editingLayout.setVisibility(View.VISIBLE);
            } else {
                //不明な状態はメニューに戻す
                _gameInfoViewState = 0;
                editMode = false;
                autoRotate = true;
                startTrain = true;
                touchEnabled = false;
                menuLayout.setVisibility(View.VISIBLE);
                playingLayout.setVisibility(View.GONE);
                editingLayout.setVisibility(View.GONE);
            }

            // Touch enabling, trains, rotation and edit mode are pushed to the view and renderer
            // in this order. When changeView is set, the default view type is applied both before
            // and after.
            mGLView.setEnabledTouches(touchEnabled);
            if (changeView) {
                GLES2IF.SetDefaultViewType();
            }
            GLES2IF.StartAllTrain(startTrain);  
            GLES2IF.SetAutoRotate(autoRotate);
            GLES2IF.SetEditMode(editMode, null, null);
            if (changeView) {
                GLES2IF.SetDefaultViewType();
            }

            //----------------------------------------
            // サイズなどパーツの位置が変更されるため、AdViewのレイアウト合わせも必要
            //----------------------------------------
            updateAdviewLayout();
        }
        // Runs even when the state is unchanged and the update was skipped.
        updateViewSize();
    }

    //@override
    protected void newFile() {
		super.newFile();
	}
	
	//@override
	protected void openFile(String filePath) {
		super.openFile(filePath);
	}
	
    //@override
    protected void reloadFile() {    
        super.reloadFile();
    }

    //@override
    protected String saveFile(Runnable runOnCompleteCallback) {
		return super.saveFile(runOnCompleteCallback);
	}
	
    //@override
    protected void saveFile(final String filePath, final  Runnable runOnCompleteCallback) {
		super.saveFile(filePath, runOnCompleteCallback);
	}

    //@override
	public void doConfirmSaveFileCallback(int eventNum, String param) {
		super.doConfirmSaveFileCallback(eventNum,param);

        // After the superclass handles the choice, OK additionally queues an interstitial ad
        // through requestShowAdMob.
        if(eventNum == AppDialogFragment.EventParam.CLICK_OK.ordinal()) {
			requestShowAdMob();
		}
	}

	public void doConfirmSaveFile() {
		//ＣＡＬＬＢＡＣＫが帰ってくるDialogの表示
		String title = getString(R.string.label_save_file);
		String message = getString(R.string.confirm_save_file);
		String doneMessage = getString(R.string.message_succeeded_save_file);
		String buttonTitleLeft = getString(R.string.label_cancel);
		String buttonTitleMiddle = getString(R.string.label_save);
		String buttonTitleRight = getString(R.string.label_discard);
		// Button order passed on is cancel (left), save (middle) and discard (right); the done
		// message follows the save.
		super.doConfirmSaveFile(title,message,buttonTitleLeft,buttonTitleMiddle,buttonTitleRight,doneMessage);
	}

	public void onGameMenu(View view) {
		doGameMenu();
	}

	public void onGamePlay(View view) {
		doGamePlay();
	}

	public void onOpenFile(View view) {
		doOpenFile();
	}

	public void onEdit(View view) {
		doGameEdit();
	}

	public void onBack(View view) {
		doBack();
	}

	public void onAbout(View view) {
		doAbout();
	}

	public void onChangeView(View view) {
		doChangeView();
	}

	public void onHelp(View view) {
		doHelp();
	}

	public void onNightMode(View view) {
	    // Does nothing before the renderer is set up. The icon is picked from the previous value:
	    // when night mode was on, it is now off and the light-off icon is shown.
	    if (GLES2IF.IsSetuped()) {
			boolean nightMode = GLES2IF.GetNightMode();

			GLES2IF.SetNightMode((nightMode == false), false);

			ImageButton nightModeButton = (ImageButton)findViewById(R.id.night_mode_button);
			if (nightMode == true) {
				nightModeButton.setImageResource(R.drawable.icon_button_light_off_01);
			} else {
				nightModeButton.setImageResource(R.drawable.icon_button_light_on_01);
			}
	    }
	}
	
	//----------------------------------------
	//実行可能な指示系
	//----------------------------------------
	//@override
	public void doChangeView() {
		super.doChangeView();
	}

	//@override
	public void doHelp() {
        // Only a locale exactly equal to ja_JP gets the Japanese help. A plain "ja" locale, for
        // example, gets the English pages.
        openWeb( Locale.getDefault().equals(Locale.JAPAN) ? "file:///android_asset/help/jp/index.html" : "file:///android_asset/help/en/index.html");
	}

	//@override
	public void doBack() {
		//ダイアログ中は抑制
		if (mGameAppState != null) {
			// Returns without acting while mGameAppState is non-null.
			return;
		}

		// From play or edit: edit mode with unsaved changes asks to save first; otherwise it
		// returns to the menu.
		if (_gameInfoViewState != 0) {
			if (GLES2IF.GetEditMode()) {
				//変更があれば保存確認
				if (GLES2IF.IsModified()) {
					doConfirmSaveFile();
				} else {
					doGameMenu();
				}
			} else {
				//ゲームメニューへ
				doGameMenu();
			}
		} else if (_gameInfoViewState == 0) {
			//メニュー画面からはアプリを終了する
			stopUpdateTimer();
			// From the menu, the update timer is stopped and finish() is posted to the handler, so
			// it runs after the current key event completes.
			mHandler.post(
				new Runnable() {
					public void run() {
						finish();
					}
				}
			);
		}
	}

	//@override
	public void doGameMenu() {
        // Leaving edit goes through AppEdit, and the callback switches to the menu only after the
        // commit finishes. Outside edit mode the switch is immediate.
        if (GLES2IF.IsSetuped()) {
    		//エディットを中断する
    		if (GLES2IF.GetEditMode()) {
	    		// End Edit in appEdit function
    			Runnable onCommitFinished = new Runnable() {
    				public void run() {
						updateGameInfoView(0);
    				}
    			};
				GLES2IF.AppEdit(mHandler, onCommitFinished);
    		} else {
	    		updateGameInfoView(0);
    		}
        }
	}

	//@override
	public void doGamePlay() {
        // Same pattern as doGameMenu, targeting the play state (1).
        if (GLES2IF.IsSetuped()) {
    		if (GLES2IF.GetEditMode()) {
    			Runnable onCommitFinished = new Runnable() {
    				public void run() {
						updateGameInfoView(1);
    				}
    			};
				GLES2IF.AppEdit(mHandler, onCommitFinished);
    		} else {
	    		updateGameInfoView(1);
    		}
        }
	}

	//@override
	public void doGameEdit() {
        // Only moves into edit when not already editing. AppEdit runs first, and state 2 is
        // applied from its callback.
        if (GLES2IF.IsSetuped()) {
    		//エディットへの移行
    		if (GLES2IF.GetEditMode() == false) {
    			Runnable onCommitFinished = new Runnable() {
    				public void run() {
						updateGameInfoView(2);
    				}
    			};
				GLES2IF.AppEdit(mHandler, onCommitFinished);
    		}
        }
	}

	protected void createAdview() {
		// An AdView is built only when none exists and the ad_layout container is present. Stale
		// children are cleared so the container holds just the new banner, at full width and
		// content height.
		if (mAdView == null) {

			LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_layout);
			if (adLayout != null) {
				if (mAdView == null) {
					//---------------------
					// 新規生成
					//---------------------

					// Create the adView.
					mAdView = new AdView(this);
					if (adLayout.getChildCount() > 0) {
						adLayout.removeAllViews();
					}
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
		                    				LinearLayout.LayoutParams.MATCH_PARENT,
		                    				LinearLayout.LayoutParams.WRAP_CONTENT );
					adLayout.addView(mAdView, lParams);
				}

				adLayout.setVisibility(View.VISIBLE);

				// Lets the ad helper ask for a relayout, for example once the banner's size is
				// known.
				mGameAppAdmob.setUpdateAdviewLayoutCallback(new Runnable() {
					public void run() {
						updateAdviewLayout();
					}
				});

			}
		}
	}

	protected void disposeAdview() {
		// Pauses, detaches and destroys the banner, then hides its container. Nulling mAdView lets
		// createAdview build a fresh one.
		if (this.mAdView != null) {
			mAdView.pause();

			LinearLayout parent = (LinearLayout)mAdView.getParent();
			if (parent != null) {
				parent.removeView(mAdView);
				parent.setVisibility(View.GONE);
			}
			mAdView.destroy();
			mAdView = null;
		}
	}

	// @override
	public void initAdview() {
		// The view must exist before initAdmob receives it together with both ad unit IDs.
		createAdview();
		mGameAppAdmob.initAdmob(this, mAdView, ToyRollerCoaster3D_Banner_AD_UNIT_ID, ToyRollerCoaster3D_Interstitial_AD_UNIT_ID);
	}

	public void refreshAdview() {
		// Dispose before init, so a new AdView and ad setup replace the old ones.
		disposeAdview();
		initAdview();
	}

	//@override
	protected void updateAdviewLayout() {
	    // Delegates to the superclass with the callback field below.
	    super.updateAdviewLayout(mUpdateAdviewLayoutCallback);
	}
	
	/**
	 * Clock time in seconds of a pending interstitial request; 0.0 means none is pending.
	 */
	protected double _requestShowAdMob = 0.0;
	/**
	 * Run after an ad view layout update; it is empty, so no extra work follows that update.
	 */
	protected Runnable mUpdateAdviewLayoutCallback = new Runnable() {
		 public void run() {
		 }
	};	
	
}
