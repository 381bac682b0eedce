/*
 * Fetches images by URL on one background thread into an in-memory LRU cache, from which
 * getBitmapFromMemory reads them later. Each fetch first tries a file named by the URL's MD5 in
 * the cache folder. A network download is written to that file only when cache2File is on;
 * otherwise it is decoded straight from the stream. init picks the app's cache directory unless a
 * folder is already set, and the setters return the shared instance for chaining.
 */
package com.altavel.adsdk.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.altavel.adsdk.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images in the background into memory and, when asked, into a cache folder.
 */
public class AsyncImageLoader {
    private static final AsyncImageLoader instance = new AsyncImageLoader();
    /**
     * The limit is 8 MiB of pixel data, because sizeOf counts bytes. A 1080x1080 ARGB_8888 bitmap
     * uses 4,665,600 bytes, so adding a second one exceeds 8,388,608 and evicts the least recently
     * used.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * One thread runs the loads one at a time, in the order they were queued.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private boolean cache2File;
    private String cachedDir;

    public static AsyncImageLoader getInstance() {
        return instance;
    }

    public AsyncImageLoader init(Context context) {
        if (cachedDir == null) {
            cachedDir = context.getCacheDir().getPath();
        }
        return this;
    }

    public AsyncImageLoader setCache2File(boolean cache2File) {
        this.cache2File = cache2File;
        return this;
    }

    public AsyncImageLoader setCachedDir(String dir) {
        this.cachedDir = dir;
        return this;
    }

    /** Starts loading the image, from the cache folder when it is there. */
    public void preLoadNextImage(final String url) {
        // Null, empty or already loaded URLs are skipped. A failed load leaves nothing in memory,
        // so a later call tries again.
        if (url == null || url.isEmpty() || memory.get(url) != null) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = load(url);
                if (bitmap != null) {
                    memory.put(url, bitmap);
                }
            }
        });
    }

    /** The image if it is loaded, else null. */
    public Bitmap getBitmapFromMemory(String url) {
        return url == null ? null : memory.get(url);
    }

    private Bitmap load(String url) {
        // With no folder set, nothing is read from or written to disk.
        File cached = cachedDir == null ? null : new File(cachedDir, MD5.getMD5(url));
        if (cached != null && cached.isFile()) {
            // A file that is present is decoded without a check; data that cannot be decoded gives
            // null.
            return BitmapFactory.decodeFile(cached.getPath());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // Without file caching, or without a folder, the image is decoded directly from
                // the stream.
                if (!cache2File || cached == null) {
                    return BitmapFactory.decodeStream(in);
                }
                cached.getParentFile().mkdirs();
                // The whole body is saved first and then decoded from the file, so a later load
                // finds it on disk.
                try (OutputStream out = new FileOutputStream(cached)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return BitmapFactory.decodeFile(cached.getPath());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Network errors give null, and the caller then stores nothing.
            return null;
        }
    }
}
