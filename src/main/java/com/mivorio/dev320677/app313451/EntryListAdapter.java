/*
 * Binds rows of an entry cursor to list items showing the title, summary, a relative publish date
 * and an optional thumbnail. newView inflates the row layout and stores an EntryViewHolder in the
 * view's tag. bindView fills that holder from the cursor; it takes a thumbnail from a static cache
 * of soft references keyed by entry URI, or starts a ThumbnailLoadTask that fills the cache and
 * the view later. When the cursor's content changes, onContentChanged remembers which entry is at
 * the top of the list and scrolls so that entry keeps its screen position after the requery.
 */
package com.mivorio.dev320677.app313451;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class EntryListAdapter extends CursorAdapter {
	/**
	 * Also returned by EmptyImageGetter, so inline images in titles render as nothing visible.
	 */
	protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * Maps an entry URI string to a SoftReference of its decoded Bitmap; it is static, shared
	 * across adapters and filled by ThumbnailLoadTask, so values may be cleared under memory
	 * pressure.
	 */
	protected final static ConcurrentHashMap bitmapCache = new ConcurrentHashMap(15);
	static Html.ImageGetter imageGetter = new EmptyImageGetter();
	protected final LayoutInflater inflater;

	protected Context context;
	protected ListView listView;
	protected boolean hasHeaderView;

	protected int layoutId;
	protected int idColumn;
	protected int titleColumn;
	protected int summaryColumn;
	protected int linkColumn;
	protected int contentColumn;
	protected int pubDateColumn;
	protected int thumbColumn;
	protected int mediaLinkColumn;

	protected int titleViewId;
	protected int descriptionViewId;
	protected int dateViewId;
	protected int thumbnailViewId;

	// options
	protected boolean useMediaLink = false;
	/**
	 * Set only by the five-argument constructor; while false, newView leaves thumbnailView null
	 * and bindView skips thumbnails.
	 */
	protected boolean showThumbnails = false;
	/**
	 * Both must be non-zero for newView to resize the thumbnail and its selector overlay.
	 */
	protected int thumbWidth = 0;
	protected int thumbHeight = 0;
	protected int thumbGravity = Gravity.CENTER;

	public EntryListAdapter(Context context, Cursor cursor, ListView listView, int layoutId) {
		// The true flag makes CursorAdapter watch the cursor for changes and requery, which is
		// what calls onContentChanged.
		super(context, cursor, true);

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;

		// Indexes are resolved once from the first cursor; every named column must exist, or
		// getColumnIndexOrThrow throws here.
		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		summaryColumn = cursor.getColumnIndexOrThrow("summary");
		linkColumn = cursor.getColumnIndexOrThrow("link");
		contentColumn = cursor.getColumnIndexOrThrow("content");
		pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
		thumbColumn = cursor.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;

		this.listView = listView;
		hasHeaderView = false;
	}

	/**
	 * Same as the four-argument constructor, but it also enables thumbnails bound to
	 * R.id.thumbnail; the byte argument only selects this overload.
	 */
	public EntryListAdapter(Context context, Cursor cursor, ListView listView, int layoutId, byte i) {
		super(context, cursor, true);

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;

		idColumn = cursor.getColumnIndexOrThrow("_id");
		titleColumn = cursor.getColumnIndexOrThrow("title");
		summaryColumn = cursor.getColumnIndexOrThrow("summary");
		linkColumn = cursor.getColumnIndexOrThrow("link");
		contentColumn = cursor.getColumnIndexOrThrow("content");
		pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
		thumbColumn = cursor.getColumnIndexOrThrow("thumb");
		mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");

		titleViewId = R.id.entry_title;
		descriptionViewId = R.id.entry_description;
		dateViewId = R.id.entry_date;

		thumbnailViewId = R.id.thumbnail;
		showThumbnails = true;

		this.listView = listView;
		hasHeaderView = false;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		if (view != null && cursor != null) {
			// The holder comes from newView; a view without one is left as it is.
			EntryViewHolder entry = (EntryViewHolder) view.getTag();
			if (entry != null) {
				// Kept so that onContentChanged can identify the entry in the top row after a
				// requery.
				entry.entryId = cursor.getInt(idColumn);
				if (showThumbnails && entry.thumbnailView != null) {
					ImageView thumbnailView = entry.thumbnailView;
					if (thumbnailView != null && cursor != null) {
						// Clearing the tag first means an older ThumbnailLoadTask for this
						// recycled view no longer matches, so it will not overwrite the new row's
						// image.
						thumbnailView.setTag(null);
						try {
							Uri uri;
							// The entry's own URI is both the cache key and what ThumbnailLoadTask
							// opens; the thumb and media_link values below only decide whether
							// there is an image to load.
							uri = ContentUris.withAppendedId(EntriesContract.entriesUri, cursor.getInt(idColumn));
							if (uri != null) {
								Bitmap bitmap = null;
								String uriString = uri.toString();
								SoftReference reference = (SoftReference) bitmapCache.get(uriString);
								if (reference != null) {
									bitmap = (Bitmap) reference.get();
									// A cleared soft reference is removed so the map does not keep
									// dead keys.
									if (bitmap == null) {
										bitmapCache.remove(uriString);
									}
								}

								if (bitmap != null) {
									thumbnailView.setImageBitmap(bitmap);
									thumbnailView.setTag(null);
								} else {
									String url = null;
									// With useMediaLink, media_link is preferred, and thumb is
									// used when it is null or empty.
									if (useMediaLink) {
										url = cursor.getString(mediaLinkColumn);
										if (url == null || url.equals("")) {
											url = cursor.getString(thumbColumn);
										}
									} else {
										url = cursor.getString(thumbColumn);
									}

									if (url != null && !url.equals("")) {
										// Blanked while loading so a recycled row does not show
										// the previous entry's picture.
										thumbnailView.setImageBitmap(null);

										ThumbnailLoadTask thumbnailTask = new ThumbnailLoadTask(this, thumbnailView);
										// The task is stored as the tag so its onPostExecute can
										// check that the view still belongs to it.
										thumbnailView.setTag(thumbnailTask);
										thumbnailTask.execute(new Uri[] {uri});
									} else {
										thumbnailView.setImageResource(R.drawable.rss_feed_default);
									}
								}
							}
						} catch (Exception e) {

						}
					}
				}

				if (entry.titleView != null) {
					String title = cursor.getString(titleColumn);
					if (title != null) {
						entry.titleView.setText(Html.fromHtml(title, imageGetter, null));
					} else {
						entry.titleView.setText("");
					}
				}

				if (entry.descriptionView != null) {
					String summary = cursor.getString(summaryColumn);
					if (summary != null) {
						String title = cursor.getString(titleColumn);
						// The summary is hidden when it is empty or equal to the title, so the
						// same text is not shown twice; leading whitespace is stripped before
						// display.
						if (!summary.equals(title) && !summary.equals("")) {
							summary = summary.replaceAll("^\\s+", "");
							entry.descriptionView.setText(summary);

							if (entry.descriptionView.getVisibility() != View.VISIBLE) {
								entry.descriptionView.setVisibility(View.VISIBLE);
							}
						} else {
							entry.descriptionView.setVisibility(View.GONE);
						}
					} else {
						entry.descriptionView.setVisibility(View.GONE);
					}
				}

				if (entry.dateView != null) {
					String pubdate = cursor.getString(pubDateColumn);
					if (pubdate != null && !pubdate.equals("")) {
						Date date = FeedDateUtils.parseDate(pubdate);
						Date now = new Date();
						if (date != null) {
							String text = "";
							if (this.context != null) {
								// The elapsed milliseconds pick the format. Under a minute, an
								// hour or a day gives a count of seconds, minutes or hours. Under
								// three days gives days plus the short time. Older dates, future
								// dates (negative delta) and a null context give the medium date
								// plus the short time. For example, a delta of 150000 ms gives
								// 150000 / 60000 = 2 minutes after truncation.
								long delta = now.getTime() - date.getTime();
								if (delta >= 0) {
									if (delta < DateUtils.MINUTE_IN_MILLIS) {
										//幾秒前
										long seconds = (delta / DateUtils.SECOND_IN_MILLIS);
										// The count is passed both as the plural quantity and as
										// the format argument.
										text = this.context.getResources().getQuantityString(R.plurals.seconds_ago, (int) seconds, delta / DateUtils.SECOND_IN_MILLIS);
									} else if (delta < DateUtils.HOUR_IN_MILLIS) {
										//幾分前
										long minutes = (delta / DateUtils.MINUTE_IN_MILLIS);
										if (minutes >= 0) {
											text = this.context.getResources().getQuantityString(R.plurals.minutes_ago, (int) minutes, delta / DateUtils.MINUTE_IN_MILLIS);
										} else {
											// 日付
											text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
										}
									} else if (delta < DateUtils.DAY_IN_MILLIS) {
										//幾時間前
										long hours = (delta / DateUtils.HOUR_IN_MILLIS);
										if (hours >= 0) {
											text = this.context.getResources().getQuantityString(R.plurals.hours_ago, (int) hours, delta / DateUtils.HOUR_IN_MILLIS);
										} else {
											// 日付
											text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
										}
									} else if (delta < 3 * DateUtils.DAY_IN_MILLIS) {
										// 幾日
										long days = (delta / DateUtils.DAY_IN_MILLIS);
										if (days >= 0) {
											text = this.context.getResources().getQuantityString(R.plurals.days_ago, (int) days, delta / DateUtils.DAY_IN_MILLIS) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
										} else {
											// 日付
											text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
										}
									} else {
										// 日付
										text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
									}
								} else {
									// 日付
									text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
								}
							} else {
								// 日付
								text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) + " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
							}
							entry.dateView.setText(text);
						} else {
							entry.dateView.setText("");
						}
					} else {
						entry.dateView.setText("");
					}
				}
			}
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(layoutId, parent, false);

		if (view != null) {
			EntryViewHolder entry = new EntryViewHolder();
			entry.titleView = (TextView) view.findViewById(titleViewId);
			entry.descriptionView = (TextView) view.findViewById(descriptionViewId);
			entry.dateView = (TextView) view.findViewById(dateViewId);
			if (showThumbnails) {
				entry.thumbnailView = (ImageView) view.findViewById(thumbnailViewId);
			} else {
				entry.thumbnailView = null;
			}

			// FrameLayout params are used, so the thumbnail and the thumbnail_selector view need a
			// FrameLayout parent; both get the same fixed size, centered.
			if (thumbWidth != 0 && thumbHeight != 0) {
				if (entry.thumbnailView != null) {
					FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER);
					entry.thumbnailView.setLayoutParams(layout);

					ImageView selectionImage = (ImageView) view.findViewById(R.id.thumbnail_selector);
					if (selectionImage != null) {
						layout = new FrameLayout.LayoutParams(thumbWidth, thumbHeight, Gravity.CENTER);
						selectionImage.setLayoutParams(layout);
					}
				}
			}

			view.setTag(entry);
		}

		return view;
	}

	@Override
	protected final void onContentChanged() {
		// -1 means no top entry was found, and the scroll restore after the requery is skipped.
		int entryId = -1;
		int newPosition = 0;
		if (listView != null) {
			// A header view takes list position 0, so one is subtracted to turn the first visible
			// list position into a cursor position.
			newPosition = listView.getFirstVisiblePosition();
			if (hasHeaderView) {
				--newPosition;
			}

			if (newPosition >= 0) {
				// When newPosition is not negative, child 0 is an entry row rather than the
				// header, and its holder gives the entry id shown there.
				View view = listView.getChildAt(0);
				if (view != null) {
					EntryViewHolder entry = (EntryViewHolder) view.getTag();
					if (entry != null) {
						entryId = entry.entryId;
					}
				}
			}
		}

		// The requery happens here; the entry id was read from the old rows, and the search below
		// runs on the new cursor.
		super.onContentChanged();

		if (entryId != -1 && listView != null) {
			Cursor cursor = getCursor();
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				int offset = 0;
				do {
					// Linear search of the new cursor for the remembered id; offset ends as that
					// entry's new cursor position.
					if (cursor.getInt(idColumn) == entryId) {
						if (offset != newPosition) {
							// Shifts the first visible position by how far the entry moved,
							// keeping the old top pixel offset. For example, with no header and
							// first visible 3: an entry now at cursor position 5 gives 5 - 3 + 3 =
							// 5.
							int firstVisible = offset - newPosition + listView.getFirstVisiblePosition();
							View view = listView.getChildAt(0);
							int top = 0;
							if (view != null) {
								top = view.getTop();
							}
							listView.setSelectionFromTop(firstVisible, top);
						}
						break;
					}
					offset++;
				} while (cursor.moveToNext());
			}
		}
	}
}
