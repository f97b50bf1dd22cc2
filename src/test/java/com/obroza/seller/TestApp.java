package com.obroza.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
		// Empty: calling it only makes sure this class, and so the stand-in started above, is loaded.
	}

	/** Starts an activity from its intent and runs it to the resumed state. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume. idle() then runs what those
		// steps posted to the main thread.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each start is handed out only
		// once.
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null) {
			// A start made through the application context is recorded on the application, not on
			// the activity, so that record is checked second.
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
		// The deadline is 8 seconds. The condition is checked once more after the loop, so a
		// condition that becomes true right at the deadline still counts.
		long end = System.currentTimeMillis() + 8000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return true;
				}
				// The sleep gives background threads time to post their results between runs of
				// the looper.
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

	/**
	 * The stand-in's request count once no call has come for 300 ms (the main looper idling): a
	 * baseline that background work still running, even an earlier test's, cannot move afterwards.
	 */
	public static int quietRequestCount() {
		int n;
		// Repeats 300 ms windows until the count stays the same through a whole window. For
		// example, counts of 4 and then 5 mean another round.
		do {
			n = StubServer.requestCount();
			long end = System.currentTimeMillis() + 300;
			// Idling through waitFor, not just sleeping, lets responses posted to the main thread
			// trigger their follow-up calls inside the window.
			waitFor(() -> System.currentTimeMillis() >= end);
		} while (n != StubServer.requestCount());
		return n;
	}

	/** Waits until MainActivity shows what its own loads bring: the unreplied count and both comment pages. */
	public static boolean waitForMain(final Activity main) {
		return waitFor(() -> {
			for (int page = 0; page < 2; page++) {
				Fragment f = ((FragmentActivity) main).getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.vp_comment + ":" + page);
				View v = f == null ? null : f.getView();
				// A page counts as loaded when its list has rows or its no-data view is shown. A
				// page that is not created yet counts as not loaded.
				if (v == null || ((PullToRefreshListView) v.findViewById(R.id.xlistview)).getRefreshableView().getAdapter()
						.isEmpty() && v.findViewById(R.id.nodata).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return ((TextView) main.findViewById(R.id.tv_unread)).length() > 0;
		});
	}

	public static void idle() {
		// Runs every task queued on the main looper that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, without key events or an idle.
	 */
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
