/*
 * Builds the account tab hosted by MainActivity. It shows the signed-in user's name, avatar, app
 * version and unread badge, and sends each tapped row to a screen, often to LoginActivity first
 * when application.isLogon() is false. onCreateView keeps one inflated view across recreations.
 * onViewCreated binds widgets and listeners and asks for storage permission. onResume reloads user
 * data from the shared application object each time the tab returns. The avatar tap opens a
 * gallery picker whose callback uploads the chosen photo; the invite tap fills the share page that
 * onShare later sends; the counsel row registers a chat user over HTTP and then logs the chat
 * client in.
 */
package com.jalvabex.android.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.AddressActivity;
import com.jalvabex.android.activity.CareActivity;
import com.jalvabex.android.activity.ChatActivity;
import com.jalvabex.android.activity.ConversationListActivity;
import com.jalvabex.android.activity.ExpressFinishedListActivity;
import com.jalvabex.android.activity.ExpressListActivity;
import com.jalvabex.android.activity.FansActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.WebActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.EaseMobUserBean;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GlideLoader;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.LogUtils;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.CircleTransform;
import com.jalvabex.android.view.SharePopupWindow;
import com.jalvabex.android.view.dialog.AlertDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener, SharePopupWindow.ShareTypeListener {

    /**
     * Inflated once and reused; onCreateView detaches it from any earlier parent before returning
     * it.
     */
    private View mView;
    private ImageView iv_title_right,my_fans;
    private ImageView iv_my_order;
    private RelativeLayout rl_address;
    private RelativeLayout rl_invite;
    private RelativeLayout rl_plus;
    private RelativeLayout rl_logout;
    private RelativeLayout rl_counsel;
    private RelativeLayout rl_care;
    private ImageView iv_avatar;
    private ImageView iv_shop;
    private TextView tv_name;
    private TextView tv_version;
    private TextView unred_msg;
    private TextView tv_shop_count;
    private TextView tv_counsel;
    /**
     * Set by a cast in onCreateView, which throws ClassCastException if the fragment is attached
     * to any activity other than MainActivity.
     */
    private MainActivity mContext;
    /**
     * Anchor view for the share popup shown from the invite row.
     */
    private LinearLayout ll_layout;

    /**
     * Share page rebuilt on each invite tap and read later by onShare; it stays null until the
     * invite row has been tapped once.
     */
    private UMWeb web;
    /**
     * Created lazily on the first invite tap and reused afterwards, with this fragment registered
     * as its share-type listener.
     */
    private SharePopupWindow popupWindow;

    /**
     * One callback shared by both share targets in onShare; it logs the start and toasts success,
     * failure or cancellation through application.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.i("***开始分享***");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(application, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(application, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(application, "您取消了分享");
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call, so state already set on its widgets
        // survives when the fragment's view is recreated.
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_my, null);
        // A reused view can still be attached to the container of an earlier pass; it must be
        // removed there first, or adding it to the new container throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);

        mContext = (MainActivity) getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPermissions();
    }

    /**
     * Looks up every widget, labels the counsel row, shows the version, makes this fragment the
     * click listener for each tappable view, and finally builds the gallery config that the avatar
     * tap needs.
     */
    private void initView(View view) {
        iv_title_right = view.findViewById(R.id.iv_title_right);
        iv_my_order = view.findViewById(R.id.iv_my_order);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_shop = view.findViewById(R.id.iv_shop);
        tv_name = view.findViewById(R.id.tv_name);
        tv_shop_count = view.findViewById(R.id.tv_shop_count);
        tv_version = view.findViewById(R.id.tv_version);
        unred_msg = view.findViewById(R.id.unred_msg);
        rl_address = view.findViewById(R.id.rl_address);
        rl_invite = view.findViewById(R.id.rl_invite);
        rl_logout = view.findViewById(R.id.rl_logout);
        rl_plus = view.findViewById(R.id.rl_plus);
        rl_counsel = view.findViewById(R.id.rl_counsel);
        tv_counsel = view.findViewById(R.id.tv_counsel);
        rl_care = view.findViewById(R.id.rl_care);
        ll_layout = view.findViewById(R.id.ll_layout);
        my_fans=view.findViewById(R.id.my_fans);
        // Role "G" labels the counsel row as messages; onResume relabels it with an extra user-id
        // test, so this label can change as soon as the fragment resumes.
        if (!TextUtils.isEmpty(application.getUserRole()) && application.getUserRole().equals("G")) {
            tv_counsel.setText("消息");
        } else {
            tv_counsel.setText("给官方客服留言");
        }

        // If the package lookup fails, version stays null and the label reads "Vnull".
        String version = null;
        try {
            version = getActivity().getPackageManager().
                    getPackageInfo(ContextUtil.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_version.setText("V" + version);

        iv_title_right.setOnClickListener(this);
        iv_my_order.setOnClickListener(this);
        iv_shop.setOnClickListener(this);
        rl_care.setOnClickListener(this);
        rl_plus.setOnClickListener(this);

        rl_counsel.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        my_fans.setOnClickListener(this);
        // galleryConfig must exist before the avatar is tapped, since onClick passes it straight
        // to GalleryPick.
        initPhoto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                // Signed-in users get the picker configured in initPhoto; the chosen photo is
                // uploaded from its callback, not here.
                if (!application.isLogon()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(getActivity());
                }
                break;
            case R.id.iv_title_right:// 客服
                // The support page opens without a sign-in check, its address built from
                // GlobalVariables.ROOT.
                Intent intent1 = new Intent(getContext(), WebActivity.class);
                intent1.putExtra("webUrl", GlobalVariables.ROOT + "hybird/support.html");
                intent1.putExtra("webTitle", "客服");
                startActivity(intent1);
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.iv_shop://订单
                if (application.isLogon())
                    startActivity(new Intent(getContext(), ExpressListActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                // The slide-in transition runs after either branch, so it also applies when the
                // login screen opens.
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.iv_my_order://历史订单
                if (application.isLogon())
                    startActivity(new Intent(getContext(), ExpressFinishedListActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.rl_address: //地址管理
                if (application.isLogon())
                    startActivity(new Intent(getContext(), AddressActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.rl_invite:
                // A new share page is built on every tap, replacing the one onShare will send.
                web = new UMWeb("http://www.app-share.example:1010");
                web.setTitle("分享给你一款民间购物神器");
                web.setThumb(new UMImage(getContext(), R.mipmap.ic_logo));
                web.setDescription("买完东西就能立即掌握最新物流，欢享新人红包！还能秒杀组团购！快来体验吧！");
                if (popupWindow == null) {
                    popupWindow = new SharePopupWindow(getActivity());
                    popupWindow.setShareTypeListener(this);
                }
                // Shown centered over ll_layout; the platform the user picks comes back through
                // onShare.
                popupWindow.showAtLocation(ll_layout, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_plus: //退货/售后
                Intent intent2 = new Intent(getContext(), WebActivity.class);
                intent2.putExtra("webUrl", GlobalVariables.ROOT + "hybird/return.html");
                intent2.putExtra("webTitle", "退货／售后");
                startActivity(intent2);
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.rl_logout: //退出登录
                // Only the positive button signs out, clearing logon state and stored access
                // before opening LoginActivity; the negative button just closes the dialog.
                new AlertDialog(getContext()).builder().setMsg("确定退出登录？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                application.setLogon(false);
                                application.clearAccess();

                                startActivity(new Intent(getActivity(), LoginActivity.class));

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // Same sign-in check as the other rows, but no slide-in transition is applied here.
            case  R.id.my_fans:
                if (application.isLogon()) {
                startActivity(new Intent(getActivity(), FansActivity.class));
                } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_care:
                if (application.isLogon())
                    startActivity(new Intent(getContext(), CareActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                ActivityTransitionUtils.transitionInRight(getActivity());
                break;
            case R.id.rl_counsel:

                // An empty stored password is treated as an expired session and offers the same
                // sign-out as the logout row; the break keeps the chat setup below from running.
                if(TextUtils.isEmpty(application.getPassword())){
                    new AlertDialog(getContext()).builder().setMsg("登录已过期，请重新登录。")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    application.setLogon(false);
                                    application.clearAccess();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    break;
                }

                // Only role "G" together with user id 293 opens the conversation list. Every other
                // user, including role "G" with another id, is asked to confirm and is then
                // registered for chat through getEasemobUser. For example, role "G" with id 10
                // takes the dialog path.
                if (TextUtils.isEmpty(application.getUserRole()) || !application.getUserRole().equals("G") || application.getUserId() != 293) {
                    new AlertDialog(getContext()).builder()
                            .setMsg("您即将开始与官方客服一对一咨询（聊天范围：App使用问题，服务类问题等")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getEasemobUser();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    Intent intent = new Intent(getActivity(), ConversationListActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts a username made of "fantuantuan", the user id and the lower-cased role, together with
     * the stored password, to UrlConfig.EASEMOB_USER. For id 57 and role "P" the username is
     * "fantuantuan57p". When the reply's data flag is true, it opens ChatActivity with the fixed
     * peer id "fantuantuan293g" and logs the chat client in with the same credentials.
     * getUserRole() must not be null, or toLowerCase throws.
     */
    void getEasemobUser() {

        Map<String, String> map = new HashMap<>();
        map.put("username", "fantuantuan" + application.getUserId() + application.getUserRole().toLowerCase());
        map.put("password", application.getPassword());

        MyOkHttp.getInstance().post(MyFragment.this.getActivity(), UrlConfig.EASEMOB_USER, GsonUtils.toJson(map), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("111 ", "EASEMOB_USER  username =fantuantuan" + application.getUserId() + application.getUserRole().toLowerCase() + response.toString());
                try {
                    // Parsing and the steps after it run inside the try, so a malformed reply is
                    // only printed and no screen opens.
                    EaseMobUserBean model = GsonUtils.fromJson(response.toString(), EaseMobUserBean.class);
                    if (model.getData()) {
                        application.setLogonEase(true);
                        // ChatActivity starts before the chat login below finishes, so the chat
                        // screen can open while the client is still signing in.
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("userId", "fantuantuan" + "293" + "g");
                        startActivity(intent);
                        ActivityTransitionUtils.transitionInRight(getActivity());
                        // Login results arrive on the chat client's callback; only errors reach
                        // the user, as a long toast.
                        EMClient.getInstance().login("fantuantuan" + application.getUserId() + application.getUserRole().toLowerCase(), application.getPassword(), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                L.e("login ", "onSuccess ");

                            }

                            @Override
                            public void onProgress(int progress, String status) {
                                L.e("login ", "onProgress " + status);
                            }

                            @Override
                            public void onError(int code, final String error) {
                                L.e("EMClient", "login" + error);
                                try {
                                    // getActivity() can be null if the fragment has been detached
                                    // when this callback runs; any exception from the toast is
                                    // swallowed.
                                    ToastUtils.showLong(getActivity(), error);
                                } catch (Exception e) {
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /**
     * Built by initPhoto during initView and handed to GalleryPick on each avatar tap.
     */
    private GalleryConfig galleryConfig;
    private static final String TAG = "MyFragment";

    /**
     * Builds the picker configuration with Glide-backed loading, cropping, a camera button and a
     * storage path, and attaches a callback that uploads the result.
     */
    private void initPhoto() {
        // 选择图片的回调
        IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // Only the first picked path is uploaded; an empty list does nothing.
                if (!photoList.isEmpty()) {

                    Map<String, File> map = new HashMap<>();
                    // The upload map is keyed by the session token from the application object,
                    // not by a fixed field name.
                    map.put(GlobalVariables.getApplication().getToken(), new File(photoList.get(0)));
                    // Both outcomes are only logged; the shown avatar is reloaded only when
                    // setData next runs on resume.
                    MyOkHttp.getInstance().upload(getActivity(), UrlConfig.userHeadUpload, map, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.e("111 ", "onSuccess");
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Log.e("111 ", "onFailure");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: 结束");
            }

            @Override
            public void onError() {
                Log.i(TAG, "onError: 出错");
            }
        };

        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideLoader())    // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)         // 监听接口
                .crop(true)                             // 开启裁剪功能
                .isShowCamera(true)                     // 显示相机按钮
                .filePath("/Gallery/Pictures")          // 图片存放路径
                .build();
    }

    /**
     * Requests storage write permission only when it is not granted yet and no rationale is due;
     * if the system says a rationale should be shown, nothing is requested.
     */
    private void initPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (!(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)))

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_STORAGE);
        }
    }

    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 1002;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_WRITE_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }


    @Override
    public void onShare(View view, String type) {
        if ("微信".equals(type)) {
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web).setCallback(umShareListener).share();
        } else if ("朋友圈".equals(type)) {
            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web).setCallback(umShareListener).share();
        }

    }

    /**
     * Sets the badge text: 1 to 9 show as the number, anything above 9 as "9+", and zero or a
     * negative value clears it. For example, 12 gives "9+" and 0 gives an empty label. It writes
     * unred_msg directly, so initView must have run first.
     */
    public void setMsgCount(int unreadCount) {
        if (unreadCount > 0) {
            if (unreadCount <= 9) {
                unred_msg.setText(String.valueOf(unreadCount));
            } else if (unreadCount > 9) {
                unred_msg.setText("9+");
            }
        } else {
            unred_msg.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setData(); //设置显示数据
        if (!TextUtils.isEmpty(application.getUserRole()) && application.getUserRole().equals("G")
                && application.getUserId() == 293) {
            tv_counsel.setText("消息");
        } else {
            tv_counsel.setText("给官方客服留言");
        }
    }

    /**
     * Signed-in users see their name, a circular avatar and the logout row; otherwise the sign-in
     * prompt and default avatar return and the logout row and fans icon are hidden.
     */
    private void setData() {

        if (application.isLogon()) {
            rl_logout.setVisibility(View.VISIBLE);
            tv_name.setText(application.getName());
            // ic_avatar is shown both while loading and on error; CircleTransform gives the round
            // crop.
            Glide.with(this).load(application.getAvatar()).transform(new CircleTransform(getContext()))
                    .placeholder(R.mipmap.ic_avatar)
                    .error(R.mipmap.ic_avatar)
                    .dontAnimate()
                    .crossFade()
                    .into(iv_avatar);
            // Role and "userOwer" are read from private preferences rather than from application.
            // The fans icon shows only for role "P" with userOwer 0, and a missing value defaults
            // to 0, so it shows then too.
            String role=SPPrivateUtils.getString(getContext(), "userRole", "");
            if("P".equals(role)){
                if( SPPrivateUtils.getInt(getContext(), "userOwer", 0)==0){
                    my_fans.setVisibility(View.VISIBLE);
                }else{
                    my_fans.setVisibility(View.GONE);
                }
            }else{
                my_fans.setVisibility(View.GONE);
            }

        } else {
            my_fans.setVisibility(View.GONE);
            tv_name.setText("点击登录");
            iv_avatar.setImageResource(R.mipmap.ic_avatar);
            rl_logout.setVisibility(View.GONE);
        }
    }
}
