/*
 * Holds a BaseListData of Order entries as the data of a result built on KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 订单列表信息
 * 
 */
public class OrderListResult extends KsfcBaseResult {

	private BaseListData<Order> data;

    public BaseListData<Order> getData() {
        return data;
    }

    public void setData(BaseListData<Order> data) {
        this.data = data;
    }
}
