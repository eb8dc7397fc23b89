/*
 * Stand-in for the app's HTTP library, which no registry serves: the parameters of a GET.
 */
package com.android.asynchttp;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The parameters as a URL-encoded query; a null value is sent as empty. */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(param.getKey())).append('=');
            if (param.getValue() != null) {
                query.append(Uri.encode(param.getValue()));
            }
        }
        return query.toString();
    }
}
