package com.elralio.framework.beans;

import java.util.List;

/**
 * Function 商品分类
 *
 */
public class Category {

    private String id;
    private String name;
    private String icon;
    // 首页分类的跳转地址 ksfc://locview/...
    private String uri;
    /**
     * Child categories; left null when the response has none, so check before iterating.
     */
    private List<Category> childs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<Category> getChilds() {
        return childs;
    }

    public void setChilds(List<Category> childs) {
        this.childs = childs;
    }
}
