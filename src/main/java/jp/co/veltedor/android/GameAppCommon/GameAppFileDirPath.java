package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;

import java.io.File;

public class GameAppFileDirPath {
	private static final String DOCUMENT_DIR_NAME = "documents";

	/**
	 * The app's document folder in its files, created.
	 */
	public static String getAppDocumentDirPath(Context context) {
		File dir = new File(context.getFilesDir(), DOCUMENT_DIR_NAME);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
