/*
 * Holds a BaseListData of Category entries as the data of a result built on KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function  商品类型列表
 *
 */
public class GoodsCategoryResult extends KsfcBaseResult {

	private BaseListData<Category> data;

    public BaseListData<Category> getData() {
        return data;
    }

    public void setData(BaseListData<Category> data) {
        this.data = data;
    }
}
