/*
 * Stores byte arrays on disk, one file per key, under a directory whose total size and file count
 * are capped, evicting least recently used files when a write would exceed a cap. Instances are
 * shared per directory through a static map and delegate bookkeeping to an inner LimitedDiskStore,
 * which keeps a table of files to last-use times plus running size and count totals. put deletes
 * the old entry, writes the file and calls track to evict and count. getBytes calls touch to
 * refresh the use time, reads the file and strips an optional expiry header, removing the entry
 * once expired.
 */
package com.drateno.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * @des File cache backed by LimitedDiskStore
 */
public class FileCache {

    /**
     * Keyed by absolute directory path plus the current process id, so repeated lookups for one
     * directory in one process share one store.
     */
    private static Map<String, FileCache> instances = new HashMap<>();

    private LimitedDiskStore store;

    public static FileCache getDefault(Context context) {
        return getByName(context, "Yodo1Cache");
    }

    /**
     * Gets a cache instance
     *
     * @param context    Android context
     * @param uniqueName cache name
     * @return a cache instance
     */
    public static FileCache getByName(Context context, String uniqueName) {
        // Uses the application context's cache directory, a 50,000,000-byte size cap and an
        // Integer.MAX_VALUE count cap, so in practice only the size cap causes eviction.
        return getOrCreate(new File(context.getApplicationContext().getCacheDir(), uniqueName), 50000000L, Integer.MAX_VALUE);
    }

