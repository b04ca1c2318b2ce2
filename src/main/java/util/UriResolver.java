/*
 * Turns a uri into a path or a name. File uris give their path directly, and content uris are
 * queried for the "_data" column and then for the display name. In every other case, including a
 * failed query, the result is the uri's last path segment.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * The file behind a content uri: its path when the provider tells it, else its display name.
 */
public class UriResolver {

    /**
     * Built eagerly and shared; the class has no fields, so one instance serves every caller.
     */
    static final UriResolver instance = new UriResolver();

    public static UriResolver getInstance() {
        return instance;
    }

    public String resolve(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every way out, including the early returns
        // inside.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider has no such column, hence the index
                // checks before reading.
                int index = cursor.getColumnIndex("_data");
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
                index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failing query, such as a provider refusing access, is only printed, and the method
            // falls through to the last segment.
            e.printStackTrace();
        }
        // Reached when the cursor is null or empty, when neither column holds a value, or after an
        // exception.
        return uri.getLastPathSegment();
    }
}
