/*
 * Response wrapper whose data field carries one full Order with its lines and shipping info.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 订单详情
 *
 */
public class OrderDetailResult extends KsfcBaseResult {

    private Order data;

    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }
}
