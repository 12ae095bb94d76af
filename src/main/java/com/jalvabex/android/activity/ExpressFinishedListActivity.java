/*
 * Shows orders with status 1 in pages of 10, fetched by POST to getExpressList_Http.
 * Pull-to-refresh resets page to 1 and replaces the list. When scrolling stops on the last row and
 * the server's flag said more exists, page is raised and the next page is appended. The swipe
 * spinner also marks a request in flight: getExpressList turns it on, each response path turns it
 * off, and the scroll listener asks for nothing while it spins. A failed later page steps the
 * counter back so that the same page is requested again.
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
import com.jalvabex.android.adapter.ExpressFinishedAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.model.entity.ExpressEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 已完成（已收货）的订单，分页方式同待收货列表：下拉刷新第一页，滑到底取下一页；点一行看物流详情。
 */
public class ExpressFinishedListActivity extends BaseActivity implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ImageView iv_title_left;
    TextView tv_title;
    /**
     * Updated on every scroll event and read when scrolling stops to tell whether the end was
     * reached.
     */
    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    private ExpressFinishedAdapter adapter;
    private List<ExpressBean> list = new ArrayList<>();
    /**
     * 1-based number of the last page requested.
     */
    private int page = 1;
    /**
     * 服务器的 flag，1 表示还有下一页
     */
    private int loadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_list);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_title_left = findViewById(R.id.iv_title_left);
        tv_title = findViewById(R.id.tv_title);
        iv_title_left.setOnClickListener(this);
        initView();
        // The first page loads at once, with the spinner showing.
        getExpressList(UrlConfig.getExpressList_Http, page);
    }

    private void initView() {
        tv_title.setText("已完成");
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ExpressFinishedAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {// 下拉刷新
                // Reset before the request so that initData replaces the list instead of appending
                // to it.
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
                // No next page while a request is in flight (spinner on).
                if (loadMore == 1 && !swipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= mLayoutManager.getItemCount()) {
                    // With 10 rows loaded and the last visible row at position 9, 9 + 1 >= 10
                    // holds and page 2 is requested.
                    page++;
                    getExpressList(UrlConfig.getExpressList_Http, page);
                }
            }
        });
    }

    private void initData(ExpressEntity.ExpressDataEntity dataEntity) {
        // A non-empty page replaces the list when it is page 1 and is appended otherwise; the flag
        // from this response decides whether a further page may be loaded.
        if (dataEntity != null && dataEntity.getDtos() != null && dataEntity.getDtos().size() != 0) {
            if (page > 1) list.addAll(dataEntity.getDtos());
            else list = dataEntity.getDtos();
            adapter.refreshAdapter(list);
            loadMore = dataEntity.getFlag();
        } else if (page > 1) loadMore = 0;//后面没有了
        else setEmptyView(recyclerView);//第一页就没有数据时显示空页面
        // Runs on every path so the scroll listener can request pages again.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setEmptyView(RecyclerView view) {
        // Inflated with the RecyclerView as parent but not attached, so its layout params are
        // resolved against the list without adding it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, view, false);
        TextView text = emptyView.findViewById(R.id.tv_desc);
        text.setText("您还没有此类订单");
        adapter.setEmptyView(emptyView);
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
        // Closing slides the screen out to the right.
        ActivityTransitionUtils.transitionOutRight(this);
    }

    //已收货的订单列表
    private void getExpressList(String url, final int page) {
        // Turning the spinner on here marks the request as in flight.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<String, Integer>();
        params.put("pageNum", page);
        params.put("pageSize", 10);
        // 1 = 已收货；不带或 0 为待收货
        params.put("status", 1);
        // Always passes true, where the other screens pass whether a token is stored.
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ExpressEntity entity = GsonUtils.fromJson(response.toString(), ExpressEntity.class);
                // Code "0" means success; any other code shows the server's message.
                if ("0".equals(entity.getCode()))
                    initData(entity.getData());
                else {
                    // A page that did not come is asked for again by the next scroll to the end.
                    if (page > 1) ExpressFinishedListActivity.this.page = page - 1;
                    // Stopped here because initData, which normally turns the spinner off, is not
                    // reached on this path.
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(ExpressFinishedListActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // If page 3 fails, the field goes back to 2 and the next scroll to the end asks
                // for 3 again. The parameter shadows the field, hence the qualified name.
                if (page > 1) ExpressFinishedListActivity.this.page = page - 1;
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort(ExpressFinishedListActivity.this, error_msg);
            }
        });
    }
}
