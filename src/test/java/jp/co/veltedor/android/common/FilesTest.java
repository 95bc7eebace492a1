/*
 * Robolectric tests of the activity's file flows: opening a document from the list dialog,
 * deleting with a confirmation, importing from the external app folder, exporting to it, the help
 * page chosen by locale, and the thumbnail grid. Each test except the thumbnail one starts the
 * activity through the harness. The tests then write files straight into the documents or external
 * folder, drive dialogs found by tag and view id, and check the engine through GLES2IF and the
 * files on disk.
 */
package jp.co.veltedor.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import jp.co.veltedor.android.GameAppCommon.AppFileOpenListView;
import jp.co.veltedor.android.GameAppCommon.AppOpenFileDialogFragment;
import jp.co.veltedor.android.GameAppCommon.AppWebViewDialogFragment;
import jp.co.veltedor.android.GameAppCommon.GameAppFileDirPath;
import jp.co.veltedor.android.GameAppCommon.ThumbnailCollectionView;
import jp.co.veltedor.android.gles2.GLES2IF;
import jp.co.veltedor.android.toyrollercoaster3d.GameAppHarness;
import jp.co.veltedor.android.toyrollercoaster3d.R;

@RunWith(RobolectricTestRunner.class)
public class FilesTest extends GameAppHarness {
	/**
	 * The list dialog opened by onOpenFile and by the import menu item is looked up under this
	 * tag.
	 */
	private static final String LIST = "AppDocumentFileListDialogFragment";

