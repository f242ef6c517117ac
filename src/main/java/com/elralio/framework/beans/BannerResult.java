/*
 * Response wrapper for a paged list of banners, each pairing an image path with the link to open
 * when it is tapped.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

/**
 * Function 广告位列表
 *
 */
public class BannerResult extends KsfcBaseResult {

    /**
     * Paging wrapper; the banners themselves are in getItems().
     */
    private BaseListData<Banner> data;

    public BaseListData<Banner> getData() {
        return data;
    }

    public void setData(BaseListData<Banner> data) {
        this.data = data;
    }

    public static class Banner {

        // 图片路径
        private String images;
        // 点击打开的链接
        private String url;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
