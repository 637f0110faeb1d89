/*
 * Robolectric tests for the launcher list screen: each test points the "feed_url" preference at a
 * local FeedServer, launches the activity through the package's launch intent, then checks the
 * rendered rows, the intents fired on a row tap and the about dialog. setUp must run before
 * start(), because the activity reads the preference while it is being set up; tearDown stops the
 * server so each test gets its own.
 */
package com.mivorio.dev320677.app313451;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RSSClassicListActivityTest {
	/**
	 * Serves the edited sample feed; its base URL is also used to build the expected link of the
	 * second entry.
	 */
	private FeedServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The timestamp is five minutes (300000 ms) before now, so the first entry's relative date
		// renders as "5 minutes ago" whenever the test runs.
		String fiveMinutesAgo = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(System.currentTimeMillis() - 300000));
		server = new FeedServer(FeedServer.sampleFeed().replace("Tue, 15 Dec 2026 09:00:00 +0000", fiveMinutesAgo));
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the URL is stored before start() launches the
		// activity.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("feed_url", server.base + "feed.xml").commit();
	}

	@After
	public void tearDown() {
		server.server.stop(0);
	}

	/**
	 * Starts whatever activity the launcher intent names, so the cast fails if the launcher entry
	 * is not the list activity.
	 */
	static RSSClassicListActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class activityClass = Class.forName(launch.getComponent().getClassName());
		RSSClassicListActivity activity = (RSSClassicListActivity) Robolectric.buildActivity(activityClass, launch).setup().get();
		// Runs after setup and before the activity is returned, so callers only inspect the list
		// after it.
		FeedServer.drain();
		return activity;
	}

	/**
	 * Returns null for a hidden view, which tells a hidden field apart from one that is visible
	 * but empty ("").
	 */
	static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void listsFetchedEntriesNewestFirst() throws Exception {
		RSSClassicListActivity activity = start();
		assertEquals("Entries", activity.getSupportActionBar().getTitle());
		ListView list = activity.getListView();
		assertEquals(4, list.getAdapter().getCount());

		View first = list.getChildAt(0);
		assertEquals("First entry", text(first, R.id.entry_title));
		assertEquals("Text of the first entry.", text(first, R.id.entry_description));
		assertEquals("5 minutes ago", text(first, R.id.entry_date));
		// The first row's thumbnail is a decoded bitmap whose top-left pixel must match the same
		// value the provider test expects from the server's thumb.png.
		assertEquals(0xFF2266CC, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.thumbnail)).getDrawable()).getBitmap().getPixel(0, 0));

		View second = list.getChildAt(1);
		assertEquals("Second entry", text(second, R.id.entry_title));
		assertEquals(null, text(second, R.id.entry_description));
		assertEquals(R.drawable.rss_feed_default, shadowOf(((ImageView) second.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
		// The fourth row's date view stays visible but holds empty text.
		assertEquals("", text(list.getChildAt(3), R.id.entry_date));
	}

	@Test
	public void tapOpensEntryBySettingAndAboutShowsDialog() throws Exception {
		RSSClassicListActivity activity = start();
		ListView list = activity.getListView();
		EntryAction[] actions = EntryAction.values();
		// Every EntryAction is tried on the same row (position 1); each pass sets the preference
		// first, so the tap reads the new value.
		for (int i = 0; i < actions.length; i++) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("entry_action", actions[i].name()).commit();
			list.performItemClick(null, 1, list.getItemIdAtPosition(1));
			// getNextStartedActivity removes the intent it returns, so each pass only sees the
			// intent fired by its own tap.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (actions[i] == EntryAction.OPEN_LINK_IN_BROWSER) {
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(server.base + "second.html", intent.getDataString());
			} else {
				assertEquals(RSSClassicContentActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(1, intent.getIntExtra("position", -1));
				assertEquals(actions[i].name(), intent.getStringExtra("entry_action"));
			}
		}

		shadowOf(activity).clickMenuItem(R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
