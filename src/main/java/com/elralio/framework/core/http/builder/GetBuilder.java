/*
 * Builds a GET request whose params become URL query parameters.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.HttpUrl;

import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        // HttpUrl.parse returns null for text it cannot parse, so a malformed or unset url throws
        // a NullPointerException here.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each pair is encoded and added after any query the url already has.
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new RequestCall(newRequest().url(urlBuilder.build()).get().build());
    }
}
