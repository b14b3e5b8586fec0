package com.google.firebase.crashlytics.internal.common;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * API 30 content helper that R8 moved into this package.
 */
public final class ContentHelper {

    private ContentHelper() {
    }

    /**
     * Deletes the item at uri; returns how many rows went.
     */
    public static int delete(ContentResolver resolver, Uri uri) {
        return resolver.delete(uri, (Bundle) null);
    }
}
