/*
 * Performs the blocking HTTP work for APIManager through CoreKsfcHttpClient. doGet and doPost copy
 * the request's URL, headers and params into a builder tagged with the APIRequest; doPost also
 * adds files. exec runs the call, stores a changed accessToken header in the "session"
 * preferences, and fills the APIResponse with code, message and raw JSON. cancelRequest relies on
 * that tag to cancel a pending call, and doPostBody sends a raw string and returns the reply text.
 */
package com.elralio.framework.core.api;

import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.http.CoreKsfcHttpClient;
import com.elralio.framework.core.http.builder.GetBuilder;
import com.elralio.framework.core.http.builder.PostFormBuilder;
import com.elralio.framework.core.http.builder.PostStringBuilder;
import com.elralio.framework.core.http.request.RequestCall;
import com.elralio.framework.core.util.NLog;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.util.Set;

public class HttpEngine {
    private static final String TAG = "API";

    private static HttpEngine INSTANCE = new HttpEngine();

    public static HttpEngine getInstance() {
        return INSTANCE;
    }

    public APIResponse doGet(APIRequest request) {
        NLog.d(TAG, "ACTION=GET");
        APIResponse apiResponse = new APIResponse();
        apiResponse.setRequest(request);
        GetBuilder builder = CoreKsfcHttpClient.get();
        builder.url(request.getApi());
        // Tagging the call with the APIRequest itself lets cancelRequest find it through
        // cancelTag.
        builder.tag(request);
        builder.headers(request.getParams().getHeaders());
        Set<String> keySet = request.getParams().keySet();
        for (String key : keySet) {
            // Every param value is sent in its toString() form.
            String value = request.getParams().get(key).toString();
            builder.addParams(key, value);
            NLog.d(TAG, "PARAM[" + key + "=" + value + "]");
        }
        exec(builder.build(), apiResponse);
        return apiResponse;
    }

    public APIResponse doPost(APIRequest request) {
        NLog.d(TAG, "ACTION=POST");
        APIResponse apiResponse = new APIResponse();
        apiResponse.setRequest(request);
        PostFormBuilder post = CoreKsfcHttpClient.post();
        post.url(request.getApi());
        post.tag(request);
        post.headers(request.getParams().getHeaders());
        Set<String> keySet = request.getParams().keySet();
        for (String key : keySet) {
            String value = request.getParams().get(key).toString();
            post.addParams(key, value);
            NLog.d(TAG, "PARAM[" + key + "=" + value + "]");
        }
        Set<String> keySetFiles = request.getParams().getFiles().keySet();
        for (String key : keySetFiles) {
            // Each entry holds a file path, and the part is sent under the file's own name; for
            // example, path /sdcard/a.jpg is sent as a.jpg under its key.
            String filePath = request.getParams().getFiles().get(key);
            File file = new File(filePath);
            post.addFile(key, file.getName(), file);
            NLog.d(TAG, "FILE[" + key + "=" + file.getAbsolutePath() + "]");
        }
        exec(post.build(), apiResponse);
        return apiResponse;
    }

    private void exec(RequestCall call, APIResponse apiResponse) {
        try {
            // execute() blocks the calling thread, which in APIManager is the onBack step.
            Response resp = call.execute();
            //取出头文件里携带的 accessToken 存入缓存中
            String accessToken = resp.header("accessToken");
            PreferencesManager pfm = KsfcFramework.getPreferencesManager("session");
            // The token is written only when it differs from the stored one, so unchanged tokens
            // cause no preferences write.
            if (accessToken != null && !accessToken.equals(pfm.get("accessToken"))) {
                pfm.put("accessToken", accessToken);
                NLog.i(TAG, "SET accessToken");
            }
            ResponseBody body = resp.body();
            String json = body.string();
            NLog.i(TAG, "JSON=");
            NLog.i(TAG, json);
            // Only code and message are read here; the full JSON is kept so that APIManager can
            // parse it again into each callback's bean class.
            KsfcBaseResult res = JsonMananger
                    .jsonToBean(json, KsfcBaseResult.class);
            apiResponse.setCode(res.getCode());
            apiResponse.setMessage(res.getMessage());
            apiResponse.setJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            NLog.e(TAG, e.getMessage());
            NLog.e(TAG, "PARSE HEADER ERROR...");
        }
    }

    /**
     * body只支持字符串的post
     */
    public String doPostBody(String url, String body) throws Exception{
        PostStringBuilder ps = CoreKsfcHttpClient.postString();
        ps.url(url).content(body);
        // Unlike exec, failures propagate as exceptions, and APIManager.doPostBody turns them into
        // an onFail message.
        Response resp = ps.build().execute();
        return resp.body().string();
    }

    public void cancelRequest(APIRequest request) {
        CoreKsfcHttpClient.getInstance().cancelTag(request);
    }

}
