/*
 * Launches the app the way the launcher would, under Robolectric with native graphics, then prints
 * the visible texts of the first screen and saves a PNG of it. start finds the launcher activity
 * through the package manager's launch intent and runs it through setup. It hands the window's
 * decor view both to print and to a bitmap canvas. The service from Device.prepare is stopped in a
 * finally block, so it ends even when launching or saving throws.
 */
package com.brivito.spij;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInService;

/**
 * The start command (see README): opens the app from its launcher in Robolectric against the
 * stand-in service, prints the texts of the first screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInService service = Device.prepare();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launch intent names the launcher only as a class name string, so it is loaded by
			// reflection; asSubclass throws ClassCastException if that class is not an Activity.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			View screen = activity.getWindow().getDecorView();
			System.out.println("App " + app.getClass().getName() + " started at " + launcher.getName() + "; the screen shows:");
			print(screen);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target folder must already
			// exist or FileOutputStream throws FileNotFoundException.
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/start-screen.png");
		} finally {
			service.stop();
		}
	}

	/**
	 * Walks the view tree depth-first and skips a whole subtree when its root is INVISIBLE or
	 * GONE. Each TextView prints its text, or its hint in brackets when the text is empty; a
	 * Button or EditText prints too, being a TextView subclass.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
