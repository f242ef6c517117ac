/*
 * Builds a POST whose body is the given string, sent as text/plain.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        // The charset in TEXT_PLAIN sets how content is turned into bytes, and content must be set
        // before build.
        return new RequestCall(newRequest().url(url).post(RequestBody.create(TEXT_PLAIN, content)).build());
    }
}
