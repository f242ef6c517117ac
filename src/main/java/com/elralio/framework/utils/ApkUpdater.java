/*
 * Offers a new app version and installs it. start shows a dialog; choosing update runs download,
 * which streams the file on a background task while a progress dialog tracks the percent. When
 * finished, it opens the package installer on the saved file or shows a failure toast. The ok flag
 * carries the outcome from the background part to the foreground part.
 */
package com.elralio.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.http.CoreKsfcHttpClient;
import com.elralio.framework.core.util.KsfcFileManager;
import com.elralio.framework.core.util.TaskManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkUpdater {

    private final Activity activity;
    private final String versionName;
    private final int versionCode;
    private final String updateLog;
    private final String url;
    /**
     * A value of 1 makes the update forced; any other value lets the user decline.
     */
    private final int updateInstall;

    public ApkUpdater(Activity activity, String versionName, int versionCode, String updateLog, String url, int updateInstall) {
        this.activity = activity;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateLog = updateLog;
        this.url = url;
        this.updateInstall = updateInstall;
    }

    public void start() {
        // A forced dialog cannot be dismissed by back or outside taps and gets no cancel button,
        // so the update button is the only way out.
        boolean forced = updateInstall == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(updateLog)
                .setCancelable(!forced)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!forced) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void download() {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本...");
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();
        // Naming by versionCode means a repeat download of the same version overwrites the earlier
        // file.
        final File apk = new File(KsfcFileManager.getInstance().getDownloadDir(), "update_" + versionCode + ".apk");
        TaskManager.backFore(new TaskManager.BackFore() {
            boolean ok;

            @Override
            public void onBack() {
                try {
                    Request request = new Request.Builder().url(url).build();
                    Response resp = CoreKsfcHttpClient.getInstance().getOkHttpClient().newCall(request).execute();
                    // A non-success status closes the body and leaves ok false, so the foreground
                    // shows the failure toast.
                    if (!resp.isSuccessful()) {
                        resp.body().close();
                        return;
                    }
                    // This is -1 when the server sends no length, which the percent calculation
                    // below treats as unknown.
                    long total = resp.body().contentLength();
                    InputStream in = resp.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int shown = 0;
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            done += len;
                            // Worked in long so done*100 cannot overflow. For example, 500000 of
                            // 2000000 bytes gives 25. With an unknown length it stays 0.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // A UI update is posted only when the whole percent rises, so there
                            // are at most 100 posts, however many chunks are read.
                            if (percent > shown) {
                                shown = percent;
                                TaskManager.fore(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Reached only after every byte is written and both streams are closed; any
                    // exception skips it.
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFore() {
                progress.dismiss();
                // Uses the framework's application context, not the activity, for the toast and
                // the installer launch.
                Context context = KsfcFramework.getContext();
                if (!ok) {
                    Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the installer is started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
