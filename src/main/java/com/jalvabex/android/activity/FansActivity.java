/*
 * Shows the user's fans as a paged list that can be searched, refreshed and used to change a fan's
 * proxy role. Every load goes through requestData, which posts the current page, page size and
 * search text and reads the fields page and phone, shared with the scroll, refresh and search
 * handlers. Page 1 replaces the list and later pages add to it. Answers for a page other than the
 * current one are ignored. A tap on a row's proxy toggle calls proxySet, and a successful change
 * refreshes the list.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.FansAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.entity.FansBean;
import com.jalvabex.android.model.entity.FansEntity;
import com.jalvabex.android.model.entity.JsonFilter;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.SearchView;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 粉丝
 *
 */

public class FansActivity extends BaseActivity {

    /**
     * Page size sent as pageSize and passed to refreshComplete after each answer.
     */
    private static final int REQUEST_COUNT             = 10;

    @BindView(R.id.search_fans_edit)
    SearchView mSearchFansEdit;

    @BindView(R.id.recycler_list)
    LRecyclerView mRecyclerView;

    /**
     * Rows backing the adapter; it is cleared only when page 1 arrives, so each later page is
     * appended.
     */
    private List<FansBean>    fansList      = new ArrayList<>();
    private FansAdapter       mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter   = null;

    /**
     * Adapter position of the last row on screen, set on every scroll and read when scrolling
     * stops.
     */
    private int lastVisibleItem;
    private boolean loadMore = true;
    /**
     * One-based page of the newest request. Scrolling to the end raises it, refresh and search
     * reset it to 1, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Search text sent as searchWord. It stays set for later scroll and refresh loads until the
     * next search replaces it; empty means no filter.
     */
    private String phone = "";

    private ImageView iv_title_left;

    private TextView  tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);

        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的粉丝");


        // The adapter holds the same list object, so changes to fansList followed by a notify call
        // are what it draws.
        mAdapter = new FansAdapter(this,fansList);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // refresh indicator style id
        mRecyclerView.setRefreshProgressStyle(22);

        mAdapter.setOnSwipeListener(new FansAdapter.OnSwipeListener() {
            @Override
            public void onToggleProxy(int pos) {
                FansBean  fansBean = fansList.get(pos);
                // A fan with role "C" gets the proxy added and any other role gets it removed,
                // with the fan's id appended to the chosen endpoint.
                if("C".equals(fansBean.getRole())){
                    proxySet(UrlConfig.PROXY_ADD + fansBean.getId());
                }else{
                    proxySet(UrlConfig.PROXY_DELETE + fansBean.getId());
                }

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem =layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page only once scrolling stops with the loaded rows reached. With
                // page 1 and 10 rows per page, stopping at position 9 gives 9 + 1 >= 10, so page 2
                // is asked for.
                if(loadMore &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem +1 >= page*REQUEST_COUNT){
                    page ++ ;
                    requestData();
                }
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh starts over at page 1, so the answer replaces the list and keeps
                // the current search text.
                page = 1 ;
                requestData();
            }
        });

        // First load: page 1 with an empty search word.
        requestData();

        mSearchFansEdit.setOnKeyListener(new View.OnKeyListener() {

            //触发搜索事件
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one Enter press from searching twice on down
                // and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(FansActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                // Returning false leaves the key event unconsumed, so the view still handles it as
                // usual.
                return false;
            }
        });


    }

    private void search(){
        // The trimmed text becomes the filter for this and every later page, and resetting to page
        // 1 makes the answer replace the list.
        phone = mSearchFansEdit.getText().toString().trim();
        page = 1;
        requestData();
    }

    private void requestData(){
        // A refresh or search started while this request is out makes its answer stale.
        final int pageNum = page;
        // Body is sent as JSON, for example {"pageNum":2,"pageSize":10,"searchWord":""}.
        Map<String, Object> params = new HashMap<>(3);
        params.put("pageNum",page);
        params.put("pageSize",REQUEST_COUNT);
        params.put("searchWord",phone);
        MyOkHttp.getInstance().post(this, UrlConfig.SEARCH_FANS,GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("aaa ", " SEARCH_FANS " + response);
                if (pageNum != page) return;
                try {
                    FansEntity entity = GsonUtils.fromJson(response.toString(), FansEntity.class);
                    if ("0".equals(entity.getCode())) {
                        // Only page 1 clears the list, so a refresh or a new search replaces the
                        // rows while later pages add to them.
                        if (page ==1) {
                            fansList.clear();
                        }
                        fansList.addAll(entity.getData());
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // Any code other than "0" leaves the list as it was and shows the server's
                        // message.
                        ToastUtils.showShort(application,entity.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the refresh indicator stops even when parsing fails
                // or the server returns an error code.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (pageNum != page) return;
                // The page that failed is asked for again by the next scroll to the end.
                if (page > 1) page--;
                mRecyclerView.refreshComplete(REQUEST_COUNT);
                ToastUtils.showShort(application, error_msg);
            }
        });
    }


    /**
     * Sends a GET to the given add or delete URL with an empty body.
     */
    private void proxySet(String url){
        MyOkHttp.getInstance().get(this, url,"", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("aaa ", " 数据" + response);
                if ("0".equals(JsonFilter.getString(response,"code"))) {
                    // After a successful change the list refresh starts, so the refresh listener
                    // reloads from page 1 with the new roles.
                    mRecyclerView.refresh();
                }else{
                    ToastUtils.showShort(application, JsonFilter.getString(response,"message"));
                    // On a refused change fansList is unchanged, and redrawing makes each row show
                    // its stored role again.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(application, error_msg);
            }
        });
    }

}
