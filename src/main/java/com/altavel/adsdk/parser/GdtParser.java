/*
 * Turns a JSON body into a GdtEntity of ret, click id and destination link; text that is not a
 * JSON object throws JSONException.
 */
package com.altavel.adsdk.parser;

import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.entity.GdtEntity;
import com.altavel.adsdk.net.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the click-id lookup of a GDT landing address: {ret, data: {clickid, dstlink}}.
 */
public class GdtParser implements Parser {

    @Override
    public Object parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONObject data = json.optJSONObject(ParserTags.clktype_data);
        // Without a data object, clickid and dstlink fall back to "", as ret does when absent.
        if (data == null) {
            data = new JSONObject();
        }
        return new GdtEntity(json.optString("ret"), data.optString(ParserTags.clickid), data.optString(ParserTags.dstlink));
    }
}
