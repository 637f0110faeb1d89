/*
 * Drives the pager screen under Robolectric with three stored entries. It checks the page opened
 * at a position, paging, link mode, how the WebView client routes URLs and shows progress, and the
 * menu's home and about items.
 */
package com.mivorio.dev320677.app313451;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RSSClassicContentActivityTest {
	@Before
	public void setUp() {
		// Offsets are milliseconds from now: A is a minute old, B two hours and C about three and
		// a half days, so pubdate DESC puts them at positions 0, 1 and 2. Only C has content.
		String[][] rows = {{"A", null, "-60000"}, {"B", null, "-7200000"}, {"C", "<p>C content</p>", "-300000000"}};
		for (int i = 0; i < rows.length; i++) {
			ContentValues values = new ContentValues();
			values.put("title", rows[i][0]);
			values.put("link", "http://localhost/" + rows[i][0]);
			values.put("description", "<p>" + rows[i][0] + " text</p>");
			values.put("content", rows[i][1]);
			// Stored in the same form the fetch writes, so the provider's text sort follows time
			// order.
			values.put("pubdate", FeedDateUtils.toStoredDate(new Date(System.currentTimeMillis() + Long.parseLong(rows[i][2]))));
			RuntimeEnvironment.getApplication().getContentResolver().insert(EntriesContract.entriesUri, values);
		}
	}

	private static RSSClassicContentActivity open(int position, EntryAction action) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RSSClassicContentActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("entry_action", action.name());
		// setup runs the activity through create, start and resume, so the pager has its adapter.
		return Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
	}

	private static View page(RSSClassicContentActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// instantiateItem hands back the fragment the adapter already holds for the current page.
		return ((RSSContentFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static ShadowWebView web(View page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	@Test
	public void showsEntryAtRowAndPagesToNext() {
		RSSClassicContentActivity activity = open(1, EntryAction.SHOW_RSS_CONTENT);
		// NavigationHelper gives this screen the title Entry.
		assertEquals("Entry", activity.getSupportActionBar().getTitle());
		View page = page(activity);
		assertEquals("B", text(page, R.id.entry_title));
		// 7200000 ms is exactly two hours.
		assertEquals("2 hours ago", text(page, R.id.entry_date));
		assertEquals("http://localhost/B", web(page).getLastLoadDataWithBaseURL().baseUrl);
		// B has no content, so the page shows its description, with the link as base URL.
		assertEquals("<p>B text</p>", web(page).getLastLoadDataWithBaseURL().data);

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		// Idling the main looper lets the pager build the new page.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("C", text(page(activity), R.id.entry_title));
		// C has content, which wins over its description.
		assertEquals("<p>C content</p>", web(page(activity)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void openLinkInAppLoadsTheLink() {
		// In link mode the WebView loads the link itself instead of stored HTML.
		assertEquals("http://localhost/A", web(page(open(0, EntryAction.OPEN_LINK_IN_APP))).getLastLoadedUrl());
	}

	@Test
	public void webViewClientRoutesLinksAndTracksLoading() {
		RSSClassicContentActivity activity = open(0, EntryAction.SHOW_RSS_CONTENT);
		View page = page(activity);
		WebView webView = (WebView) page.findViewById(R.id.webview);
		ContentWebViewClient client = (ContentWebViewClient) web(page).getWebViewClient();

		// A tel: URL is taken over and turned into a dial intent; a mailto: URL becomes an intent
		// carrying the address.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(webView, "mailto:a@localhost");
		assertEquals("mailto:a@localhost", shadowOf(activity).getNextStartedActivity().getDataString());

		// A tapped link goes to LinkOpener; any other navigation stays in the page.
		client.shouldOverrideUrlLoading(webView, "http://localhost/next");
		assertEquals("http://localhost/next", web(page).getLastLoadedUrl());
		// An anchor hit test result marks the navigation as a tap.
		web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://localhost/tapped"));
		client.shouldOverrideUrlLoading(webView, "http://localhost/tapped");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// The tapped URL was not loaded in the page; the last loaded URL is still the earlier one.
		assertEquals("http://localhost/next", web(page).getLastLoadedUrl());

		// Start and finish toggle both isLoading and the progress view.
		client.onPageStarted(webView, "http://localhost/tapped", null);
		assertTrue(client.fragment.isLoading);
		assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
		client.onPageFinished(webView, "http://localhost/tapped");
		assertFalse(client.fragment.isLoading);
		assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void menuGoesHomeAndShowsAbout() {
		RSSClassicContentActivity activity = open(0, EntryAction.SHOW_RSS_CONTENT);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RSSClassicListActivity.class.getName(), intent.getComponent().getClassName());
		// CLEAR_TOP returns to the existing list screen rather than stacking a new one.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The about item shows dialog id 0, the dialog both screens build.
		shadowOf(activity).clickMenuItem(R.id.about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
