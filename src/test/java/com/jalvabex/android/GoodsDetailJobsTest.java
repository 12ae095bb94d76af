/*
 * Exercises the goods detail screen and the screens it leads to under Robolectric, with real
 * accounts on the backend AppTestRunner starts. Covered are prices per account, likes, favourites,
 * command prices, agent price edits, sharing, colours and sizes, pictures, sharing a group to the
 * media store and saving videos. logIn and freshUser change the session the application holds, and
 * it carries over to every later open in the same test, so the order of logins and opens decides
 * what a screen shows. call sends raw requests through MyOkHttp for setup steps no screen is
 * driven for here. tap and enter wait on toasts, the usual sign that a request came back.
 */
package com.jalvabex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvabex.android.activity.CareActivity;
import com.jalvabex.android.activity.ChooseClassifyActivity;
import com.jalvabex.android.activity.EditGoodsPriceActivity;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.OtherLikesActivity;
import com.jalvabex.android.activity.RegisterActivity;
import com.jalvabex.android.activity.ShowAllPicActivity;
import com.jalvabex.android.activity.ShowBigImgActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.GoodGroup;
import com.jalvabex.android.model.GoodsGroupPicsBean;
import com.jalvabex.android.model.entity.ImageBean;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.view.BottomSizeColorDialog;
import com.jalvabex.android.view.flowlayout.TagFlowLayout;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import static com.jalvabex.android.AppTestRunner.logIn;
import static com.jalvabex.android.AppTestRunner.started;
import static com.jalvabex.android.AppTestRunner.text;
import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class GoodsDetailJobsTest {

    /**
     * freshUser puts this counter in the phone's last four digits and increments it on each call,
     * so phones registered in one run differ; it starts at a random value from 5000 to 8999.
     */
    private static int next = 5000 + new Random().nextInt(4000);

    private static GlobalVariables app() {
        // Robolectric builds the manifest's application class, which here is GlobalVariables and
        // holds the login session.
        return (GlobalVariables) RuntimeEnvironment.getApplication();
    }

    private static GoodsDetailActivity open(String id) {
        Intent intent = new Intent(app(), GoodsDetailActivity.class).putExtra("goodsId", id);
        GoodsDetailActivity a = start(GoodsDetailActivity.class, intent);
        // The name stays empty until the detail answer has been applied, so returning after this
        // means the screen is filled.
        waitUntil(() -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    /** Clicks and waits for the toast. */
    private static void tap(View v, String toast) {
        // Clearing first keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset();
        v.performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the latest ContentEditDialog and confirms it. */
    private static void enter(String content, String toast) {
        // Takes whatever dialog opened last, so the click that opens the edit dialog must come
        // right before.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_alert_content)).setText(content);
        tap(d.findViewById(R.id.btn_alert_pos), toast);
    }

    /** A finger's long press: down, held past the long-press timeout, up. */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding past the long-press timeout lets the posted long-press check fire, as a real
        // finger would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent i) {
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Registers a fresh customer through RegisterActivity and logs in; returns its phone. */
    private static String freshUser() {
        // For example, next = 5123 gives 13930005123.
        String phone = String.format("1393000%04d", next++);
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.et_phone)).setText(phone);
        // Asking for a code makes the backend issue one, which TestBackend.lastCode reads back for
        // this phone.
        tap(r.findViewById(R.id.tv_get_code), "获取验证码成功");
        ((EditText) r.findViewById(R.id.et_code)).setText(TestBackend.lastCode(phone));
        ((EditText) r.findViewById(R.id.et_password)).setText("123456");
        r.findViewById(R.id.tv_confirm).performClick();
        // Registration finishes the screen once the server accepts it.
        waitUntil(r::isFinishing);
        logIn(phone, "123456");
        return phone;
    }

    private static JSONObject call(String url, String json) {
        // Stays null until a handler runs; a failure stores an empty object, so the wait ends and
        // a later getString on it throws JSONException.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        JsonResponseHandler h = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                answer.set(new JSONObject());
            }
        };
        // A null body means a GET with empty parameters; otherwise the JSON string is posted.
        if (json == null) MyOkHttp.getInstance().get(app(), url, "", true, h);
        else MyOkHttp.getInstance().post(app(), url, json, true, h);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void viewGoods() {
        GoodsDetailActivity a = open("1");
        String all = texts(a.getWindow().getDecorView());
        assertTrue(all, all.contains("碎花雪纺连衣裙\n¥ 299") && all.contains("版型简洁"));
        // The title shows the favourite count followed by 人收藏.
        assertTrue(text(a, R.id.tv_title).matches("\\d+人收藏"));
        // Goods 3's title is not a count.
        assertEquals("商品详情", text(open("3"), R.id.tv_title));
        View second = a.findViewById(R.id.second);
        assertTrue(texts(second).contains("法式方领连衣裙"));
        ((ViewGroup) second.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals("2", started(a, GoodsDetailActivity.class).getStringExtra("goodsId"));

        app().setLogon(true);
        // A logged-on flag with a token the server rejects must send the user to LoginActivity
        // when the detail loads.
        app().setToken("expired");
        Intent intent = new Intent(app(), GoodsDetailActivity.class).putExtra("goodsId", "1");
        GoodsDetailActivity b = start(GoodsDetailActivity.class, intent);
        // peek waits without consuming the intent, so started can still read it.
        waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
        started(b, LoginActivity.class);
    }

    @Test
    public void priceFollowsTheRole() {
        GoodsDetailActivity a = open("2");
        assertEquals("点击查看价格", text(a, R.id.tv_prive));
        // Without login, goods 2 hides its price while goods 1 shows 299.
        assertEquals("¥ 299", text(open("1"), R.id.tv_prive));
        logIn("13800000001", "123456");
        assertEquals("点击查看价格", text(open("2"), R.id.tv_prive));
        logIn("13800000003", "123456");
        // This account sees goods 2 at 239 and gets a price-on-request text for goods 9.
        assertEquals("¥ 239", text(open("2"), R.id.tv_prive));
        assertEquals("请君询价", text(open("9"), R.id.tv_prive));
        logIn("13800000002", "123456");
        a = open("2");
        assertEquals("请君询价", text(a, R.id.tv_prive));
        // For this account the main price field shows the request text, and the change-price field
        // holds 239.
        assertEquals("¥ 239", text(a, R.id.tv_change_price));
        a = open("1");
        assertEquals("¥ 299", text(a, R.id.tv_prive));
        assertEquals("¥ 189", text(a, R.id.tv_change_price));
    }

    @Test
    public void like() {
        GoodsDetailActivity a = open("3");
        a.findViewById(R.id.ll_zan).performClick();
        // Liking while logged out opens the login screen.
        started(a, LoginActivity.class);

        logIn("13800000001", "123456");
        a = open("3");
        tap(a.findViewById(R.id.ll_zan), "点赞成功");
        assertEquals("已赞", text(a, R.id.tv_zan));
        // The long-press hint shows after the first like.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_long_press_tips).getVisibility());
        a = open("3");
        assertEquals("已赞", text(a, R.id.tv_zan));
        tap(a.findViewById(R.id.ll_zan), "取消点赞成功");
        assertEquals("赞", text(a, R.id.tv_zan));
        tap(a.findViewById(R.id.ll_zan), "点赞成功");
        // A later like leaves the hint hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_long_press_tips).getVisibility());
        a.findViewById(R.id.ll_zan).performLongClick();
        OtherLikesActivity o = start(OtherLikesActivity.class, started(a, OtherLikesActivity.class));
        waitUntil(() -> texts(o.findViewById(R.id.recyclerView)).contains("碎花雪纺连衣裙"));
        // The other-likes screen names goods other than the one just liked.
        assertEquals("针织开衫外套", text(o, R.id.tv_name));
        // The goods ends unliked, as the test found it.
        tap(a.findViewById(R.id.ll_zan), "取消点赞成功");

        OtherLikesActivity none = start(OtherLikesActivity.class,
                new Intent(app(), OtherLikesActivity.class).putExtra("goodId", "12"));
        // Goods 12 has too few likes for suggestions, and the list says so.
        waitUntil(() -> texts(none.findViewById(R.id.recyclerView)).contains("样本量不足"));
    }

    @Test
    public void favourite() {
        logIn("13800000001", "123456");
        GoodsDetailActivity a = open("4");
        // Reads the current count, so the test holds whatever the backend already recorded.
        int n = Integer.parseInt(text(a, R.id.tv_title).replace("人收藏", ""));
        tap(a.findViewById(R.id.tv_add_care), "收藏成功");
        assertEquals((n + 1) + "人收藏", text(a, R.id.tv_title));
        a = open("4");
        assertEquals((n + 1) + "人收藏", text(a, R.id.tv_title));
        assertEquals("已收藏", text(a, R.id.tv_add_care));
        a.findViewById(R.id.tv_add_care).performLongClick();
        CareActivity c = start(CareActivity.class, started(a, CareActivity.class));
        waitUntil(() -> texts(c.findViewById(R.id.recyclerView)).contains("双排扣风衣"));
        tap(a.findViewById(R.id.tv_add_care), "取消收藏成功");
        // Removing the favourite brings the count back to n.
        assertEquals(n + "人收藏", text(a, R.id.tv_title));
        a.findViewById(R.id.tv_add_care).performLongClick();
        // Once unfavourited, a long click starts no list.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void priceByCommand() {
        freshUser();
        GoodsDetailActivity a = open("2");
        assertEquals("点击查看价格", text(a, R.id.tv_prive));
        a.findViewById(R.id.tv_prive).performClick();
        // A wrong command keeps the price hidden and gives an error toast.
        enter("XX0000", "口令错误");
        a.findViewById(R.id.tv_prive).performClick();
        enter("JX8888", "口令输入正确");
        // A right command shows the bare price, without the ¥ prefix.
        assertEquals("239", text(a, R.id.tv_prive));
        // The stored value changes after the toast, so it is polled.
        waitUntil(() -> SPPrivateUtils.getInt(a, "userOwer", 0) == 2);
    }

    @Test
    public void agentPrices() throws Exception {
        String phone = freshUser();
        int id = app().getUserId();
        // Unlocks goods 2 for the fresh user directly, with the user id the session holds.
        call(UrlConfig.showPriceGoods_Http, "{\"command\":\"JX8888\",\"goodsId\":\"2\",\"id\":" + id + "}");
        logIn("13800000002", "123456");
        // Logged in as the agent account, adding the fresh user must return code "0".
        assertEquals("0", call(UrlConfig.PROXY_ADD + id, null).getString("code"));
        logIn(phone, "123456");

        GoodsDetailActivity a = open("2");
        TextView change = a.findViewById(R.id.tv_change_price);
        change.performClick();
        enter("", "价格不正确");
        change.performClick();
        // Both an empty and a zero price are rejected before any request.
        enter("0", "价格不正确");
        change.performClick();
        enter("88", "改价成功");
        // An accepted price is shown with one decimal, so 88 becomes ¥ 88.0.
        assertEquals("¥ 88.0", change.getText().toString());
        Dialog priceDialog = ShadowDialog.getLatestDialog();
        longPress(change);
        Intent i = started(a, EditGoodsPriceActivity.class);
        // A long press opens the edit screen and no new price dialog.
        assertSame(priceDialog, ShadowDialog.getLatestDialog());
        assertEquals("2", i.getStringExtra("goodId"));
        // The command passed on is the one stored in private preferences.
        assertEquals(SPPrivateUtils.getString(a, "userCommand", ""), i.getStringExtra("command"));
        EditGoodsPriceActivity e = start(EditGoodsPriceActivity.class, i);
        e.findViewById(R.id.tv_title_right).performClick();
        // Saving without picking a ratio is refused.
        assertEquals("请选择提点比例", ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.ll_chance20).performClick();
        e.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        waitUntil(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        ShadowToast.reset();
        // Feeds the edit screen's result back with the same intent, so the request code matches,
        // and the detail screen reloads the price.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        waitUntil(() -> "¥ 310.8".equals(change.getText().toString()));
        assertEquals("改价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share() {
        GoodsDetailActivity a = open("1");
        String[] to = {"WEIXIN", "WEIXIN_CIRCLE"};
        int[] ids = {R.id.tv_share_wechat, R.id.tv_share_circle};
        for (int k = 0; k < 2; k++) {
            // Clearing the log makes get(0) this share's entry.
            ShadowLog.clear();
            a.findViewById(R.id.ll_share).performClick();
            View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
            tap(popup.findViewById(ids[k]), "分享成功");
            String log = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
            // The log must name the target, the goods name as title, the share link ending in the
            // goods id, a description starting with the name and the first picture file.
            assertTrue(log, log.contains("to " + to[k] + "(") && log.contains(": title=碎花雪纺连衣裙, link=" + UrlConfig.shareGoods + "1, description=碎花雪纺连衣裙，")
                    && log.contains("files/g1.png"));
        }
        ShadowLog.clear();
        tap(a.findViewById(R.id.tv_buy), "分享成功");
        // The buy button shares a bitmap to WeChat instead of a link.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("to WEIXIN(微信): bitmap"));
    }

    @Test
    public void coloursAndSizes() {
        open("1").findViewById(R.id.rl_choose_type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BottomSizeColorDialog);
        TagFlowLayout colours = d.findViewById(R.id.flowlayout_color);
        assertEquals("粉色\n蓝色\n", texts(colours));
        assertEquals("S\nM\nL\n", texts(d.findViewById(R.id.flowlayout_size)));
        // The first colour starts selected and the second does not.
        assertTrue(colours.getChildAt(0).isSelected() && !colours.getChildAt(1).isSelected());
        open("6").findViewById(R.id.rl_choose_type).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("如图\n", texts(d.findViewById(R.id.flowlayout_color)));
        assertEquals("均码\n", texts(d.findViewById(R.id.flowlayout_size)));
        // A goods with placeholder values has its single size preselected.
        assertTrue(((ViewGroup) d.findViewById(R.id.flowlayout_size)).getChildAt(0).isSelected());
        // colours without sizes: the sizes still get their placeholder
        open("13").findViewById(R.id.rl_choose_type).performClick();
        d = ShadowDialog.getLatestDialog();
        assertEquals("灰色\n均码\n", texts(d.findViewById(R.id.flowlayout_color)) + texts(d.findViewById(R.id.flowlayout_size)));
    }

    @Test
    public void pictures() {
        GoodsDetailActivity a = open("1");
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        // Moves one page ahead without animation, so no scroll is left pending.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        // A condition that already holds makes waitUntil idle the looper once and return.
        waitUntil(() -> true);
        for (int k = 0; k < pager.getChildCount(); k++) {
            // Clicks the child at the pager's scroll offset, the page in view, because child order
            // need not match page order.
            if (pager.getChildAt(k).getLeft() == pager.getScrollX()) pager.getChildAt(k).performClick();
        }
        Intent big = started(a, ShowBigImgActivity.class);
        assertEquals(1, big.getIntExtra(ShowBigImgActivity.tagCurrentItem, -1));
        // The viewer receives the current index, 1, and the banner's two pictures.
        assertEquals(2, ((ArrayList<?>) big.getSerializableExtra(ShowBigImgActivity.tagPictureList)).size());

        a.findViewById(R.id.iv_title_show).performClick();
        ShowAllPicActivity all = start(ShowAllPicActivity.class, started(a, ShowAllPicActivity.class));
        ViewGroup list = all.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("碎花雪纺连衣裙 粉色上身图\n碎花雪纺连衣裙 蓝色细节图"));
        // Cell 1 of the second group's grid.
        View cell = ((ViewGroup) list.getChildAt(1).findViewById(R.id.nineGrid)).getChildAt(1);
        cell.performClick();
        Intent open = started(all, ShowBigImgActivity.class);
        // the viewer zooms from the tapped cell's own box
        ImageBean tapped = ((ArrayList<ImageBean>) open.getSerializableExtra(ShowBigImgActivity.tagPictureList)).get(3);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The viewer's zoom starts from the cell's window position and width.
        assertEquals(cell.getWidth() + " at " + at[0], tapped.width + " at " + tapped.x);
        ShowBigImgActivity b = start(ShowBigImgActivity.class, open);
        assertEquals("4/5", text(b, R.id.tv_index));
        assertEquals("碎花雪纺连衣裙 蓝色细节图", text(b, R.id.tv_description));

        GoodGroup bare = new GoodGroup();
        bare.setGroupDescribe("无图分组");
        ShowAllPicActivity none = start(ShowAllPicActivity.class, new Intent(app(), ShowAllPicActivity.class)
                .putParcelableArrayListExtra("goodBeanGroups", new ArrayList<>(Arrays.asList(bare))));
        // A group without pictures shows only its description.
        assertEquals("无图分组\n", texts(none.findViewById(R.id.recyclerView)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.Images.Media.insertImage decodes with ImageDecoder
    public void agentSharesAGroup() {
        logIn("13800000002", "123456");
        // denied once: the next tap asks again and says why
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        GoodsDetailActivity denied = open("1");
        tap(denied.findViewById(R.id.iv_title_share), "保存商品图片需要存储权限");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes the intent the permission request started, so the next started call reads the
        // group screen.
        shadowOf(denied).getNextStartedActivity(); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsDetailActivity a = open("1");
        a.findViewById(R.id.iv_title_share).performClick();
        ChooseClassifyActivity c = start(ChooseClassifyActivity.class, started(a, ChooseClassifyActivity.class));
        ListView list = c.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("分组1\n") && texts(list).contains("分组2\n"));
        list.getChildAt(0).findViewById(R.id.ll_choose_item).performClick();
        assertEquals("分组1", text(c, R.id.tv_seleted_name));
        c.findViewById(R.id.tv_continue).performClick();
        ClipboardManager clip = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // Continuing copies the chosen group's description to the clipboard.
        assertEquals("碎花雪纺连衣裙 粉色上身图", clip.getText().toString());
        // The send intent comes only after the pictures are saved, so it is polled.
        waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent send = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> pics = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pics.size());
        // The pictures are sent as media store URIs.
        assertTrue(pics.get(0).toString().startsWith("content://media/"));

        // Goods 2's share fails to get its pictures.
        tap(open("2").findViewById(R.id.iv_title_share), "获取商品图片失败");
        ChooseClassifyActivity bare = start(ChooseClassifyActivity.class, new Intent(app(), ChooseClassifyActivity.class)
                .putParcelableArrayListExtra("goodGroups", new ArrayList<>(Arrays.asList(new GoodGroup()))));
        ListView rows = bare.findViewById(R.id.recyclerView);
        // A group without a description is listed under the fallback name 分组1.
        assertTrue(texts(rows).contains("分组1\n"));
        rows.getChildAt(0).findViewById(R.id.ll_choose_item).performClick();
        bare.findViewById(R.id.tv_continue).performClick();
        waitUntil(() -> shadowOf(bare).peekNextStartedActivity() != null);

        GoodsGroupPicsBean gone = new GoodsGroupPicsBean();
        gone.setPicAddr(GlobalVariables.ROOT + "files/gone.png");
        GoodGroup group = new GoodGroup();
        group.setGroupDescribe("没有原图的分组");
        group.setGoodsGroupPics(new ArrayList<>(Collections.singletonList(gone)));
        ChooseClassifyActivity noPics = start(ChooseClassifyActivity.class, new Intent(app(), ChooseClassifyActivity.class)
                .putParcelableArrayListExtra("goodGroups", new ArrayList<>(Collections.singletonList(group))));
        ((ListView) noPics.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.ll_choose_item).performClick();
        // When a picture cannot be fetched, a toast is shown and the progress dialog closes.
        tap(noPics.findViewById(R.id.tv_continue), "原图获取失败，请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same group can be sent again after the failure.
        tap(noPics.findViewById(R.id.tv_continue), "原图获取失败，请重试"); // can be tried again
    }

    @Test
    public void agentDownloadsTheVideoIntoTheMediaStore() throws Exception {
        logIn("13800000002", "123456");
        View download = open("1").findViewById(R.id.iv_download_video);
        // The download button is shown to this account.
        assertEquals(View.VISIBLE, download.getVisibility());
        tap(download, "视频保存成功");
        ContentResolver resolver = app().getContentResolver();
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Newest row first, so the first row is the video just saved.
        try (Cursor c = resolver.query(videos, new String[]{"_id", "mime_type"}, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("video/mp4", c.getString(1));
            try (BufferedSource saved = Okio.buffer(Okio.source(resolver.openInputStream(ContentUris.withAppendedId(videos, c.getLong(0)))));
                 BufferedSource served = Okio.buffer(Okio.source(new URL(GlobalVariables.ROOT + "files/v1.mp4").openStream()))) {
                // The saved bytes must equal those served for v1.mp4.
                assertArrayEquals(served.readByteArray(), saved.readByteArray());
            }
        }
        tap(open("6").findViewById(R.id.iv_download_video), "视频保存失败"); // its file is gone
        // A failed save also closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
