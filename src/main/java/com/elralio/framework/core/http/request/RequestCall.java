/*
 * Wraps a built Request and runs it synchronously on the shared client.
 */
package com.elralio.framework.core.http.request;

import com.elralio.framework.core.http.CoreKsfcHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        // Blocks until the response arrives, so it must not run on the main thread; network
        // failures come out as IOException.
        return CoreKsfcHttpClient.getInstance().getOkHttpClient().newCall(request).execute();
    }
}
