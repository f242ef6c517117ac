package com.elralio.framework.utils;

import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.core.api.APIResponse;

public class PageUtil {

    private int currentPage = 1;

    public void onResponse(APIResponse resp) {
        String pageNo = getPageNo(resp);
        if (pageNo != null) {
            currentPage = Integer.parseInt(pageNo);
        }
    }

    public boolean isRefresh(APIResponse resp) {
        return "1".equals(getPageNo(resp));
    }

    /** True for a later page that is not the one after the current page (asked for twice, or before a reload). */
    public boolean isOutOfTurn(APIResponse resp) {
        return !isRefresh(resp) && Integer.parseInt(getPageNo(resp)) != currentPage + 1;
    }

    public boolean hasData(BaseListData<?> data) {
        return data != null && data.getItems() != null && !data.getItems().isEmpty();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private String getPageNo(APIResponse resp) {
        return resp.getRequest().getParams().getExtras().get("pageNo");
    }
}
