/*
 * Opens the SQLite database rssfeed.db at schema version 2, with a channel table and an entry
 * table linked by channel_id. Construction opens the database for writing straight away. It trims
 * every channel with more than 200 entries down to its 100 newest by pubdate, deleting any file an
 * entry names in _data before deleting the row. An upgrade from version 1 adds the media_link
 * column; any other upgrade drops both tables, clears the external cache directory and recreates
 * the schema.
 */
package com.mivorio.dev320677.app313451;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class FeedDatabaseHelper extends SQLiteOpenHelper {
	FeedDatabaseHelper(Context context) {
		super(context, "rssfeed.db", null, 2);

		// getWritableDatabase inside trimOldEntries runs onCreate or onUpgrade first when needed,
		// so the tables exist before the trim queries run.
		trimOldEntries();
	}

	private static void deleteCachedFiles() {
		File cacheLocation = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev320677.app313451/cache");
		// Deletes each entry listed directly in the cache directory; nothing happens when the
		// directory is absent.
		if (cacheLocation.isDirectory()) {
			String files[] = cacheLocation.list();
			for (int i = 0; i < files.length; i++) {
				new File(cacheLocation, files[i]).delete();
			}
		}
	}

	private void trimOldEntries() {
		Cursor channelCursor = null, entryCursor = null;
		SQLiteDatabase db = getWritableDatabase();

		channelCursor = db.rawQuery("SELECT * FROM rssfeed_channel", null);
		if (channelCursor != null && channelCursor.moveToFirst()) {
			do {
				String query;
				long channelId = channelCursor.getLong(0);

				query = "SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channelId;
				SQLiteStatement statement = db.compileStatement(query);
				long numEntries = statement.simpleQueryForLong();
				statement.close();

				// Trimming starts only above 200 entries but keeps 100, so one pass removes at
				// least 101 rows; later constructions skip the channel until it grows past 200
				// again.
				if (numEntries > 200) {
					// In SQLite, LIMIT -1 OFFSET 100 selects every row after the first 100, here
					// the oldest ones when pubdate is ordered as text.
					query = "SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY " + "pubdate" + " DESC LIMIT -1 OFFSET " + 100 + ")";
					// Only one entry cursor stays open; the previous channel's cursor is closed
					// before it is reused.
					if (entryCursor != null) {
						entryCursor.close();
					}
					entryCursor = db.rawQuery(query, null);
					// Files named in _data are deleted before their rows, since the paths are gone
					// once the rows are deleted; rows without a file have a null _data.
					if (entryCursor.moveToFirst()) {
						do {
							int dataCol = entryCursor.getColumnIndex("_data");
							if (dataCol != -1 && !entryCursor.isNull(dataCol)) {
								String savedFilePath = entryCursor.getString(dataCol);
								File savedFile = new File(savedFilePath);
								if (savedFile.exists()) {
									savedFile.delete();
								}
							}
						} while (entryCursor.moveToNext());
					}

					query = "DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channelId + " ORDER BY " + "pubdate" + " DESC LIMIT -1 OFFSET " + 100 + ")";
					db.execSQL(query);
				}
			} while (channelCursor.moveToNext());
		}
		if (channelCursor != null) {
			channelCursor.close();
		}
		if (entryCursor != null) {
			entryCursor.close();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String channelTableCreateStr = "CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);";

		db.execSQL(channelTableCreateStr);

		String entryTableCreateStr = "CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,media_link TEXT,_data TEXT);";

		db.execSQL(entryTableCreateStr);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		assert newVersion == 2;

		// A failing ALTER, for example because the column already exists, is ignored so that
		// opening the database continues.
		if (oldVersion == 1 && newVersion == 2) {
			try {
				db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
			} catch (SQLException ex) {
			}
		} else {
			// default to clean install
			db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
			db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
			// Files in the cache directory go along with the tables, since the entries they
			// belonged to are dropped.
			deleteCachedFiles();
			onCreate(db);
		}
	}
}
