/*
 * Drives the account-related screens of the app under Robolectric against a backend, logging in as
 * fixed test accounts or as freshly registered ones. Each test builds the activities it needs,
 * taps views, and then uses waitUntil on rendered text, item counts or toasts, because results
 * arrive through network callbacks. The helpers form one flow: register gets an SMS code from
 * TestBackend and logs in, post and call turn MyOkHttp callbacks into blocking calls, and click
 * returns the intent an action started. The shared seq counter keeps the registered phone numbers
 * distinct within a run.
 */
package com.jalvabex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jalvabex.android.activity.AddressActivity;
import com.jalvabex.android.activity.AddressAddActivity;
import com.jalvabex.android.activity.CareActivity;
import com.jalvabex.android.activity.ExpressDetailActivity;
import com.jalvabex.android.activity.ExpressFinishedListActivity;
import com.jalvabex.android.activity.ExpressListActivity;
import com.jalvabex.android.activity.FansActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.jalvabex.android.AppTestRunner.logIn;
import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyTabJobsTest {

    /**
     * Starting value in 0..8999 taken from the clock in milliseconds, so each run begins at a
     * different suffix; for example 123456789 ms gives 123456789 % 9000 = 3789.
     */
    private static int seq = (int) (System.nanoTime() / 1000000 % 9000);

    @Test
    public void myTabFollowsLoginAndRole() {
        // Logged out: the name field shows a login prompt, and every entry checked below must send
        // the user to LoginActivity instead of opening its screen.
        View my = myTab();
        assertEquals("点击登录", text(my, R.id.tv_name));
        assertEquals("V1.0", text(my, R.id.tv_version));
        assertEquals(View.GONE, my.findViewById(R.id.my_fans).getVisibility());
        for (int id : new int[]{R.id.iv_avatar, R.id.iv_shop, R.id.iv_my_order, R.id.rl_address, R.id.rl_care}) {
            assertEquals(LoginActivity.class.getName(), click(my, id).getComponent().getClassName());
        }
        // myTab builds a fresh MainActivity after each login, so each view reflects the account
        // logged in at that moment.
        logIn("13800000002", "123456");
        my = myTab();
        // The phone number is masked: 13800000002 keeps its first three and last four digits,
        // giving 138****0002.
        assertEquals("138****0002", text(my, R.id.tv_name));
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_fans).getVisibility());
        assertEquals("给官方客服留言", text(my, R.id.tv_counsel));
        assertEquals(FansActivity.class.getName(), click(my, R.id.my_fans).getComponent().getClassName());
        // A second logged-in account hides the fans entry, so its visibility depends on the
        // account and not only on being logged in.
        logIn("13800000001", "123456");
        assertEquals(View.GONE, myTab().findViewById(R.id.my_fans).getVisibility());
        logIn("13800000293", "123456");
        assertEquals("消息", text(myTab(), R.id.tv_counsel));
    }

    @Test
    public void addressesAreAddedListedAndDeleted() {
        // A freshly registered account starts with no addresses, so the empty-state text is
        // expected first.
        register();
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rv).contains("还没有添加收货地址"));
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class,
                click(list.get(), R.id.tv_title_right)).setup().get();
        // Each row holds the toast expected after tapping confirm, the resource name of the field
        // to fill next, and its value; the fields are filled in the order the form reports them
        // missing, and a null name means the region is chosen through the picker dialog.
        String[][] steps = {{"请添加收货人姓名", "et_name", "小林"}, {"请添加收货人手机号", "et_phone", "13900000000"},
                {"请选择收货人地址", null, null}, {"请添加收货人详细地址", "et_address", "长安街 1 号"}};
        for (String[] step : steps) {
            add.findViewById(R.id.tv_confirm).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            if (step[1] != null) {
                ((EditText) add.findViewById(add.getResources().getIdentifier(step[1], "id", add.getPackageName()))).setText(step[2]);
            } else {
                add.findViewById(R.id.tv_address).performClick();
                // Confirming the picker without moving it keeps its default region, which the next
                // assertion reads back.
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
            }
        }
        assertEquals("北京市北京市东城区", text(add, R.id.tv_address));
        add.findViewById(R.id.tv_confirm).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list makes it load again, so the new address appears without
        // rebuilding the activity.
        list.pause().resume();
        waitUntil(() -> texts(rv).contains("北京市北京市东城区长安街 1 号"));
        View row = rv.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            // A swipe from near the right edge: event 0 is ACTION_DOWN, events 1 to 9 are
            // ACTION_MOVE and event 10 is ACTION_UP, moving 30 px left every 20 ms, so 300 px over
            // 200 ms.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? 0 : i == 10 ? 1 : 2, rv.getWidth() - 10 - i * 30, y, 0));
        }
        // Lets the row settle; it must end scrolled by exactly the width of the delete view, which
        // shows the menu fully open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int menu = row.findViewById(R.id.tv_delete).getWidth();
        assertTrue(menu > 0 && row.getScrollX() == menu);
        row.findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> texts(rv).contains("还没有添加收货地址"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingOrdersAreConfirmedAndListedAsReceived() {
        logIn("13800000001", "123456");
        ActivityController<ExpressListActivity> pending = Robolectric.buildActivity(ExpressListActivity.class).setup();
        RecyclerView rv = pending.get().findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rv).contains("待收货"));
        // Scrolling to the last item first makes its view holder exist, since RecyclerView binds
        // only rows near the visible area.
        int n = rv.getAdapter().getItemCount();
        rv.scrollToPosition(n - 1);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(n - 1) != null);
        View last = rv.findViewHolderForAdapterPosition(n - 1).itemView;
        // The tracking code of the confirmed order is kept to find it in the received list and to
        // check it left the pending one.
        String code = text(last, R.id.tv_express);
        last.findViewById(R.id.tv_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您是否已收到该订单商品？", text(dialog.findViewById(R.id.tv_alert_msg)));
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        // Both conditions are needed: the count drops by one and the removed row is the one whose
        // code was kept.
        waitUntil(() -> rv.getAdapter().getItemCount() == n - 1 && !texts(rv).contains(code));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

        Activity done = Robolectric.buildActivity(ExpressFinishedListActivity.class).setup().get();
        RecyclerView rv2 = done.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rv2).contains(code));
        View row = rv2.getChildAt(0);
        // The row click starts the detail screen; that intent is replayed so the detail shows the
        // received order, where the confirm button must be hidden.
        Intent detail = click(row, R.id.ll_item);
        Activity finished = Robolectric.buildActivity(ExpressDetailActivity.class, detail).setup().get();
        assertEquals(View.GONE, finished.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void moreListsEveryGoodsOfAnOrder() {
        logIn("13800000001", "123456");
        RecyclerView rv = Robolectric.buildActivity(ExpressListActivity.class).setup().get().findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rv).contains("SF1000000101"));
        View order = rv.findViewHolderForAdapterPosition(0).itemView;
        order.findViewById(R.id.tv_more).performClick();
        // The extra goods lines are expanded in place, so running the main looper is enough and no
        // network wait is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(order).contains("碎花雪纺连衣裙 粉色 M ×1\n百褶半身裙 均码 ×1\n"));
    }

    @Test
    public void pendingOrdersPageOnWithoutRepeatsOrGaps() {
        logIn("13800000005", "123456");
        ActivityController<ExpressListActivity> pending = Robolectric.buildActivity(ExpressListActivity.class).setup();
        RecyclerView rv = pending.get().findViewById(R.id.recyclerView);
        // The first page holds 10 orders for this account.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        String token = app().getToken();
        // An invalid token makes the next-page request fail with status 401, which the waitUntil
        // below observes as a toast.
        app().setToken("expired");
        toEnd(rv);
        waitUntil(() -> "fail status=401".equals(ShadowToast.getTextOfLatestToast()));
        app().setToken(token);
        toEnd(rv); // page 2 again, not page 3
        // 10 from the first page plus the 2 on the second page gives 12.
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        pending.pause().resume();
        // Resuming reloads from the first page, dropping back to 10 rows.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        toEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollToPosition(11);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(11) != null);
        // Confirming the last order makes the list reload its first page, back to 10 rows.
        rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        toEnd(rv);
        // With one order gone, the second page now holds 1 row, so 11 rows show no order twice and
        // none skipped.
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertFalse(texts(rv).contains("SF1000000119"));
    }

    /** Scrolls from the top to the last row and lets the list come to rest there. */
    private static void toEnd(RecyclerView rv) {
        // Starting from the top gives every call a real scroll to the end, even when the list
        // already rests there.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void orderDetailConfirmsAndCloses() {
        logIn("13800000004", "123456");
        Activity pending = Robolectric.buildActivity(ExpressListActivity.class).setup().get();
        RecyclerView rv = pending.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rv).contains("待收货"));
        Activity detail = Robolectric.buildActivity(ExpressDetailActivity.class,
                click(rv.getChildAt(rv.getChildCount() - 1), R.id.ll_express)).setup().get();
        detail.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        // Confirming from the detail closes that screen, which is what this waits for.
        waitUntil(detail::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreListedAndUnfavouredByTap() {
        register();
        // The two set-care calls give the new account two favourites for the list to show.
        call(UrlConfig.setCare_Http + "1/Y");
        call(UrlConfig.setCare_Http + "8/Y");
        Activity care = Robolectric.buildActivity(CareActivity.class).setup().get();
        RecyclerView rv = care.findViewById(R.id.recyclerView);
        SwipeRefreshLayout srl = care.findViewById(R.id.swipeRefreshLayout);
        waitUntil(() -> texts(rv).contains("碎花雪纺连衣裙") && texts(rv).contains("牛津纺衬衫"));
        rv.getChildAt(0).performClick();
        // Tapping a row removes that favourite; the wait also requires the refresh to have ended,
        // so the text is read from the reloaded list holding exactly one item.
        waitUntil(() -> !srl.isRefreshing() && texts(rv).equals("碎花雪纺连衣裙\n¥199\n"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        rv.getChildAt(0).performClick();
        // Removing the last favourite leaves the empty-state text.
        waitUntil(() -> texts(rv).contains("还没有收藏的商品"));
    }

    @Test
    public void agentSearchesFansAndTogglesTheirRole() {
        logIn("13800000002", "123456");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        RecyclerView rv = fans.findViewById(R.id.recycler_list);
        waitUntil(() -> texts(rv).contains("138****0003") && texts(rv).contains("阿梅"));
        EditText search = fans.findViewById(R.id.search_fans_edit);
        // Searching by the last four digits narrows the list; the Enter key submits the search.
        search.setText("0004");
        shadowOf(fans).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !texts(rv).contains("138****0003") && texts(rv).contains("阿梅"));
        String token = app().getToken();
        app().setToken("expired"); // a refresh that fails still ends, so the toggle's refresh runs
        ((LRecyclerView) rv).refresh();
        waitUntil(() -> "fail status=401".equals(ShadowToast.getTextOfLatestToast()));
        app().setToken(token);
        // The button toggles the role of the listed fan, and its label switches between the two
        // texts waited for here.
        fans.findViewById(R.id.btnReplace).performClick();
        waitUntil(() -> texts(rv).contains("取消代理"));
        // Logging in as another account and reading its my tab checks what that account sees after
        // the change.
        logIn("13800000004", "123456");
        assertEquals(View.GONE, myTab().findViewById(R.id.my_fans).getVisibility());
        logIn("13800000002", "123456");
        // Toggling again as the agent brings the label back to its first value.
        fans.findViewById(R.id.btnReplace).performClick();
        waitUntil(() -> texts(rv).contains("设为代理"));
    }

    @Test
    public void inviteSharesTheLink() {
        myTab().findViewById(R.id.rl_invite).performClick();
        // The popup is looked up on the application shadow, as the tab view offers no activity
        // reference here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_share_wechat).performClick();
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing is checked through the first ShareAction log entry, which must carry the share
        // link's host.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("app-share.example"));
    }

    @Test
    public void avatarIsPickedAndUploaded() throws Exception {
        register();
        File dir = Files.createTempDirectory("gallery").toFile();
        // Writes a 64 by 48 PNG into a new temporary directory whose path is set in the
        // gallery.dir property before the avatar is tapped.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "me.png"));
        System.setProperty("gallery.dir", dir.getPath());
        try {
            myTab().findViewById(R.id.iv_avatar).performClick();
            // The upload is confirmed by reading the user role back from the server until its
            // headPic value contains the avatar- prefix.
            waitUntil(() -> call(UrlConfig.getUserRole).optJSONObject("data").optString("headPic").contains("avatar-"));
        } finally {
            // Cleared in finally so later tests never see the temporary directory, even if the
            // wait fails.
            System.clearProperty("gallery.dir");
        }
    }

    /**
     * The application is cast to GlobalVariables to read and replace the login token.
     */
    private static GlobalVariables app() {
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a new MainActivity on each call and switches to the fragment tagged my, so its view
     * shows the current login state.
     */
    private static View myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_my).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    /**
     * Builds an 11-digit number from a 7-digit prefix and the four-digit seq, e.g. seq 3789 gives
     * 13940003789, then registers with the SMS code TestBackend recorded for it and logs in.
     */
    private static void register() {
        String phone = "1394000" + String.format("%04d", seq++);
        post(UrlConfig.sendRegistSMS_Http, "{\"phoneNum\":\"" + phone + "\"}");
        post(UrlConfig.register_Http, "{\"phoneNum\":\"" + phone + "\",\"password\":\"123456\",\"code\":\""
                + TestBackend.lastCode(phone) + "\"}");
        logIn(phone, "123456");
    }

    /**
     * The one-element array lets the callback hand back its result, since a lambda may only
     * capture effectively final variables; the method returns only once the response has arrived.
     */
    private static JSONObject post(String url, String json) {
        JSONObject[] out = new JSONObject[1];
        MyOkHttp.getInstance().post(RuntimeEnvironment.getApplication(), url, json, false, handler(out));
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    /**
     * Same blocking pattern as post, for GET requests.
     */
    private static JSONObject call(String url) {
        JSONObject[] out = new JSONObject[1];
        MyOkHttp.getInstance().get(RuntimeEnvironment.getApplication(), url, "", true, handler(out));
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    private static JsonResponseHandler handler(JSONObject[] out) {
        return new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                out[0] = response;
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure response becomes an AssertionError carrying the server's message,
                // instead of leaving the waitUntil loop with a null result.
                throw new AssertionError(error_msg);
            }
        };
    }

    /**
     * Returns the intent the click started on this activity, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the intent from the application shadow, as a bare row view gives no activity to ask.
     */
    private static Intent click(View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /**
     * The view must be a TextView; any other view type throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
