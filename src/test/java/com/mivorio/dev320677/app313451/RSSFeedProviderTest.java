/*
 * Robolectric tests for the feed content provider, driven only through a ContentResolver. They
 * cover fetching a thumbnail over HTTP with later reads served from a cache, and addressing single
 * rows by entry URI. They also cover trimming a large channel when the provider is created again,
 * and upgrading a version-1 database file without losing its rows. restartProvider registers a new
 * provider instance under the same authority, so the create-time work runs against data left by
 * earlier calls.
 */
package com.mivorio.dev320677.app313451;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedProviderTest {
	/**
	 * Every insert, query and stream open in these tests goes through this resolver.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Returns the new row's URI, which the tests pass back for opening, updating or deleting that
	 * one entry.
	 */
	private Uri insertEntry(long channelId, String pubdate, String thumb, String data) {
		ContentValues values = new ContentValues();
		values.put("channel_id", channelId);
		values.put("pubdate", pubdate);
		values.put("thumb", thumb);
		values.put("_data", data);
		return resolver.insert(EntriesContract.entriesUri, values);
	}

	private static void restartProvider() {
		Robolectric.setupContentProvider(RSSFeedProvider.class, "com.mivorio.dev320677.app313451.provider.RSSFeed");
	}

	@Test
	public void thumbnailIsDownloadedOnceThenServedFromCache() throws Exception {
		FeedServer server = new FeedServer("");
		Uri uri = insertEntry(1, null, server.base + "thumb.png", null);
		for (int i = 0; i < 2; i++) {
			// Opened twice; the server's hit count is read afterwards to show that the second open
			// did not download again.
			InputStream in = resolver.openInputStream(uri);
			assertEquals(0xFF2266CC, BitmapFactory.decodeStream(in).getPixel(0, 0));
			in.close();
		}
		server.server.stop(0);
		assertEquals(1, server.thumbHits.get());

		try {
			// An entry with no thumb URL and no _data path has nothing to open, so
			// FileNotFoundException is expected.
			resolver.openInputStream(insertEntry(1, null, null, null));
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void entryUriAddressesOneRow() {
		Uri first = insertEntry(1, null, null, null);
		insertEntry(1, null, null, null);
		ContentValues values = new ContentValues();
		values.put("title", "changed");
		assertEquals(1, resolver.update(first, values, null, null));
		assertEquals(1, resolver.delete(first, null, null));
		// Two rows were inserted and the one deleted through its own URI leaves exactly one row in
		// the list.
		assertEquals(1, resolver.query(EntriesContract.entriesListUri, null, null, null, null).getCount());
		assertEquals("vnd.android.cursor.item/vnd.rssfeed_entry", resolver.getType(first));
	}

	@Test
	public void restartCutsChannelOver200ToNewest100() throws Exception {
		ContentValues channel = new ContentValues();
		channel.put("title", "big");
		long channelId = ContentUris.parseId(resolver.insert(ChannelsContract.channelsUri, channel));
		File oldest = new File(Environment.getExternalStorageDirectory(), "oldest.png");
		oldest.createNewFile();
		// Entry i gets a pubdate of minute i, so the rows run from minute 0 to minute 249; only
		// the oldest row points at a real file.
		for (int i = 0; i < 250; i++) {
			insertEntry(channelId, FeedDateUtils.toStoredDate(new Date(i * 60000L)), null, i == 0 ? oldest.getPath() : null);
		}

		restartProvider();
		Cursor cursor = resolver.query(EntriesContract.entriesUri, new String[] {"pubdate"}, null, null, "pubdate");
		assertEquals(100, cursor.getCount());
		cursor.moveToFirst();
		// Keeping the newest 100 of 250 leaves minutes 150 to 249, so sorting by pubdate puts
		// minute 150 first.
		assertEquals(FeedDateUtils.toStoredDate(new Date(150 * 60000L)), cursor.getString(0));
		// Removing the oldest row must also delete the file named in its _data column.
		assertFalse(oldest.exists());
	}

	@Test
	public void version1DatabaseIsUpgradedKeepingRows() {
		Context context = RuntimeEnvironment.getApplication();
		context.deleteDatabase("rssfeed.db");
		SQLiteDatabase db = context.openOrCreateDatabase("rssfeed.db", 0, null);
		// The version-1 schema has no media_link column.
		db.execSQL("CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT)");
		db.execSQL("CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,link TEXT,pubdate TEXT,thumb TEXT,_data TEXT)");
		ContentValues values = new ContentValues();
		values.put("title", "kept");
		db.insert("rssfeed_entry", null, values);
		db.setVersion(1);
		db.close();

		restartProvider();
		// Asking for media_link would raise an SQL error if the upgrade had not added that column.
		Cursor cursor = resolver.query(EntriesContract.entriesUri, new String[] {"title", "media_link"}, null, null, null);
		cursor.moveToFirst();
		assertEquals("kept", cursor.getString(0));
	}
}
