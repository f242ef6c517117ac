/*
 * Mutable settings passed to KsfcFramework.init: client name, device identifier, client version,
 * push id, and a listener whose single callback is onNeedLogin.
 */
package com.elralio.framework.core;

public class FrameworkConfig {

    private String clientName;
    private String clientMeid;
    private String clientVersion;
    private String pushID;
    /**
     * Null until setNeedLoginListener is called, so read it with a null check.
     */
    private OnNeedLoginListener needLoginListener;

    public interface OnNeedLoginListener {
        void onNeedLogin();
    }

    public String getClientName() {
        return clientName;
    }

    public void setClient_Name(String clientName) {
        this.clientName = clientName;
    }

    public String getClientMeid() {
        return clientMeid;
    }

    public void setClient_meid(String clientMeid) {
        this.clientMeid = clientMeid;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public OnNeedLoginListener getNeedLoginListener() {
        return needLoginListener;
    }

    public void setNeedLoginListener(OnNeedLoginListener needLoginListener) {
        this.needLoginListener = needLoginListener;
    }
}
