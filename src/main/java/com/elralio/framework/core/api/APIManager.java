/*
 * Runs API calls asynchronously and routes their results to annotated callback methods. doGet and
 * doPost wrap the URL, params and callback in an APIRequest, and HttpEngine executes it inside
 * TaskManager.backFore's onBack. dealResponse then finds each public callback method whose
 * @APICallback url equals the request URL and parses the JSON into that annotation's bean class.
 * Through TaskManager.fore it then runs disMissDialog, the need-login listener and onApiCompleted
 * before the matched method itself. doPostBody is a separate raw-string POST that reports to an
 * OnApiListener.
 */
package com.elralio.framework.core.api;

import android.text.TextUtils;

import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.download.KsfcFrameworkException;
import com.elralio.framework.core.util.NLog;
import com.elralio.framework.core.util.TaskManager;

import java.lang.reflect.Method;

public class APIManager {

    private static final String TAG = "API";

    private static APIManager INSTANCE = new APIManager();

    public static APIManager getInstance() {
        return INSTANCE;
    }

    public APIRequest doGet(String api, APIParams params, Object callBack) {
        return doInner(api, params, callBack, false);
    }

    public void doPostBody(final String url,final String body, final OnApiListener listener) {
        NLog.e(TAG, "                  ");
        NLog.e(TAG, "<---------------->");
        NLog.e(TAG, "   API request    ");
        NLog.e(TAG, "<---------------->");
        NLog.d(TAG, "URL=[" + url + "]");
        NLog.d(TAG, "ACTION=POST BODY");
        NLog.d(TAG, "BODY=[" + body + "]");
        TaskManager.backFore(new TaskManager.BackFore() {
            // resp and msg carry the outcome of the call from onBack to onFore.
            String resp;
            String msg;
            @Override
            public void onFore() {
               if(listener!=null) {
                   // An empty or null body counts as a failure; msg is then the exception message,
                   // or null if the call returned without throwing.
                   if (!TextUtils.isEmpty(resp)) {
                       listener.onSuccess(url, resp);
                   } else {
                       listener.onFail(url, msg);
                   }
               }
            }

            @Override
            public void onBack() {
                try {
                    resp = HttpEngine.getInstance().doPostBody(url,body);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
            }
        });
    }

    public APIRequest doPost(String api, APIParams params, Object callBack) {
        return doInner(api, params, callBack, true);
    }

    private APIRequest doInner(String api, APIParams params, Object callBack, final boolean isPost) {
        NLog.e(TAG, "                  ");
        NLog.e(TAG, "<---------------->");
        NLog.e(TAG, "   API request    ");
        NLog.e(TAG, "<---------------->");
        NLog.d(TAG, "URL=[" + api + "]");
        // The request is returned at once, before the call finishes, so the caller can pass it to
        // cancelRequest.
        final APIRequest apiRequest = new APIRequest();
        apiRequest.setCallback(callBack);
        apiRequest.setParams(params);
        apiRequest.setApi(api);
        TaskManager.backFore(new TaskManager.BackFore() {
            APIResponse response;

            @Override
            public void onFore() {

            }

            @Override
            public void onBack() {
                if (isPost) {
                    response = HttpEngine.getInstance().doPost(apiRequest);
                } else {
                    response = HttpEngine.getInstance().doGet(apiRequest);
                }
                // dealResponse runs inside onBack, so method matching and bean parsing happen
                // there, and only the user-visible steps are posted with TaskManager.fore; onFore
                // therefore has nothing to do.
                dealResponse(response);
            }
        });
        return apiRequest;
    }

    protected void dealResponse(final APIResponse response) {
        final Object callback = response.getRequest().getCallback();
        String api = response.getRequest().getApi();
        // getMethods lists public methods, inherited ones included, and each match is handled
        // separately, so two methods for the same URL make disMissDialog and onApiCompleted run
        // twice.
        Method[] methods = callback.getClass().getMethods();
        for (final Method method : methods) {
            final Boolean isDealBySelf = isMethodAcceptApiAndDealErrorBySelf(method, api);
            if (isDealBySelf != null) {
                method.setAccessible(true); // callbacks may sit in non-public (inner) classes
                callback(callback, method, response, isDealBySelf);
            }
        }
    }

    private void callback(final Object callback, final Method method, final APIResponse response, final boolean isDealBySelf) {
        APICallback acb = method.getAnnotation(APICallback.class);
        try {
            // If parsing into acb.bean() fails, the error is logged and the callbacks still run
            // with no data set on the response.
            KsfcBaseResult json = JsonMananger.jsonToBean(response.getJson(), acb.bean());
            if (json != null) {
                response.setData(json);
            }
        } catch (KsfcFrameworkException e) {
            e.printStackTrace();
            NLog.e(TAG, "PARSE DATA ERROR...");
        }
        TaskManager.fore(new Runnable() {
            @Override
            public void run() {
                try {
                    // disMissDialog and onApiCompleted are looked up by name; if the callback's
                    // class has no such public no-argument method, the exception is printed and
                    // that step is skipped.
                    Method disMissDialog = callback.getClass().getMethod("disMissDialog");
                    disMissDialog.invoke(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A NEED_LOGIN code triggers the configured listener in addition to the normal
                // callback dispatch below, not instead of it.
                if (response.getCode() == APIResponse.ErrorCode.NEED_LOGIN.getValue()
                        && KsfcFramework.getConfig().getNeedLoginListener() != null) {
                    KsfcFramework.getConfig().getNeedLoginListener().onNeedLogin();
                }

                try {
                    Method onApiCompleted = callback.getClass().getMethod("onApiCompleted");
                    onApiCompleted.invoke(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Single-parameter callbacks receive only successes, and failures show the
                // response's error message instead; two-parameter callbacks receive every response
                // with its success flag.
                if (!isDealBySelf) {
                    if (!response.isSuccess()) {
                        response.showErrorMsg();
                    } else {
                        try {
                            method.invoke(callback, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        method.invoke(callback, response, response.isSuccess());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        NLog.i(TAG, "<---------------->");
        NLog.e(TAG, "                  ");
    }

    /**
     * 查找符合条件的回调的方法，返回 false ：有这个方法,method 只有一个参数，且为 APIResponse 类型 true：有这个方法,method 有
     * APIResponse,boolean 两个参数，且为 APIResponse,boolean 类型 null:没找到符合条件的方法
     * 说明：第一个参数为响应对象，第二个参数为成功标志
     */
    private Boolean isMethodAcceptApiAndDealErrorBySelf(Method method, String apiID) {
        if (method.isAnnotationPresent(APICallback.class)) {
            APICallback apiCallback = method.getAnnotation(APICallback.class);
            String callBackID = apiCallback.url();
            // An empty url never matches, and the comparison is an exact string match against the
            // full request URL.
            if (!TextUtils.isEmpty(callBackID) && callBackID.equals(apiID)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                // Example: @APICallback on void onList(APIResponse r) yields false, and on void
                // onList(APIResponse r, boolean ok) it yields TRUE; any other signature yields
                // null and is skipped.
                if (parameterTypes.length == 1 && parameterTypes[0] == APIResponse.class) {
                    return false;
                } else if (parameterTypes.length == 2) {
                    // The second parameter must be primitive boolean; a Boolean parameter does not
                    // match, and such a method is no callback.
                    return parameterTypes[0] == APIResponse.class && parameterTypes[1] == boolean.class ? Boolean.TRUE : null;
                }
            }
        }
        return null;
    }

    public void cancelRequest(APIRequest request) {
        HttpEngine.getInstance().cancelRequest(request);
    }

}
