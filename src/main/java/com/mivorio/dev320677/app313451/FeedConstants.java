/*
 * Empty final class with no fields or methods.
 */
package com.mivorio.dev320677.app313451;

public final class FeedConstants {
}