	/**
	 * The folder is created first so files can go into subfolders such as external()/sub, and the
	 * writer is closed before returning so later copies see the whole text.
	 */
	private static File write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
		return file;
	}

	/**
	 * getAppDocumentDirPath creates the folder, so the returned File already exists.
	 */
	private File documents() {
		return new File(GameAppFileDirPath.getAppDocumentDirPath(activity));
	}

	private File external() {
		return new File(AppOpenFileDialogFragment.getExternalAppDirPath(activity));
	}

	/**
	 * performItemClick with a null view calls the list's item listener directly; idle() then runs
	 * anything it posted.
	 */
	private static void tap(DialogFragment dialog, int listId, int position) {
		((ListView)view(dialog, listId)).performItemClick(null, position, 0);
		idle();
	}

	/** Clicks OK on the dialog shown under tag and returns its message. */
	private String confirm(String tag) {
		DialogFragment dialog = dialog(tag);
		String message = ((TextView)view(dialog, R.id.message)).getText().toString();
		click(dialog, R.id.button_ok);
		return message;
	}

	/**
	 * setDrawStop(false) sets continuous mode, so this checks that drawing was resumed after a
	 * dialog closed.
	 */
	private void assertDrawing() {
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, glView().getRenderMode());
	}

	@Test
	public void listOpensTheSelectedDocumentOrANewOne() throws Exception {
		start();
		File doc = write(documents(), "d.coaster", "5 6\n");
		// notes.txt is there to check that only the .coaster file is listed.
		write(documents(), "notes.txt", "");
		activity.onOpenFile(null);
		DialogFragment list = dialog(LIST);
		// A second onOpenFile must reuse the dialog already shown, not add another.
		activity.onOpenFile(null);
		assertSame(list, dialog(LIST));
		assertSame(list, AppOpenFileDialogFragment.getInstance());
		assertEquals(1, ((ListView)view(list, R.id.list1)).getCount());
		// OK stays disabled until a row is selected.
		assertFalse(view(list, R.id.button_ok).isEnabled());
		tap(list, R.id.list1, 0);
		click(list, R.id.button_ok);
		// The chosen path reaches the engine, and closing the dialog clears its static instance.
		assertEquals(doc.getPath(), GLES2IF.AppFilePath());
		assertNull(AppOpenFileDialogFragment.getInstance());
		assertDrawing();

		activity.onOpenFile(null);
		list = dialog(LIST);
		// The sample button hides the documents list and fills list2 with two rows; New then gives
		// the engine an empty path.
		click(list, R.id.button_sample);
		assertEquals(View.GONE, view(list, R.id.list1).getVisibility());
		assertEquals(2, ((ListView)view(list, R.id.list2)).getCount());
		click(list, R.id.button_new);
		assertEquals("", GLES2IF.AppFilePath());
	}

	@Test
	public void deleteAsksFirst() throws Exception {
		start();
		File doc = write(documents(), "a.coaster", "");
		write(documents(), "b.coaster", "");
		activity.onOpenFile(null);
		ListView list1 = (ListView)view(dialog(LIST), R.id.list1);
		// The row is built straight from the adapter so the same delete button can be clicked
		// twice.
		View deleteButton = list1.getAdapter().getView(0, null, list1).findViewById(R.id.delete_button);
		deleteButton.performClick();
		// The negative button keeps the file; the positive one deletes it and the list drops to
		// the one remaining row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(doc.exists());
		deleteButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(doc.exists());
		assertEquals(1, list1.getCount());
	}

	@Test
	public void importCopiesTheSelectedFileOrAllAcceptedTopLevelFiles() throws Exception {
		start();
		// Granted up front so the import menu item goes straight to the list.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		write(external(), "e.coaster", "1 1\n");
		write(external(), "h.coaster", "2 2\n");
		write(external(), "f.txt", "");
		write(new File(external(), "sub"), "g.coaster", "");
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_import));
		DialogFragment list = dialog(LIST);
		// The four rows come from three top-level files and the sub folder.
		assertEquals(4, ((ListView)view(list, R.id.list1)).getCount());

		// Row 1 must be e.coaster, since only it is imported and h.coaster is not.
		tap(list, R.id.list1, 1);
		click(list, R.id.button_ok);
		confirm("CONFIRM_IMPORT_DIALOG_TAG");
		// Each import shows a confirmation and then a finished dialog; confirm() clicks OK on both
		// and returns the finished message with its count.
		assertEquals("1 file(s) imported.", confirm("FINISHED_IMPORT_DIALOG_TAG"));
		assertTrue(new File(documents(), "e.coaster").isFile());
		assertFalse(new File(documents(), "h.coaster").exists());

		// Import all copies the two top-level .coaster files only: f.txt is not counted and
		// sub/g.coaster is left behind.
		click(list, R.id.button_import_all);
		confirm("CONFIRM_IMPORT_DIALOG_TAG");
		assertEquals("2 file(s) imported.", confirm("FINISHED_IMPORT_DIALOG_TAG"));
		assertFalse(new File(documents(), "g.coaster").exists());

		// The last row enters sub, which lists two rows; two taps on row 0 must bring the list
		// back to external(), where OK then imports nothing, with an empty confirmation and a
		// count of 0.
		tap(list, R.id.list1, 3);
		assertEquals(2, ((ListView)view(list, R.id.list1)).getCount());
		tap(list, R.id.list1, 0);
		tap(list, R.id.list1, 0);
		assertEquals(external(), ((AppFileOpenListView)view(list, R.id.list1)).getDirectory());
		click(list, R.id.button_ok);
		assertEquals("", confirm("CONFIRM_IMPORT_DIALOG_TAG"));
		assertEquals("0 file(s) imported.", confirm("FINISHED_IMPORT_DIALOG_TAG"));
	}

	@Test
	public void exportCopiesEveryDocumentThenClosesTheList() throws Exception {
		start();
		write(documents(), "a.coaster", "1 1\n");
		write(documents(), "b.coaster", "2 2\n");
		// Shown directly under its own tag so the export button is tested apart from the
		// activity's menus.
		AppFileListDialogFragment.newInstance("Export", null).show(activity.getFragmentManager(), "list");
		DialogFragment list = dialog("list");
		click(list, R.id.button_export);
		confirm("CONFIRM_EXPORT_DIALOG_TAG");
		// The finished message starts with the count, and each exported file is also passed to the
		// media scanner.
		assertTrue(confirm("FINISHED_EXPORT_DIALOG_TAG").startsWith("2 file(s) exported."));
		assertTrue(new File(external(), "b.coaster").isFile());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(external(), "a.coaster").getAbsolutePath()));
		// The list closes itself once the export is done.
		assertNull(dialog("list"));

		// a.coaster is removed so that the second export, run through the dialog opened by
		// onOpenFile, has to write it again.
		new File(external(), "a.coaster").delete();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onOpenFile(null);
		((AppFileExportDialogFragment)dialog(LIST)).doExportDocuments();
		confirm("CONFIRM_EXPORT_DIALOG_TAG");
		// The full message is the count line followed by the external folder path.
		assertEquals("2 file(s) exported.\n" + external(), confirm("FINISHED_EXPORT_DIALOG_TAG"));
		assertTrue(new File(external(), "a.coaster").isFile());
		assertNull(dialog(LIST));
		assertDrawing();
	}

	@Test
	public void helpShowsTheJapanesePageOnlyForJaJp() {
		start();
		// The default locale is shared by the whole process, so it is put back in finally.
		Locale locale = Locale.getDefault();
		try {
			// Only ja with country JP gets the Japanese page; plain ja gets the English one.
			String[][] cases = { { "ja", "JP", "help/jp/" }, { "ja", "", "help/en/" } };
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				activity.onHelp(null);
				DialogFragment help = dialog("AppWebViewDialogFragment");
				// A second onHelp must keep the one instance already shown.
				activity.onHelp(null);
				assertSame(help, AppWebViewDialogFragment.getInstance());
				assertEquals("file:///android_asset/" + c[2] + "index.html", shadowOf((WebView)view(help, R.id.webview)).getLastLoadedUrl());
				click(help, R.id.button_close);
				assertNull(AppWebViewDialogFragment.getInstance());
				assertDrawing();
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void thumbnailsShowTheDecodableImagesAndCallBack() throws Exception {
		// Runs without the activity; the grid is built on the application context.
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			// Of the five entries only a.png and b.png are expected in the grid, while .c.png,
			// d.jpg and the folder e.png are left out; a.png is the only one that decodes.
			Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		write(dir, "b.png", "not an image");
		write(dir, ".c.png", "");
		write(dir, "d.jpg", "");
		new File(dir, "e.png").mkdir();
		ThumbnailCollectionView grid = new ThumbnailCollectionView(RuntimeEnvironment.getApplication());
		final File[] tapped = new File[1];
		// Each click reports its cell, whose file is kept so the loop can check that it belongs to
		// that row.
		grid.setCallback(v -> tapped[0] = ((ThumbnailCollectionView.ThumbnailImageView)v).getFile());
		grid.setFilter(new String[] { ".png" });
		grid.setDirectory(dir);
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			boolean image = grid.getFileInfo(i).name.equals("a.png");
			// A row whose file does not decode still counts but its cell is GONE.
			assertEquals(image ? View.VISIBLE : View.GONE, cell.getVisibility());
			cell.performClick();
			assertEquals(grid.getFileInfo(i).file, tapped[0]);
		}
		// No cell keeps its file open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// /proc/self/fd holds one link for each descriptor this process has open, and
			// getCanonicalPath resolves each link to its target.
			assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
		}
	}
}
