/*
 * Result built on KsfcBaseResult whose data is the nested Wx holder. Wx carries four strings named
 * appid, parenterid, prepayid and prepayKey. Each one is stored and returned unchanged, with no
 * checks for null or empty values.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class WxPayResult extends KsfcBaseResult {

    private Wx data;

    public Wx getData() {
        return data;
    }

    public void setData(Wx data) {
        this.data = data;
    }

    public static class Wx {

        private String appid;
        /**
         * Spelled parenterid as it stands. The getter and setter use the same spelling, so any
         * mapping by name must match it exactly.
         */
        private String parenterid;
        private String prepayid;
        private String prepayKey;


        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getParenterid() {
            return parenterid;
        }

        public void setParenterid(String parenterid) {
            this.parenterid = parenterid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPrepayKey() {
            return prepayKey;
        }

        public void setPrepayKey(String prepayKey) {
            this.prepayKey = prepayKey;
        }
    }

}
