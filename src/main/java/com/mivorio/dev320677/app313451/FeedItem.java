/*
 * Describes an RSS 2.0 feed as parse inputs. A map gives each column key the local name of the
 * element holding its text, plus the item element. Two attribute rules cover thumbnails and media
 * links, and a channel rule covers lastBuildDate.
 */
package com.mivorio.dev320677.app313451;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Element names of an RSS 2.0 item and channel, as FeedItemBuilder reads them.
 */
final class FeedItem {
	/**
	 * Maps each column key to the local name of the element holding its text; ITEM names the
	 * element that holds one entry.
	 */
	final Map getValues() {
		Map values = new HashMap();
		values.put("title", "title");
		values.put("link", "link");
		values.put("description", "description");
		// content:encoded
		values.put("content", "encoded");
		// The key is lower case while the element is pubDate; the parser compares local names
		// exactly.
		values.put("pubdate", "pubDate");
		values.put("ITEM", "item");
		return values;
	}

	/**
	 * Attribute nodes: media:thumbnail's url is the thumbnail, enclosure's url the media link.
	 */
	final void addNodes(ArrayList xmlNodeList) {
		xmlNodeList.add(new XmlNode(XmlNodeType.TAG, "thumbnail", new String[] {"url"}, "thumb"));
		xmlNodeList.add(new XmlNode(XmlNodeType.TAG, "enclosure", new String[] {"url"}, "media_link"));
	}

	/**
	 * A stored channel only takes its update time from the feed.
	 */
	final void addKnownEntryNodes(ArrayList xmlNodeList) {
		// The value lands under last_update in the channel values, since lastBuildDate sits
		// outside any item element.
		FeedItemBuilder.addCharacterNode(xmlNodeList, "last_update", "lastBuildDate");
	}

	/**
	 * A channel not yet stored takes its title from the common title node and its update time as a
	 * stored one does; RSS 2.0 channel info is text only.
	 */
	final void addChannelInfoNodes(ArrayList xmlNodeList, boolean newChannel, boolean addTextOnly) {
		addKnownEntryNodes(xmlNodeList);
	}
}
