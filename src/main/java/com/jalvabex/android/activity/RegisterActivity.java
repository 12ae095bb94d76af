/*
 * Registers a new account from a phone number, an SMS code and a password. "Get code" posts the
 * phone number, and a successful reply starts a 60-second countdown that keeps the button
 * disabled. Confirm checks that all three fields are filled, then posts them; on success the phone
 * and password go back to the caller as the activity result and the screen closes. The countdown
 * timer is the one piece of shared state: it is created after an SMS is sent and cancelled in
 * finish.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_title_left;
    TextView tv_title, tv_get_code, tv_confirm, tv_deal;
    EditText et_phone, et_password, et_code;
    /**
     * Holds the running timer between a successful SMS request and finish; it is null before the
     * first successful request and after closing.
     */
    private TimeCount countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        iv_title_left = findViewById(R.id.iv_title_left);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_title = findViewById(R.id.tv_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_deal = findViewById(R.id.tv_deal);
        iv_title_left.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_deal.setOnClickListener(this);

        // Sets the screen up for registration: the title, the password hint and the agreement
        // line, whose bracketed name is coloured with an HTML font tag.
        tv_title.setText("创建账号");
        et_password.setHint("设置密码");
        tv_deal.setVisibility(View.VISIBLE);
        tv_deal.setText(Html.fromHtml("注册代表您已经同意<font color='#169BD5'>《饭团团用户使用协议》</font>"));//换颜色
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_confirm://确定
                // Fields are checked in the order phone, code, password, each trimmed; the first
                // empty one shows a toast and stops the request. The same trimmed values are the
                // ones sent.
                if (Utils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号不能为空");
                } else if (Utils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort(this, "验证码不能为空");
                } else if (Utils.isEmpty(et_password.getText().toString().trim())) {
                    ToastUtils.showShort(this, "密码不能为空");
                } else {
                    register(UrlConfig.register_Http, et_phone.getText().toString().trim(), et_password.getText().toString().trim(), et_code.getText().toString().trim());
                }
                break;
            case R.id.tv_get_code://60s倒计时获取验证码
                // Only the phone number is needed to request a code; the button is disabled by the
                // timer's ticks, not here.
                if (Utils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号不能为空");
                } else {
                    sendSMS(UrlConfig.sendRegistSMS_Http, et_phone.getText().toString().trim());
                }
                break;
            case R.id.tv_deal://<<饭团团用户协议>>
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("webUrl", GlobalVariables.ROOT + "hybird/userdeal.html");
                intent.putExtra("webTitle", "用户协议");
                startActivity(intent);
                ActivityTransitionUtils.transitionInRight(this);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling the timer here stops further ticks from touching the views after the screen
        // closes. The exit transition slides to the right.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        ActivityTransitionUtils.transitionOutRight(this);
    }

    /**
     * 获取验证码
     */
    private void sendSMS(String url, String phoneNum) {
        // The request body is a JSON object with the single key phoneNum.
        Map<String, Object> parameter = new HashMap<>();//请求参数
        parameter.put("phoneNum", phoneNum);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(parameter), false, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("111", "注册 " + response);
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                // Only code "0" starts the countdown: 60000 ms with a tick each 1000 ms. Any other
                // code, or a failed request, restores the button's colour and text and starts no
                // timer.
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(RegisterActivity.this, "获取验证码成功");
                    //开始倒计时1分钟
                    countdown = new TimeCount(60000, 1000);
                    countdown.start();
                } else {
                    ToastUtils.showShort(RegisterActivity.this, errorBean.getMessage());
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                    tv_get_code.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(RegisterActivity.this, error_msg);
                tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                tv_get_code.setText("获取验证码");
            }
        });
    }

    /**
     * 注册
     */
    private void register(String url, final String phoneNum, final String password, String code) {
        // The body carries three keys: password, phoneNum and code.
        Map<String, Object> parameter = new HashMap<>();//请求参数
        parameter.put("password", password);
        parameter.put("phoneNum", phoneNum);
        parameter.put("code", code);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(parameter), false, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                // On success the caller receives result code 1002 with the phone number and
                // password as extras. finish then also cancels any running countdown.
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(RegisterActivity.this, "注册成功");
                    Intent intent = new Intent();
                    intent.putExtra("password", password);
                    intent.putExtra("phoneNum", phoneNum);
                    setResult(1002, intent);
                    finish();
                } else {
                    ToastUtils.showShort(RegisterActivity.this, errorBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(RegisterActivity.this, error_msg);
            }
        });
    }

    /**
     * 计时器。计时结束不用关闭
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends, the button gets back its colour and text and becomes clickable
         * again.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            // Skipped while the activity is finishing, so a late callback never changes a closing
            // screen.
            if (!isFinishing()) {
                tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                tv_get_code.setText("获取验证码");
                tv_get_code.setClickable(true);
                tv_get_code.setEnabled(true);
            }


        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and greyed out while the countdown runs.
            if (!isFinishing()) {
                tv_get_code.setClickable(false);
                tv_get_code.setEnabled(false);
                // Integer division drops the fraction: 45300 ms remaining shows "45秒后重获".
                tv_get_code.setText((millisUntilFinished / 1000) + "秒后重获");
                tv_get_code.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            }

        }
    }
}
