package com.obroza.seller;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.Stack;

/**
 * Keeps the open BaseActivity screens (BaseActivity adds and removes itself) so that the app can
 * be closed from any of them.
 */
public class AppManager {

	private static AppManager instance;

	/**
	 * Removal is by equality. A screen that is added twice needs two removals.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every screen of the app, then ends the process.
	 */
	public void AppExit(Context context) {
		// The lock stops addActivity and removeActivity from changing the stack during the loop.
		synchronized (this) {
			for (Activity activity : activityStack) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
		// Screens that are not BaseActivity (the tab screens) share the task; finishAffinity
		// closes them too.
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
		// The process ends here. Nothing after this call runs.
		Process.killProcess(Process.myPid());
	}
}
