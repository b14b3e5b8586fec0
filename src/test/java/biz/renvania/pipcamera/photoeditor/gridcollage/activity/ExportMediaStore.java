/*
 * Keeps each inserted media record in a list whose 1-based position is its id, and maps every
 * later call on that id back to a file under the external storage. Insert also registers an output
 * stream for the record's URI with Robolectric's content resolver. Writes through openOutputStream
 * therefore land in the same file that openFile, query and delete use. Setting refuse makes insert
 * return null instead.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The device's media store for the export tests: the "media" authority keeps each inserted record
 * and opens its file at RELATIVE_PATH/DISPLAY_NAME on the external storage, as the platform does.
 */
public class ExportMediaStore extends ContentProvider {
    /**
     * Index i holds the record with id i + 1; entries are never removed, so ids stay stable.
     */
    final List<ContentValues> records = new ArrayList<>();
    /** A full or unmounted volume: no record is made. */
    boolean refuse;

    static ExportMediaStore install() {
        return Robolectric.setupContentProvider(ExportMediaStore.class, MediaStore.AUTHORITY);
    }

    File file(Uri uri) {
        // The id picks the record: id 1 is records.get(0), and an id with no record throws
        // IndexOutOfBoundsException. The directory is made on every lookup, so the file's parent
        // exists before any write.
        ContentValues values = records.get((int) ContentUris.parseId(uri) - 1);
        File dir = Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        return new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuse) {
            return null;
        }
        records.add(new ContentValues(values));
        Uri record = ContentUris.withAppendedId(uri, records.size());
        // writes go to the record's file (a descriptor closed on this JVM can't signal its users)
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(record, () -> {
            try {
                return new FileOutputStream(file(record));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return record;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Whatever projection is asked for, the cursor has one DATA column holding the file's
        // path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Merges the values into the stored record and always reports one row updated.
        records.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes only the file; the record stays, so its id still resolves to a path.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
