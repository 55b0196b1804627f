/*
 * Compresses a bitmap into a JPEG file in the app cache.
 */
package com.brilavik.client.utils;

import android.graphics.Bitmap;

import com.brilavik.client.application.LiveHelpApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Compresses the bitmap as JPEG, lowering the quality in steps of 10 until it is under 200 KB
     * (or quality 10), and writes it to a new file in the app's cache folder. Returns that file.
     */
    public static File compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is counted in whole KB, so anything up to 205,823 bytes (201 × 1024 − 1) passes.
        // Quality steps 100, 90 and so on down to 10, which is at most nine retries.
        while (baos.size() / 1024 > 200 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(LiveHelpApplication.getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            baos.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
