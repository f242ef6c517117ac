/*
 * Joins the non-empty text, image address and link into one plain-text body and opens the system
 * share chooser with it, so the user picks the target app.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享：交给系统的分享选择框
 */
public class ShareUtil {

    public static void share(Context context, String title, String text, String imageUrl, String url,
                             PlatformActionListener listener) {
        // Null or empty parts are skipped and a newline goes only between kept parts: text "Hi",
        // no image and url "u" give "Hi\nu"; all three empty give an empty body.
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{text, imageUrl, url}) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(s);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // the new-task flag or Android rejects the start.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
