package jp.co.veltedor.android.gles2App;

import jp.co.veltedor.android.gles2.GLES2IF;

/**
 * Stand-in for this game's part of the native engine binding: the engine of GLES2IF, whose
 * documents end in FILE_FILTER's one suffix.
 */
public class GLES2IFApp extends GLES2IF {
	public static final String[] FILE_FILTER = { ".coaster" };
}
