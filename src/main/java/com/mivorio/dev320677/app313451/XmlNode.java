package com.mivorio.dev320677.app313451;

import com.a.a.a.c;

/**
 * A parse rule: the element with the local name gives column key its text, or, when attributes
 * are listed, the value of its listed attribute.
 */
class XmlNode {
	final c type;
	final String name;
	final String[] attributes;
	final String key;

	XmlNode(c type, String name, String[] attributes, String key) {
		super();

		this.type = type;
		this.name = name;
		this.attributes = attributes;
		this.key = key;
	}
}
