/*
 * Loads one activity's web page into a WebView, with JavaScript and DOM storage enabled and
 * in-page links kept inside the view. The id and tab type travel through fragment arguments, so a
 * fragment recreated with the no-arg constructor rebuilds the same URL. onDestroyView detaches and
 * destroys the WebView.
 */
package com.jalvabex.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvabex.android.R;
import com.jalvabex.android.http.UrlConfig;

/**
 * 活动详情的一个页签：用WebView加载活动页面，type为页签序号（0 活动介绍，1 活动结果）。
 */
public class CourseFragmentContent extends BaseFragment {

    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";

    private WebView webView;

    /**
     * 系统重建Fragment时使用，参数从arguments中恢复。
     */
    public CourseFragmentContent() {
    }

    /**
     * Keeps id and type in the arguments rather than fields, so the values survive recreation.
     */
    public CourseFragmentContent(String id, int type) {
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putInt(KEY_TYPE, type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_content, container, false);
        webView = view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的跳转仍在本WebView中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        Bundle args = getArguments();
        // With no arguments the URL gets an empty id and type 0; a stored null id is appended as
        // the text null.
        String id = args == null ? "" : args.getString(KEY_ID);
        int type = args == null ? 0 : args.getInt(KEY_TYPE);
        // Example: id "12" and type 1 load UrlConfig.getactivityDetail + "12&type=1".
        webView.loadUrl(UrlConfig.getactivityDetail + id + "&type=" + type);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Detached from its parent, then destroyed before super.onDestroyView; nulling the
            // field makes a second call do nothing.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
