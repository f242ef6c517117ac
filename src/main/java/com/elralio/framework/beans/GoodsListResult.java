/*
 * Holds a BaseListData of Goods as the data of a result built on KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function  商品列表信息
 *
 */
public class GoodsListResult extends KsfcBaseResult {

	private BaseListData<Goods> data;

    public BaseListData<Goods> getData() {
        return data;
    }

    public void setData(BaseListData<Goods> data) {
        this.data = data;
    }
}
