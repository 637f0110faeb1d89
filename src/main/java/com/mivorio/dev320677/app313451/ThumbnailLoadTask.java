/*
 * Decodes an entry's image in the background by opening its content URI through the adapter's
 * context. Back on the UI thread, it stores the bitmap in the adapter's shared soft-reference
 * cache and shows it in the ImageView it was started for. The view is held weakly, and the result
 * is applied only if the view's tag still points to this task, because bindView retags recycled
 * rows.
 */
package com.mivorio.dev320677.app313451;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask {
	final EntryListAdapter adapter;
	private final WeakReference viewRef;
	private Uri uri;

	public ThumbnailLoadTask(EntryListAdapter adapter, ImageView imageView) {
		super();

		this.adapter = adapter;
		viewRef = new WeakReference(imageView);
	}

	private Bitmap loadBitmap(Uri... uris) {
		// Saved in a field so that onPostExecute can use it as the cache key.
		uri = uris[0];
		Bitmap bitmap = null;
		try {

			ContentResolver resolver = adapter.context.getContentResolver();
			InputStream inputStream = resolver.openInputStream(uri);
			BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, 4096);
			bitmap = BitmapFactory.decodeStream(bufferedStream);
			bufferedStream.close();
			inputStream.close();

		} catch (Exception e) {
		}

		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object[] uris) {
		return loadBitmap((Uri[]) uris);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			EntryListAdapter.bitmapCache.put(uri.toString(), new SoftReference(bitmap));
		}

		if (viewRef != null) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				if (this == imageView.getTag()) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						// A failed decode shows the default feed drawable instead of leaving the
						// view blank.
						imageView.setImageResource(R.drawable.rss_feed_default);
					}
					imageView.setTag(null);
				}
			}
		}
	}
}
