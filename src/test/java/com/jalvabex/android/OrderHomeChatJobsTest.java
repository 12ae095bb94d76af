/*
 * Robolectric tests of the order home screen, the personal center, back-to-exit, the update offer
 * and the customer-service chat, using the helpers logIn, text, texts and waitUntil from
 * AppTestRunner. Each test calls logIn before it builds the activities it checks, so the screens
 * show the account logged in last. The private helpers drive the screens. home() builds
 * HomeActivity and waits out its refresh. started() and click() pull intents from an activity's
 * started-activity queue. confirm() checks and presses the latest dialog. updateOffered() and
 * settleWithoutDialog() check for the update dialog. The tests share Robolectric's latest-dialog,
 * latest-toast and DownloadManager shadows, so ShadowDialog.reset is called where an older dialog
 * would otherwise answer the check.
 */
package com.jalvabex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.jalvabex.android.activity.AddressActivity;
import com.jalvabex.android.activity.ChatActivity;
import com.jalvabex.android.activity.ConversationListActivity;
import com.jalvabex.android.activity.ExpressDetailActivity;
import com.jalvabex.android.activity.ExpressFinishedListActivity;
import com.jalvabex.android.activity.ExpressListActivity;
import com.jalvabex.android.activity.HomeActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.PersonalCenterActivity;
import com.jalvabex.android.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalvabex.android.AppTestRunner.logIn;
import static com.jalvabex.android.AppTestRunner.text;
import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OrderHomeChatJobsTest {

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the SwipeRefreshLayout stops refreshing, so callers read the views only
        // after the refresh the screen starts has ended.
        waitUntil(() -> !home.<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isRefreshing());
        return home;
    }

    /** Waits for the activity to start the screen (other starts, e.g. permission requests, are skipped). */
    private static Intent started(Activity a, Class<?> screen) {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // keeps the match across polls.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each poll takes one intent off the queue, and non-matching ones (null component or
            // another class) are dropped. An intent passed over here can no longer be found by a
            // later call.
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent click(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        // Robolectric only records the start; the test builds the target activity itself when it
        // needs it.
        return started(a, screen);
    }

    /** Presses the positive button of the latest AlertDialog, after checking it shows msg. */
    private static void confirm(String msg, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The whole dialog text is the failure message, so a mismatch shows what the dialog did
        // say.
        assertTrue(texts(root), texts(root).contains(msg));
        TextView pos = root.findViewById(R.id.btn_alert_pos);
        // The positive button's label is checked before it is pressed.
        assertEquals(button, pos.getText().toString());
        pos.performClick();
    }

    @Test
    public void theLauncherOffersTheOrderHomeUnderItsTitle() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StringBuilder entries = new StringBuilder();
        for (ResolveInfo info : pm.queryIntentActivities(launch, 0)) {
            // Builds one "class label" line per launcher entry.
            entries.append(info.activityInfo.name).append(' ').append(info.loadLabel(pm)).append('\n');
        }
        // The trailing "\n" here, and the space on the next line, stop a longer class name that
        // starts with the same text from matching.
        assertTrue(entries.toString(), entries.toString().contains(HomeActivity.class.getName() + " 待收货\n"));
        assertTrue(entries.toString(), entries.toString().contains(MainActivity.class.getName() + " "));
    }

    @Test
    public void orderHomeShowsNewestPendingOrderAndOpensItsScreens() {
        logIn("13800000003", "123456");
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_express).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_message).getVisibility());
        // Example: the phone 13800000003 shows as "138****0003", with the first three and last
        // four digits kept.
        assertEquals("138****0003", text(home, R.id.tv_name));
        assertEquals("待收货", text(home, R.id.tv_status));
        assertEquals("2024-05-19 08:00:00", text(home, R.id.tv_time));
        assertEquals("中通快递：ZT1000000106", text(home, R.id.tv_express));
        assertEquals("双排扣风衣 卡其色 M ×1", text(home, R.id.tv_name_goods));
        // This account has a single pending order, and the more arrow stays hidden; the personal
        // center test sees the same count of 1.
        assertEquals(View.GONE, home.findViewById(R.id.iv_more).getVisibility());
        ImageView picture = home.findViewById(R.id.iv_express);
        // The picture arrives asynchronously through Glide, so the test polls until a
        // GlideDrawable is set.
        waitUntil(() -> picture.getDrawable() instanceof GlideDrawable);
        Intent detail = click(home, R.id.ll_express, ExpressDetailActivity.class);
        assertEquals(106L, detail.getLongExtra("expressId", 0));

        // the customer has several pending orders (another test may confirm one): the newest first line
        logIn("13800000001", "123456");
        home = home();
        assertTrue(Arrays.asList("碎花雪纺连衣裙 粉色 M ×1", "牛津纺衬衫 白色 L ×1").contains(text(home, R.id.tv_name_goods)));
        // With several pending orders the more arrow shows, and it opens ExpressListActivity with
        // isMain true.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_more).getVisibility());
        Intent more = click(home, R.id.iv_more, ExpressListActivity.class);
        assertTrue(more.getBooleanExtra("isMain", false));

        logIn("13800000002", "123456");
        home = home();
        // An account with no pending order hides the order card and shows the no-message text
        // instead.
        assertEquals(View.GONE, home.findViewById(R.id.ll_express).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_message).getVisibility());
    }

    @Test
    public void personalCenterShowsNameAndPendingCountAndLinks() {
        logIn("13800000003", "123456");
        HomeActivity home = home();
        click(home, R.id.iv_avatar, PersonalCenterActivity.class);
        // The click only queued the intent, so the personal center is built here explicitly.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        TextView count = center.findViewById(R.id.tv_shop_count);
        // The count becomes visible once the pending orders have loaded.
        waitUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
        assertEquals("138****0003", text(center, R.id.tv_name));
        click(center, R.id.iv_shop, ExpressListActivity.class);
        click(center, R.id.iv_my_order, ExpressFinishedListActivity.class);
        click(center, R.id.rl_address, AddressActivity.class);
        assertTrue(click(center, R.id.rl_plus, WebActivity.class).getStringExtra("webUrl").endsWith("hybird/return.html"));
        Intent service = click(center, R.id.iv_title_right, WebActivity.class);
        assertTrue(service.getStringExtra("webUrl").endsWith("hybird/support.html"));

        logIn("13800000002", "123456");
        // Built with create() only, so the count can be forced VISIBLE before start/resume. The
        // wait below then proves that the screen itself hides it for an account with zero pending
        // orders.
        ActivityController<PersonalCenterActivity> none = Robolectric.buildActivity(PersonalCenterActivity.class).create();
        TextView zero = none.get().findViewById(R.id.tv_shop_count);
        zero.setVisibility(View.VISIBLE);
        none.start().resume();
        waitUntil(() -> zero.getVisibility() == View.GONE);
    }

    @Test
    public void backTwiceWithinASecondClosesEveryActivity() {
        logIn("13800000003", "123456");
        HomeActivity home = home();
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The first press only shows the toast; the second, right after it, finishes HomeActivity
        // and also the separately built PersonalCenterActivity.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(center.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is set up first; noUpdateWithoutNewerVersionOrBeforeMainActivity shows that
        // no offer appears before it has run.
        Robolectric.buildActivity(MainActivity.class).setup();
        logIn("13800000003", "123456");
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(OrderHomeChatJobsTest::updateOffered);
        // With the permission granted before "更新" is pressed, the download is queued at once: one
        // request, whose URI ends in files/app-2.apk.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        confirm("新版发布\n1. 新增秀场\n2. 修复已知问题", "更新");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        assertTrue(shadowOf(sdm.getRequest(0)).getUri().toString().endsWith("files/app-2.apk"));

        // without the permission: asked for, and a refusal is told
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the reset, the dialog from the first part would satisfy updateOffered
        // immediately.
        ShadowDialog.reset();
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(OrderHomeChatJobsTest::updateOffered);
        confirm("新版发布", "更新");
        // The permission request uses code 1, which is the code the results below are delivered
        // with.
        assertEquals(1, shadowOf(second).getLastRequestedPermission().requestCode);
        // A refusal only shows the toast and queues nothing.
        second.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有获取权限，无法下载更新", ShadowToast.getTextOfLatestToast());
        second.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A later grant queues the download. The count is 2 because the same shadow still holds
        // the request from the first part.
        assertEquals(2, sdm.getRequestCount());
    }

    @Test
    public void noUpdateWithoutNewerVersionOrBeforeMainActivity() throws Exception {
        logIn("13800000003", "123456");
        home();
        // No MainActivity has been set up yet, so no update may be offered.
        settleWithoutDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the installed versionCode set to 2, the home screen must not offer an update
        // either.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.jalvabex.android").versionCode = 2;
        home();
        settleWithoutDialog();
    }

    private static void settleWithoutDialog() throws InterruptedException {
        // A real sleep lets background work finish, then idle() runs what it posted to the main
        // looper; only after both is the absence of the dialog meaningful.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updateOffered());
    }

    private static boolean updateOffered() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet.
        return d != null && texts(d.getWindow().getDecorView()).contains("新版发布");
    }

    private static View tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_message)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        // Runs the main-looper tasks the send posts, so the message list is updated before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customerServiceWithoutPasswordAsksToLogInAgain() {
        // This test calls no logIn, and both counsel entries, on the "home" and "my" tabs, answer
        // with the expired-login dialog and then start LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "home").findViewById(R.id.tv_counsel).performClick();
        confirm("登录已过期，请重新登录。", "确认");
        started(main, LoginActivity.class);
        tab(main, "my").findViewById(R.id.rl_counsel).performClick();
        confirm("登录已过期，请重新登录。", "确认");
        started(main, LoginActivity.class);
    }

    @Test
    public void customerChatReachesStaffAndTheRepliesCountAsUnread() {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "home").findViewById(R.id.tv_counsel).performClick();
        confirm("您即将开始与官方客服一对一咨询", "确认");
        Intent open = started(main, ChatActivity.class);
        assertEquals("fantuantuan293g", open.getStringExtra("userId"));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        // nanoTime makes the question unique, so the staff side finds this run's message and not
        // one left by an earlier run.
        String question = "快递到哪了 " + System.nanoTime();
        send(chat.get(), question);
        assertTrue(texts(chat.get().findViewById(R.id.lv_messages)).contains(question));
        // The customer's chat is destroyed before logging in as another account.
        chat.pause().stop().destroy();

        logIn("13800000293", "123456");
        MainActivity staffMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For this account, the counsel entry on the "my" tab opens the conversation list instead
        // of a chat.
        tab(staffMain, "my").findViewById(R.id.rl_counsel).performClick();
        started(staffMain, ConversationListActivity.class);
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_conversations);
        int row = 0;
        while (!rows.getAdapter().getItem(row).toString().startsWith("fantuantuan1c")) row++;
        // The row text holds the unread count and then, after a line break, the last message: the
        // question sent above.
        assertTrue(rows.getAdapter().getItem(row).toString().contains("条未读)\n" + question));
        rows.performItemClick(null, row, row);
        Intent staffOpen = started(list, ChatActivity.class);
        assertEquals("fantuantuan1c", staffOpen.getStringExtra("userId"));
        ActivityController<ChatActivity> staffChat = Robolectric.buildActivity(ChatActivity.class, staffOpen).setup();
        assertTrue(texts(staffChat.get().findViewById(R.id.lv_messages)).contains(question));
        // Ten replies, so the customer's unread count goes above nine.
        for (int i = 1; i <= 10; i++) send(staffChat.get(), "已发出 " + i);
        staffChat.pause().stop().destroy();

        logIn("13800000001", "123456");
        ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class).setup();
        // More than nine unread shows as "9+".
        assertEquals("9+", text(back.get(), R.id.unred_msg));
        ChatActivity reading = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView lines = reading.findViewById(R.id.lv_messages);
        // Scrolls the customer's chat to its last line and runs the posted tasks, so all ten
        // replies have been shown.
        lines.setSelection(lines.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(lines).endsWith("已发出 10\n"));
        // The badge is read again after a pause and resume of MainActivity, and it is then empty.
        back.pause().resume();
        assertEquals("", text(back.get(), R.id.unred_msg));
    }
}
