/*
 * Launches the app as its launcher would, by turning the package's launch intent into an activity
 * class, then lets queued main-looper work run. It then paints the window and the latest dialog
 * onto one bitmap and writes that bitmap as a PNG. Device.install has to run first so that the
 * activity starts against the configured storage and microphone.
 */
package com.drarelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.drarelin.stubs.Device;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric as its launcher would, with the stand-ins of stubs/ and
 * the WAV file named by -Dmic as the microphone, and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Device.install(new File(System.getProperty("mic")));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drarelin");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Runs the work the activity posted while starting up, so the layout and the dialog exist
		// before they are drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The dialog has its own window, which drawing the activity's decor view does not include,
		// so it is drawn onto the same canvas afterwards.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// Centres the dialog on the screen. For example, a 480×800 screen and a 400×300 dialog
		// shift the canvas by (40, 250).
		canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
		dialog.draw(canvas);
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen: " + png.getAbsolutePath());
	}
}
