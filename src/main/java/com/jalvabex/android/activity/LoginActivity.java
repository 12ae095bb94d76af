/*
 * Login screen that signs a user in either with phone and password or through WeChat authorization
 * via Umeng's UMShareAPI, then posts the result to the server and stores session details on the
 * shared `application` object. Both flows end in getUserRole, which fetches the role and profile
 * and stores them through SPPrivateUtils as well as on `application`. The register and
 * forgot-password screens are started for a result with request codes 1002 and 1001, and the
 * phoneNum and password they return trigger an automatic login. A single ProgressDialog, created
 * in initView, is shared by every flow: it is shown when a request or authorization starts and
 * closed by the callbacks.
 */
package com.jalvabex.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.LoginWXBean;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.model.entity.JsonFilter;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.LogUtils;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_avatar, iv_close, iv_login_wechat;
    EditText  et_phone, et_password;
    TextView  tv_forget_password, tv_login, tv_register;
    /**
     * These flags record whether each field is non-empty, so that either watcher can colour the
     * login button from both. They only affect appearance: the click handler checks the trimmed
     * text again on its own.
     */
    private boolean    isPhone, isPassword;
    /**
     * Null until onCreate reaches initView; shared by the password login, the Umeng listener and
     * loginWX.
     */
    private ProgressDialog dialog;
    private long       firstTime = 0;
    /**
     * Receives the Umeng result of getPlatformInfo for WeChat. onStart shows the shared dialog,
     * and onError and onCancel close it. onComplete hands over to loginWX, whose callbacks close
     * it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog);
            LogUtils.i("***开始授权***");

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //授权成功
            LogUtils.i("***授权成功***");
            // Each value stays null when its key is missing, so a non-null map without "openid"
            // still reaches loginWX, which then posts a null openId.
            String openId = null;
            String name = null;
            String profile = null;
            if (null != map) {
                if (map.containsKey("openid")) {
                    openId = map.get("openid");
                }
                if (map.containsKey("screen_name")) {
                    name = map.get("screen_name");
                }

                if (map.containsKey("profile_image_url")) {
                    profile = map.get("profile_image_url");
                }
                //第三方登录
                loginWX(UrlConfig.loginWeChat_Http, openId, name, profile, dialog);
            } else {
                SocializeUtils.safeCloseDialog(dialog);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtils.i("***授权失败***" + throwable);
            SocializeUtils.safeCloseDialog(dialog);

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SocializeUtils.safeCloseDialog(dialog);
            LogUtils.i("***取消授权***");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_close = findViewById(R.id.iv_close);
        iv_login_wechat = findViewById(R.id.iv_login_wechat);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);

        tv_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_login_wechat.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Must run after the findViewById calls, since it attaches watchers to et_phone and
        // et_password and recolours tv_login.
        initView();
    }

    private void initView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在登录账户..");
        dialog.setCanceledOnTouchOutside(false);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // `s + ""` converts the text to a String without trimming, so whitespace-only
                // input counts as filled here. Example: "  " turns the button green, yet a click
                // still trims it and shows the empty-phone toast.
                if (Utils.isEmpty(s + "")) {
                    isPhone = false;
                } else {
                    isPhone = true;
                }
                // Green only when both flags are true; any other combination uses the half-tone
                // drawable.
                if (isPhone && isPassword) {
                    tv_login.setBackgroundResource(R.drawable.shape_solid_green);
                } else {
                    tv_login.setBackgroundResource(R.drawable.shape_solid_green_50);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher. Each watcher updates only its own flag, so both must
                // recompute the colour from both flags.
                if (Utils.isEmpty(s + "")) {
                    isPassword = false;
                } else {
                    isPassword = true;
                }
                if (isPhone && isPassword) {
                    tv_login.setBackgroundResource(R.drawable.shape_solid_green);
                } else {
                    tv_login.setBackgroundResource(R.drawable.shape_solid_green_50);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Clears the logon state and access data before closing, so dismissing the screen
                // always leaves the user logged out.
                application.setLogon(false);
                application.clearAccess();
                finish();
                break;
            case R.id.tv_forget_password://找回密码
                // Request code 1001 is matched in onActivityResult to log in with the credentials
                // this screen returns.
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 1001);
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.tv_login://登录
                // Phone is checked before password, so one click shows at most one toast.
                if (Utils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号不能为空");
                } else if (Utils.isEmpty(et_password.getText().toString().trim())) {
                    ToastUtils.showShort(this, "密码不能为空");
                } else {
                    login(UrlConfig.login_Http, et_phone.getText().toString().trim(), et_password.getText().toString().trim());
                }

                break;
            case R.id.tv_register:
                // Request code 1002 is matched in onActivityResult for the auto-login after
                // registering.
                startActivityForResult(new Intent(this, RegisterActivity.class), 1002);
                ActivityTransitionUtils.transitionInRight(this);
                break;
            case R.id.iv_login_wechat://微信登录
                // The outcome arrives in umAuthListener; the else branch of onActivityResult
                // forwards results to Umeng.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of data decides here; resultCode is not inspected, so any returned
        // Intent carrying phoneNum and password extras starts a login.
        if (requestCode == 1002) {
            if (data != null) {
                Log.e("111", "from   注册");
                login(UrlConfig.login_Http, data.getStringExtra("phoneNum"), data.getStringExtra("password"));

            }

        } else if (requestCode == 1001) {
            if (data != null) {
                Log.e("111", "from   忘记密码");
                login(UrlConfig.login_Http, data.getStringExtra("phoneNum"), data.getStringExtra("password"));

            }
        } else {
            // 其余结果交给友盟处理授权回调
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the UMShareAPI.get calls made while the screen was alive.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets Umeng keep its own state across recreation of the activity.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }


    @Override
    public void finish() {
        super.finish();
        // Every finish path, including close, login success and the WeChat flows, gets the bottom
        // exit animation.
        ActivityTransitionUtils.transitionOutBottom(this);
    }

    private void login(String url, final String phone, final String password) {
        Map<String, Object> params = new HashMap<>();
        // Shown before the request; both callbacks close it.
        SocializeUtils.safeShowDialog(dialog);
        params.put("password", password);
        params.put("phoneNum", phone);
        MyOkHttp.getInstance().post(
                this,
                url,
                GsonUtils.toJson(params),
                false,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        MsgBean msgBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                        // Code "0" means success, and data is read as the token string.
                        if ("0".equals(msgBean.getCode())) {
                            application.setLogon(true);
                            application.setToken((String) msgBean.getData());
                            // Masks the middle four of eleven digits. For example, 13812345678
                            // becomes 138****5678. Input without 3+4+4 consecutive digits is left
                            // unchanged.
                            String name = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            application.setName(name);
                            application.setMobile(phone);
                            application.setPassword(password);
                            ToastUtils.showShort(LoginActivity.this, "登录成功");
                            // Runs asynchronously after the dialog closes; its success callback
                            // finishes this screen.
                            getUserRole();

                        } else {
                            ToastUtils.showShort(LoginActivity.this, msgBean.getMessage());
                        }

                        // Reached on both branches, so the dialog never stays open after a
                        // response.
                        SocializeUtils.safeCloseDialog(dialog);
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showShort(LoginActivity.this, error_msg);
                        SocializeUtils.safeCloseDialog(dialog);
                    }

                }

        );
    }

    /**
     * Called only after setToken in both login flows. It sends a GET with an empty parameter
     * string.
     */
    void getUserRole() {
        MyOkHttp.getInstance().get(this, UrlConfig.getUserRole, "", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(" 1111", "  获取内容     ");
                // Server values replace mobile and password only when non-empty, so the
                // phone-login values stay if the server omits them.
                if (JsonFilter.getString(response, "code").equals("0")) {

                    String phoneNum = JsonFilter.getString(response, "data", "phoneNum");
                    if (!TextUtils.isEmpty(phoneNum)) {
                        application.setMobile(phoneNum);
                    }
                    String password = JsonFilter.getString(response, "data", "password");
                    if (!TextUtils.isEmpty(password)) {
                        application.setPassword(password);
                    }
                    String role = JsonFilter.getString(response, "data", "role");
                    // The role is kept in two places: SPPrivateUtils under "userRole" and on
                    // `application`.
                    SPPrivateUtils.put(getApplicationContext(), "userRole", role);
                    application.setUserRole(role);

                    // Fields are stored one by one. If a read throws, the later fields are skipped
                    // while earlier ones stay saved. For example, a failing "ower" read leaves
                    // userId stored and userCommand unset.
                    try {
                        int id = JsonFilter.getInt(response, "data", "id");
                        SPPrivateUtils.put(getApplicationContext(), "userId", id);
                        application.setUserId(id);
                        int ower = JsonFilter.getInt(response, "data", "ower");
                        SPPrivateUtils.put(getApplicationContext(), "userOwer", ower);
                        application.setUserOwer(ower);
                        String command = JsonFilter.getString(response, "data", "command");
                        SPPrivateUtils.put(getApplicationContext(), "userCommand", command);
                        application.setUserCommand(command);
                    } catch (Exception e) {

                    }
                }
                // Runs whenever the request succeeds, even when the code is not "0".
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Without the role the login is not complete: it is undone and can be tried again.
                application.setLogon(false);
                ToastUtils.showShort(LoginActivity.this, error_msg);
            }
        });
    }

    /**
     * Called only from umAuthListener.onComplete, with the shared dialog field as `dialog`.
     */
    private void loginWX(String url, final String openId, final String name, final String avatar, final Dialog dialog) {
        Map<String, Object> params = new HashMap<>();
        // Only openId goes to the server; name and avatar are kept locally once the server accepts
        // it.
        params.put("openId", openId);
        MyOkHttp.getInstance().post(
                this,
                url,
                GsonUtils.toJson(params),
                false,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("Login ", " loginwx ");
                        LoginWXBean bean = GsonUtils.fromJson(response.toString(), LoginWXBean.class);
                        if ("0".equals(bean.getCode())) {
                            if (bean.getData() != null) {
                                LogUtils.i("登录成功");
                                application.setName(name);
                                application.setOpenid(openId);
                                application.setAvatar(avatar);
                                application.setToken(bean.getData().getToken());
                                // Status 0 or 1 opens BindPhoneActivity with the openId and does
                                // not set logon. Status 2 logs in. Any other status navigates
                                // nowhere, and the screen stays open with the dialog closed.
                                switch (bean.getData().getStatus()) {
                                    case 0:
                                    case 1:
                                        startActivity(new Intent(LoginActivity.this, BindPhoneActivity.class).putExtra("openId", openId));
                                        finish();
                                        break;
                                    case 2:
                                        application.setLogon(true);
                                        // getUserRole is asynchronous, so MainActivity starts
                                        // before the role arrives; its later finish targets this
                                        // already finishing screen.
                                        getUserRole();
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        ToastUtils.showShort(LoginActivity.this, "登录成功");
                                        finish();
                                        break;
                                }
                            } else {
                                // A "0" code without data still closes the screen, after the
                                // toast.
                                ToastUtils.showShort(LoginActivity.this, "程序错误，请重试");
                                finish();
                            }


                        } else {
                            ToastUtils.showShort(LoginActivity.this, bean.getMessage());
                        }
                        // Closed after any response code, including the non-"0" branch that only
                        // shows the server message.
                        SocializeUtils.safeCloseDialog(dialog);
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showShort(LoginActivity.this, error_msg);
                        SocializeUtils.safeCloseDialog(dialog);
                    }

                }

        );
    }


}
