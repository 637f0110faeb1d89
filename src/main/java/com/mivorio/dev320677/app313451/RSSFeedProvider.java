/*
 * Content provider over two SQLite tables. The URIs are channels, entries by collection or id, and
 * entrieslist, which is the entries table under another URI for the list screens. Each URI maps to
 * a code, and the code picks the table and, for entries/#, adds an id condition to the caller's
 * selection. Writes notify observers of the URI written. openFile serves an entry's thumbnail,
 * downloading it to external storage on first use and recording the path in _data.
 */
package com.mivorio.dev320677.app313451;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Serves the channel and entry tables of FeedDatabaseHelper, and each entry's thumbnail as a file
 * downloaded once into the cache folder.
 */
public final class RSSFeedProvider extends ContentProvider {
	private static final int CHANNELS = 1;
	private static final int ENTRIES = 2;
	private static final int ENTRY_ID = 3;
	private static final int ENTRIES_LIST = 4;
	/**
	 * NO_MATCH is the root's code, so unknown URIs match -1 and getTable rejects them.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String authority = "com.mivorio.dev320677.app313451.provider.RSSFeed";
		uriMatcher.addURI(authority, "channels", CHANNELS);
		uriMatcher.addURI(authority, "entries", ENTRIES);
		// The # matches a numeric segment only, so entries/abc is unmatched.
		uriMatcher.addURI(authority, "entries/#", ENTRY_ID);
		uriMatcher.addURI(authority, "entrieslist", ENTRIES_LIST);
	}

	private FeedDatabaseHelper dbHelper;

	@Override
	public final boolean onCreate() {
		dbHelper = new FeedDatabaseHelper(getContext());
		return true;
	}

	private static String getTable(int match, Uri uri) {
		if (match == CHANNELS) {
			return "rssfeed_channel";
		} else if (match == ENTRIES || match == ENTRY_ID || match == ENTRIES_LIST) {
			return "rssfeed_entry";
		}
		// Thrown for any unmatched URI, so every method that calls this rejects unknown paths the
		// same way.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private static String idSelection(int match, String selection) {
		// concatenateWhere ANDs the two. For entries/5 with selection "link=?" the result is
		// "(link=?) AND (_id=?)"; with a null selection it is just "_id=?".
		return match == ENTRY_ID ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
	}

	private static String[] idSelectionArgs(int match, Uri uri, String[] selectionArgs) {
		// The id joins the args last, matching the _id=? that idSelection put last; for entries/5
		// and args {"x"} this gives {"x", "5"}.
		return match == ENTRY_ID ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = uriMatcher.match(uri);
		Cursor cursor = dbHelper.getReadableDatabase().query(getTable(match, uri), projection, idSelection(match, selection), idSelectionArgs(match, uri, selectionArgs), null, null, sortOrder);
		// The list shows the entries table, so it is told of every change to an entry.
		cursor.setNotificationUri(getContext().getContentResolver(), match == ENTRIES_LIST ? EntriesContract.entriesUri : uri);
		return cursor;
	}

	@Override
	public final String getType(Uri uri) {
		int match = uriMatcher.match(uri);
		String table = getTable(match, uri);
		// For example, entries/7 gives vnd.android.cursor.item/vnd.rssfeed_entry, and channels
		// gives vnd.android.cursor.dir/vnd.rssfeed_channel.
		return (match == ENTRY_ID ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + table;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		// Inserts use only the table; an id in the URI is not used, and the returned URI appends
		// the new id to the one given.
		long id = dbHelper.getWritableDatabase().insert(getTable(uriMatcher.match(uri), uri), null, values);
		// Observers of this URI, such as list cursors registered on the entries URI, are told of
		// the new row.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		int count = dbHelper.getWritableDatabase().update(getTable(match, uri), values, idSelection(match, selection), idSelectionArgs(match, uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = uriMatcher.match(uri);
		int count = dbHelper.getWritableDatabase().delete(getTable(match, uri), idSelection(match, selection), idSelectionArgs(match, uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * The first call for an entry downloads its thumb URL into the cache folder and records the
	 * file in _data; openFileHelper then serves that file.
	 */
	@Override
	public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only entries/# has a thumbnail; every other URI is reported as not found.
		if (uriMatcher.match(uri) != ENTRY_ID) {
			throw new FileNotFoundException(uri.toString());
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] idArgs = new String[] {uri.getLastPathSegment()};
		Cursor cursor = db.query("rssfeed_entry", new String[] {"thumb", "_data"}, "_id=?", idArgs, null, null, null);
		String thumb = null, data = null;
		if (cursor.moveToFirst()) {
			thumb = cursor.getString(0);
			data = cursor.getString(1);
		}
		cursor.close();

		// A download is needed when no path is recorded or the recorded file has since been
		// removed from storage.
		if (data == null || !new File(data).exists()) {
			if (thumb == null || thumb.equals("")) {
				throw new FileNotFoundException("No thumbnail for " + uri);
			}

			File cacheLocation = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev320677.app313451/cache");
			cacheLocation.mkdirs();
			// One file per entry id, so entries/7 is cached as thumb7 and a repeat download
			// overwrites it.
			File file = new File(cacheLocation, "thumb" + idArgs[0]);
			try {
				InputStream in = new URL(thumb).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1 at end of stream.
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// Any download error removes the partial file and surfaces as
				// FileNotFoundException, leaving _data unchanged.
				file.delete();
				throw new FileNotFoundException("Download failed: " + thumb);
			}

			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			// Written straight to the database, so no change notification is sent for the new
			// path.
			db.update("rssfeed_entry", values, "_id=?", idArgs);
		}

		// openFileHelper queries this URI for the _data column and opens that path in the given
		// mode.
		return openFileHelper(uri, mode);
	}
}
