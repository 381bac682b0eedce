/*
 * Returns the wall-clock time in ms and gzips text for uploads.
 */
package com.drateno.analytics.adapters.inhouse.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class TimeUtils {

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** The text's UTF-8 bytes, gzipped, as the upload sends them. */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The try block closes the gzip stream before toByteArray runs, and closing writes the
        // gzip trailer; reading the bytes out earlier would give truncated data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }
}
