/*
 * Robolectric tests of the game activity. They cover start-up with progress, menu and banner;
 * switching between the menu, play and edit screens; the back key with the save confirmation and
 * the interstitial; activity results that open a file; the options menu; settings, about, night
 * mode and view buttons; and the import permission path. Each test starts the activity through the
 * harness, drives it by calling its handlers or sending keys and touches, and checks layout
 * visibility, dialogs found by tag and engine state read back through GLES2IF.
 */
package jp.co.veltedor.android.toyrollercoaster3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.veltedor.android.GameAppCommon.AppOpenFileDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.common.AppPreferences;
import jp.co.veltedor.android.gles2.GLES2IF;

@RunWith(RobolectricTestRunner.class)
public class GameAppActivityTest extends GameAppHarness {
	/**
	 * The settings and about dialogs are both found under this tag.
	 */
	private static final String ALERT = "AppAlertDialogFragment";
	/**
	 * The tag of the dialog that asks whether to save before leaving edit.
	 */
	private static final String CONFIRM_SAVE = "CONFIRM_SAVE_FILE_DIALOG_TAG";

	/**
	 * The back key is sent straight to onKeyDown, and then anything it posts is run.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * The resource id the button's drawable was made from, so icon swaps can be compared as ids.
	 */
	private int icon(int id) {
		return shadowOf(((ImageButton)activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The folder is not created here; getAppDocumentDirPath creates it before the file is opened.
	 */
	private File document(String name, String text) throws Exception {
		File file = new File(GameAppFileDirPath.getAppDocumentDirPath(activity), name);
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		return file;
	}

	@Test
	public void startShowsProgressThenMenuWithBannerAndStoredQuality() {
		start();
		// After start's first frame, the loading layout is INVISIBLE rather than GONE, and the
		// menu is up.
		assertEquals("Loading...", ((TextView)activity.findViewById(R.id.progressbar_message)).getText().toString());
		assertEquals(100, ((ProgressBar)activity.findViewById(R.id.progressbar_horizontal)).getMax());
		assertEquals(View.INVISIBLE, visibility(R.id.game_loading_layout));
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));
		assertEquals(View.GONE, visibility(R.id.game_playing_layout));
		LinearLayout adLayout = activity.findViewById(R.id.ad_layout);
		AdView banner = (AdView)adLayout.getChildAt(0);
		// The engine's quality must equal the stored preference, so start-up passes it on.
		assertEquals(AppPreferences.getDisplayQuality(activity), GLES2IF.GetDisplayQuality());

		// refreshAdview puts in a new banner and leaves exactly one child in the ad layout.
		activity.refreshAdview();
		assertNotSame(banner, adLayout.getChildAt(0));
		assertEquals(1, adLayout.getChildCount());
	}

	@Test
	public void screensSwitchOnlyOnceSetUp() {
		// Built without the harness's surface and frame calls, so play must be ignored here until
		// start() has made them.
		controller = Robolectric.buildActivity(GameAppActivity.class).setup();
		activity = controller.get();
		activity.onGamePlay(null);
		idle();
		assertEquals(View.GONE, visibility(R.id.game_playing_layout));

		start();
		activity.onGamePlay(null);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.game_playing_layout));
		assertEquals(View.GONE, visibility(R.id.game_menu_layout));
		// Play turns auto-rotate off and starts every train; edit turns edit mode on and stops
		// them; the menu turns edit mode off and auto-rotate back on.
		assertFalse(GLES2IF.GetAutoRotate());
		assertTrue(GLES2IF.IsAllTrainStarted());

