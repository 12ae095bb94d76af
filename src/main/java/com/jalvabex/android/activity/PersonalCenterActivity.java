/*
 * Shows the signed-in user's personal center: name and round avatar, a badge with the express
 * count, and entries that open other screens, web pages, an invite share or a logout prompt.
 * onCreate binds the views and routes every click to onClick, which picks the action by view id.
 * onResume reloads the express count on each return to the screen. An invite tap builds the shared
 * link in `web` and opens the share popup. The popup reports the chosen platform back through
 * onShare, which sends that link through the Umeng share SDK with `umShareListener` as its
 * callback.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.ExpressCountBean;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.ActivityUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.LogUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.CircleImageView;
import com.jalvabex.android.view.CircleTransform;
import com.jalvabex.android.view.SharePopupWindow;
import com.jalvabex.android.view.dialog.AlertDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

/**
 * @描述 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements SharePopupWindow.ShareTypeListener, View.OnClickListener {
    CircleImageView iv_avatar;//头像
    ImageView iv_title_left, iv_title_right, iv_shop, iv_my_order;
    TextView tv_name, tv_shop_count;//昵称，快递数量
    RelativeLayout rl_address, rl_invite, rl_plus, rl_logout;//我的地址，邀请好友，退货／售后，退出登录
    LinearLayout ll_layout;//根部局
    /**
     * Rebuilt on every invite tap before the popup is shown, so onShare always has a link to send
     * when a platform is picked.
     */
    private UMWeb web;   //分享链接
    /**
     * Created on the first invite tap and reused afterwards, with this activity set as its share
     * type listener.
     */
    private SharePopupWindow popupWindow;
    /**
     * One listener shared by both share actions in onShare; it only reports the outcome through
     * toasts and log lines.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.i("***开始分享***");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(PersonalCenterActivity.this, "分享成功");
            LogUtils.i("***分享成功***");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(PersonalCenterActivity.this, "分享失败");
            LogUtils.i("***分享失败***" + t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(PersonalCenterActivity.this, "您取消了分享");
            LogUtils.i("***您取消了分享***");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_right = findViewById(R.id.iv_title_right);
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_shop = findViewById(R.id.iv_shop);
        iv_my_order = findViewById(R.id.iv_my_order);
        tv_name = findViewById(R.id.tv_name);
        tv_shop_count = findViewById(R.id.tv_shop_count);
        rl_address = findViewById(R.id.rl_address);
        rl_invite = findViewById(R.id.rl_invite);
        rl_plus = findViewById(R.id.rl_plus);
        rl_logout = findViewById(R.id.rl_logout);
        ll_layout = findViewById(R.id.ll_layout);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        iv_my_order.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_plus.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        rl_logout.setOnClickListener(this);

        // Name and avatar come from the application object. The avatar is cropped to a circle, and
        // the default icon serves as both placeholder and error image, so a missing or failed
        // avatar still shows an icon.
        tv_name.setText(application.getName());
        Glide.with(this)
                .load(application.getAvatar())
                .transform(new CircleTransform(this))
                .placeholder(R.mipmap.ic_avatar)
                .error(R.mipmap.ic_avatar)
                .dontAnimate()//去除动画
                .crossFade()
                .into(iv_avatar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not just once, so the badge picks up changes made on screens opened
        // from here, for example after coming back from the express list.
        getExpressCount(UrlConfig.getExpressCount_Http);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right://客服
                // Web pages open through WebActivity with two extras: the full URL (ROOT plus a
                // path) and the title shown on that screen.
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("webUrl", GlobalVariables.ROOT + "hybird/support.html");
                webIntent.putExtra("webTitle", "客服");
                startActivity(webIntent);
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.iv_shop://快递列表
                startActivity(new Intent(this, ExpressListActivity.class));
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.iv_my_order://我的订单
                startActivity(new Intent(this, ExpressFinishedListActivity.class));
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.rl_address://我的地址
                startActivity(new Intent(this, AddressActivity.class));
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.rl_invite://邀请好友
                // The link, title, thumbnail and description are set here. The popup is shown
                // centred over the root layout, and the user's choice comes back through onShare.
                web = new UMWeb("http://shop.example");
                web.setTitle("分享给你一款民间购物神器");//标题
                web.setThumb(new UMImage(this, R.mipmap.ic_logo));  //缩略图
                web.setDescription("买完东西就能立即掌握最新物流，欢享新人红包！还能秒杀组团购！快来体验吧！");//描述
                if (popupWindow == null) {
                    popupWindow = new SharePopupWindow(this);
                    popupWindow.setShareTypeListener(this);
                }
                popupWindow.showAtLocation(ll_layout, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_plus://退货／售后
                Intent personalIntent = new Intent(this, WebActivity.class);
                personalIntent.putExtra("webUrl", GlobalVariables.ROOT + "hybird/return.html");
                personalIntent.putExtra("webTitle", "退货／售后");
                startActivity(personalIntent);
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.rl_logout://退出登录
                // Logout first asks for confirmation. The cancel handler is empty, so only the
                // confirm button changes any state.
                new AlertDialog(this).builder()
                        .setMsg("确定退出登录？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The logged-on flag and the stored access data are cleared before
                                // LoginActivity starts, so the login screen opens with no session
                                // left.
                                application.setLogon(false);
                                application.clearAccess();
                                ActivityUtils.closeActivity();
                                startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void finish() {
        // Any call to finish, including the title back arrow, plays the left exit transition right
        // after the activity finishes.
        super.finish();
        ActivityTransitionUtils.transitionOutLeft(this);
    }

    /**
     * 获取快递数量
     */
    private void getExpressCount(String url) {
        MyOkHttp.getInstance().get(this, url, "", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ExpressCountBean expressCountBean = GsonUtils.fromJson(response.toString(), ExpressCountBean.class);
                // A response code of "0" means success. The count shows only when it is positive:
                // a value of 3 shows "3", while 0 or less hides the badge entirely.
                if ("0".equals(expressCountBean.getCode())) {
                    if (expressCountBean.getData() > 0) {
                        tv_shop_count.setText(expressCountBean.getData() + "");
                        tv_shop_count.setVisibility(View.VISIBLE);
                    } else {
                        tv_shop_count.setVisibility(View.GONE);
                    }
                } else {
                    // For any other code the server message is shown and the badge keeps its
                    // previous state; a request failure likewise only shows the error text.
                    ToastUtils.showShort(PersonalCenterActivity.this, expressCountBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(PersonalCenterActivity.this, error_msg);
            }
        });
    }
    /******************************************************************友盟分享****************************************************/
    /**
     * 分享
     */
    @Override
    public void onShare(View view, String shareType) {
        // The popup passes a display string. "微信" maps to WEIXIN and "朋友圈" to WEIXIN_CIRCLE, and
        // any other value sends nothing.
        if ("微信".equals(shareType)) {
            new ShareAction(PersonalCenterActivity.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .withMedia(web)
                    .setCallback(umShareListener)//回调监听器
                    .share();
        } else if ("朋友圈".equals(shareType)) {
            new ShareAction(PersonalCenterActivity.this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .withMedia(web)
                    .setCallback(umShareListener)//回调监听器
                    .share();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK so it can finish the share and call back into
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity once the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
