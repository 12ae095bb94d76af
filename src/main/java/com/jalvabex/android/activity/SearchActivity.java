/*
 * Searches goods by a typed keyword from the search button, the keyboard's search action, or the
 * Enter key. search trims the text, rejects an empty keyword with a toast, hides the keyboard and
 * posts the keyword as searchWord. A code "0" reply replaces the adapter's list, and other replies
 * show the server's message.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.SearchListAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.entity.NewGoodsEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.SearchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品搜索：按关键字列出名称含有它的商品，没有结果时显示“未搜索到内容”，点一项进入商品详情。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title_left;
    private SearchView search_edit;
    private TextView tv_search;
    private RecyclerView recyclerView;
    private SearchListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        iv_title_left = findViewById(R.id.iv_title_left);
        search_edit = findViewById(R.id.search_edit);
        tv_search = findViewById(R.id.tv_search);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchListAdapter(this);
        recyclerView.setAdapter(adapter);

        iv_title_left.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // 软键盘的搜索键和回车键都触发搜索
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null-checked because editor actions can arrive without a key event.
                // Enter counts only on key-down, so one press runs one search rather than one on
                // down and one on up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    // Returning true consumes the action; any other action falls through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void search() {
        // Trimmed, so a keyword made only of spaces counts as empty.
        String keyword = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort(this, "请输入搜索内容");
            return;
        }
        //隐藏软键盘
        closeKeyboard();
        searchGoods(UrlConfig.serchGoods_Http, keyword);
    }

    //搜索商品
    private void searchGoods(String url, String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("searchWord", keyword);
        // The boolean is true only when a token is stored.
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                NewGoodsEntity entity = GsonUtils.fromJson(response.toString(), NewGoodsEntity.class);
                if ("0".equals(entity.getCode())) {
                    // 空结果由适配器显示“未搜索到内容”
                    adapter.refreshAdapter(entity.getData());
                } else {
                    // A non-zero code keeps the previous results on screen.
                    ToastUtils.showShort(SearchActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(SearchActivity.this, error_msg);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // 首页从底部打开搜索，关闭时从底部退出
        ActivityTransitionUtils.transitionOutBottom(this);
    }
}
