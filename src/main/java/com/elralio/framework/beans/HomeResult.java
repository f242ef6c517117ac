/*
 * Response wrapper whose data field carries the home page content as a HomeBean.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 首页数据
 *
 */
public class HomeResult extends KsfcBaseResult {

    private HomeBean data;

    public HomeBean getData() {
        return data;
    }

    public void setData(HomeBean data) {
        this.data = data;
    }
}
