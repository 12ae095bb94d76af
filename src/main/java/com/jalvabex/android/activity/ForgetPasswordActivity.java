/*
 * Password reset screen: the user enters a phone number, an SMS code and a new password. The
 * get-code button posts the phone number, and on code "0" it starts a 60-second countdown that
 * keeps the button disabled and shows the seconds left. Confirm checks that all three fields are
 * filled and then posts the reset. On code "0" it returns the phone and new password to the caller
 * with result 1001 and closes. finish cancels any running countdown so no timer callback outlives
 * the screen.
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
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Read and trimmed on each click rather than cached, so validation always sees the current
     * text.
     */
    EditText et_phone,et_code,et_password;

    TextView tv_title,tv_confirm,tv_get_code;
    ImageView iv_title_left;

    /**
     * Null until an SMS request succeeds, and set back to null when the screen finishes.
     */
    private TimeCount countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the registration layout; the title and password hint below are replaced to suit a
        // reset.
        setContentView(R.layout.activity_register);
        iv_title_left = findViewById(R.id.iv_title_left);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        tv_title = findViewById(R.id.tv_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_get_code = findViewById(R.id.tv_get_code);

        tv_title.setText("重置密码");
        et_password.setHint("设置新密码");

        iv_title_left.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_confirm:
                // Checks run in order phone, code, password, and only the first empty field's
                // message is shown.
                if(Utils.isEmpty(et_phone.getText().toString().trim())){
                    ToastUtils.showShort(this,"手机号不能为空");
                }else if(Utils.isEmpty(et_code.getText().toString().trim())){
                    ToastUtils.showShort(this,"验证码不能为空");
                }else if(Utils.isEmpty(et_password.getText().toString().trim())){
                    ToastUtils.showShort(this,"密码不能为空");
                }else{
                    // Arguments follow the method's order: url, phone, password, code.
                    forgetPassword(UrlConfig.forgetPassword_Http,et_phone.getText().toString().trim(),
                            et_password.getText().toString().trim(),et_code.getText().toString().trim());
                }
                break;
            case R.id.tv_get_code:
                if(Utils.isEmpty(et_phone.getText().toString().trim())){
                    ToastUtils.showShort(this,"手机号不能为空");
                }else{
                    sendSMS(UrlConfig.sendForgotSMS_Http,et_phone.getText().toString().trim());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here stops ticks and onFinish from touching the views after the screen is
        // closed.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        ActivityTransitionUtils.transitionOutRight(this);
     }

    private void sendSMS(String url,String phone){
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phone);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), false, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(ForgetPasswordActivity.this,"验证码发送成功");
                    // 60 seconds in 1-second ticks. onTick divides the remaining milliseconds by
                    // 1000, so 45,300 ms left shows 45.
                    countdown = new TimeCount(60*1000, 1000);
                    countdown.start();
                } else {
                    ToastUtils.showShort(ForgetPasswordActivity.this,errorBean.getMessage());
                    // No countdown was started, so only the label and colour are reset; the
                    // button's enabled state is left alone.
                    tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                    tv_get_code.setText("获取验证码");
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(ForgetPasswordActivity.this,error_msg);
                tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                tv_get_code.setText("获取验证码");
            }
        });
    }

    private void forgetPassword(String url,final String phone,final String password,String code){
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phoneNum", phone);
        params.put("code", code);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), false, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(ForgetPasswordActivity.this,"密码重置成功");
                    Intent intent = new Intent();
                    intent.putExtra("password",password);
                    intent.putExtra("phoneNum",phone);
                    // The caller receives result code 1001 with extras phoneNum and password, as
                    // typed and trimmed.
                    setResult(1001,intent);
                    finish();
                } else {
                    ToastUtils.showShort(ForgetPasswordActivity.this,errorBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(ForgetPasswordActivity.this,error_msg);
            }
        });
    }

    /**
     * Inner class, so its callbacks update this activity's get-code button directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips the view updates once the activity is finishing.
            if(!isFinishing()){
                tv_get_code.setTextColor(getResources().getColor(R.color.color_169BD5));
                tv_get_code.setText("获取验证码");
                tv_get_code.setClickable(true);
                tv_get_code.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(!isFinishing()) {
                // Disabled again on every tick, so the button cannot be pressed while the
                // countdown runs.
                tv_get_code.setClickable(false);
                tv_get_code.setEnabled(false);
                tv_get_code.setText(millisUntilFinished / 1000+"秒后重获");
                tv_get_code.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            }
        }
    }
}
