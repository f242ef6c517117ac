/*
 * Parses a JSON string into the given class with fastjson; null or empty input returns null, and
 * any parse failure is rethrown wrapped in KsfcFrameworkException.
 */
package com.elralio.framework.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.core.download.KsfcFrameworkException;

public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> cls) throws KsfcFrameworkException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            throw new KsfcFrameworkException(e);
        }
    }
}
