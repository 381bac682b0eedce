package com.drateno.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
