/*
 * Keeps one OkHttpClient for the process and hands out builders for GET, form POST and text POST
 * requests. Calls built by them run on this shared client, and cancelTag stops the ones carrying
 * the tag set on their builder.
 */
package com.elralio.framework.core.http;

import com.elralio.framework.core.http.builder.GetBuilder;
import com.elralio.framework.core.http.builder.PostFormBuilder;
import com.elralio.framework.core.http.builder.PostStringBuilder;
import com.squareup.okhttp.OkHttpClient;

public class CoreKsfcHttpClient {

    /**
     * Created when the class loads, so every caller shares one client and its connections.
     */
    private static final CoreKsfcHttpClient INSTANCE = new CoreKsfcHttpClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static CoreKsfcHttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each call returns a new builder, so state never leaks between requests.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void cancelTag(Object tag) {
        okHttpClient.cancel(tag);
    }
}
