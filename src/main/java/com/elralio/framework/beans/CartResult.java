/*
 * Response wrapper whose data field carries the cart contents as a Cart object.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 购物车信息
 *
 */
public class CartResult extends KsfcBaseResult {

    private Cart data;

    public Cart getData() {
        return data;
    }

    public void setData(Cart data) {
        this.data = data;
    }
}
