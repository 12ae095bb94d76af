/*
 * Shows an order's tracking page in a WebView and, unless the order is marked finished, offers a
 * button to confirm receipt. onCreate reads the "webUrl", "webTitle", "expressId" and "isFinished"
 * extras before initView configures the page and the button. The confirm button opens a dialog
 * whose positive choice calls confirmExpress; on code "0" that method shows a success message and
 * closes the screen. The back key first walks the WebView history, and every close goes through
 * finish, which plays a slide-out-right transition.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.jalvabex.android.view.dialog.AlertDialog;

import org.json.JSONObject;

public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tv_confirm;
    private String title;
    /**
     * Defaults to 0 when the extra is missing; it is sent as the id of the receipt confirmation.
     */
    private long expressId;
    /**
     * When true, the confirm button is hidden and the web view takes its space.
     */
    private boolean isFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        // Clearing the window background leaves all drawing to the layout.
        getWindow().setBackgroundDrawable(null);
        //获取详细信息
        Intent intent = getIntent();
        url = intent.getStringExtra("webUrl");
        title = intent.getStringExtra("webTitle");
        expressId = intent.getLongExtra("expressId", 0);
        isFinished = intent.getBooleanExtra("isFinished", false);
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        tvTitle = findViewById(R.id.tv_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        ivLeft = findViewById(R.id.iv_title_left);
        if (!Utils.isEmpty(title)) tvTitle.setText(title);
        if (isFinished) {
            tv_confirm.setVisibility(View.GONE);
            // The bottom margin is set to 0 on the web view's existing layout params when the
            // confirm button is gone.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.bottomMargin = 0;
        } else tv_confirm.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page from the network, so tracking data is not
        // served from a stale cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        ivLeft.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the web view has history, the back key steps back within the page and consumes the
        // event. On the first page, it closes the screen instead.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only if it exists, and the field is cleared so no later
        // callback touches a destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;

    }

    @Override
    public void finish() {
        // The transition is applied after super.finish. Because the title button, the back key and
        // a successful confirmation all call this method, every exit slides out to the right.
        super.finish();
        ActivityTransitionUtils.transitionOutRight(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_confirm:
                new AlertDialog(ExpressDetailActivity.this).builder().setTitle("提示").setMsg("您是否已收到该订单商品？")
                        .setPositiveButton("已收货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmExpress(UrlConfig.expressConfirm_Http, expressId);
                            }
                        })
                        .setNegativeButton("未收货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    private void confirmExpress(String url, long id) {
        // The order id is passed directly to the GET helper, together with a fixed true flag.
        MyOkHttp.getInstance().get(this, url, id, true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The reply is parsed as a MsgBean; only code "0" closes the screen, and any other
                // code shows the server message and keeps the page open.
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(ExpressDetailActivity.this, "确认收货成功");
                    finish();
                } else ToastUtils.showShort(ExpressDetailActivity.this, errorBean.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(ExpressDetailActivity.this, error_msg);
            }
        });
    }
}
