/*
 * Registers itself under MediaStore.AUTHORITY with Robolectric and keeps every row in one
 * in-memory SQLite table named files, whatever table the uri names. Tests seed rows with add or
 * addImage. The gallery's own queries then reach query, which narrows to one row when the uri ends
 * in a number and otherwise runs the caller's selection and sort order as given. waitFor pumps the
 * main looper so that work on other threads can post its results back.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The device's media store for the gallery tests: the "media" authority backed by one in-memory
 * files table, so the gallery's own selections run as SQL.
 */
public class GalleryMediaStore extends ContentProvider {
    /**
     * Opened in onCreate; SQLiteDatabase.create(null) gives a memory-only database, so rows live
     * only as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static GalleryMediaStore install() {
        return Robolectric.setupContentProvider(GalleryMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, media_type INTEGER,"
                + " mime_type TEXT, date_added INTEGER, duration INTEGER)");
        return true;
    }

    /** Adds a file as the media scanner would and returns its id. */
    public long add(String path, int mediaType, String mimeType, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("media_type", mediaType);
        values.put("mime_type", mimeType);
        values.put("date_added", dateAdded);
        values.put("duration", duration);
        return db.insert("files", null, values);
    }

    /**
     * The mime type comes only from the extension: .gif gives image/gif and anything else
     * image/jpeg; the duration is 0.
     */
    public long addImage(String path, long dateAdded) {
        return add(path, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                path.endsWith(".gif") ? "image/gif" : "image/jpeg", dateAdded, 0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // an item's uri (".../images/media/5") reads that row only
        String id = uri.getLastPathSegment();
        // E.g. .../images/media/5 queries _id=5 and drops the caller's selection and arguments; a
        // non-numeric or null last segment falls through to the full selection.
        if (id != null && id.matches("\\d+")) {
            return db.query("files", projection, "_id=?", new String[]{id}, null, null, sortOrder);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given uri; a failed insert gives -1, which is appended as
        // is.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about five seconds; if the condition still
        // fails it returns without error and leaves the caller's assertions to fail. The final
        // idle runs whatever the last round posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
