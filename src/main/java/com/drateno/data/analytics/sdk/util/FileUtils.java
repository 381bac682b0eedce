package com.drateno.data.analytics.sdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** Text of a file at the root of the external storage, or null when it cannot be read. */
    public static String readFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end and never 0 for a non-empty buffer, so this loop stops
            // only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens after all bytes are read, so characters split across reads stay
            // whole.
            return out.toString("UTF-8");
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
