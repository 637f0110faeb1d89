package com.mivorio.dev320677.app313451;

/**
 * The kinds of XmlNode: where a node's value comes from.
 */
public enum XmlNodeType {
	// a node whose values come from the element itself: an entry's element or its attributes
	TAG,
	// a node whose value is the element's text
	CHARACTER
}
