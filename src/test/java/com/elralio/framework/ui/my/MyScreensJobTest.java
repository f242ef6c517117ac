/*
 * Checks the user-info, password, feedback and message screens, together with push messages. The
 * avatar test takes one photo and picks another through intents started for result, feeding
 * results back in. It tells the uploads apart by the width of the bitmap each screen shows. The
 * push test broadcasts a message while logged out and then logged in, follows its notification
 * into the message centre and checks that the red dots clear. It also checks that messages belong
 * to the user who got them.
 */
package com.elralio.framework.ui.my;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.waigou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyScreensJobTest extends ShopTest {

    /**
     * Returns 0 for anything that is not a bitmap, such as the default head, so width-based waits
     * hold only once an uploaded image is shown.
     */
    private static int shownWidth(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.iv_head)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /**
     * Clicks the head, picks an option in the dialog that opens, and returns the intent that
     * option started for result.
     */
    private static Intent choosePhoto(MyInfoActivity info, int choice) {
        click(info, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    @Test
    public void myInfoShowsTheUserAndUploadsTheAvatarTakenOrPicked() throws Exception {
        UserInfo user = loginNewUser();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_head);
        MyInfoActivity info = follow(MyInfoActivity.class);
        assertEquals(user.getTel(), text(info, R.id.tv_tel));
        assertEquals(user.getNickName(), text(info, R.id.tv_nickname));

        Intent camera = choosePhoto(info, R.id.tv_take);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture closes the dialog and leaves the avatar unchanged.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The camera result carries its bitmap in the "data" extra. A width of 3 marks it apart
        // from the 5-wide picked image.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)));
        waitUntil("taken photo shown", () -> shownWidth(info) == 3);
        // Kept to check that the second upload changes the stored photo.
        String taken = Session.getInstance().getUserInfo().getPhoto();

        Intent pick = choosePhoto(info, R.id.tv_choice);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The picked URI is served by the content resolver as a 5×2 PNG, so the screen can read it
        // back.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes.toByteArray()));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil("picked photo shown", () -> shownWidth(info) == 5);
        assertFalse(taken.equals(Session.getInstance().getUserInfo().getPhoto()));

        info.finish();
        returnTo(main);
        // Back on the main screen, the My page shows the picked avatar, which is 5 wide.
        waitUntil("new avatar on My page", () -> shownWidth(main) == 5);
    }

    @Test
    public void modifyPasswordChecksThenTheNewOneLogsIn() throws Exception {
        String tel = loginNewUser().getTel();
        ModifyPassActivity modify = launch(ModifyPassActivity.class);
        type(modify, R.id.et_oldpass, PASSWORD);
        type(modify, R.id.et_newpass, "65432");
        click(modify, R.id.bt_submit);
        // A five-character password fails the minimum length of six, locally.
        assertEquals("密码长度不能少于6位", toast());
        type(modify, R.id.et_newpass, "654321");
        type(modify, R.id.et_repass, "654321");
        click(modify, R.id.bt_submit);
        waitUntil("modified", () -> "修改成功".equals(toast()));
        // Success closes the screen.
        assertTrue(modify.isFinishing());

        // A fresh login with the new password proves the change reached the server.
        Session.getInstance().clear();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, tel);
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_login);
        waitUntil("login", () -> "登录成功".equals(toast()));
    }

    @Test
    public void feedbackChecksForTextThenSends() {
        YijianActivity yijian = launch(YijianActivity.class);
        click(yijian, R.id.bt_submit);
        // Empty feedback is rejected locally, and success closes the screen.
        assertEquals("请输入您的意见", toast());
        type(yijian, R.id.et_content, "希望多上新品");
        click(yijian, R.id.bt_submit);
        waitUntil("sent", () -> "提交成功".equals(toast()));
        assertTrue(yijian.isFinishing());
    }

    @Test
    public void pushedMessageRaisesTheDotsAndANotificationAndTheMessageCentreClearsThem() throws Exception {
        // The broadcast is limited to the app's own package.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "到货通知").putExtra(JPushInterface.EXTRA_MESSAGE, "您关注的商品已到货");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        app().sendBroadcast(push);
        idle();
        // While logged out, the message raises no notification.
        assertEquals(0, shadowOf(nm).size());

        loginNewUser();
        MainActivity main = launch(MainActivity.class);
        // Waits for the My page to load its data before checking the dots.
        waitUntil("order counts", () -> "0".equals(text(main, R.id.tv_unpay_hint)));
        View msgDot = main.findViewById(R.id.iv_msghint);
        // The three dots are the message row's, the third title part's third child, and the My
        // tab's third child.
        View titleDot = myTitlePart(main, 2).getChildAt(2);
        View tabDot = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(3)).getChildAt(2);
        assertEquals(View.INVISIBLE, msgDot.getVisibility());
        app().sendBroadcast(push);
        idle();
        assertEquals(View.VISIBLE, msgDot.getVisibility());
        assertEquals(View.VISIBLE, titleDot.getVisibility());
        assertEquals(View.VISIBLE, tabDot.getVisibility());

        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("到货通知", shadowOf(n).getContentTitle());
        // Opens the centre with the intent saved in the notification's content intent, as tapping
        // it would.
        MsgCenterActivity centre = launch(MsgCenterActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        ListView list = (ListView) centre.findViewById(R.id.lv_msg);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("到货通知", text(row, R.id.tv_title));
        assertEquals("您关注的商品已到货", text(row, R.id.tv_content));
        // Opening the centre clears all three dots. The row dot becomes INVISIBLE, while the title
        // and tab dots become GONE.
        assertEquals(View.INVISIBLE, msgDot.getVisibility());
        assertEquals(View.GONE, titleDot.getVisibility());
        assertEquals(View.GONE, tabDot.getVisibility());

        loginNewUser();
        // A different new user sees none of the earlier messages.
        assertEquals(0, ((ListView) launch(MsgCenterActivity.class).findViewById(R.id.lv_msg)).getAdapter().getCount());
    }
}
