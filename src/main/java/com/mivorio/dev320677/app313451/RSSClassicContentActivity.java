/*
 * Shows stored entries one per page in a ViewPager. It queries the same list URI in the same
 * pubdate DESC order as the list screen, so a list position names the same entry here. The
 * entry_action extra sets how pages open entries, and the position extra sets the first page.
 */
package com.mivorio.dev320677.app313451;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Pages through the same entries as the list, opened at the row the list passed.
 */
public final class RSSClassicContentActivity extends SherlockFragmentActivity {
	/**
	 * How each page opens its entry: its content, or its link in the page.
	 */
	EntryAction fragmentOptions = EntryAction.SHOW_RSS_CONTENT;

	/**
	 * The entry's content, else its description.
	 */
	static String getEntryContent(Cursor cursor) {
		String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
		// An empty string counts as missing, so an entry with blank content shows its description.
		if (content == null || content.equals("")) {
			content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
		}

		return content;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NavigationHelper.setupActionBar(getSupportActionBar(), true);
		NavigationHelper.setActionBarTitle(getSupportActionBar(), NavigationHelper.getActivityTitle(this, 1));

		String action = getIntent().getStringExtra("entry_action");
		if (action != null) {
			// valueOf throws for a name that is not an EntryAction; an absent extra keeps
			// SHOW_RSS_CONTENT.
			fragmentOptions = EntryAction.valueOf(action);
		}

		setContentView(R.layout.content_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// A managed cursor, so the activity handles its lifecycle.
		Cursor cursor = managedQuery(EntriesContract.entriesListUri, null, null, null, "pubdate DESC");
		pager.setAdapter(new RssContentPagerAdapter(this, this, getSupportFragmentManager(), cursor));
		// Without the extra, the first page, the newest entry, is shown.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return NavigationHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		return id == 0 ? RSSClassicListActivity.createAboutDialog(this) : super.onCreateDialog(id);
	}
}
