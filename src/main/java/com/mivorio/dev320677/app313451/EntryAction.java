/*
 * Lists how a chosen entry is shown: content, in-app link, or browser.
 */
package com.mivorio.dev320677.app313451;

public enum EntryAction {
	SHOW_RSS_CONTENT,
	OPEN_LINK_IN_APP,
	OPEN_LINK_IN_BROWSER
}
