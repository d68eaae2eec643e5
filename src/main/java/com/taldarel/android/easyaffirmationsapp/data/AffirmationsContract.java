/*
 * Holds the authority and path that AffirmationProvider registers with its UriMatcher, and the
 * table URI that clients query and observe.
 */
package com.taldarel.android.easyaffirmationsapp.data;

import android.net.Uri;

/**
 * Where the affirmations are found: the content URI that {@link AffirmationProvider} serves.
 */
public final class AffirmationsContract {

    public static final String CONTENT_AUTHORITY = "com.taldarel.android.easyaffirmationsapp";
    /**
     * A resolver reaches the provider only if this authority matches the provider's manifest
     * entry.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_AFFIRMATIONS = "affirmations";

    /**
     * Holds only constants and is never instantiated.
     */
    private AffirmationsContract() {
    }

    public static final class AffirmationEntry {
        /** The whole table; CONTENT_URI/id is one row. */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_AFFIRMATIONS);
    }
}
