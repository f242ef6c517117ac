/*
 * Checks the update flow that starts with the main screen. When a newer version is reported, a
 * dialog shows its number and release notes, and accepting the dialog downloads a package and
 * hands it to the installer through a view intent. The downloaded file is opened as a zip to check
 * that it is a real package.
 */
package com.elralio.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckJobTest extends ShopTest {

    @Test
    public void newerVersionShowsDialogAndAcceptingDownloadsApkAndStartsInstaller() throws Exception {
        launch(MainActivity.class);
        // The dialog appears asynchronously, so the test polls until Robolectric has recorded an
        // alert dialog.
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 订单支持物流查询\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals.
        Intent[] installer = new Intent[1];
        waitUntil("the installer", () -> (installer[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The installer's data uri points at the downloaded file, and a manifest entry shows that
        // the file is a complete package; try-with-resources closes the zip.
        try (ZipFile apk = new ZipFile(new File(installer[0].getData().getPath()))) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
        }
    }
}
