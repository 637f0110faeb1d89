/*
 * Marks the element that starts a new entry; it has no attributes and no key, and the parser
 * recognizes it by its class.
 */
package com.mivorio.dev320677.app313451;

/**
 * The node of the element that holds one entry; values read inside it belong to that entry.
 */
final class ItemNode extends XmlNode {
	/**
	 * The builder argument only ties the node to the FeedItemBuilder that made it.
	 */
	ItemNode(FeedItemBuilder builder, XmlNodeType type, String name) {
		super(type, name, new String[0], null);
	}
}