		activity.onEdit(null);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.game_editing_layout));
		assertEquals(View.GONE, visibility(R.id.game_playing_layout));
		assertTrue(GLES2IF.GetEditMode());
		assertFalse(GLES2IF.IsAllTrainStarted());

		activity.onGameMenu(null);
		idle();
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));
		assertEquals(View.GONE, visibility(R.id.game_editing_layout));
		assertFalse(GLES2IF.GetEditMode());
		assertTrue(GLES2IF.GetAutoRotate());
	}

	@Test
	public void backLeavesPlayAndUnchangedEditThenFinishesFromMenu() {
		start();
		activity.onGamePlay(null);
		idle();
		back();
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));

		activity.onEdit(null);
		idle();
		// Back from edit with nothing touched leaves without asking to save.
		back();
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));
		assertNull(dialog(CONFIRM_SAVE));
		assertFalse(activity.isFinishing());

		// Back on the menu finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAfterAnEditSavesOnConfirmThenShowsTheInterstitialOnce() {
		start();
		activity.onEdit(null);
		idle();
		// One down touch in edit mode is enough to mark the engine modified.
		touchGLView();
		assertTrue(GLES2IF.IsModified());
		back();
		DialogFragment confirm = dialog(CONFIRM_SAVE);
		assertEquals("Save", ((TextView)view(confirm, R.id.button_ok)).getText().toString());
		// Back while the save dialog is up keeps the edit screen.
		back();
		assertEquals(View.VISIBLE, visibility(R.id.game_editing_layout));

		// Shown dialogs are counted first so the interstitial shows up as exactly one more.
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(confirm, R.id.button_ok);
		// With no file opened, saving creates a new, non-empty file in the documents folder and
		// reports it with a toast.
		File saved = new File(GLES2IF.AppFilePath());
		assertEquals(new File(GameAppFileDirPath.getAppDocumentDirPath(activity)), saved.getParentFile());
		assertTrue(saved.length() > 0);
		assertFalse(GLES2IF.IsModified());
		assertEquals(activity.getString(R.string.message_succeeded_save_file), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));

		// After 300 ms one more dialog is shown, and 300 ms more adds none, so the interstitial
		// appears only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void confirmCancelStaysAndDiscardReloads() throws Exception {
		start();
		// Code 901 with RESULT_OK and a file_path extra opens that document.
		activity.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", document("a.coaster", "1 2\n").getPath()));
		activity.onEdit(null);
		idle();
		touchGLView();
		back();
		// Cancel keeps editing and keeps the changes.
		click(dialog(CONFIRM_SAVE), R.id.button_cancel);
		assertEquals(View.VISIBLE, visibility(R.id.game_editing_layout));
		assertTrue(GLES2IF.IsModified());

		back();
		// No drops the changes: the modified flag clears and the file on disk still holds its
		// original text.
		click(dialog(CONFIRM_SAVE), R.id.button_no);
		assertFalse(GLES2IF.IsModified());
		assertEquals(View.VISIBLE, visibility(R.id.game_menu_layout));
		assertEquals("1 2\n", new String(Files.readAllBytes(new File(GLES2IF.AppFilePath()).toPath())));
	}

	@Test
	public void optionsMenuFollowsTheScreenAndImportStaysHidden() {
		start();
		Menu menu = shadowOf(activity).getOptionsMenu();
		int[] ids = { R.id.menu_open, R.id.menu_import, R.id.menu_help, R.id.menu_settings, R.id.menu_about };
		// The rows are menu, play and edit, and the columns follow ids. Import is hidden on every
		// screen, open shows only on the menu, and help is hidden only while playing.
		boolean[][] visible = { { true, false, true, true, true }, { false, false, false, true, true }, { false, false, true, true, true } };
		Runnable[] screens = { () -> activity.onGameMenu(null), () -> activity.onGamePlay(null), () -> activity.onEdit(null) };
		for (int screen = 0; screen < 3; screen++) {
			screens[screen].run();
			idle();
			// The same Menu is reused across screens, so onPrepareOptionsMenu is run on it after
			// each switch.
			activity.onPrepareOptionsMenu(menu);
			for (int i = 0; i < ids.length; i++) {
				assertEquals(visible[screen][i], menu.findItem(ids[i]).isVisible());
			}
		}
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.menu_about)));
		assertNotNull(dialog(ALERT));
	}

	@Test
	public void activityResultOpensNewOrNothing() throws Exception {
		start();
		String path = document("b.coaster", "3 4\n").getPath();
		// Code 902, and 901 when canceled, both leave the engine without a file; only 901 with
		// RESULT_OK opens one.
		activity.onActivityResult(902, Activity.RESULT_OK, new Intent().putExtra("file_path", path));
		activity.onActivityResult(901, Activity.RESULT_CANCELED, new Intent().putExtra("file_path", path));
		idle();
		assertEquals("", GLES2IF.AppFilePath());

		activity.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", path));
		idle();
		assertEquals(path, GLES2IF.AppFilePath());

		activity.onEdit(null);
		idle();
		touchGLView();
		// While edited, the same result must not throw the changes away, so the modified flag
		// stays set.
		activity.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", path));
		idle();
		assertTrue(GLES2IF.IsModified());

		// An empty path starts a new document and clears both the path and the modified flag.
		activity.onActivityResult(901, Activity.RESULT_OK, new Intent().putExtra("file_path", ""));
		idle();
		assertEquals("", GLES2IF.AppFilePath());
		assertFalse(GLES2IF.IsModified());
	}

	@Test
	public void settingsOkStoresTheQualityAndCancelDoesNot() {
		start();
		activity.doSettings();
		DialogFragment settings = dialog(ALERT);
		SeekBar seekbar = (SeekBar)view(settings, R.id.seekbar_render_quality);
		// The seek bar starts at the engine's quality, and the GDPR section is shown.
		assertEquals(GLES2IF.GetDisplayQuality(), seekbar.getProgress());
		assertEquals(View.VISIBLE, view(settings, R.id.eu_gdpr_layout).getVisibility());
		seekbar.setProgress(3);
		click(settings, R.id.button_cancel);
		// Cancel keeps 2, the preference default.
		assertEquals(2, GLES2IF.GetDisplayQuality());

		activity.doSettings();
		settings = dialog(ALERT);
		((SeekBar)view(settings, R.id.seekbar_render_quality)).setProgress(1);
		click(settings, R.id.button_ok);
		assertEquals(1, GLES2IF.GetDisplayQuality());

		// close() then start() builds a new activity, so getting 1 back shows it was stored in
		// preferences.
		close();
		start();
		assertEquals(1, GLES2IF.GetDisplayQuality());
	}

	@Test
	public void aboutShowsTheVersion() {
		start();
		activity.onAbout(null);
		TextView version = (TextView)view(dialog(ALERT), R.id.version_text);
		// The version text joins the app name and its version.
		assertEquals("Roller Coaster ver 1.0", version.getText().toString());
	}

	@Test
	public void nightModeViewAndTouchMoveFollowTheEngine() {
		start();
		assertEquals(R.drawable.icon_button_light_off_01, icon(R.id.night_mode_button));
		// Each night mode toggle flips the engine flag and swaps the button between the off and on
		// icons.
		activity.onNightMode(null);
		assertTrue(GLES2IF.GetNightMode());
		assertEquals(R.drawable.icon_button_light_on_01, icon(R.id.night_mode_button));
		activity.onNightMode(null);
		assertEquals(R.drawable.icon_button_light_off_01, icon(R.id.night_mode_button));

		activity.onChangeView(null);
		// One view change leaves the engine's view type at 1.
		assertEquals(1, GLES2IF.GetViewType());

		assertEquals(R.drawable.icon_button_world_rotate_01, icon(R.id.touch_move_edit_button));
		// A touch outside edit mode must not mark the engine modified; in edit mode a touch turns
		// both touch-move buttons to the hand icon.
		touchGLView();
		assertFalse(GLES2IF.IsModified());
		activity.onEdit(null);
		idle();
		touchGLView();
		assertEquals(R.drawable.icon_button_hand_01, icon(R.id.touch_move_edit_button));
		assertEquals(R.drawable.icon_button_hand_01, icon(R.id.touch_move_play_button));
	}

	@Test
	public void importAsksForPermissionThenListsOrHelps() throws Exception {
		start();
		// With a rationale due, import first shows an alert whose positive button requests
		// WRITE_EXTERNAL_STORAGE.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_import));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With permission granted and no .coaster file in the external folder, import shows a help
		// message ending with that folder's path.
		String folder = AppOpenFileDialogFragment.getExternalAppDirPath(activity);
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_import));
		idle();
		TextView help = (TextView)ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertTrue(help.getText().toString().endsWith("\n" + folder));

		// Once the folder has a .coaster file, import opens the file list instead.
		new File(folder, "c.coaster").createNewFile();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_import));
		assertNotNull(dialog("AppDocumentFileListDialogFragment"));
	}
}
