/*
 * Binds a phone number and password to the account whose openId arrives in the starting Intent.
 * Tapping get-code posts the phone number to the SMS endpoint, and on code "0" a 60-second
 * TimeCount disables that button and shows the seconds left. Confirm requires phone, code and
 * password to be non-empty, checked in that order, then posts all four values. On success it marks
 * the application as logged on and opens MainActivity. The close button and back both finish and
 * open LoginActivity, and finish cancels any running countdown so no tick touches the views
 * afterwards.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_close;
    EditText et_phone;
    EditText et_code;
    EditText et_password;
    TextView tv_title;
    TextView tv_confirm;
    TextView tv_get_code;

    private String openId;
    /**
     * Null when no countdown runs; both finish and a successful sendSMS cancel any existing timer
     * before dropping or replacing it.
     */
    private TimeCount countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        iv_close = findViewById(R.id.iv_close);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_title = findViewById(R.id.tv_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_get_code = findViewById(R.id.tv_get_code);

        // getStringExtra yields null when the caller did not supply it, and that value is sent
        // unchanged in the bind request.
        openId = getIntent().getStringExtra("openId");
        et_password.setHint("设置密码");

        iv_close.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                // Closing does not simply pop the screen; it returns the user to LoginActivity.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_confirm:
                // Only emptiness is checked; the first empty field produces a toast and no request
                // is sent.
                if (Utils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号不能为空");
                }else if (Utils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort(this, "验证码不能为空");
                }else if (Utils.isEmpty(et_password.getText().toString().trim())) {
                    ToastUtils.showShort(this, "密码不能为空");
                }else {
                    bindPhone(UrlConfig.bindPhone_Http, openId, et_phone.getText().toString().trim(),
                            et_password.getText().toString().trim(), et_code.getText().toString().trim());
                }

                break;
            case R.id.tv_get_code:
                if (Utils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号不能为空");
                }else {
                    sendSMS(UrlConfig.sendSMS_Http, et_phone.getText().toString().trim());
                }

                break;
            default:
                break;
        }
    }

    /**
     * 关闭页面时停止倒计时
     */
    @Override
    public void finish() {
        super.finish();
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
    }

    /**
     * Inner class so the timer callbacks can reach tv_get_code and the activity's isFinishing
     * state.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Guards against restyling views once the activity is closing.
            if (!isFinishing()) {
                tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                tv_get_code.setText("获取验证码");
                tv_get_code.setClickable(true);
                tv_get_code.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                tv_get_code.setClickable(false);
                tv_get_code.setEnabled(false);
                // Integer division truncates, so millisUntilFinished 59400 shows 59 and 999 shows
                // 0.
                tv_get_code.setText(millisUntilFinished / 1000 + "秒后重获");
                tv_get_code.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendSMS(String url, String phone) {
        final Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), false, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(BindPhoneActivity.this, "发送验证码成功");
                    // 60000 ms in 1000 ms steps, so the button stays disabled for about a minute.
                    // An earlier countdown is replaced, and none starts on a closed screen.
                    if (countdown != null) countdown.cancel();
                    if (!isFinishing()) {
                        countdown = new TimeCount(60000, 1000);
                        countdown.start();
                    }
                } else {
                    ToastUtils.showShort(BindPhoneActivity.this, errorBean.getMessage());
                    // On a non-zero code only the button's text and colour are reset; no countdown
                    // starts, so the user can retry at once.
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                    tv_get_code.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Transport failures only show the message; the button state is left as it was.
                ToastUtils.showShort(BindPhoneActivity.this, error_msg);
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(String url, String openId, String phone, String password, String code) {
        final Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phoneNum", phone);
        params.put("openId", openId);
        params.put("code", code);

        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(BindPhoneActivity.this, "绑定成功");
                    // finish only schedules the close, so the login flag and the MainActivity
                    // start below still run.
                    finish();
                    application.setLogon(true);
                    startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                } else {
                    ToastUtils.showShort(BindPhoneActivity.this, errorBean.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(BindPhoneActivity.this, error_msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, always sending the user to LoginActivity.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
