/*
 * Holds one list row's views and the id of the entry last bound to it; it is stored in the row
 * view's tag.
 */
package com.mivorio.dev320677.app313451;

import android.widget.ImageView;
import android.widget.TextView;

public final class EntryViewHolder {
	TextView titleView = null;
	TextView descriptionView = null;
	TextView dateView = null;
	ImageView thumbnailView = null;

	int entryId = 0;

	protected EntryViewHolder() {
	}
}
