// Stand-in for the ShareSDK framework: the app only initialises it; sharing itself goes through
// the project's own cn.sharesdk.onekeyshare.ShareUtil.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
