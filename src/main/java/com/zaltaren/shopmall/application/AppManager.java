/*
 * Lazily created singleton that keeps live activities in a list, in the order they were added.
 * removeActivity only drops an entry. The finish methods also call finish on the activities.
 */
package com.zaltaren.shopmall.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities. BaseActivity and NewMainActivity add themselves.
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Drops it without finishing it, for onDestroy.
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		activity.finish();
	}

	public void finishActivity(Class<?> cls) {
		// Loops over a copy because finishActivity removes entries from activityStack during the
		// loop; every instance of cls is finished, not just the first.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * Calls finish on each activity, then clears the list right away rather than waiting for their
	 * onDestroy calls.
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	public int activitysize() {
		return activityStack.size();
	}
}
