/*
 * Checks how APIManager hands a POST answer to the methods of a callbacks object that carry
 * APICallback. Only methods whose url matches the request are called. A one-parameter method runs
 * only on success, a two-parameter one runs every time with the success flag, and onApiCompleted
 * runs as well. Each login call builds a fresh Callbacks, posts, waits for two completion marks
 * and returns the recorded strings in sorted order.
 */
package com.elralio.framework.core.api;

import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.core.util.MD5;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class APIManagerTest extends ShopTest {
    private static final String LOGIN = "https://api.example/rest/login";

    /**
     * Records each call as a string, so the test can compare what ran without caring about the
     * order of the calls.
     */
    public static class Callbacks {
        final List<String> seen = new ArrayList<>();

        @APICallback(bean = UserInfoResult.class, url = LOGIN)
        public void onLogin(APIResponse resp) {
            seen.add("one " + ((UserInfoResult) resp.getData()).getData().getTel());
        }

        @APICallback(bean = UserInfoResult.class, url = LOGIN)
        public void onLoginWithFlag(APIResponse resp, boolean success) {
            seen.add("two " + success);
        }

        /**
         * This method is registered for another url, so it must not fire for a login post; its
         * absence from the expected lists checks the url match.
         */
        @APICallback(bean = UserInfoResult.class, url = LOGIN + "/other")
        public void onOtherUrl(APIResponse resp, boolean success) {
            seen.add("other url");
        }

        public void onApiCompleted() {
            seen.add("completed");
        }
    }

    @Test
    public void oneParameterCallbacksRunOnlyOnSuccessTwoParameterOnesAlwaysWithTheFlag() throws Exception {
        UserInfo user = loginNewUser();
        // The expected lists are in sorted order, so "completed" comes before "one" and "two", and
        // the completion hook is expected twice for a single post.
        assertEquals(Arrays.asList("completed", "completed", "one " + user.getTel(), "two true"),
                login(user.getTel(), PASSWORD));
        // A wrong password produces only the flagged callback with false, and the server's message
        // appears as a toast.
        assertEquals(Arrays.asList("completed", "completed", "two false"), login(user.getTel(), "wrong"));
        assertEquals("手机号或密码错误", toast());
    }

    private static List<String> login(String tel, String password) {
        Callbacks callbacks = new Callbacks();
        APIParams params = new APIParams();
        params.put("tel", tel);
        // The password is sent as its MD5 digest, not as plain text.
        params.put("password", MD5.encrypt(password));
        APIManager.getInstance().doPost(LOGIN, params, callbacks);
        // The answer arrives asynchronously; two completion marks are the signal that dispatch is
        // over.
        waitUntil("both callbacks", () -> Collections.frequency(callbacks.seen, "completed") == 2);
        Collections.sort(callbacks.seen);
        return callbacks.seen;
    }
}
