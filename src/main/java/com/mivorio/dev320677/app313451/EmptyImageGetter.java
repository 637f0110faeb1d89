/*
 * Makes Html.fromHtml draw every inline image as the adapter's shared transparent placeholder.
 */
package com.mivorio.dev320677.app313451;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmptyImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String source) {
		return EntryListAdapter.placeholderDrawable;
	}
}
