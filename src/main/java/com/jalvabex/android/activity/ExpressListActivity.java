/*
 * Shows a paged list of orders awaiting receipt, with pull-to-refresh, loading on scroll and
 * per-item receipt confirmation. onResume, pull-to-refresh and a successful confirmation all
 * reload from page 1 through getExpressList. getExpressList turns the refresh spinner on, posts
 * pageNum and a page size of 10, and hands a successful reply to initData. initData replaces or
 * extends the shared list, feeds it to the adapter and stores the server flag in loadMore. The
 * scroll listener asks for the next page only when loadMore is 1 and the spinner is off, so the
 * spinner doubles as an in-flight marker.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.ExpressAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.interfaces.OnItemClickListener;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.model.entity.ExpressEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpressListActivity extends BaseActivity implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ImageView iv_title_left;
    TextView tv_title;
    /**
     * Adapter position of the last visible row, updated on every scroll event and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    private ExpressAdapter adapter;
    /**
     * Row clicks index into this list by adapter position, so it must hold the same items the
     * adapter shows; initData hands it to refreshAdapter after every change.
     */
    private List<ExpressBean> list = new ArrayList<>();
    /**
     * Current page number: it is incremented before a next-page request, rolled back when that
     * request fails, and reset to 1 on every full reload.
     */
    private int page = 1;
    /**
     * Copied from the server flag of the last non-empty page; only the value 1 allows the next
     * page to be requested, and it is 0 until the first page arrives.
     */
    private int loadMore;
    /**
     * Read from the "isMain" extra; it selects the exit animation in finish.
     */
    private boolean isMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_list);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_title_left = findViewById(R.id.iv_title_left);
        tv_title = findViewById(R.id.tv_title);
        iv_title_left.setOnClickListener(this);
        isMain = getIntent().getBooleanExtra("isMain", false);
        initView();
    }

    private void initView() {
        tv_title.setText("待收货");
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ExpressAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                // A pull-down always restarts at page 1, which makes initData replace the list
                // instead of appending to it.
                page = 1;
                getExpressList(UrlConfig.getExpressList_Http, page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 items loaded and position 9 visible, 9 + 1 >= 10, so page 2 is
                // requested once scrolling stops, unless a request is still in flight (spinner on).
                if (loadMore == 1 && !swipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= mLayoutManager.getItemCount()) {
                    page++;
                    getExpressList(UrlConfig.getExpressList_Http, page);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                new AlertDialog(ExpressListActivity.this).builder().setTitle("提示").setMsg("您是否已收到该订单商品？")
                        .setPositiveButton("已收货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order id is read from the list when the user confirms, using
                                // the position captured when the row was tapped.
                                confirmExpress(UrlConfig.expressConfirm_Http, list.get(position).getId());
                            }
                        })
                        .setNegativeButton("未收货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });

    }

    private void initData(ExpressEntity.ExpressDataEntity dataEntity) {
        // A missing or empty page shows the empty view and leaves both the list and loadMore
        // unchanged.
        if (dataEntity != null && dataEntity.getDtos() != null && dataEntity.getDtos().size() != 0) {
            // Example: with 10 orders shown, page 2 returning 10 more makes the list 20 long. Page
            // 1 instead replaces the list with the returned list object itself.
            if (page > 1) list.addAll(dataEntity.getDtos());
            else {
                list = dataEntity.getDtos();
            }
            adapter.refreshAdapter(list);
            loadMore = dataEntity.getFlag();
        } else setEmptyView(recyclerView);//刷新数据时显示空页面
        // The spinner is turned off in both branches, which reopens the load-more check in the
        // scroll listener.
        swipeRefreshLayout.setRefreshing(false);

    }

    private void setEmptyView(RecyclerView view) {
        // The empty view is inflated against the recycler view for its layout params but not
        // attached to it; the adapter decides where to show it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, view, false);
        TextView text = emptyView.findViewById(R.id.tv_desc);
        text.setText("您还没有此类订单");
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, reloading the list from page 1.
        getExpressList(UrlConfig.getExpressList_Http, page = 1);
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
    public void finish() {
        super.finish();
        // Leaving with the bottom transition when opened from the main screen and with the right
        // transition otherwise.
        if (isMain)
            ActivityTransitionUtils.transitionOutBottom(this);
        else
            ActivityTransitionUtils.transitionOutRight(this);
    }

    //订单列表
    private void getExpressList(String url, final int page) {
        // The spinner is turned on before the request so the scroll listener will not start a
        // second page while this one is pending.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put("pageNum", page);
        // The page size is fixed at 10, the same step the load-more example relies on.
        params.put("pageSize", 10);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ExpressEntity entity = GsonUtils.fromJson(response.toString(), ExpressEntity.class);
                // Only code "0" reaches initData; any other code turns the spinner off itself,
                // since initData, which normally does so, is skipped.
                if ("0".equals(entity.getCode()))
                    initData(entity.getData());
                else {
                    // A page that did not come is asked for again by the next scroll to the end.
                    if (page > 1) ExpressListActivity.this.page = page - 1;
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(ExpressListActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed next page rolls the counter back; page 1 stays 1. The null check guards
                // against the callback arriving after the views are gone.
                if (page > 1) ExpressListActivity.this.page = page - 1;
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort(ExpressListActivity.this, error_msg);
            }
        });
    }

    private void confirmExpress(String url, long id) {
        // The order id goes directly to the GET helper with a fixed true flag; failures only show
        // the error text and leave the list as it is.
        MyOkHttp.getInstance().get(this, url, id, true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(ExpressListActivity.this, "确认收货成功");
                    // After a confirmation the list is reloaded from page 1, so the confirmed
                    // order leaves it.
                    getExpressList(UrlConfig.getExpressList_Http, page = 1);
                } else ToastUtils.showShort(ExpressListActivity.this, errorBean.getMessage());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(ExpressListActivity.this, error_msg);
            }
        });
    }
}