    public static FileCache getOrCreate(File cacheDir, long maxSize, int maxFileCount) {
        // getAbsoluteFile() converts to the same string as getAbsolutePath(), so this lookup key
        // matches the one stored below.
        FileCache fileCache = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (fileCache == null) {
            fileCache = new FileCache(cacheDir, maxSize, maxFileCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), fileCache);
        }
        return fileCache;
    }


    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Creates a cache instance
     *
     * @param cacheDir directory to store cache
     */
    private FileCache(File cacheDir, long maxSize, int maxFileCount) {
        // Created before the store scans it; if the directory still cannot be listed, the scan
        // leaves the totals at zero.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.store = new LimitedDiskStore(cacheDir, maxSize, maxFileCount);

    }

    /**
     * Put string to cache asynch mode
     *
     * @param key   uri as key
     * @param value string value to save into cache
     */
    public void putAsync(final String key, final String value) {
        // Runs put on a new thread per call with the value encoded in the platform default
        // charset; the caller gets no result or error, and two writes to the same key can finish
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[200];
                byte[] v = value.getBytes();
                put(key, v);
            }
        }).start();
    }

    /**
     * Returns null for a missing, expired, unreadable or empty entry; otherwise decodes the bytes
     * with the platform default charset, as putAsync encodes them.
     */
    public String getString(String key) {
        byte[] data = getBytes(key);
        if (data == null || data.length == 0) {
            return null;
        }
        return new String(data);
    }

    /**
     * Replaces the file named after the key's hash, then has the store account for it, which may
     * evict older files. The finally block runs even after the return in catch, so track is called
     * whether or not the write succeeded.
     */
    public void put(String key, byte[] bytes) {
        FileOutputStream fos = null;
        File file = store.fileFor(key);
        // The old file leaves the totals before the new one is counted.
        store.deleteEntry(key);
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            store.track(file);
        }
    }

    /**
     * touch runs before the existence check, so even a miss records the key's file in the use-time
     * table. An expired entry returns null and is removed in finally after the file is closed; an
     * unexpired one returns only its body. Any exception is printed and yields null.
     */
    public byte[] getBytes(String key) {
        boolean notExist = false;
        RandomAccessFile file = null;
        try {
            File f = store.touch(key);
            if (!f.exists()) {
                return null;
            }

            file = new RandomAccessFile(f, "r");
            // The length is cast to int, so an entry must fit in one array.
            byte[] data = new byte[(int) file.length()];
            file.read(data);
            if (EntryHeader.isExpired(data)) {
                notExist = true;
                return null;
            }
            return EntryHeader.extractBody(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (notExist) {
                remove(key);
            }
        }

        return null;

    }


    /**
     * delete target cache item
     *
     * @param key cache key
     * @return true if the cache file was deleted
     */
    public boolean remove(String key) {
        return store.deleteEntry(key);
    }

    /**
     * delete all cache items
     */
    public void clear() {
        store.clearAll();
    }

    /**
     * Parses an optional header of 13 timestamp characters in milliseconds, a '-', a TTL in
     * seconds, then a space before the body. For "0000000001000-60 abc", parseHeader yields
     * "0000000001000" and "60", isExpired compares the clock with 1000 + 60 * 1000 = 61000 ms, and
     * extractBody returns "abc". Content without the header never expires and is returned whole.
     */
    private static class EntryHeader {
        private static boolean isExpired(byte[] content) {
            String[] header = parseHeader(content);
            if (header == null) {
                return false;
            }
            if (header.length != 2) {
                return false;
            }

            String startAt = header[0];
            while (startAt.startsWith("0")) {
                startAt = startAt.substring(1, startAt.length());
            }
            long fromTime = Long.valueOf(startAt);
            long ttl = Long.valueOf(header[1]);
            if (System.currentTimeMillis() > fromTime + ttl * 1000) {
                return true;
            }
            return false;
        }

        private static byte[] extractBody(byte[] content) {
            if (hasHeader(content)) {
                return copyRange(content, indexOf(content, ' ') + 1, content.length);

            }
            return content;
        }

        private static boolean hasHeader(byte[] content) {
            // Needs more than 15 bytes, '-' at index 13 and the first space after index 14, so the
            // TTL has at least one character and a space inside the timestamp fails the check.
            return content != null && content.length > 15 && content[13] == '-' && indexOf(content, ' ') > 14;
        }

        private static String[] parseHeader(byte[] content) {
            if (!hasHeader(content)) {
                return null;
            }
            String startAt = new String(copyRange(content, 0, 13));
            String ttl = new String(copyRange(content, 14, indexOf(content, ' ')));
            String[] header = new String[2];
            header[0] = startAt;
            header[1] = ttl;
            return header;
        }

        private static int indexOf(byte[] content, char c) {
            for (int i = 0; i < content.length; i++) {
                if (content[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Throws when end precedes start; when end runs past the array, only the available bytes
         * are copied and the rest of the output stays zero.
         */
        private static byte[] copyRange(byte[] content, int start, int end) {
            int length = end - start;
            if (length < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] output = new byte[length];
            System.arraycopy(content, start, output, 0, Math.min(content.length - start, length));
            return output;
        }
    }


    public class LimitedDiskStore {

        protected File directory;
        private final Map<File, Long> fileTimes;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long maxSize;
        private final int maxCount;

        private LimitedDiskStore(File directory, long maxSize, int maxCount) {
            this.fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            scanExisting();
        }

        /**
         * Sums sizes and records last-modified times of every file on a background thread; the
         * finished sums replace the totals wholesale, so until the scan ends the totals start from
         * zero.
         */
        private void scanExisting() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int totalSize = 0;
                    int count = 0;
                    File[] existFiles = directory.listFiles();
                    if (existFiles != null) {
                        for (File f : existFiles) {
                            totalSize += sizeOf(f);
                            ++count;
                            fileTimes.put(f, f.lastModified());
                        }
                        LimitedDiskStore.this.totalSize.set(totalSize);
                        LimitedDiskStore.this.fileCount.set(count);
                    }
                }
            }).start();

        }

        /**
         * Evicts until one more file fits under maxCount, counts the new file, then evicts until
         * its size fits under maxSize, and stamps it as most recently used. With maxSize 100,
         * total 90 and a new 30-byte file, evicting a 20-byte file leaves 70, and 70 + 30 = 100 is
         * not over the cap, so the total becomes 100. An eviction from an empty table returns 0
         * but still lowers the count, so the count loop ends.
         */
        private void track(File f) {
            int fcount = fileCount.get();
            while (fcount + 1 > maxCount) {
                long sz = evictOldest();
                totalSize.addAndGet(-sz);
                fcount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long fileSize = sizeOf(f);
            long currentSize = totalSize.get();
            while (currentSize + fileSize > maxSize) {
                long sz = evictOldest();
                currentSize = totalSize.addAndGet(-sz);
            }
            totalSize.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            f.setLastModified(now);
            fileTimes.put(f, now);

        }

        /**
         * Marks the key's file as just used on disk and in the table whether or not the file
         * exists.
         */
        private File touch(String path) {
            File f = fileFor(path);
            Long now = System.currentTimeMillis();
            f.setLastModified(now);
            fileTimes.put(f, now);
            return f;
        }

        private File fileFor(String uri) {

            // Files are named by the key's String hashCode, so keys with equal hash codes share
            // one file.
            return new File(directory, uri.hashCode() + "");
        }

        /**
         * The size is read before deleting; when delete fails, as for an absent file, false is
         * returned and the totals stay unchanged, though the table entry is already gone.
         */
        private boolean deleteEntry(String uri) {
            File f = fileFor(uri);
            fileTimes.remove(f);
            long size = sizeOf(f);
            if (!f.delete()) {
                return false;
            }
            totalSize.addAndGet(-size);
            fileCount.addAndGet(-1);
            return true;
        }

        /**
         * Empties the table, zeroes the size total and deletes every file in the directory,
         * ignoring each delete result.
         */
        private void clearAll() {
            fileTimes.clear();
            totalSize.set(0);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        /**
         * Remove the Least Recently Used item.
         *
         * @return the size of the removed item.
         */
        private long evictOldest() {
            Long oldestTime = null;
            File oldestFile = null;
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            // Iterating a synchronizedMap view requires holding the map's lock. It is held until
            // the chosen entry is gone, so two threads never evict and count the same file.
            synchronized (fileTimes) {
                if (fileTimes.isEmpty()) {
                    return 0;
                }
                // Linear scan for the smallest time; on ties the first entry met is kept.
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestTime) {
                            oldestTime = lastValueUsage;
                            oldestFile = entry.getKey();
                        }
                    }
                }
                long fileSize = sizeOf(oldestFile);
                // The entry leaves the map even when its file is already gone (a missed read or a
                // removed key), so it is not chosen again.
                fileTimes.remove(oldestFile);
                oldestFile.delete();

                return fileSize;
            }

        }

        /**
         * length() is 0 for a missing file, so absent entries add or subtract nothing from the
         * totals.
         */
        private long sizeOf(File value) {
            return value.length();
        }


    }
}
