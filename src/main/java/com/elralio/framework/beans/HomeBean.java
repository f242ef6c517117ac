/*
 * Groups the home screen's three lists: categories, and two separate Goods lists for the sale and
 * hot sections. Each list is stored and returned as given and may be null when unset.
 */
package com.elralio.framework.beans;

public class HomeBean {

    // 首页分类
    private BaseListData<Category> category;
    // 特卖区
    private BaseListData<Goods> onSale;
    // 热销区
    private BaseListData<Goods> hotProd;

    public BaseListData<Category> getCategory() {
        return category;
    }

    public void setCategory(BaseListData<Category> category) {
        this.category = category;
    }

    public BaseListData<Goods> getOnSale() {
        return onSale;
    }

    public void setOnSale(BaseListData<Goods> onSale) {
        this.onSale = onSale;
    }

    public BaseListData<Goods> getHotProd() {
        return hotProd;
    }

    public void setHotProd(BaseListData<Goods> hotProd) {
        this.hotProd = hotProd;
    }
}
