/*
 * The launcher screen. It shows entries from the provider's list URI newest first and starts a
 * feed fetch on each create. A tap opens the entry according to the entry_action preference,
 * either in the browser or in the pager screen at the same position. It also builds the about
 * dialog that both screens show.
 */
package com.mivorio.dev320677.app313451;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: lists the stored entries newest first and fetches the feed on start.
 */
public final class RSSClassicListActivity extends SherlockListActivity {
	static Dialog createAboutDialog(Context context) {
		// A null listener on OK just closes the dialog.
		return new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.about_text).setPositiveButton(android.R.string.ok, null).create();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NavigationHelper.setupActionBar(getSupportActionBar(), true);
		NavigationHelper.setActionBarTitle(getSupportActionBar(), NavigationHelper.getActivityTitle(this, 0));

		// The provider ties this cursor to the entries URI, so rows the fetch inserts reach the
		// list through change notifications.
		Cursor cursor = managedQuery(EntriesContract.entriesListUri, null, null, null, "pubdate DESC");
		setListAdapter(new EntryListAdapter(this, cursor, getListView(), R.layout.entry_row, (byte) 0));

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The feed_url preference overrides the URL in resources; every onCreate, including one
		// after recreation, queues a fetch.
		new FeedFetchTask(this).execute(new String[] {preferences.getString("feed_url", getString(R.string.feed_url))});
	}

	/**
	 * Opens the entry by the entry_action setting: in the content screen at this row, or its link
	 * in a browser.
	 */
	@Override
	protected final void onListItemClick(ListView l, View v, int position, long id) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// valueOf throws when the stored value is not an EntryAction name.
		EntryAction action = EntryAction.valueOf(preferences.getString("entry_action", getString(R.string.entry_action)));
		if (action == EntryAction.OPEN_LINK_IN_BROWSER) {
			Cursor cursor = (Cursor) getListAdapter().getItem(position);
			LinkOpener.openLink(this, cursor.getString(cursor.getColumnIndexOrThrow("link")));
		} else {
			Intent intent = new Intent(this, RSSClassicContentActivity.class);
			// The content screen sorts the same way, so this position is the same entry there.
			intent.putExtra("position", position);
			// Passed by name; the content screen reads it back with valueOf.
			intent.putExtra("entry_action", action.name());
			startActivity(intent);
		}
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
		return id == 0 ? createAboutDialog(this) : super.onCreateDialog(id);
	}
}
