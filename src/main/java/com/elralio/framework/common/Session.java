/*
 * Holds the signed-in user for the whole process. saveUser caches the UserInfo in memory and
 * writes it as JSON to the "session" preferences, and getUserInfo reloads it lazily from there
 * after a restart. After clear, getUserId returns an empty string, which BaseFragment.isLogin
 * treats as logged out.
 */
package com.elralio.framework.common;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;

public class Session {
    private static Session INSTANCE = new Session();

    private PreferencesManager pfm;

    private UserInfo userInfo;

    private Session() {
        pfm = KsfcFramework.getPreferencesManager("session");
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public void saveUser(UserInfo user) {
        userInfo = user;
        pfm.put("user", JSON.toJSONString(user));
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = pfm.get("user");
            try {
                // A parse failure is swallowed and leaves userInfo null, so the next call reads
                // and parses the stored JSON again.
                userInfo = JSON.parseObject(json, UserInfo.class);
            } catch (Exception e) {
            }
        }
        return userInfo;
    }

    public String getUserId(){
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getId() : "";
    }

    public void clear() {
        pfm.clearAll();
        userInfo = null;
    }
}
