/*
 * Holds a BaseListData of db Msg entries as the data of a result built on KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.db.Msg;

/**
 * Function  消息列表
 *
 */
public class MsgListResult extends KsfcBaseResult{

	private BaseListData<Msg> data;

	public BaseListData<Msg> getData() {
		return data;
	}

	public void setData(BaseListData<Msg> data) {
		this.data = data;
	}
	
}
