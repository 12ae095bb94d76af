/*
 * Lets the user pick one of five markup rates and submit a batch price change in one request.
 * onCreate binds the views and reads the "command" and "goodId" extras once. Tapping a rate row in
 * onClick stores the rate and repaints the five indicators. The confirm button refuses to continue
 * while rate is 0; otherwise it opens a dialog whose positive button calls editPrice. editPrice
 * posts the goods id, the stored user id, the rate and the command as JSON, and on code "0"
 * returns RESULT_OK to the caller and closes.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.entity.JsonFilter;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditGoodsPriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five indicator icons, one per rate row; after any row tap, exactly one of them shows the
     * selected image.
     */
    private ImageView iv_title_left
            , iv_point30
            , iv_point25
            , iv_point20
            , iv_point15
            , iv_point10;
    private TextView tv_title_right;

    private TextView tv_title;
    /**
     * Holds 0 or one of the literals 0.1, 0.15, 0.2, 0.25 or 0.3, so the exact comparison with 0
     * in onClick is reliable; it is sent to the server as a double.
     */
    private double rate; //提点率
    /**
     * Both this and command are copied from the Intent extras in onCreate and sent back unchanged
     * as "goodsId" and "command"; they are null when the caller did not supply them.
     */
    private String goodId;
    private String command;

    /**
     * Tappable rows; each one sets rate and moves the selected icon to its own indicator.
     */
    private LinearLayout ll_chance10, ll_chance15, ll_chance20, ll_chance25, ll_chance30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_edits);
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_point30 = findViewById(R.id.iv_point30);
        iv_point25 = findViewById(R.id.iv_point25);
        iv_point20 = findViewById(R.id.iv_point20);
        iv_point15 = findViewById(R.id.iv_point15);
        iv_point10 = findViewById(R.id.iv_point10);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title = findViewById(R.id.tv_title);
        ll_chance10 = findViewById(R.id.ll_chance10);
        ll_chance15 = findViewById(R.id.ll_chance15);
        ll_chance20 = findViewById(R.id.ll_chance20);
        ll_chance25 = findViewById(R.id.ll_chance25);
        ll_chance30 = findViewById(R.id.ll_chance30);


        tv_title.setText("批量改价");
        tv_title_right.setText("一键修改");
        iv_title_left.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        ll_chance10.setOnClickListener(this);
        ll_chance15.setOnClickListener(this);
        ll_chance20.setOnClickListener(this);
        ll_chance25.setOnClickListener(this);
        ll_chance30.setOnClickListener(this);


        command = getIntent().getStringExtra("command");
        goodId = getIntent().getStringExtra("goodId");
        // Stays 0 until a row is tapped; confirming without a pick only asks for one.
        rate = 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // Without a picked rate, the dialog is never shown and nothing is sent.
                if (rate == 0) {
                    ToastUtils.showShort(getApplicationContext(), "请选择提点比例");
                    break;
                }
                // The request is sent only from the positive button; the negative button does
                // nothing, so the chosen rate stays and the user can confirm again.
                new AlertDialog(EditGoodsPriceActivity.this).builder().setMsg("确定一键批量改价？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                L.e("EditGoods", "此时的rate ： " + rate);
                                editPrice();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            // Every rate case repaints all five icons rather than only the previous one, so the
            // display always matches the last row tapped.
            case R.id.ll_chance10:
                rate = 0.1;
                iv_point10.setImageResource(R.mipmap.icon_circle_seleted);
                iv_point15.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point20.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point25.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point30.setImageResource(R.mipmap.icon_circle_unselet);
                break;
            case R.id.ll_chance15:
                rate = 0.15;
                iv_point10.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point15.setImageResource(R.mipmap.icon_circle_seleted);
                iv_point20.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point25.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point30.setImageResource(R.mipmap.icon_circle_unselet);
                break;
            case R.id.ll_chance20:
                rate = 0.2;
                iv_point10.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point15.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point20.setImageResource(R.mipmap.icon_circle_seleted);
                iv_point25.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point30.setImageResource(R.mipmap.icon_circle_unselet);
                break;
            case R.id.ll_chance25:
                rate = 0.25;
                iv_point10.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point15.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point20.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point25.setImageResource(R.mipmap.icon_circle_seleted);
                iv_point30.setImageResource(R.mipmap.icon_circle_unselet);
                break;
            case R.id.ll_chance30:
                rate = 0.3;
                iv_point10.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point15.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point20.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point25.setImageResource(R.mipmap.icon_circle_unselet);
                iv_point30.setImageResource(R.mipmap.icon_circle_seleted);
                break;

            default:
                break;
        }

    }

    /**
     * Builds the request body from the current field values at the moment of confirmation, so a
     * rate changed later does not affect a request already sent.
     */
    private void editPrice() {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodId);
        // The user id is read from private preferences and falls back to 0 when none is stored.
        params.put("id", SPPrivateUtils.getInt(getApplicationContext(), "userId", 0));
        params.put("rate", rate);
        params.put("command", command);

        // The fourth argument is true only when the application holds a non-empty token.
        MyOkHttp.getInstance().post(this, UrlConfig.batchEditPriceGoods_Http, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(" batchEditPriceGoods", "  获取内容     " + response);
                String s = JsonFilter.getString(response, "code");
                // Only code "0" counts as success; any other code leaves the screen open and shows
                // the server's "message" text.
                if (s.equals("0")) {
                    // The result is set before finish so the starting activity receives RESULT_OK
                    // in its result callback.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(getApplicationContext(), JsonFilter.getString(response, "message"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a transport failure, the error text is shown and the screen stays open, so
                // the user can confirm again.
                ToastUtils.showShort(getApplicationContext(), error_msg);
            }
        });
    }
}
