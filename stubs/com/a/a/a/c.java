/*
 * Stand-in for a class of an outside XML library that can't be had here: the enum of parse node
 * kinds that FeedItemBuilder imports, holding only the kinds it uses.
 */
package com.a.a.a;

public enum c {
	// a node whose values come from the element itself: an entry's element or its attributes
	TAG,
	// a node whose value is the element's text
	CHARACTER
}
