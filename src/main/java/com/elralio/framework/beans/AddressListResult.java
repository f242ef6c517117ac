/*
 * Holds a list of AddressBeanResult.Address entries in a BaseListData as the data of a result
 * built on KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 地址列表信息
 *
 */
public class AddressListResult extends KsfcBaseResult {

	private BaseListData<AddressBeanResult.Address> data;

	public BaseListData<AddressBeanResult.Address> getData() {
		return data;
	}

	public void setData(BaseListData<AddressBeanResult.Address> data) {
		this.data = data;
	}
}
