/*
 * Copies a bundled asset into a file at a given path, and takes the last path segment of a URL.
 * Both are static helpers with no shared state.
 */
package com.garvotia.cura.common.view.pdfviewer.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static boolean copyAsset(Context context, String asset, String dir) throws IOException {
        // The asset stream opens before the try, so if opening fails no file is created.
        InputStream is = context.getAssets().open(asset);
        OutputStream myOutput = null;
        try {
            //Create a blank file
            new File(dir).createNewFile();
            // createNewFile's result is ignored, and FileOutputStream overwrites any existing
            // content.
            myOutput = new FileOutputStream(new File(dir));
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            //close the streams
            try {
                is.close();
            } finally {
                // The nested finally closes the output even when closing the input throws.
                if (myOutput != null) {
                    myOutput.close();
                }
            }
        }
        return true;
    }

    public static String extractFileNameFromURL(String url) {
        // For "a/b/report.pdf" the last slash is at index 3, so this returns "report.pdf"; with no
        // slash, -1 + 1 = 0 returns the whole string.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
