/*
 * Carries the outcome of one API call: the request, a status code, a message, the raw JSON and the
 * parsed KsfcBaseResult. ErrorCode names 200 as success and 401 as needing login, and showErrorMsg
 * shows the message to the user.
 */
package com.elralio.framework.core.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.elralio.framework.core.KsfcFramework;

public class APIResponse {

    public enum ErrorCode {
        SUCCESS(200), NEED_LOGIN(401);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private APIRequest request;
    /**
     * Starts at -1, so a response whose code was never set does not count as a success.
     */
    private int code = -1;
    private String message;
    private String json;
    private KsfcBaseResult data;

    public APIRequest getRequest() {
        return request;
    }

    public void setRequest(APIRequest request) {
        this.request = request;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public KsfcBaseResult getData() {
        return data;
    }

    public void setData(KsfcBaseResult data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Only 200 counts, so 401 and the default -1 both give false.
        return code == ErrorCode.SUCCESS.getValue();
    }

    /** Runs on the main thread (APIManager's callbacks). */
    public void showErrorMsg() {
        // A null or empty message falls back to a built-in text, so the toast never comes up
        // blank.
        Toast.makeText(KsfcFramework.getContext(), TextUtils.isEmpty(message) ? "网络不给力，请稍后重试" : message,
                Toast.LENGTH_SHORT).show();
    }
}
