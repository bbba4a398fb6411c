/*
 * Pairs a request URL with its parameter map in final fields; the map is kept as passed, not
 * copied.
 */
package com.dorderex.android.pay.http;

import java.util.Map;

public class RequestEntity {
    public final String url;
    public final Map<String, Object> params;

    public RequestEntity(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }
}
