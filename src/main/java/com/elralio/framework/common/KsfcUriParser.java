/*
 * Turns app-internal URIs that use the ksfc scheme into screen launches. parse checks the scheme,
 * then matches authority and path against the static UriMatcher table. A category match opens the
 * goods list and a goods detail match opens the detail screen, each getting the last path segment
 * as the id. Other matches and non-matching URIs are only logged, and one shared instance is
 * exposed through getInstance.
 */
package com.elralio.framework.common;

import android.content.UriMatcher;
import android.net.Uri;

import com.elralio.framework.ui.goods.GoodsDetailActivity;
import com.elralio.framework.ui.goods.GoodsListActivity;
import com.elralio.framework.utils.RndLog;

/**
 * 解析KSFC APP内部URI
 */
public class KsfcUriParser {
    private static final String TAG = KsfcUriParser.class.getSimpleName();

    private static final int CATEGORY = 1;
    private static final int GOODS_DETAIL = 2;
    private static final int ACT_DETAIL = 3;
    private static final int WEBVIEW = 4;


    public enum URIType {
        GOODS_CATEGORY,
        GOODS_DETAIL,
        ACT_DETAIL,
        WEBVIEW
    }

    /**
     * UriMatcher compares only authority and path, which is why parse checks the scheme itself
     * before matching.
     */
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //locview:商品分类ID
        matcher.addURI("locview", "goods/category/*", CATEGORY);
        //locview:商品ID
        matcher.addURI("locview", "goods/detail/*", GOODS_DETAIL);
        //locview:活动ID
        matcher.addURI("locview", "act/detail/*", ACT_DETAIL);
        matcher.addURI("webview", "*",WEBVIEW);
    }

    private static KsfcUriParser INSTANCE = new KsfcUriParser();


    private KsfcUriParser() {

    }

    public static KsfcUriParser getInstance() {
        return INSTANCE;
    }

    public void parse(String uriStr) {
        RndLog.d(TAG, "开始解析URI:" + uriStr);
        Uri uri;
        try {
            uri = Uri.parse(uriStr);
            String schem = uri.getScheme();
            // A URI with any other scheme, or one that fails to parse, is ignored with no launch.
            if (!"ksfc".equals(schem)) {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        String resID = uri.getLastPathSegment();
        int code = matcher.match(uri);
        RndLog.d(TAG, "类型CODE:" + code + ",ID:" + resID);
        switch (code) {
            case CATEGORY:
                GoodsListActivity.OpenByCategory(App.getApp(), resID);
                break;
            case GOODS_DETAIL:
                GoodsDetailActivity.openDetail(App.getApp(), resID);
                break;
            default:
                break;
        }
    }
}
