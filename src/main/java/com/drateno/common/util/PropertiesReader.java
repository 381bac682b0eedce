package com.drateno.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a key from a properties file shipped in the assets.
 */
public class PropertiesReader {
    private static final PropertiesReader instance = new PropertiesReader();

    public static PropertiesReader getInstance() {
        return instance;
    }

    /** The key's value, or null when the file or the key is missing. */
    public String getValue(Context context, String fileName, String key) {
        // The asset is opened and parsed anew on every call; nothing is cached.
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // Any IOException, not only a missing file, gives null.
            return null;
        }
        return properties.getProperty(key);
    }
}
