package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Misc {
	private static final String TAG = "Misc";

	/**
	 * A phone is a device whose smallest screen width is under 600dp.
	 */
	public static boolean IsPhone(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
	}

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True only when the whole file was copied.
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		try {
			return copyStream(new FileInputStream(srcFile), dstFile);
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + srcFile, e);
			return false;
		}
	}

	/**
	 * Copies the stream to the file and closes it; true only when all was copied.
	 */
	static boolean copyStream(InputStream in, File dstFile) {
		try (InputStream input = in; OutputStream out = new FileOutputStream(dstFile)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyStream " + dstFile, e);
			return false;
		}
	}

	public static void mediaScanFile(Context context, String filePath) {
		MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
	}

	/**
	 * A clock in seconds since boot.
	 */
	public static double ClockTimeSecond() {
		return SystemClock.elapsedRealtime() / 1000.0;
	}
}
