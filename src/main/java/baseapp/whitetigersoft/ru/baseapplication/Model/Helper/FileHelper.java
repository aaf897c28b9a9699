/*
 * Maps file and content Uris to filesystem paths, and deletes content through the app's resolver.
 * getPath checks the file scheme first, then document Uris from three known providers, then any
 * other content Uri. Every content route ends in getDataColumn, which reads the MediaStore DATA
 * column of the first matching row.
 */
package baseapp.whitetigersoft.ru.baseapplication.Model.Helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import baseapp.whitetigersoft.ru.baseapplication.Model.Models.App;

public class FileHelper {

    /**
     * The absolute path behind a file or content Uri, or null when it can't be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so it is returned as is, without a resolver query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris exist from KitKat on, and their id has the form type:rest. For
        // "primary:DCIM/a.jpg", split[0] is "primary" and split[1] is "DCIM/a.jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume maps to the external storage directory, giving
                    // <external>/DCIM/a.jpg; any other volume gives null.
                    return "primary".equalsIgnoreCase(split[0])
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
                case "com.android.providers.media.documents":
                    // For an id like "image:17", the external files table is searched for the row
                    // whose _ID is 17.
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the DATA value of the first row, or null when the cursor is null or empty or the
     * query throws. Try-with-resources closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of rows deleted: 1 when the file behind the Uri is gone.
     */
    public static int deleteFile(Uri uri) {
        // Uses the application context from App, so no screen context is needed. The resolver
        // returns the deleted row count, 0 when nothing matched.
        return App.getInstance().getAppContext().getContentResolver().delete(uri, null, null);
    }
}
