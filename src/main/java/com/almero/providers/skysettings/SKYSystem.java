/*
 * Publishes the content URI through which clients reach the skysystem settings table.
 */
package com.almero.providers.skysettings;

import android.net.Uri;

/**
 * Contract of SKYSystemProvider: the URI its UriMatcher answers for the skysystem table.
 */
public final class SKYSystem {
    public static final Uri CONTENT_URI = Uri.parse("content://skysystem_set/skysystem");
}
