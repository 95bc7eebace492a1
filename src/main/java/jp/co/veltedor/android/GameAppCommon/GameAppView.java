package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.veltedor.android.gles2.GLES2IF;

/**
 * The GL view and its renderer over the engine binding: the surface and frame calls go to the
 * engine, touches reach it only after setEnabledTouches(true), and setDrawStop stops and resumes
 * drawing.
 */
public class GameAppView extends GLSurfaceView implements GLSurfaceView.Renderer {
	protected GLES2IF mGLES2IF = null;
	protected boolean mEnabledTouches = false;

	public GameAppView(Context context, GLES2IF gles2if) {
		super(context);
		mGLES2IF = gles2if;
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void setDrawStop(boolean drawStop) {
		setRenderMode(drawStop ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY);
	}

	public void setEnabledTouches(boolean enabledTouches) {
		mEnabledTouches = enabledTouches;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnabledTouches) {
			return false;
		}
		mGLES2IF.TouchEvent(event.getActionMasked(), event.getX(), event.getY());
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mGLES2IF.SurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mGLES2IF.SurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mGLES2IF.DrawFrame();
	}
}
