/*
 * Builds one RSSContentFragment per cursor row for a pager. Each fragment gets the row's title and
 * link, its content from RSSClassicContentActivity.getEntryContent, a relative date string, and
 * the activity's shared fragmentOptions.
 */
package com.mivorio.dev320677.app313451;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class RssContentPagerAdapter extends CursorPagerAdapter {
	final RSSClassicContentActivity activity;

	public RssContentPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fm, Cursor cursor) {
		super(context, fm, cursor);

		this.activity = activity;
	}

	@Override
	public final Fragment createFragment(Context context, Cursor cursor) {
		// The title, link and pubdate columns must exist, or getColumnIndexOrThrow throws.
		String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

		String strcontent = RSSClassicContentActivity.getEntryContent(cursor);

		String datestring = "";
		String pubdate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
		// A missing, empty or unparseable pubdate leaves the date string empty.
		if (pubdate != null && !pubdate.equals("")) {
			Date date = FeedDateUtils.parseDate(pubdate);
			Date now = new Date();
			if (date != null) {
				datestring = FeedDateUtils.formatRelativeDate(context, date, now);
			}
		}

		RSSContentFragment fragment = RSSContentFragment.newInstance(title, link, strcontent, datestring, activity.fragmentOptions);

		return fragment;
	}
}
