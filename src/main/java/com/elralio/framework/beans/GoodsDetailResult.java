/*
 * Response wrapper whose data field carries one product's details as a Goods object.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 商品详情
 *
 */
public class GoodsDetailResult extends KsfcBaseResult {

    private Goods data;

    public Goods getData() {
        return data;
    }

    public void setData(Goods data) {
        this.data = data;
    }
}
