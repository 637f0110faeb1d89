/*
 * Opens a URL through an ACTION_VIEW intent started from the given context; the caller must pass a
 * non-null URL.
 */
package com.mivorio.dev320677.app313451;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class LinkOpener {
	/**
	 * Hands the link to whatever views it, usually a browser; ActivityNotFoundException passes to
	 * the caller.
	 */
	static void openLink(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
