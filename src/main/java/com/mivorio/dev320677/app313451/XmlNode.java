/*
 * One parse rule for the feed parser. ItemNode subclasses it, and the parser checks its type and
 * attributes to choose between reading text and reading attributes.
 */
package com.mivorio.dev320677.app313451;

/**
 * A parse rule: the element with the local name gives column key its text, or, when attributes
 * are listed, the value of its listed attribute.
 */
class XmlNode {
	final XmlNodeType type;
	final String name;
	final String[] attributes;
	final String key;

	XmlNode(XmlNodeType type, String name, String[] attributes, String key) {
		super();

		this.type = type;
		this.name = name;
		this.attributes = attributes;
		this.key = key;
	}
}
