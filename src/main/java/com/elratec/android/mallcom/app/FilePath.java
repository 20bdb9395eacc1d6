package com.elratec.android.mallcom.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a file path. A file Uri gives its path; a content Uri gives the
 * provider's _data column when it has one, else the content is copied into the cache folder under
 * its display name and that copy's path is returned. Null when the content cannot be read.
 */
public class FilePath {
    public static String getPath(Context context, Uri uri) {
        // A file Uri already names a path, so it is returned as is, with no copy and no existence
        // check.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Used as the copy's file name when the provider gives no display name.
        String name = "upload";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex("_data");
                    // getColumnIndex returns -1 when the provider has no such column. A present
                    // but null _data also falls through to the copy.
                    if (data >= 0 && cursor.getString(data) != null) {
                        return cursor.getString(data);
                    }
                    int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (displayName >= 0 && cursor.getString(displayName) != null) {
                        name = cursor.getString(displayName);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // A copy overwrites any earlier cache file with the same name, so two picks with the same
        // display name share one file.
        File copy = new File(context.getCacheDir(), name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                // Copies in 8 KiB chunks. The stream end is signalled by -1, not by a short read.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that the content could not be copied.
            return null;
        }
        return copy.getPath();
    }
}
