/*
 * Marker annotation with no elements; default retention hides it from runtime reflection.
 */
package com.lannorel.common.annotation;

public @interface AWFVisibleForTesting
{
}
