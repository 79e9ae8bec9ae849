/*
 * Turns a picked Uri into a readable file path and writes bitmaps to external storage. Failures
 * are logged and reported as null rather than thrown.
 */
package com.eldaria.pattonutil1_0.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * A file path for a file or content Uri: the content's _data column, or else a copy in the
     * cache folder. Null if neither works.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries its path, so it needs no resolver query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp in the name keeps repeated picks from overwriting each other's copies.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getFileSize(File file) {
        // File.length is 0 for a missing file.
        return file.length();
    }

    /** Writes the bitmap as a JPEG to external storage and returns its path, or null on failure. */
    public static String saveBitmapToSDCard(Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File file = new File(dir, fileName);
        // FileOutputStream truncates an existing file of the same name.
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
