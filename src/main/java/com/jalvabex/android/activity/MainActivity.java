/*
 * Hosts three fragments under one container and switches between them with three tab TextViews.
 * All fragments are added in a single transaction at start, looked up by tag after recreation, and
 * afterwards only shown or hidden, so each keeps its state. While in the foreground it listens for
 * chat messages and passes the unread total to MyFragment. At start it also fetches an activity
 * popup and shows it in a dialog when the server returns one.
 */
package com.jalvabex.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.fragment.CataFragment;
import com.jalvabex.android.fragment.HomeFragment;
import com.jalvabex.android.fragment.MyFragment;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.entity.JsonFilter;
import com.jalvabex.android.model.entity.PopBean;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.view.ActivityNotifyDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;

import org.json.JSONObject;

/**
 * 启动页：首页、分类、我的三个标签，底部标签栏切换；启动时取活动弹窗，回到前台时把未读消息数交给“我的”。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragment tags, index-aligned with tabs and fragments; index 2 must stay the MyFragment.
     */
    private static final String[] TAGS = {"home", "cata", "my"};

    private TextView[] tabs;
    private Fragment[] fragments;
    private MyFragment myFragment;
    /**
     * Starts at -1 so that the first selectTab(0) is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 首页(HomeActivity)读到这个标记后才检查新版本
        SharedPreferences sp = getSharedPreferences("Start", MODE_PRIVATE);
        sp.edit().putBoolean("isStart", true).apply();

        tabs = new TextView[]{findViewById(R.id.tv_tab_home),
                findViewById(R.id.tv_tab_cata), findViewById(R.id.tv_tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // 三个标签一次加好，只切换显示；“我的”的视图因此一直在，未读数可随时交给它
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[TAGS.length];
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // After a restore the fragment manager already holds fragments under these tags, and
            // reusing them avoids adding a second copy.
            fragments[i] = savedInstanceState == null ? null : fm.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new CataFragment() : new MyFragment();
                transaction.add(R.id.fl_content, fragments[i], TAGS[i]);
            }
        }
        // commitNow makes the fragments exist before selectTab shows and hides them and before the
        // cast below.
        transaction.commitNow();
        // The cast relies on index 2 being created as MyFragment.
        myFragment = (MyFragment) fragments[2];
        selectTab(0);

        getActivityPop(UrlConfig.getActivityPop_Http);
    }

    // 前台时有新消息就刷新“我的”上的未读数
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(EMMessage message) {
            refreshMsgCount();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each return to the foreground because the listener is off while the screen
        // is paused.
        refreshMsgCount();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume; messages that arrive while paused update the count only at the
        // next resume.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void refreshMsgCount() {
        // Chat login is tried only for a logged-in user with a stored password, and loginChat
        // skips it when already signed in as that account.
        if (application.isLogon() && !TextUtils.isEmpty(application.getPassword())) ChatActivity.loginChat(application);
        // Unread total across all conversations.
        myFragment.setMsgCount(EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(0);
                break;
            case R.id.tv_tab_cata:
                selectTab(1);
                break;
            case R.id.tv_tab_my:
                selectTab(2);
                break;
        }
    }

    private void selectTab(int index) {
        // Tapping the active tab does nothing.
        if (index == currentTab) return;
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) transaction.show(fragments[i]);
            else transaction.hide(fragments[i]);
            tabs[i].setSelected(i == index);
            // The selected tab is drawn in color_green and the others in color_4a4a4a.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_green : R.color.color_4a4a4a));
        }
        transaction.commitNow();
    }

    //首页活动弹窗：有进行中的活动时弹出
    private void getActivityPop(String url) {
        // The third argument is empty, and the boolean is true only when a token is stored.
        MyOkHttp.getInstance().get(this, url, "", !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // No dialog is shown when the code is not "0", when data is absent, or when the
                // activity is finishing, so a late reply cannot open one on a closing screen.
                if ("0".equals(JsonFilter.getString(response, "code")) && data != null && !isFinishing()) {
                    PopBean popBean = GsonUtils.fromJson(data.toString(), PopBean.class);
                    new ActivityNotifyDialog(MainActivity.this, popBean).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failures are only logged and the user sees nothing.
                L.e("MainActivity", "activity pop " + error_msg);
            }
        });
    }
}
