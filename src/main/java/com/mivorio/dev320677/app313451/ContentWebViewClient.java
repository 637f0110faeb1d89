/*
 * Keeps an RSSContentFragment informed about page loads in its WebView and decides where clicked
 * links go. On page start and finish, it sets the fragment's isLoading flag and then calls the
 * matching fragment callback. tel, mailto, geo and market links are sent to other apps by intent.
 * Other links the user touched go through LinkOpener, and any failure falls back to loading the
 * URL inside the WebView.
 */
package com.mivorio.dev320677.app313451;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient {
	final RSSContentFragment fragment;

	ContentWebViewClient(RSSContentFragment fragment) {
		super();

		this.fragment = fragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		fragment.isLoading = false;
		fragment.onPageLoadFinished();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.isLoading = true;
		fragment.onPageLoadStarted();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				fragment.startActivity(intent);
			} catch (Exception e) {
				view.loadUrl(url);
			}
		} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				fragment.startActivity(intent);
			} catch (Exception e) {
				view.loadUrl(url);
			}
		} else {
			WebView.HitTestResult result = view.getHitTestResult();
			// Only a hit-test result of a known type counts as a touched element; without one, the
			// URL is loaded in the WebView.
			boolean hasHitResult = result != null && result.getType() != WebView.HitTestResult.UNKNOWN_TYPE;
			if (hasHitResult) {
				try {
					if (!URLUtil.isAssetUrl(url)) {
						try {
							LinkOpener.openLink(view.getContext(), url);
						} catch (ActivityNotFoundException e) {
							view.loadUrl(url);
						}
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					view.loadUrl(url);
				}
			} else {
				view.loadUrl(url);
			}
		}

		// Returning true means the WebView does not load the URL by itself, so each branch above
		// that keeps it in-page calls loadUrl.
		return true;
	}
}
