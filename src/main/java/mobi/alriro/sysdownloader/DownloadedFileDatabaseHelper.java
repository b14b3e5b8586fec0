/*
 * Keeps one SQLite table of completed downloads, keyed by file name with its byte size, behind a
 * process-wide singleton. DownloadTask adds a row when a download completes.
 * isFileAlreadyDownloaded checks whether a name was saved with exactly a given size. Both methods
 * lock the same object and open and close the database on each call.
 */
package mobi.alriro.sysdownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadedFileDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "downloaded_files.db";
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME = "downloaded_files";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_SIZE = "file_size";  // 文件大小字段
    private static volatile DownloadedFileDatabaseHelper databaseHelper;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second null check stops two threads that both saw null from building two helpers. Later
     * calls ignore their context.
     */
    public static DownloadedFileDatabaseHelper getDatabaseHelper(Context context){
        if(databaseHelper == null){
            synchronized (DownloadedFileDatabaseHelper.class){
                if(databaseHelper == null){
                    databaseHelper = new DownloadedFileDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return databaseHelper;
    }

    private final Object lock = new Object();

    private DownloadedFileDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_FILE_NAME + " TEXT PRIMARY KEY," +
                COLUMN_FILE_SIZE + " INTEGER)";  // 增加文件大小列
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving from version 1 drops the old table and its rows, then recreates it with the size
        // column.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public void addDownloadedFile(String fileName, long fileSize) {
        synchronized (lock) {
            // The database is closed when the block ends, so each call opens a new connection.
            try (SQLiteDatabase db = getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_FILE_NAME, fileName);
                values.put(COLUMN_FILE_SIZE, fileSize);  // 增加文件大小
                // A duplicate name replaces the old row, so the newest size is the one
                // recorded.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    // 判断文件是否已经下载，并且比较文件大小
    public boolean isFileAlreadyDownloaded(String fileName, long fileSize) {
        synchronized (lock) {
            try (SQLiteDatabase db = getReadableDatabase()) {
                boolean exists;

                // Both name and size must match, so a row with the same name and another size
                // yields false. The size is passed as text and compared against the column's
                // INTEGER affinity.
                try (Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_FILE_NAME},
                        COLUMN_FILE_NAME + "=? AND " + COLUMN_FILE_SIZE + "=?",
                        new String[]{fileName, String.valueOf(fileSize)}, null, null, null)) {
                    exists = cursor.moveToFirst();
                }
                return exists;
            }
        }
    }
}
