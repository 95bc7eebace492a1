package jp.co.veltedor.android.gles2;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.veltedor.android.gles2App.GLES2IFApp;

/**
 * Stand-in for the native GLES2 engine binding (the renderer and the coaster simulation), which
 * can't be built here. The binding created last is the engine: it keeps the engine's state in
 * fields, clears each frame to a plain colour, keeps a document as plain text (one track node
 * "x y" a line) and reports its events through onEngineEvent, which the activity overrides.
 */
public class GLES2IF {
	private static final String TAG = "GLES2IF";

	public static final int EVENT_SURFACE_CREATED = 0;
	public static final int EVENT_SURFACE_CHANGED = 1;
	public static final int EVENT_PROGRESS = 2;
	public static final int EVENT_SETUP_FINISHED = 3;
	public static final int EVENT_SELECTION_CHANGED = 4;
	public static final int EVENT_GAME_FINISHED = 5;
	public static final int EVENT_DOCUMENT_OPENED = 6;
	public static final int EVENT_DOCUMENT_SAVED = 7;
	public static final int EVENT_SHOW_AD = 8;

	private static final int VIEW_TYPE_COUNT = 4;

	protected static GLES2IF sEngine = null;

	protected boolean mSetuped = false;
	protected int mDisplayQuality = 0;
	protected boolean mNightMode = false;
	protected boolean mEditMode = false;
	protected boolean mAutoRotate = true;
	protected boolean mTrainStarted = true;
	protected int mViewType = 0;
	protected boolean mToucheMove = false;
	protected String mFilePath = "";
	protected boolean mModified = false;
	protected ArrayList<String> mNodes = new ArrayList<String>();

	public GLES2IF() {
		sEngine = this;
	}

	/**
	 * Receives the engine's events on the calling thread: text is the progress message or the
	 * document path, value the progress fraction or the result.
	 */
	protected void onEngineEvent(int event, String text, float value) {
	}

	//--------------------------------------------------------------------------------
	// GL surface and touches, from GameAppView
	//--------------------------------------------------------------------------------
	public void SurfaceCreated() {
		onEngineEvent(EVENT_SURFACE_CREATED, null, 0.0f);
		if (!mSetuped) {
			onEngineEvent(EVENT_PROGRESS, "Loading...", 0.5f);
			mSetuped = true;
			onEngineEvent(EVENT_SETUP_FINISHED, null, 1.0f);
		}
	}

	public void SurfaceChanged(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		onEngineEvent(EVENT_SURFACE_CHANGED, null, 0.0f);
	}

	public void DrawFrame() {
		// A day or night sky.
		float light = mNightMode ? 0.15f : 0.9f;
		GLES20.glClearColor(0.5f * light, 0.7f * light, light, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * In edit mode a touch adds a track node where it lands and selects it, so touches then move
	 * the selection.
	 */
	public void TouchEvent(int action, float x, float y) {
		if (mEditMode && (action == MotionEvent.ACTION_DOWN)) {
			mNodes.add(x + " " + y);
			mModified = true;
			mToucheMove = true;
			onEngineEvent(EVENT_SELECTION_CHANGED, null, mNodes.size() - 1);
		}
	}

	//--------------------------------------------------------------------------------
	// State
	//--------------------------------------------------------------------------------
	public static boolean IsSetuped() {
		return sEngine.mSetuped;
	}

	public static void SetDisplayQuality(int displayQuality) {
		sEngine.mDisplayQuality = displayQuality;
	}

	public static int GetDisplayQuality() {
		return sEngine.mDisplayQuality;
	}

	public static void SetNightMode(boolean nightMode, boolean animation) {
		sEngine.mNightMode = nightMode;
	}

	public static boolean GetNightMode() {
		return sEngine.mNightMode;
	}

	/** Leaving edit mode drops the selection; onFinished, when given, is posted on handler. */
	public static void SetEditMode(boolean editMode, Handler handler, Runnable onFinished) {
		sEngine.mEditMode = editMode;
		if (!editMode && sEngine.mToucheMove) {
			sEngine.mToucheMove = false;
			sEngine.onEngineEvent(EVENT_SELECTION_CHANGED, null, -1);
		}
		if (handler != null) {
			handler.post(onFinished);
		}
	}

	public static boolean GetEditMode() {
		return sEngine.mEditMode;
	}

	/** Commits the edit, then posts onCommitFinished on handler. */
	public static void AppEdit(Handler handler, Runnable onCommitFinished) {
		handler.post(onCommitFinished);
	}

	public static void SetAutoRotate(boolean autoRotate) {
		sEngine.mAutoRotate = autoRotate;
	}

	public static boolean GetAutoRotate() {
		return sEngine.mAutoRotate;
	}

	public static void StartAllTrain(boolean start) {
		sEngine.mTrainStarted = start;
	}

	public static boolean IsAllTrainStarted() {
		return sEngine.mTrainStarted;
	}

	public static void SetDefaultViewType() {
		sEngine.mViewType = 0;
	}

	public static void SetNextViewType() {
		sEngine.mViewType = (sEngine.mViewType + 1) % VIEW_TYPE_COUNT;
	}

	public static int GetViewType() {
		return sEngine.mViewType;
	}

	public static boolean GetToucheMove() {
		return sEngine.mToucheMove;
	}

	public static float GetDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	//--------------------------------------------------------------------------------
	// Documents
	//--------------------------------------------------------------------------------
	/** The open document's path, "" for a new document. */
	public static String AppFilePath() {
		return sEngine.mFilePath;
	}

	public static boolean IsModified() {
		return sEngine.mModified;
	}

	/** A document is an existing file whose name ends in the document suffix. */
	public static boolean AppCheckFilePath(String filePath) {
		return new File(filePath).isFile() && filePath.endsWith(GLES2IFApp.FILE_FILTER[0]);
	}

	public static void AppNewFile() {
		sEngine.mNodes.clear();
		sEngine.mFilePath = "";
		sEngine.mModified = false;
		sEngine.onEngineEvent(EVENT_DOCUMENT_OPENED, "", 0.0f);
	}

	/** Reads the track; a file that can't be read leaves the open document as it is. */
	public static void AppOpenFile(String filePath) {
		ArrayList<String> nodes = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					nodes.add(line.trim());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "AppOpenFile " + filePath, e);
			return;
		}
		sEngine.mNodes = nodes;
		sEngine.mFilePath = filePath;
		sEngine.mModified = false;
		sEngine.onEngineEvent(EVENT_DOCUMENT_OPENED, filePath, 0.0f);
	}

	public static void AppSaveFile(String filePath) {
		try (FileWriter writer = new FileWriter(filePath)) {
			for (String node : sEngine.mNodes) {
				writer.write(node + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG, "AppSaveFile " + filePath, e);
			return;
		}
		sEngine.mFilePath = filePath;
		sEngine.mModified = false;
		sEngine.onEngineEvent(EVENT_DOCUMENT_SAVED, filePath, 0.0f);
	}
}
