/*
 * Runs the app's launcher flow under Robolectric as a command-line entry point. It prints each
 * list row as title, summary, date and whether the thumbnail view shows the default drawable.
 */
package com.mivorio.dev320677.app313451;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: sets feed_url from -Dfeed.url, starts the launcher activity as the
 * launcher does, lets the fetch finish and prints each row of the list (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedStart {
	@Test
	public void run() throws Exception {
		// Without -Dfeed.url the value is null, and putString with null removes the key, so the
		// resource default URL is fetched.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("feed_url", System.getProperty("feed.url")).commit();
		ListView list = RSSClassicListActivityTest.start().getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String summary = RSSClassicListActivityTest.text(row, R.id.entry_description);
			// A row still showing rss_feed_default got no thumbnail.
			boolean isDefault = shadowOf(((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId() == R.drawable.rss_feed_default;
			System.out.println(RSSClassicListActivityTest.text(row, R.id.entry_title) + " | " + (summary == null ? "(summary hidden)" : summary) + " | " + RSSClassicListActivityTest.text(row, R.id.entry_date) + " | " + (isDefault ? "default image" : "thumbnail"));
		}
	}
}
