// Stand-in for WeChat Open SDK's WXAPIFactory: asks the PackageManager for the WeChat app (absent here, so not installed) and never hands a request over.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Registers nothing; only reports whether WeChat is installed.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return info() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                ApplicationInfo info = info();
                return info == null || info.metaData == null ? 0
                        : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0);
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Always false and sends nothing; the real call hands the request to WeChat.
                return false;
            }

            private ApplicationInfo info() {
                try {
                    return context.getPackageManager().getApplicationInfo(WECHAT, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        };
    }
}
