/*
 * Runs the fetch task three times against a local server and checks the stored channel and
 * entries. The first fetch stores everything, a repeat stores nothing new, and a malformed feed
 * changes nothing.
 */
package com.mivorio.dev320677.app313451;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedFetchTaskTest {
	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}

	@Test
	public void fetchStoresChannelAndNewEntriesOnly() throws Exception {
		// One entry's pubDate is made unreadable, to check that it is stored as null.
		FeedServer server = new FeedServer(FeedServer.sampleFeed().replace("Sun, 06 Dec 2026 12:00:00 +0000", "someday"));
		String url = server.base + "feed.xml";
		// The second fetch finds every entry stored; the third, of a broken feed, stores nothing.
		for (int i = 0; i < 3; i++) {
			new FeedFetchTask(RuntimeEnvironment.getApplication()).execute(new String[] {url}).get(20, TimeUnit.SECONDS);
			// The link element is never closed, so the parser throws and the task stores nothing.
			server.feed = "<rss><channel><item><link>http://localhost/broken</item>";
		}
		server.server.stop(0);

		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor channel = resolver.query(ChannelsContract.channelsUri, null, null, null, null);
		assertEquals(1, channel.getCount());
		channel.moveToFirst();
		assertEquals("Sample Feed", column(channel, "title"));
		assertEquals(url, column(channel, "link"));
		// last_update keeps the feed's raw text; only entry dates are normalized.
		assertEquals("Tue, 15 Dec 2026 09:30:00 +0000", column(channel, "last_update"));

		// Sorting by _id gives insert order, which is the feed's item order.
		Cursor entries = resolver.query(EntriesContract.entriesUri, null, null, null, "_id");
		assertEquals(4, entries.getCount());
		entries.moveToFirst();
		assertEquals(column(channel, "_id"), column(entries, "channel_id"));
		assertEquals("First <b>entry</b>", column(entries, "title"));
		assertEquals(server.base + "first.html", column(entries, "link"));
		assertEquals("Text of the first entry.", column(entries, "summary"));
		// The server has rewritten the feed's fixed local links to its own base.
		assertEquals("<p>The whole first entry, with a <a href=\"" + server.base + "more.html\">link</a>.</p>", column(entries, "content"));
		assertEquals("2026-12-15T09:00:00Z", column(entries, "pubdate"));
		assertEquals(server.base + "thumb.png", column(entries, "thumb"));
		assertEquals(server.base + "first.mp3", column(entries, "media_link"));
		entries.moveToNext();
		assertEquals("2026-12-14T18:00:00Z", column(entries, "pubdate"));
		// An entry without a media:thumbnail element leaves thumb null.
		assertNull(column(entries, "thumb"));
		entries.moveToNext();
		assertNull(column(entries, "pubdate"));
	}
}
