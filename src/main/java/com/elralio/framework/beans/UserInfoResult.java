/*
 * Response wrapper whose data field carries a UserInfo profile.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 用户信息
 *
 */
public class UserInfoResult extends KsfcBaseResult {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
