package com.elralio.framework.photo;

/**
 * 取图参数
 */
public class PhotoParams {
    /** 图片保存在缓存目录下的文件名 */
    public String fileName = "photo.jpg";
}
