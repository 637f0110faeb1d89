/*
 * Shows one entry's page: title and date text, and a WebView that either renders stored HTML or
 * loads the entry's link. Everything comes from the argument bundle. A ContentWebViewClient calls
 * back to show and hide the progress view while pages load.
 */
package com.mivorio.dev320677.app313451;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * One entry: title, date and, in a WebView, its content or, for OPEN_LINK_IN_APP, its link.
 */
public final class RSSContentFragment extends Fragment {
	/**
	 * ContentWebViewClient sets this true when a page starts and false when it finishes.
	 */
	boolean isLoading = false;
	private View progressView;

	static RSSContentFragment newInstance(String title, String link, String content, String date, EntryAction options) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("content", content);
		args.putString("date", date);
		// Stored by name; onCreateView reads it back with valueOf.
		args.putString("options", options.name());

		RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.content_fragment, container, false);
		((TextView) view.findViewById(R.id.entry_title)).setText(args.getString("title"));
		((TextView) view.findViewById(R.id.entry_date)).setText(args.getString("date"));
		// The load callbacks below use this view, so they need onCreateView to have run.
		progressView = view.findViewById(R.id.progress);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.setWebViewClient(new ContentWebViewClient(this));
		if (EntryAction.valueOf(args.getString("options")) == EntryAction.OPEN_LINK_IN_APP) {
			webView.loadUrl(args.getString("link"));
		} else {
			// Using the link as base URL lets relative URLs in the content resolve against the
			// entry's page.
			webView.loadDataWithBaseURL(args.getString("link"), args.getString("content"), "text/html", "utf-8", null);
		}

		return view;
	}

	final void onPageLoadStarted() {
		progressView.setVisibility(View.VISIBLE);
	}

	final void onPageLoadFinished() {
		progressView.setVisibility(View.GONE);
	}
}
