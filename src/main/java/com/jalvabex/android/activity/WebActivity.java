/*
 * Opens the URL from the webUrl extra in a WebView, under the title from webTitle, with JavaScript
 * and DOM storage on and pages fitted to the screen width. The back key walks back through the
 * page history before the activity closes, while the title bar's back icon closes it at once.
 * onDestroy tears the WebView down, and finish plays a slide-out-right transition.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.Utils;

/**
 * 网页：在标题 webTitle 下显示 webUrl（客服、退货、用户协议、轮播和活动弹窗的链接）。
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView iv_title_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        // Either extra may be absent: a missing title keeps the layout's text, and a missing URL
        // loads nothing.
        String url = intent.getStringExtra("webUrl");
        String title = intent.getStringExtra("webTitle");

        webView = findViewById(R.id.webView);
        tv_title = findViewById(R.id.tv_title);
        iv_title_left = findViewById(R.id.iv_title_left);
        if (!Utils.isEmpty(title)) tv_title.setText(title);
        iv_title_left.setOnClickListener(this);

        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A wide viewport together with overview mode scales pages laid out for a wider screen
        // down to fit.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (!Utils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键先退网页历史，退到第一页再关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Returning true consumes the key, so the activity stays open.
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy, and the field is cleared afterwards so it no
            // longer refers to the destroyed view.
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitionUtils.transitionOutRight(this);
    }
}
