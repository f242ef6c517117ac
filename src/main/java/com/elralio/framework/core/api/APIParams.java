/*
 * Collects request parameters in the map itself and keeps separate maps for headers, file paths
 * and extras. The constructor fills headers from the accessToken in the "session" preferences and,
 * when a framework config exists, from its client name, meid, version and push id.
 */
package com.elralio.framework.core.api;

import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;

import java.util.HashMap;
import java.util.Map;

public class APIParams extends HashMap<String, Object> {

    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();

    public APIParams() {
        putHeader("accessToken", KsfcFramework.getPreferencesManager("session").get("accessToken"));
        FrameworkConfig config = KsfcFramework.getConfig();
        if (config != null) {
            putHeader("client_name", config.getClientName());
            putHeader("client_meid", config.getClientMeid());
            putHeader("client_version", config.getClientVersion());
            putHeader("push_id", config.getPushID());
        }
    }

    /**
     * A null value is skipped, so a missing token or config field leaves the header out instead of
     * storing null.
     */
    private void putHeader(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
    }

    @Override
    public Object put(String key, Object value) {
        // A null value is dropped and null is returned, so any earlier mapping for the key stays
        // as it was.
        if (value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public void putFile(String key, String path) {
        if (path != null) {
            files.put(key, path);
        }
    }

    /**
     * Unlike putFile, a null value is stored here.
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * These getters return the live maps, so changes made by the caller change this object.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
