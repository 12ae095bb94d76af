/*
 * Lists goods for a category, or for one of two special lists chosen by title, in a two-column
 * staggered grid, ten per page, with a bottom sheet for choosing the sort order. initView reads
 * the category ids and title from the intent, picks the endpoint, sets up the listeners and
 * requests page 1. getCataList sends the category ids, the sort flag and the page with every
 * request, and successful data goes to initData, which replaces the list on page 1 and appends on
 * later pages. Pull-to-refresh, scrolling to the end and each sort choice all call getCataList
 * with the shared page field, and loadMore decides whether scrolling may fetch more.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.CataListAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.model.entity.GoodsEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CataListActivity extends BaseActivity implements View.OnClickListener, BottomDialog.OnBottomMenuItemClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ImageView iv_title_left;
    ImageView iv_title_right;
    TextView tv_title;
    private CataListAdapter adapter;
    /**
     * Sent as pageSize and also used in the scroll threshold, so the two stay in step.
     */
    private int mRequestCount = 10;
    private List<GoodsBean> list = new ArrayList<>();
    /**
     * Category ids come from the intent and default to 0 when absent; they are sent as strings.
     */
    private int smallClassify;
    private int bigClassify;
    private String orderBz = "";//排序方式，A表示价格降序，B表示价格升序、C表示收藏热度降序,除此之外就是默认排序
    private int page = 1;//页码 从1开始

    private BottomDialog bottomDialog;
    private int lastVisibleItem;
    /**
     * Starts true, so scrolling can page even before the first response arrives.
     */
    private boolean loadMore = true;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_right = findViewById(R.id.iv_title_right);
        tv_title = findViewById(R.id.tv_title);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        initView();
    }


    private void initView() {
        smallClassify = getIntent().getIntExtra("smallClassify", 0);
        bigClassify = getIntent().getIntExtra("bigClassify", 0);
        title = getIntent().getStringExtra("title");
        iv_title_right.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        // The caller must pass a title extra, because equals is called on it here. Two exact title
        // strings select their own endpoints, and any other title uses the category list endpoint.
        if (title.equals("热门好货")) {
            url = UrlConfig.getRecommedGoodsList_Http;
        } else if (title.equals("新品上线")) {
            url = UrlConfig.getNewGoodsList_Http;
        } else {
            url = UrlConfig.getCataList_Http;
        }
        final StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        adapter = new CataListAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCataList(url, page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] into = new int[layoutManage.getSpanCount()];
                // Only the first of the two columns' last visible positions is kept.
                lastVisibleItem = (layoutManage.findLastVisibleItemPositions(into))[0];
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("aaa ", "lastVisibleItem  " + lastVisibleItem + "  page*mRequestCo " + page * mRequestCount);
                // Example: after page 2 (20 items), a last visible position of 18 gives 18 + 2 >=
                // 2 * 10, so page 3 is requested and page becomes 3 first.
                if (loadMore && newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= page * mRequestCount) {
                    getCataList(url, ++page);
                }
            }
        });
        // The first load runs after the listeners are set, so its result goes through the same
        // paging state.
        getCataList(url, page);
    }


    private void initData(List<GoodsBean> data) {
        // An empty first page installs a new empty list, which clears the grid. An empty later
        // page keeps what is shown and only stops scroll paging.
        if (page == 1) {
            if (data != null && data.size() != 0) {
                loadMore = true;
                list = data;
            } else {
                loadMore = false;
                list = new ArrayList<>();
            }
        } else {
            if (data != null && data.size() != 0) {
                loadMore = true;
                list.addAll(data);
            } else {
                loadMore = false;
            }
        }
        adapter.refreshAdapter(list);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                openDialog();
                break;
        }
    }

    private void openDialog() {
        if (bottomDialog == null) {
            // The dialog is built on the first open and then reused; its item clicks come back to
            // onBottomMenuItemClick.
            bottomDialog = new BottomDialog(this, R.layout.dialog_bottom_layout, new int[]{
                    R.id.tv_default,//默认
                    R.id.tv_collection,//收藏热度
                    R.id.tv_price_high,//价格高到低
                    R.id.tv_price_low,//价格低到高
                    R.id.tv_cancel,//取消
            });
            bottomDialog.setOnBottomMenuItemClickListener(this);
        }
        bottomDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitionUtils.transitionOutRight(CataListActivity.this);
    }

    private void getCataList(String url, int page) {
        swipeRefreshLayout.setRefreshing(true);
        // The map holds both strings and integers, so the ids go out as JSON strings and the page
        // fields as numbers.
        Map<String, Object> params = new HashMap<>();
        params.put("smallClassify", smallClassify + "");
        params.put("bigClassify", bigClassify + "");
        params.put("orderBz", orderBz);
        params.put("pageNum", page);
        params.put("pageSize", mRequestCount);
        // The request is marked as needing the token only when a non-empty token is present.
        MyOkHttp.getInstance().post(CataListActivity.this, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                GoodsEntity entity = GsonUtils.fromJson(response.toString(), GoodsEntity.class);
                // The code "0" means success; otherwise the server message is shown and the list
                // is left unchanged.
                if ("0".equals(entity.getCode())) {
                    initData(entity.getData());
                } else {
                    // A page that did not come is asked for again by the next scroll to the end.
                    if (page > 1) CataListActivity.this.page = page - 1;
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(application, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page > 1) CataListActivity.this.page = page - 1;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(application, error_msg);
            }
        });
    }

    @Override
    public void onBottomMenuItemClick(BottomDialog dialog, View view) {
        switch (view.getId()) {
            // Cancel clears the sort flag without reloading, so the grid keeps its last order and
            // the next refresh or page load uses the default order.
            case R.id.tv_cancel:
                orderBz = "";
                bottomDialog.dismiss();
                break;
            case R.id.tv_default: {
                orderBz = "";//排序方式，A表示价格降序，B表示价格升序、C表示收藏热度降序,除此之外就是默认排序
                // Each sort choice reloads the list from page 1 of this screen's endpoint using
                // the new order.
                getCataList(url, page = 1);
            }
            break;
            case R.id.tv_collection: {
                orderBz = "C";
                // The assignment inside the argument also resets the page field, so scroll paging
                // restarts from page 1.
                getCataList(url, page = 1);
            }
            break;
            case R.id.tv_price_high: {
                orderBz = "A";
                getCataList(url, page = 1);
            }
            break;
            case R.id.tv_price_low: {
                orderBz = "B";
                getCataList(url, page = 1);
            }
            break;
        }
    }


}
