/*
 * Drives the browsing screens end to end under Robolectric against the backend that AppTestRunner
 * starts: the promotion pop-up and tabs, home feed paging and refresh, banners, category lists
 * with price sorting, search, show pictures and web pages. Each test builds its activity with
 * setup(), acts on views as a user would, then advances the main looper with waitUntil or run
 * until the HTTP answers have been applied. Results are read back as visible text through texts,
 * or as the intent a screen started through started. The private helpers stand in for gestures
 * Robolectric cannot complete by itself.
 */
package com.jalvabex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalvabex.android.activity.ActivityDetailsActivity;
import com.jalvabex.android.activity.CataListActivity;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.RegisterActivity;
import com.jalvabex.android.activity.SearchActivity;
import com.jalvabex.android.activity.ShowBigImgActivity;
import com.jalvabex.android.activity.ShowListActivity;
import com.jalvabex.android.activity.WebActivity;
import com.jalvabex.android.adapter.HomeAdapter;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.view.ActivityNotifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.jalvabex.android.AppTestRunner.started;
import static com.jalvabex.android.AppTestRunner.texts;
import static com.jalvabex.android.AppTestRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BrowsingJobsTest {

    /**
     * Moves the main looper's clock forward by ms and runs every message due in that span, delayed
     * ones included; unlike waitUntil it checks no condition.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger drag up the list (its content scrolls on), then the scroll settles. */
    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 10 px above the bottom, and travels 3000 px
        // up, far more than a list's height, so the content scrolls as far as it can.
        float x = v.getWidth() / 2f, y = v.getHeight() - 10, dy = -3000;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each 300 px further up; at i = 5 the finger is at height - 10
            // - 1500.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // The finger lifts at the last move's point, 1000 ms after going down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Gives the scroll and any load-more request it triggers a full second of looper time.
        run(1000);
    }

    /** The pull gesture ends in an animation Robolectric never finishes: call the screen's own listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in a non-public field, so it is read by
        // reflection; renaming that field breaks this with NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /**
     * MainActivity adds its fragments under the tags "home", "cata" and "my"; any other tag gives
     * a null fragment and a NullPointerException here.
     */
    private static View tab(MainActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * True when each name occurs in the shown text strictly after the one before it. A missing
     * name gives indexOf -1, which is never above last, so this also checks presence. Example:
     * text "A\nB\n" with names B, A finds B at 2 and A at 0, and 0 <= 2 returns false.
     */
    private static boolean ascending(View list, String... names) {
        String all = texts(list);
        int last = -1;
        for (String n : names) {
            int i = all.indexOf(n);
            // Using <= rather than < also rejects the same name listed twice, since both lookups
            // return the same index.
            if (i <= last) return false;
            last = i;
        }
        return true;
    }

    @Test
    public void launchSwitchesTabsAndPopsUpTheRunningActivity() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pop-up opens only after the running-activity answer arrives, so its class is polled
        // rather than read once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ActivityNotifyDialog);
        Dialog pop = ShadowDialog.getLatestDialog();
        String shown = texts(pop.getWindow().getDecorView());
        assertTrue(shown, shown.contains("夏日新品节") && shown.contains("邀请好友下单，双方各得 20 元券。"));

        // The go button opens the activity page with type=2 under the activity's own title.
        pop.findViewById(R.id.iv_gobtn).performClick();
        // Lets the click's posted work run before the started intent is read.
        run(10);
        Intent web = started(a, WebActivity.class);
        assertEquals(GlobalVariables.ROOT + "hybird/activity?id=1&type=2", web.getStringExtra("webUrl"));
        assertEquals("夏日新品节", web.getStringExtra("webTitle"));
        // Cancel must close the pop-up without starting anything further.
        pop.findViewById(R.id.tv_cancel).performClick();
        run(10);
        assertFalse(pop.isShowing());

        String[] tags = {"home", "cata", "my"};
        int[] ids = {R.id.tv_tab_cata, R.id.tv_tab_my, R.id.tv_tab_home};
        // Clicking ids[k] must show only tags[(k + 1) % 3]: k = 0 clicks the category tab and
        // shows "cata"; k = 2 clicks the home tab and (2 + 1) % 3 = 0 shows "home". The tag is the
        // failure message.
        for (int k = 0; k < ids.length; k++) {
            a.findViewById(ids[k]).performClick();
            for (int i = 0; i < 3; i++) {
                Fragment f = a.getSupportFragmentManager().findFragmentByTag(tags[i]);
                assertEquals(tags[i], i == (k + 1) % 3, f.isVisible());
            }
        }
    }

    @Test
    public void homeFeedPagesToTheEndAndRefreshesPageOne() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = a.findViewById(R.id.recyclerView);
        // header + title + 10 goods
        waitUntil(() -> feed.getAdapter().getItemCount() == 12 && texts(feed).contains("¥199"));
        // The later pages' goods are absent until paging reaches them.
        assertFalse(texts(feed).contains("直筒休闲裤"));

        drag(feed);
        // Page two adds ten goods: 12 + 10 = 22.
        waitUntil(() -> feed.getAdapter().getItemCount() == 22);
        drag(feed);
        // Page three adds only four, giving 26.
        waitUntil(() -> feed.getAdapter().getItemCount() == 26);
        // This drag loads nothing new; it scrolls the last goods into view, because texts reads
        // only laid-out rows.
        drag(feed);
        waitUntil(() -> texts(feed).contains("连帽卫衣外套"));
        // page 3 was short: paging has ended, no further request
        drag(feed);
        assertEquals(26, feed.getAdapter().getItemCount());
        // The extra drag must neither grow the list nor raise a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        pullToRefresh(a.findViewById(R.id.swipeRefreshLayout));
        // A refresh replaces the list with page one instead of appending to it, so the count falls
        // back to 12.
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aRecreatedHomeViewReloadsPageOneAndPagesOn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = a.findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        drag(feed);
        waitUntil(() -> feed.getAdapter().getItemCount() == 22);
        Fragment home = a.getSupportFragmentManager().findFragmentByTag("home");
        // Detaching and attaching the home fragment makes it go through its view lifecycle again,
        // which must reload page one.
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitUntil(() -> feed.getAdapter().getItemCount() >= 12);
        // Waiting for at least 12 and then asserting exactly 12 turns a reload appended onto the
        // old 22 into a failure instead of a timeout.
        assertEquals(12, feed.getAdapter().getItemCount());
        drag(feed);
        // Paging resumes with page two, so the page counter went back to one on reload.
        waitUntil(() -> feed.getAdapter().getItemCount() == 22);
    }

    @Test
    public void homeFeedWithoutHeaderStartsWithTheTitleThenTheFirstGoods() {
        RecyclerView feed = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        waitUntil(() -> feed.getAdapter().getItemCount() == 12);
        ((HomeAdapter) feed.getAdapter()).refreshHeader(null, null, null);
        run(10);
        // Without a header, the title row comes first, then the first goods' name and price.
        assertTrue(texts(feed).startsWith("新品上线\n碎花雪纺连衣裙\n¥199\n"));
    }

    @Test
    public void homeGoodsAndBannersOpenWhatTheyHold() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = a.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(feed).contains("碎花雪纺连衣裙"));
        // Position 3 is the second goods: 0 is the header, 1 the title, 2 the first goods.
        feed.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("2", started(a, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // banner: the running activity, then the two advertisements; the pager holds all three pages
        ViewGroup pager = (ViewGroup) ((ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its pager, holding one page per banner entry.
        assertEquals(3, pager.getChildCount());
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            // Intents are keyed by class, so the order of the pages does not affect the checks.
            opened.put(intent.getComponent().getShortClassName(), intent);
        }
        Intent activity = opened.get(".activity.ActivityDetailsActivity");
        // Joining the three extras with | compares them in one assertion.
        assertEquals("夏日新品节|全场新品限时 8 折，满 299 再减 30。|1", activity.getStringExtra("name") + "|"
                + activity.getStringExtra("detail") + "|" + activity.getStringExtra("id"));
        assertEquals("1", opened.get(".activity.GoodsDetailActivity").getStringExtra("goodsId"));
        Intent web = opened.get(".activity.WebActivity");
        assertEquals(GlobalVariables.ROOT + "hybird/share.html?id=8", web.getStringExtra("webUrl"));
        assertEquals("穿搭指南", web.getStringExtra("webTitle"));
    }

    @Test
    public void activityDetailsLoadsBothTabsAndSharesTheTabInView() {
        Intent intent = new Intent().putExtra("name", "夏日新品节").putExtra("detail", "八折").putExtra("id", "1");
        ActivityDetailsActivity d = Robolectric.buildActivity(ActivityDetailsActivity.class, intent).setup().get();
        run(10);
        assertEquals("夏日新品节", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // The tab strip keeps its tab views under its first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) d.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("活动介绍\n活动结果\n", texts(tabs));
        StringBuilder urls = new StringBuilder();
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // Each detail fragment's WebView loads the activity page; fragments are listed in tab
            // order, giving type=0 and then type=1.
            urls.append(shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadedUrl()).append(' ');
        }
        String base = GlobalVariables.ROOT + "hybird/activity?id=1&type=";
        assertEquals(base + "0 " + base + "1 ", urls.toString());

        tabs.getChildAt(1).performClick();
        // Selects the second tab and lets the pager settle before sharing.
        run(1000);
        d.findViewById(R.id.iv_title_share).performClick();
        run(10);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_share_circle).performClick();
        run(10);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String log = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The share log must name the circle target and carry the activity name, the URL of the
        // tab in view (type=1) and the detail extra.
        assertTrue(log, log.contains("WEIXIN_CIRCLE") && log.contains("title=夏日新品节, link=" + base + "1, description=八折"));
    }

    @Test
    public void categoriesOpenASubCategoryListThatResorts() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tv_tab_cata).performClick();
        View cata = tab(a, "cata");
        waitUntil(() -> texts(cata).contains("连衣裙"));
        ((RecyclerView) cata.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        run(10);
        ViewGroup extend = cata.findViewById(R.id.frameLayout);
        assertTrue(texts(extend).contains("男装\n衬衫\n休闲裤\n"));
        ((RecyclerView) extend.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = started(a, CataListActivity.class);
        // The first sub-category of that pane starts the list with sub-category 21 under big
        // category 2.
        assertEquals(21, intent.getIntExtra("smallClassify", 0));
        assertEquals(2, intent.getIntExtra("bigClassify", 0));

        CataListActivity list = Robolectric.buildActivity(CataListActivity.class, intent).setup().get();
        View goods = list.findViewById(R.id.recyclerView);
        assertEquals("衬衫", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> ascending(goods, "牛津纺衬衫", "亚麻短袖衬衫", "条纹商务衬衫"));
        assertFalse(texts(goods).contains("休闲裤"));

        list.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_high).performClick();
        waitUntil(() -> ascending(goods, "条纹商务衬衫", "牛津纺衬衫", "亚麻短袖衬衫"));
        list.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_low).performClick();
        // Lowest price first reverses it: 159, 179, 219.
        waitUntil(() -> ascending(goods, "亚麻短袖衬衫", "牛津纺衬衫", "条纹商务衬衫"));
        // 取消 drops the order: the next load comes in the default order
        list.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        pullToRefresh(list.findViewById(R.id.swipeRefreshLayout));
        waitUntil(() -> ascending(goods, "牛津纺衬衫", "亚麻短袖衬衫", "条纹商务衬衫"));
    }

    @Test
    public void aRecreatedCategoryTabHoldsOneSubCategoryPane() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        ViewGroup extend = tab(main.get(), "cata").findViewById(R.id.frameLayout);
        waitUntil(() -> texts(extend).contains("女装"));
        // After recreation the restored tab must hold exactly one sub-category pane, not one from
        // before and one from after.
        assertEquals(1, extend.getChildCount());
    }

    @Test
    public void sortingAfterPagingListsTheCategorySortedFromPageOne() {
        Intent intent = new Intent().putExtra("smallClassify", 12).putExtra("bigClassify", 1).putExtra("title", "外套");
        CataListActivity list = Robolectric.buildActivity(CataListActivity.class, intent).setup().get();
        RecyclerView goods = list.findViewById(R.id.recyclerView);
        // This category's page one has ten goods and page two has one.
        waitUntil(() -> goods.getAdapter().getItemCount() == 10);
        drag(goods);
        waitUntil(() -> goods.getAdapter().getItemCount() == 11);
        list.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_high).performClick();
        // Sorting reloads from page one, so the count drops from 11 back to 10 instead of
        // reordering or appending.
        waitUntil(() -> goods.getAdapter().getItemCount() == 10);
        // texts reads only laid-out rows, so the top is brought into view first.
        goods.scrollToPosition(0);
        run(100);
        assertTrue(ascending(goods, "羊毛呢大衣", "短款皮衣", "双排扣风衣"));
    }

    @Test
    public void aFixedListSortsItsOwnGoods() {
        // No category extras are passed, only a title.
        CataListActivity list = Robolectric.buildActivity(CataListActivity.class, new Intent().putExtra("title", "热门好货")).setup().get();
        View goods = list.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(goods).contains("碎花雪纺连衣裙"));
        list.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_price_high).performClick();
        waitUntil(() -> ascending(goods, "羊毛呢大衣", "法式方领连衣裙", "碎花雪纺连衣裙"));
        // After sorting, the list still holds only the goods it showed; nothing from other
        // categories is added.
        assertFalse(texts(goods).contains("短款皮衣"));
    }

    @Test
    public void searchFromHomeAndCategoriesListsMatches() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(a, "home").findViewById(R.id.iv_search).performClick();
        started(a, SearchActivity.class);
        tab(a, "cata").findViewById(R.id.iv_search).performClick();
        // The category tab's search intent is the one used to build the search screen.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started(a, SearchActivity.class)).setup().get();
        EditText box = s.findViewById(R.id.search_edit);
        RecyclerView results = s.findViewById(R.id.recyclerView);

        s.findViewById(R.id.tv_search).performClick();
        // An empty box gives a toast and no request.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        box.setText("衬衫");
        s.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> texts(results).equals("牛津纺衬衫\n¥179\n亚麻短袖衬衫\n¥159\n条纹商务衬衫\n¥219\n"));
        results.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Position 2 is the third match, goods 10.
        assertEquals("10", started(s, GoodsDetailActivity.class).getStringExtra("goodsId"));

        box.setText("羽绒服");
        s.findViewById(R.id.tv_search).performClick();
        // A query with no matches leaves a single text row.
        waitUntil(() -> texts(results).equals("未搜索到内容\n"));
    }

    @Test
    public void showPicturesAreAboutAThirdOfTheRowWide() {
        ShowListActivity list = Robolectric.buildActivity(ShowListActivity.class).setup().get();
        RecyclerView days = list.findViewById(R.id.recyclerView);
        waitUntil(() -> days.getChildCount() > 0 && ((ViewGroup) days.getChildAt(0).findViewById(R.id.recyclerImage)).getChildCount() > 0);
        View picture = ((ViewGroup) days.getChildAt(0).findViewById(R.id.recyclerImage)).getChildAt(0);
        // More than a quarter of the row's width: a row 1080 px wide needs a picture wider than
        // 270 px. The message prints both widths.
        assertTrue(picture.getWidth() + " of " + days.getWidth(), picture.getWidth() * 4 > days.getWidth());
    }

    @Test
    public void showsOpenTheTappedPictureAndPageThroughAll() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView show = tab(a, "cata").findViewById(R.id.iv_show);
        // the newest show's first picture (s1.png, solid f48fb1)
        waitUntil(() -> show.getDrawable() instanceof GlideBitmapDrawable);
        // Reads one pixel of the bitmap Glide set, to compare its colour.
        assertEquals(0xfff48fb1, ((GlideBitmapDrawable) show.getDrawable()).getBitmap().getPixel(1, 1));
        show.performClick();

        ShowListActivity list = Robolectric.buildActivity(ShowListActivity.class, started(a, ShowListActivity.class)).setup().get();
        RecyclerView days = list.findViewById(R.id.recyclerView);
        // Days are listed newest first.
        waitUntil(() -> texts(days).equals("2024-05-20\n2024-05-19\n"));
        RecyclerView pics = days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerImage);
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShowBigImgActivity big = Robolectric.buildActivity(ShowBigImgActivity.class, started(list, ShowBigImgActivity.class)).setup().get();
        TextView index = big.findViewById(R.id.tv_index);
        // The first picture of the second day opens at index 3 of all five pictures, shown
        // one-based as 4/5.
        assertEquals("4/5", index.getText().toString());
        ViewPager pager = big.findViewById(R.id.viewPager);
        pager.setCurrentItem(4);
        // The label follows the pager one-based: item 4 shows 5/5 and item 0 shows 1/5.
        assertEquals("5/5", index.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/5", index.getText().toString());
    }

    @Test
    public void webPagesLoadTheirUrlUnderTheirTitle() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tv_tab_my).performClick();
        View my = tab(a, "my");
        my.findViewById(R.id.iv_title_right).performClick();
        Intent support = started(a, WebActivity.class);
        my.findViewById(R.id.rl_plus).performClick();
        Intent returns = started(a, WebActivity.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_deal).performClick();
        // The agreement page is reached from the register screen, not from the main tabs.
        Intent deal = started(register, WebActivity.class);

        String[][] pages = {{"客服", "support.html"}, {"退货／售后", "return.html"}, {"用户协议", "userdeal.html"}};
        Intent[] intents = {support, returns, deal};
        for (int i = 0; i < 3; i++) {
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intents[i]).setup().get();
            assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(GlobalVariables.ROOT + "hybird/" + pages[i][1],
                    shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            if (i == 0) {
                // the back key, with no page history to go back through
                web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                web.findViewById(R.id.iv_title_left).performClick();
            }
            // Both the back key (with no page history) and the title's back button must finish the
            // page.
            assertTrue(web.isFinishing());
        }
    }
}
