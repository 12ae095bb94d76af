/*
 * Shows the user's favourited goods in a two-column staggered grid, fetched ten at a time.
 * onCreate binds the views, initView wires pull-to-refresh, scroll paging and item taps, and then
 * page 1 is requested. getCareList posts the page request and passes successful data to initData,
 * which replaces or extends the list and pushes it into the adapter. The page field is shared by
 * the refresh listener, the scroll listener and the response handlers. Tapping an item toggles its
 * favourite state through editCare, which reloads from page 1 once the change succeeds.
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
import com.jalvabex.android.adapter.CareAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.interfaces.OnItemClickListener;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.model.entity.GoodsEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CareActivity extends BaseActivity implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ImageView iv_title_left;
    TextView tv_title;
    private CareAdapter adapter;
    /**
     * 1-based number of the last page requested; scroll loading raises it before the request, and
     * a failed load lowers it again.
     */
    private int page = 1;
    private List<GoodsBean> list = new ArrayList<>();
    /**
     * Position of the last visible item in the first column, updated on every scroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Starts false, so scrolling loads nothing until a non-empty page has arrived; an empty page
     * turns it off again.
     */
    private boolean loadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_title_left = findViewById(R.id.iv_title_left);
        tv_title = findViewById(R.id.tv_title);
        iv_title_left.setOnClickListener(this);
        initView();
        getCareList(UrlConfig.getCareList_Http, page);
    }


    private void initView() {
        tv_title.setText("收藏");
        final StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        adapter = new CareAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCareList(UrlConfig.getCareList_Http, page);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPositions fills one slot per span (two here), and only the
                // first column's value is kept.
                int[] into = new int[layoutManage.getSpanCount()];
                lastVisibleItem = (layoutManage.findLastVisibleItemPositions(into))[0];
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                L.e("newState :" + newState + " lastVisibleItem:  " + lastVisibleItem);
                // Loads the next page when scrolling stops near the end of the loaded items.
                // Example: page 1 holds positions 0 to 9; if the last visible position is 8, then
                // 8 + 2 >= 1 * 10, so page 2 is requested and page becomes 2 before the call.
                if (loadMore && newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= page * 10) {
                    getCareList(UrlConfig.getCareList_Http, ++page);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item whose favor value is 1 sends "N", and any other value sends "Y";
                // position indexes the same list that was last given to the adapter.
                if (list.get(position).getFavor() == 1) {
                    editCare(UrlConfig.setCare_Http, position, "N");
                } else {
                    editCare(UrlConfig.setCare_Http, position, "Y");
                }
            }
        });

    }

    /**
     * On page 1 the list field is replaced by the received list object itself; later pages are
     * appended to it. A null or empty response stops scroll paging and turns on the adapter's
     * empty view. In every case the current list is sent to the adapter again.
     */
    private void initData(List<GoodsBean> data) {
        if (data != null && data.size() != 0) {
            loadMore = true;
            if (page > 1) {
                list.addAll(data);
            } else {
                list = data;
            }
        } else {
            loadMore = false;
            adapter.setEmptyView(true);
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
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitionUtils.transitionOutRight(CareActivity.this);
    }

    private void getCareList(String url, int page) {
        // The spinner is shown for every request, scroll loads included; each branch of the
        // handler turns it off.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 10);
        // The request is marked as needing the token only when the application holds a non-empty
        // one, so the list is also requested without it.
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params),!TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("111", "  " + response.toString());
                GoodsEntity entity = GsonUtils.fromJson(response.toString(), GoodsEntity.class);
                // The code "0" means success; any other code, or a transport failure, leaves the
                // list unchanged.
                if ("0".equals(entity.getCode())) {
                    initData(entity.getData());
                } else {
                    // A page that did not come is asked for again by the next scroll to the end.
                    if (page > 1) CareActivity.this.page = page - 1;
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(application, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (page > 1) CareActivity.this.page = page - 1;
                // Only the failure path checks for a null view before turning off the spinner.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(application, error_msg);
            }
        });
    }

    //    favorBz是否收藏标致，Y表示收藏，N表示取消收藏
    private void editCare(String url, final int position, final String favorBz) {
        // The goods id and the Y/N flag become path segments after the base URL, giving url + id +
        // "/" + "N", for example.
        String goodsId = list.get(position).getId();
        MyOkHttp.getInstance().get(this, url + goodsId + "/" + favorBz, "", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    if ("Y".equals(favorBz)) {
                        ToastUtils.showShort(application, "收藏成功");
                    } else {
                        ToastUtils.showShort(application, "取消收藏成功");
                        // The local removal lasts only until the page-1 reload below returns,
                        // because initData then replaces the list.
                        list.remove(position);
                    }
                    // Both outcomes reload from the first page, so the grid matches the server
                    // again.
                    page = 1;
                    getCareList(UrlConfig.getCareList_Http, page);
                } else {
                    ToastUtils.showShort(application, errorBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(application, error_msg);
            }
        });
    }


}
