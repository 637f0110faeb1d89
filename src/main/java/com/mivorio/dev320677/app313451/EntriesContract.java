/*
 * Holds the feed provider's content URIs for entries: single entries, addressed by appending an
 * id, and the entry list.
 */
package com.mivorio.dev320677.app313451;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EntriesContract implements BaseColumns {
	public static final Uri entriesUri = Uri.parse("content://com.mivorio.dev320677.app313451.provider.RSSFeed" + "/entries");
	public static final Uri entriesListUri = Uri.parse("content://com.mivorio.dev320677.app313451.provider.RSSFeed" + "/entrieslist");
}
