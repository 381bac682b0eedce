package com.altavel.adsdk.entity;

import java.io.Serializable;

/**
 * A word that flies over a video ad, with its colour (#RRGGBB).
 */
public class WordsEntity implements Serializable {
    /**
     * Serializable, so instances can go into Intent extras. Both fields are fixed once the object
     * is made.
     */
    private final String c;
    private final String w;

    public WordsEntity(String c, String w) {
        this.c = c;
        this.w = w;
    }

    public String getC() {
        return c;
    }

    public String getW() {
        return w;
    }
}
