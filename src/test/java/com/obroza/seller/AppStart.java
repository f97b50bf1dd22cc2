/*
 * Runs the app's launch path under Robolectric with native graphics, so views really draw.
 * TestApp.init starts StubServer, SplashActivity gets a MAIN/LAUNCHER intent, and TestApp.next
 * starts whichever activity the splash asked for. If that is the login screen, the test signs in
 * as seller01 and follows once more. Each screen reached is printed and drawn to a numbered PNG
 * under target.
 */
package com.obroza.seller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obroza.seller.ui.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the backend stand-in, then the launcher activity started the way Android
 * starts the app; prints each screen that comes up and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestApp.init();
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		Activity splash = TestApp.start(SplashActivity.class, launch);
		Activity first = TestApp.next(splash);
		show(first, 1);
		if (first instanceof com.obroza.seller.ui.activity.LoginActivity) {
			TestApp.type(first, R.id.edit_name, "seller01");
			TestApp.type(first, R.id.edit_pwd, "secret01");
			TestApp.click(first, R.id.btn_login);
			final Activity login = first;
			// waitFor idles the main looper, for about eight seconds at most, until the login
			// screen finishes; calling next before that could find no started activity yet.
			TestApp.waitFor(() -> login.isFinishing());
			show(TestApp.next(first), 2);
		}
	}

	private static void show(Activity a, int n) throws Exception {
		System.out.println("Screen " + n + ": " + (a == null ? "none" : a.getClass().getSimpleName()));
		// next answers null when nothing was started, so a null screen is reported as "none" and
		// gets no screenshot.
		if (a == null) {
			return;
		}
		View root = a.getWindow().getDecorView();
		// A view not yet laid out reports width or height 0, and createBitmap rejects a zero size,
		// so each side is at least 1 pixel.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		String file = "target/start-" + n + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
