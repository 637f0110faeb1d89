/*
 * Flattens a FeedItem into a list of XmlNode objects. buildNodes adds a CHARACTER node for each of
 * title, link, description, content, pubdate, updated and encoded that is present in the item's
 * value map, in that order. It then adds an ItemNode TAG for the ITEM value and the item's own
 * nodes, and finally either known-entry nodes or, when requested, channel-info nodes.
 */
package com.mivorio.dev320677.app313451;

import java.util.ArrayList;
import java.util.Map;

public final class FeedItemBuilder {
	public static void addCharacterNode(ArrayList xmlNodeList, String key, String value) {
		xmlNodeList.add(new XmlNode(XmlNodeType.CHARACTER, value, new String[0], key));
	}

	public final void buildNodes(ArrayList xmlNodeList, FeedItem item, boolean addChannelInfo, boolean knownEntry, boolean addTextOnly) {
		Map valueMap = item.getValues();

		String p = (String) valueMap.get("title");
		if (p != null) {
			addCharacterNode(xmlNodeList, "title", p);
		}

		p = (String) valueMap.get("link");
		if (p != null) {
			addCharacterNode(xmlNodeList, "link", p);
		}

		p = (String) valueMap.get("description");
		if (p != null) {
			addCharacterNode(xmlNodeList, "description", p);
		}

		p = (String) valueMap.get("content");
		if (p != null) {
			addCharacterNode(xmlNodeList, "content", p);
		}

		p = (String) valueMap.get("pubdate");
		if (p != null) {
			addCharacterNode(xmlNodeList, "pubdate", p);
		}

		p = (String) valueMap.get("updated");
		if (p != null) {
			addCharacterNode(xmlNodeList, "updated", p);
		}

		p = (String) valueMap.get("encoded");
		if (p != null) {
			addCharacterNode(xmlNodeList, "encoded", p);
		}

		p = (String) valueMap.get("ITEM");
		if (p != null) {
			xmlNodeList.add(new ItemNode(this, XmlNodeType.TAG, p));
		}

		item.addNodes(xmlNodeList);

		// Known entries never get channel info; in the else branch knownEntry is false, so
		// !knownEntry is always passed as true.
		if (knownEntry) {
			item.addKnownEntryNodes(xmlNodeList);
		} else if (addChannelInfo) {
			item.addChannelInfoNodes(xmlNodeList, !knownEntry, addTextOnly);
		}
	}
}
