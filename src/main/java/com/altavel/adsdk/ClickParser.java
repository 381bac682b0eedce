package com.altavel.adsdk;

import com.altavel.adsdk.net.Parser;

/**
 * The parser of tracker answers and other plain texts: the body as it came.
 */
public class ClickParser implements Parser {

    @Override
    public Object parse(String body) {
        // Returned unchanged, empty or null included.
        return body;
    }
}
