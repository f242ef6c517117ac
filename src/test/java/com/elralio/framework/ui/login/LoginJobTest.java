/*
 * Checks login, registration and password reset against the test server, and the local checks each
 * screen makes before calling it. Each test first puts a user into a known state, using
 * loginNewUser and Session.clear for a logged-out user with an account. It then types into the
 * fields and clicks, waiting on a toast whenever the server has to answer. A local check is
 * asserted at once, without a wait. The first test also checks that login returns to the screen
 * that asked for it and reloads the cart badge.
 */
package com.elralio.framework.ui.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elralio.framework.MainActivity;
import com.elralio.framework.ShopTest;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.Session;
import com.elralio.framework.ui.my.ModifyPassActivity;
import com.elralio.waigou.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginJobTest extends ShopTest {

    @Test
    public void loginChecksThenSavesTheUserReloadsTheCartAndReturnsToTheScreenThatNeededIt() throws Exception {
        // The new user gets 100 items in the cart, and the session is then cleared, so the app
        // starts logged out with the cart badge hidden.
        String tel = loginNewUser().getTel();
        post("https://api.example/rest/shopcart/operate", "prodId", "1002", "action", "add", "num", "100");
        Session.getInstance().clear();
        MainActivity main = launch(MainActivity.class);
        TextView cartBadge = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(2)).getChildAt(1);
        assertEquals(View.GONE, cartBadge.getVisibility());
        // reLogin carries the intent of the screen that needed a login, which is expected to start
        // once login succeeds.
        LoginActivity.reLogin(app(), new Intent(app(), ModifyPassActivity.class));
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_username, tel);
        click(login, R.id.bt_login);
        // A missing password is caught locally, so the toast is already there with no wait.
        assertEquals("请输入密码", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_login);
        // A wrong password needs the server's answer, hence the wait.
        waitUntil("wrong password answered", () -> "手机号或密码错误".equals(toast()));

        click(login, R.id.tb_password_type);
        // The toggle switches the password field to visible-password text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_password)).getInputType());
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.bt_login);
        waitUntil("login", () -> "登录成功".equals(toast()));
        assertEquals(tel, Session.getInstance().getUserInfo().getTel());
        started(ModifyPassActivity.class);
        // The 100 items put in the cart earlier are shown as "99+" once the cart reloads after
        // login.
        waitUntil("cart reloaded", () -> "99+".equals(cartBadge.getText().toString()));
    }

    @Test
    public void registerSendsTheSmsCodeCountsDownAndLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_reg);
        RegActivity reg = follow(RegActivity.class);
        String tel = newTel();
        // Dropping the first digit leaves a number that fails the format check, so no code is
        // sent.
        type(reg, R.id.et_mobile, tel.substring(1));
        click(reg, R.id.bt_getcode);
        assertEquals("手机号格式错误", toast());
        type(reg, R.id.et_mobile, tel);
        click(reg, R.id.bt_getcode);
        // The countdown starts on the click, before the server has answered.
        assertEquals("(60)秒后重试", text(reg, R.id.bt_getcode));
        waitUntil("code sent", () -> "发送成功".equals(toast()));
        later(60000);
        // After the full 60 seconds, the button offers a new code.
        assertEquals("重新获取验证码", text(reg, R.id.bt_getcode));

        type(reg, R.id.et_checkcode, smsCode(tel));
        type(reg, R.id.et_password, PASSWORD);
        click(reg, R.id.bt_submit);
        // The repeat field is still empty, so the passwords differ.
        assertEquals("两次密码不一致", toast());
        type(reg, R.id.et_repassword, PASSWORD);
        click(reg, R.id.bt_submit);
        waitUntil("registered", () -> "注册成功".equals(toast()));
        assertEquals(tel, Session.getInstance().getUserInfo().getTel());
        started(MainActivity.class);
    }

    @Test
    public void forgotPasswordResetsItAndLoginTakesTheNewOne() throws Exception {
        String tel = loginNewUser().getTel();
        Session.getInstance().clear();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_findpass);
        RegActivity reg = follow(RegActivity.class);
        // The same RegActivity serves password reset, with ll_lisarea hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.ll_lisarea).getVisibility());
        type(reg, R.id.et_mobile, tel);
        click(reg, R.id.bt_getcode);
        waitUntil("code sent", () -> "发送成功".equals(toast()));
        type(reg, R.id.et_password, "654321");
        type(reg, R.id.et_repassword, "654321");
        click(reg, R.id.bt_submit);
        // The empty code is rejected locally before any request is made.
        assertEquals("验证码不能为空", toast());
        type(reg, R.id.et_checkcode, smsCode(tel));
        click(reg, R.id.bt_submit);
        waitUntil("reset", () -> "密码修改成功".equals(toast()));

        // A successful reset goes back to the login screen, where the new password must work.
        login = follow(LoginActivity.class);
        type(login, R.id.et_username, tel);
        type(login, R.id.et_password, "654321");
        click(login, R.id.bt_login);
        waitUntil("login", () -> "登录成功".equals(toast()));
        UserInfo user = Session.getInstance().getUserInfo();
        assertEquals(tel, user.getTel());
        started(MainActivity.class);
    }
}
