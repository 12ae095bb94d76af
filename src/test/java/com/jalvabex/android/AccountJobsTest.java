/*
 * Robolectric tests that drive the account screens end to end against the backend at
 * GlobalVariables.ROOT. They check toasts, started activities, stored preferences and the
 * application's login state. Each test builds its activities directly. Where one screen starts
 * another for a result, the test hands that result back with receiveResult to follow the flow.
 * Fresh phone numbers keep new registrations from colliding with numbers already registered, and
 * TestBackend.lastCode supplies the verification code sent to a number.
 */
package com.jalvabex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvabex.android.activity.BindPhoneActivity;
import com.jalvabex.android.activity.ForgetPasswordActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.PersonalCenterActivity;
import com.jalvabex.android.activity.RegisterActivity;
import com.jalvabex.android.activity.WebActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.utils.SPPrivateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * Random start below 9000 plus a per-call counter, shared by every test in the run.
     */
    private static int next = new Random().nextInt(9000);

    private static String fresh() {
        // Eleven digits: the fixed prefix followed by the counter zero-padded to four, so next =
        // 42 ends in 0042.
        return String.format("1391000%04d", next++);
    }

    private static GlobalVariables app() {
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Passes only when the most recent toast equals the text, so an earlier toast that has
        // since been replaced does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs, so a closed dialog still in the shown
        // list is not returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && texts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static void post(String path, String json) throws Exception {
        // Sets up data by calling the backend directly; the response is closed unread and its
        // status is not checked.
        new OkHttpClient().newCall(new Request.Builder().url(GlobalVariables.ROOT + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    private static LoginActivity login() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void registerSendsCodeThenLoginLogsStraightIn() {
        LoginActivity login = login();
        click(login, R.id.tv_register);
        // The login screen starts registration with request code 1002.
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        click(reg, R.id.tv_get_code);
        // An empty phone is rejected before any code is requested.
        toast("手机号不能为空");
        click(reg, R.id.tv_deal);
        Intent web = shadowOf(reg).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(GlobalVariables.ROOT + "hybird/userdeal.html", web.getStringExtra("webUrl"));

        String phone = fresh();
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_get_code);
        toast("获取验证码成功");
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        // While the countdown runs, the button shows the seconds left and stays disabled.
        waitUntil(() -> getCode.getText().toString().matches("\\d+秒后重获"));
        assertFalse(getCode.isEnabled());
        type(reg, R.id.et_password, "pw1");
        // The leading x makes the code wrong on purpose.
        type(reg, R.id.et_code, "x" + TestBackend.lastCode(phone));
        click(reg, R.id.tv_confirm);
        toast("验证码错误");
        type(reg, R.id.et_code, TestBackend.lastCode(phone));
        click(reg, R.id.tv_confirm);
        waitUntil(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Handing the registration result back makes the login screen sign in and finish without
        // typing; the new account gets role C.
        shadowOf(login).receiveResult(started.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app().isLogon());
        assertEquals("C", app().getUserRole());
        assertTrue(app().getUserId() > 0);
    }

    @Test
    public void loginChecksFieldsShowsBackendErrorAndStoresRole() {
        LoginActivity login = login();
        TextView button = login.findViewById(R.id.tv_login);
        click(login, R.id.tv_login);
        toast("手机号不能为空");
        type(login, R.id.et_phone, "13800000002");
        click(login, R.id.tv_login);
        toast("密码不能为空");
        // Once a password is typed, the login button switches from the dimmed drawable to the
        // solid one.
        assertEquals(R.drawable.shape_solid_green_50, shadowOf(button.getBackground()).getCreatedFromResId());
        type(login, R.id.et_password, "wrong");
        assertEquals(R.drawable.shape_solid_green, shadowOf(button.getBackground()).getCreatedFromResId());
        click(login, R.id.tv_login);
        toast("密码错误");
        assertFalse(app().isLogon());

        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores the role, id, userOwer value and command in private
        // preferences.
        assertEquals("P", SPPrivateUtils.getString(app(), "userRole", ""));
        assertEquals(2, SPPrivateUtils.getInt(app(), "userId", -1));
        assertEquals(0, SPPrivateUtils.getInt(app(), "userOwer", -1));
        assertEquals("JX8888", SPPrivateUtils.getString(app(), "userCommand", ""));
        assertEquals(2, app().getUserId());

        LoginActivity again = login();
        // The close icon on a second login screen clears the session: not logged on, empty token,
        // and the screen finishes.
        click(again, R.id.iv_close);
        assertFalse(app().isLogon());
        assertEquals("", app().getToken());
        assertTrue(again.isFinishing());
    }

    @Test
    public void resetPasswordThenLoginUsesTheNewOne() throws Exception {
        String phone = fresh();
        // The account with password old1 is created through the API, not through the UI.
        post("api/user/sendregistsms", "{\"phoneNum\":\"" + phone + "\"}");
        post("api/user/registaccount", "{\"phoneNum\":\"" + phone + "\",\"password\":\"old1\",\"code\":\""
                + TestBackend.lastCode(phone) + "\"}");

        LoginActivity login = login();
        click(login, R.id.tv_forget_password);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, started.intent).setup().get();
        // An unregistered fresh number is refused before the real number receives a code.
        type(forget, R.id.et_phone, fresh());
        click(forget, R.id.tv_get_code);
        toast("该手机号未注册");
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_get_code);
        toast("验证码发送成功");
        type(forget, R.id.et_code, TestBackend.lastCode(phone));
        type(forget, R.id.et_password, "new1");
        click(forget, R.id.tv_confirm);
        waitUntil(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Handing back the reset result logs in without typing.
        shadowOf(login).receiveResult(started.intent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app().isLogon());

        // The old password no longer works.
        LoginActivity old = login();
        type(old, R.id.et_phone, phone);
        type(old, R.id.et_password, "old1");
        click(old, R.id.tv_login);
        toast("密码错误");
    }

    @Test
    public void wechatSignInBindsPhoneThenGoesStraightIn() {
        String phone = fresh();
        // Set before sign-in and cleared in finally, so later tests do not see them.
        System.setProperty("wechat.openid", "wx-" + phone);
        System.setProperty("wechat.name", "微信用户");
        try {
            LoginActivity login = login();
            click(login, R.id.iv_login_wechat);
            // The first sign-in with this id finishes the login screen and opens phone binding.
            waitUntil(login::isFinishing);
            Intent bind = shadowOf(login).getNextStartedActivity();
            assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());

            BindPhoneActivity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
            type(bindPhone, R.id.et_phone, phone);
            click(bindPhone, R.id.tv_get_code);
            toast("发送验证码成功");
            type(bindPhone, R.id.et_code, TestBackend.lastCode(phone));
            type(bindPhone, R.id.et_password, "wx1");
            click(bindPhone, R.id.tv_confirm);
            toast("绑定成功");
            assertEquals(MainActivity.class.getName(), shadowOf(bindPhone).getNextStartedActivity().getComponent().getClassName());
            assertTrue(app().isLogon());
            // no password is stored: MainActivity leaves the chat login alone and shows no error
            ShadowToast.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs queued main-thread work, so any toast MainActivity posts has appeared before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getTextOfLatestToast());
            shadowOf(main).clearNextStartedActivities();

            // With access cleared, signing in again with the same id goes straight to the main
            // screen and picks up the name.
            app().clearAccess();
            LoginActivity again = login();
            click(again, R.id.iv_login_wechat);
            waitUntil(again::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            waitUntil(() -> app().getUserId() > 0);
            assertTrue(app().isLogon());
            assertEquals("微信用户", app().getName());

            System.clearProperty("wechat.openid");
            LoginActivity none = login();
            click(none, R.id.iv_login_wechat);
            // With no id set, the test waits until the most recent dialog has closed; then nothing
            // has been started and the login screen stays open.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(none).getNextStartedActivity());
            assertFalse(none.isFinishing());
        } finally {
            System.clearProperty("wechat.openid");
            System.clearProperty("wechat.name");
        }
    }

    @Test
    public void logoutFromMyTabAndPersonalCenter() {
        // Starts the test logged in as the given account.
        AppTestRunner.logIn("13800000003", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.tv_tab_my);
        click(main, R.id.rl_logout);
        // Confirming the alert logs out and opens the login screen.
        dialog("确定退出登录？").findViewById(R.id.btn_alert_pos).performClick();
        assertFalse(app().isLogon());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming refreshes the My tab, whose name field now shows the login prompt.
        controller.pause().resume();
        TextView name = main.getSupportFragmentManager().findFragmentByTag("my").getView().findViewById(R.id.tv_name);
        assertEquals("点击登录", name.getText().toString());

        AppTestRunner.logIn("13800000003", "123456");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(center, R.id.rl_logout);
        dialog("确定退出登录？").findViewById(R.id.btn_alert_pos).performClick();
        assertFalse(app().isLogon());
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // The personal center closes itself after logout.
        assertTrue(center.isFinishing());
    }
}
