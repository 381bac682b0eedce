/*
 * Declares a download source: start a request for a URI and expected length, then read its bytes.
 */
package com.altavel.adsdk.download;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    InputStream byteStream() throws IOException;

    long contentLength();

    Downloader copy();

    void close();

    int start(Uri uri, long length) throws IOException;

    String detectFilename(Uri uri);
}
