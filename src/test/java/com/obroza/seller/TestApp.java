package com.obroza.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obroza.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: the backend stand-in on this machine, starting screens, and waiting for the work
 * that the screens hand to background threads.
 */
public final class TestApp {

	static {
		// Before NetBiz is loaded: it reads its server from this setting once.
		try {
			StubServer.startOnce();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void init() {
	}

	/** Starts an activity from its intent and runs it to the resumed state. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	public static Activity next(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null) {
			it = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (it == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
			return start(cls, it);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, letting background threads finish. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			}
			return condition.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until a toast with the given text has been shown. */
	public static boolean waitForToast(final String text) {
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	private TestApp() {
	}
}
