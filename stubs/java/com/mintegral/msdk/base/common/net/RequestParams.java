/* Stand-in for the Mintegral SDK's request parameters: form fields for a POST, a query for a GET. */
package com.mintegral.msdk.base.common.net;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public String getCharset() {
        return "UTF-8";
    }

    /** The form body of a POST; the handler would be told of upload progress. */
    public HttpEntity toEntity(IResponseHandle handler) throws IOException {
        return new UrlEncodedFormEntity(pairs(), getCharset());
    }

    public String getQueryString() {
        return URLEncodedUtils.format(pairs(), Charset.forName(getCharset()));
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    @Override
    public String toString() {
        return getQueryString();
    }
}
