/*
 * Keeps image rows in an SQLite table that onCreate makes in memory, so the rows last only as long
 * as the provider. insert fills in the path, name and dates and works out where the row's file
 * lies. openFile and delete act on that file. query, getType and openFile find a row by the id in
 * the URI's last segment.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for Android's media provider (authority "media"), which the Robolectric host lacks.
 * Image rows live in an in-memory SQLite table; a row's file lies on the external volume at its
 * relative path (e.g. Pictures/TypoStyle/). The Robolectric side registers it under authority
 * "media" (test sources: {@code mediastore.MediaStoreHost.register()}).
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = MediaStore.AUTHORITY;
    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int THUMBNAILS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(AUTHORITY, "*/images/thumbnails", THUMBNAILS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Images.Media.RELATIVE_PATH + " TEXT, "
                + MediaStore.Images.Media.DATA + " TEXT, "
                + MediaStore.Images.Media.DATE_ADDED + " INTEGER, "
                + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER, "
                + MediaStore.Images.Media.ORIENTATION + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // No thumbnails are kept: callers fall back to the full image
        if (match == THUMBNAILS) return new MatrixCursor(projection == null ? new String[0] : projection);
        if (match == IMAGE_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Images.Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != IMAGES) throw new IllegalArgumentException("Insert not supported on " + uri);
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
        if (relativePath == null) relativePath = Environment.DIRECTORY_PICTURES;
        if (!relativePath.endsWith("/")) relativePath += "/";
        String name = row.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        if (name == null) name = String.valueOf(System.currentTimeMillis());
        long now = System.currentTimeMillis() / 1000;
        row.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Two rows with the same relative path and name share one file here, while the device
        // provider makes the file name unique.
        row.put(MediaStore.Images.Media.DATA,
                new File(volumeRoot(), relativePath + name).getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_ADDED, now);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        long id = db.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** Nothing in the app updates a row. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device provider updates rows; here every update throws.
        throw new UnsupportedOperationException("update");
    }

    /** Removes the matching rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) == IMAGE_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Images.Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.Images.Media.DATA},
                selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) new File(cursor.getString(0)).delete();
        }
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        if (match(uri) != IMAGE_ID) return "vnd.android.cursor.dir/image";
        return stringOf(uri, MediaStore.Images.Media.MIME_TYPE);
    }

    /** Opens a row's file; a write creates it (and its folders). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = match(uri) == IMAGE_ID ? stringOf(uri, MediaStore.Images.Media.DATA) : null;
        if (path == null) throw new FileNotFoundException("No media row for " + uri);
        File file = new File(path);
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The external volume: the folder holding the app's Android/data folder, as on a device. */
    private File volumeRoot() {
        String appFiles = getContext().getExternalFilesDir(null).getAbsolutePath();
        int android = appFiles.indexOf(File.separator + "Android" + File.separator + "data");
        return android < 0 ? Environment.getExternalStorageDirectory() : new File(appFiles.substring(0, android));
    }

    private int match(Uri uri) {
        return MATCHER.match(uri);
    }

    private String stringOf(Uri uri, String column) {
        try (Cursor cursor = db.query(TABLE, new String[]{column}, MediaStore.Images.Media._ID + " = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
