/*
 * Builds the activity, makes the renderer's first surface, size and frame calls by hand, then
 * drains the main looper so posted UI changes are applied before the decor view is drawn into a
 * bitmap and saved as a PNG.
 */
package jp.co.veltedor.android.toyrollercoaster3d;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs GameAppActivity under Robolectric as its host, plays the device's GL part and
 * writes a screenshot of the window to target/screen.png. Run it with mvn test -Dtest=GameAppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAppStart {
	@Test
	public void start() throws Exception {
		GameAppActivity activity = Robolectric.buildActivity(GameAppActivity.class).setup().get();
		ViewGroup base = activity.findViewById(R.id.gles2_base);
		// The renderer is the last child of gles2_base, as in the harness.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer)base.getChildAt(base.getChildCount() - 1);
		View decor = activity.getWindow().getDecorView();
		renderer.onSurfaceCreated(null, null);
		// The engine is sized to the decor view, so it renders at the same size the bitmap
		// captures.
		renderer.onSurfaceChanged(null, decor.getWidth(), decor.getHeight());
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is resolved against the working directory the test runs in.
		File screen = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + screen);
	}
}
