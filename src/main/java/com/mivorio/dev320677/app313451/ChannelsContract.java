/*
 * Holds the content URI of the channels collection in the feed content provider.
 */
package com.mivorio.dev320677.app313451;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChannelsContract implements BaseColumns {
	public static final Uri channelsUri = Uri.parse("content://com.mivorio.dev320677.app313451.provider.RSSFeed" + "/channels");
}
