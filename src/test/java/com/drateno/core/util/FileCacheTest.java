/*
 * Tests FileCache on a temporary folder: plain put and get, values carrying a time prefix that
 * expire, remove and clear, and eviction by a byte cap. getOrCreate takes the folder, the byte
 * cap, 1000000 or 1000 here, and a third limit of 100.
 */
package com.drateno.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storesReadsExpiresRemovesAndClears() throws Exception {
        FileCache cache = FileCache.getOrCreate(folder.newFolder("cache"), 1000000L, 100);
        cache.put("a", "alpha".getBytes());
        cache.put("b", "beta".getBytes());
        assertEquals("alpha", cache.getString("a"));

        long now = System.currentTimeMillis();
        // A value starting with "<millis>-<seconds> " is read as a timed entry: the prefix is
        // stripped, and the one saved 120 s ago with 60 s to live is expected to read as null.
        cache.put("fresh", (now + "-60 body").getBytes());
        cache.put("stale", ((now - 120000) + "-60 body").getBytes());
        assertEquals("body", cache.getString("fresh"));
        assertNull(cache.getString("stale"));

        cache.remove("a");
        assertNull(cache.getString("a"));
        assertEquals("beta", cache.getString("b"));
        cache.clear();
        assertNull(cache.getString("b"));
    }

    /** Overwrites, removes and a missed read keep the byte total true, so a 1000-byte cache holds two 400-byte files. */
    @Test(timeout = 20000)
    public void evictsOnlyWhatTheSizeCapNeeds() throws Exception {
        FileCache cache = FileCache.getOrCreate(folder.newFolder("small"), 1000L, 100);
        byte[] value = new byte[400];
        Arrays.fill(value, (byte) 'x');
        assertNull(cache.getString("missing"));
        // Three writes to one key replace one file, so the total stays 400 bytes; the sleeps give
        // each write a later time.
        for (String key : new String[]{"a", "a", "a"}) {
            Thread.sleep(5);
            cache.put(key, value);
        }
        assertArrayEquals(value, cache.getBytes("a"));
        cache.remove("a");
        // After b, c and d the total would be 1200 of 1000 bytes, so only the oldest, b, is
        // expected to be evicted.
        for (String key : new String[]{"b", "c", "d"}) {
            Thread.sleep(5);
            cache.put(key, value);
        }
        assertNull(cache.getString("b"));
        assertArrayEquals(value, cache.getBytes("c"));
        assertArrayEquals(value, cache.getBytes("d"));
    }
}
