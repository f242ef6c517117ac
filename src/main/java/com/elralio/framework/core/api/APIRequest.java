/*
 * Holds the callback object, the APIParams and the api string for one call, through plain setters
 * and getters with no checks.
 */
package com.elralio.framework.core.api;

public class APIRequest {

    private Object callback;
    private APIParams params;
    private String api;

    public Object getCallback() {
        return callback;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public APIParams getParams() {
        return params;
    }

    public void setParams(APIParams params) {
        this.params = params;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
