/*
 * One page of results: the items on this page plus an item count, with items null and itemCount 0
 * when the response leaves them out.
 */
package com.elralio.framework.beans;

import java.util.List;

/**
 * Function 分页列表数据
 *
 */
public class BaseListData<T> {

    private List<T> items;
    private int itemCount;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
