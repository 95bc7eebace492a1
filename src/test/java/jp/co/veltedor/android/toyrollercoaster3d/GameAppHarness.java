/*
 * A shared base for the activity tests. start() fully sets up the activity, makes the renderer's
 * surface, size and first frame calls by hand and drains the main looper, so the engine has loaded
 * before any check. The helpers that act also idle the looper afterwards, so posted work has run
 * by the time they return.
 */
package jp.co.veltedor.android.toyrollercoaster3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jp.co.veltedor.android.GameAppCommon.GameAppView;

/**
 * Starts GameAppActivity as the start does, playing the device's GL part, and closes it after
 * each test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameAppHarness {
	protected ActivityController<GameAppActivity> controller;
	protected GameAppActivity activity;

	protected GameAppActivity start() {
		controller = Robolectric.buildActivity(GameAppActivity.class).setup();
		activity = controller.get();
		// GameAppView ignores the GL and config arguments, so null is enough for them.
		glView().onSurfaceCreated(null, null);
		glView().onSurfaceChanged(null, 320, 480);
		glView().onDrawFrame(null);
		idle();
		return activity;
	}

	@After
	public void close() {
		// Null when a test never called start().
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	protected GameAppView glView() {
		ViewGroup base = activity.findViewById(R.id.gles2_base);
		// The GL view is taken to be the last child of gles2_base.
		return (GameAppView)base.getChildAt(base.getChildCount() - 1);
	}

	protected void touchGLView() {
		glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.0f, 20.0f, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends DialogFragment> T dialog(String tag) {
		idle();
		return (T)activity.getFragmentManager().findFragmentByTag(tag);
	}

	protected static View view(DialogFragment dialog, int id) {
		return dialog.getDialog().findViewById(id);
	}

	protected static void click(DialogFragment dialog, int id) {
		view(dialog, id).performClick();
		idle();
	}

	protected int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}
}
