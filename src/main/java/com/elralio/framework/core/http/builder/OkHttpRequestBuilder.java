/*
 * Holds the url, tag, headers and params shared by the request builders, with fluent setters. The
 * self-typed T lets each setter return the concrete subclass, so chained calls keep its methods.
 * In build, each subclass calls newRequest to get a Request.Builder that already carries the tag
 * and headers, then adds the url and body.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    /**
     * LinkedHashMaps keep entries in insertion order, and a repeated key overwrites the earlier
     * value.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    protected Request.Builder newRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header() replaces any earlier value with the same name.
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
