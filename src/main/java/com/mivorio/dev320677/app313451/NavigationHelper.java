/*
 * Static helpers for the ActionBarSherlock action bar and menu: titles from the activity_titles
 * array, a fixed display setup, and handling of the home and about items. Home starts the activity
 * whose class is named by the activity_launcher_name string inside the app's package, clearing the
 * activities above it.
 */
package com.mivorio.dev320677.app313451;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

final class NavigationHelper {
	private static Intent createLauncherIntent(Context context) {
		String packageName = context.getPackageName();
		String className = context.getClass().getName();
		String launcherActivityClass = context.getResources().getString(R.string.activity_launcher_name);
		Intent launcherIntent = null;
		if (!launcherActivityClass.equals("")) {
			launcherActivityClass = packageName + "." + launcherActivityClass;
			try {
				Class c = Class.forName(launcherActivityClass);
				// No intent is built when the class is not an Activity or is the calling activity
				// itself, so pressing Home there leaves the item unhandled and returns false.
				if (Activity.class.isAssignableFrom(c) && !className.equals(c.getName())) {
					launcherIntent = new Intent(context, c);
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return launcherIntent;
	}

	static String getActivityTitle(Context context, int activityTitlesIndex) {
		String activityTitle;
		String[] activityTitles = context.getResources().getStringArray(R.array.activity_titles);
		// An out-of-range index gives an empty title instead of throwing.
		if (activityTitles != null && activityTitlesIndex >= 0 && activityTitlesIndex < activityTitles.length) {
			activityTitle = activityTitles[activityTitlesIndex];
		} else {
			activityTitle = "";
		}

		return activityTitle;
	}

	static void setActionBarTitle(ActionBar actionBar, String text) {
		if (actionBar != null) {
			actionBar.setTitle(text);
		}
	}

	static void setupActionBar(ActionBar actionbar, boolean displayShowTitleEnabled) {
		if (actionbar != null) {
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setDisplayShowCustomEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(false);
			actionbar.setDisplayShowTitleEnabled(displayShowTitleEnabled);
		}
	}

	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent homeIntent = createLauncherIntent(activity);
				if (homeIntent != null) {
					activity.startActivity(homeIntent);
					handled = true;
				}
				break;

			case R.id.about:

				// Dialog id 0 must be provided by the activity's onCreateDialog.
				activity.showDialog(0);

				handled = true;
				break;
		}

		return handled;
	}
}
