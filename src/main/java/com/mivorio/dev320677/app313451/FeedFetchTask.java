/*
 * Downloads one feed on AsyncTask's background thread and reads it with a pull parser driven by a
 * list of node rules. It then writes the channel row and the new entry rows through the content
 * resolver. The first argument is the feed URL, which also serves as the channel's link for
 * lookup. Before insert, each entry gets its channel id, a plain summary from its description and
 * a normalized pubdate.
 */
package com.mivorio.dev320677.app313451;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fetches the feed off the UI thread, parses it with FeedItemBuilder's nodes and stores the
 * channel and the entries not yet stored through RSSFeedProvider.
 */
final class FeedFetchTask extends AsyncTask {
	private final ContentResolver resolver;

	public FeedFetchTask(Context context) {
		super();

		resolver = context.getContentResolver();
	}

	/**
	 * Returns the _id of the row whose link is the given one, or -1.
	 */
	private long findByLink(Uri uri, String link) {
		// The link is bound as a selection argument, never spliced into the SQL text.
		Cursor cursor = resolver.query(uri, new String[] {"_id"}, "link=?", new String[] {link}, null);
		// An empty cursor gives -1; when several rows share the link, the first row wins.
		long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		return id;
	}

	/**
	 * Values read outside an ItemNode element are the channel's, values inside one the entry's.
	 */
	private static void parse(InputStream in, ArrayList xmlNodeList, ContentValues channel, ArrayList entries) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName returns the local name, so content:encoded matches "encoded"
		// and media:thumbnail matches "thumbnail".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);

		ContentValues values = channel;
		String itemName = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Before the first item, itemName is null and equals(null) is false, so no end tag
			// resets values.
			if (event == XmlPullParser.END_TAG && parser.getName().equals(itemName)) {
				values = channel;
			} else if (event == XmlPullParser.START_TAG) {
				for (int i = 0; i < xmlNodeList.size(); i++) {
					XmlNode node = (XmlNode) xmlNodeList.get(i);
					if (!node.name.equals(parser.getName())) {
						continue;
					}

					if (node instanceof ItemNode) {
						itemName = node.name;
						values = new ContentValues();
						entries.add(values);
					} else if (node.type == XmlNodeType.CHARACTER) {
						// nextText moves past the element, so no later node can match it.
						values.put(node.key, parser.nextText());
						break;
					} else {
						// Attribute rules keep scanning the list, so several rules can read the
						// same element, and a later listed attribute that is present overwrites an
						// earlier one.
						for (int j = 0; j < node.attributes.length; j++) {
							String value = parser.getAttributeValue(null, node.attributes[j]);
							if (value != null) {
								values.put(node.key, value);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Everything is parsed before anything is stored, so a failed fetch leaves the stored entries
	 * as they are.
	 */
	@Override
	protected final Object doInBackground(Object[] urls) {
		String feedUrl = (String) urls[0];
		try {
			long channelId = findByLink(ChannelsContract.channelsUri, feedUrl);
			ArrayList xmlNodeList = new ArrayList();
			new FeedItemBuilder().buildNodes(xmlNodeList, new FeedItem(), true, channelId != -1, true);

			ContentValues channel = new ContentValues();
			ArrayList entries = new ArrayList();
			InputStream in = new URL(feedUrl).openStream();
			try {
				parse(in, xmlNodeList, channel, entries);
			} finally {
				in.close();
			}

			ContentValues channelValues = new ContentValues();
			// getAsString gives null when no rule filled last_update.
			channelValues.put("last_update", channel.getAsString("last_update"));
			if (channelId == -1) {
				channelValues.put("title", channel.getAsString("title"));
				channelValues.put("link", feedUrl);
				// insert returns the new row's URI, whose last segment parseId reads as the id
				// stamped on the entries below.
				channelId = ContentUris.parseId(resolver.insert(ChannelsContract.channelsUri, channelValues));
			} else {
				resolver.update(ChannelsContract.channelsUri, channelValues, "_id=?", new String[] {String.valueOf(channelId)});
			}

			for (int i = 0; i < entries.size(); i++) {
				ContentValues values = (ContentValues) entries.get(i);
				String link = values.getAsString("link");
				// An entry without a link is never matched, so each fetch inserts it again.
				if (link != null && findByLink(EntriesContract.entriesUri, link) != -1) {
					continue;
				}

				values.put("channel_id", channelId);
				String description = values.getAsString("description");
				if (description != null) {
					// Images in the markup leave object characters behind.
					values.put("summary", Html.fromHtml(description).toString().replace("\uFFFC", "").trim());
				}
				String pubdate = values.getAsString("pubdate");
				if (pubdate != null) {
					Date date = FeedDateUtils.parseDate(pubdate);
					// Readable dates are rewritten in the stored UTC form with its T and Z;
					// unreadable ones are stored as null.
					values.put("pubdate", date != null ? FeedDateUtils.toStoredDate(date) : null);
				}
				resolver.insert(EntriesContract.entriesUri, values);
			}
		} catch (Exception e) {
			// Any failure in fetch, parse or store is only logged; rows inserted before it stay.
			e.printStackTrace();
		}

		return null;
	}
}
