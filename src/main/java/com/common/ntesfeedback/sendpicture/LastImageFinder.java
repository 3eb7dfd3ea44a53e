/*
 * Queries the media store once, sorted by date added, newest first, and reads just the first row's
 * file path.
 */
package com.common.ntesfeedback.sendpicture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class LastImageFinder {

    /**
     * The newest picture in the media store, or null when there is none.
     */
    public static String getLastImagePath(Context context) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return null;
        }
        // An empty result makes moveToFirst false and gives null; the cursor is closed either way.
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }
}
