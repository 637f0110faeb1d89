/*
 * Adapts a cursor to a fragment pager: the page count is the row count, and a subclass builds each
 * page from the one shared cursor, moved to that page's row just before the build.
 */
package com.mivorio.dev320677.app313451;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per cursor row; createFragment gets the cursor moved to the page's row.
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {
	protected final Context context;
	protected final Cursor cursor;

	public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
		super(fm);

		this.context = context;
		this.cursor = cursor;
	}

	public abstract Fragment createFragment(Context context, Cursor cursor);

	@Override
	public final Fragment getItem(int position) {
		// The pager asks only for positions from 0 to getCount minus 1, so the move lands on a
		// row.
		cursor.moveToPosition(position);
		return createFragment(context, cursor);
	}

	@Override
	public final int getCount() {
		return cursor.getCount();
	}
}
