/*
 * Result built on KsfcBaseResult whose data is the nested ALI holder. ALI carries a single string,
 * requestParams, which is stored and returned unchanged.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

public class AliPayResult extends KsfcBaseResult {

    private ALI data;

    public ALI getData() {
        return data;
    }

    public void setData(ALI data) {
        this.data = data;
    }

    public static class ALI {

        private String requestParams;


        public String getRequestParams() {
            return requestParams;
        }

        public void setRequestParams(String requestParams) {
            this.requestParams = requestParams;
        }
    }

}
