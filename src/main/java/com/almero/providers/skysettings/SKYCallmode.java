/*
 * Publishes the content URI through which clients reach the skycallmode settings table.
 */
package com.almero.providers.skysettings;

import android.net.Uri;

/**
 * Contract of SKYCallmodeProvider: the URI its UriMatcher answers for the skycallmode table.
 */
public final class SKYCallmode {
    public static final Uri CONTENT_URI = Uri.parse("content://skycallmode_set/skycallmode");
}
