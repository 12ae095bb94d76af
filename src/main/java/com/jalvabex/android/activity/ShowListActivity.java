/*
 * Shows a list of picture groups by date, loaded from the server in pages of PAGE_SIZE.
 * getShowList posts pageNum and pageSize. On success it replaces the list for page 1 or appends
 * later pages, then decides whether another page exists; on failure it steps the page counter
 * back. Pull-to-refresh restarts at page 1. A scroll that stops at the last item asks for the next
 * page, but only while loadMore is set and no request is spinning. Tapping a picture flattens
 * every loaded picture into one list and opens ShowBigImgActivity at the tapped one.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.ShowListAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.ShowsBean;
import com.jalvabex.android.model.entity.ImageBean;
import com.jalvabex.android.model.entity.ShowListEntity;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 秀片列表：按日期分组，每页 10 天，下拉刷新、滑到底加载下一页；点图片从那张开始看大图。
 */
public class ShowListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Days per request; a reply shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private ShowListAdapter adapter;
    // 适配器持有这个列表本身，只改内容不换对象
    private List<ShowListEntity.DataBean> list = new ArrayList<>();
    /**
     * The last page requested. It is raised before a load-more request and stepped back when that
     * request fails.
     */
    private int page = 1;
    /**
     * True only after a successful reply carried a full page, which lets the scroll listener ask
     * for another.
     */
    private boolean loadMore;
    /**
     * Updated on every scroll so onScrollStateChanged can test it once the scroll stops.
     */
    private int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        ImageView iv_title_left = findViewById(R.id.iv_title_left);
        TextView tv_title = findViewById(R.id.tv_title);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        tv_title.setText("秀片");
        iv_title_left.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ShowListAdapter(this, list);
        recyclerView.setAdapter(adapter);
        adapter.setAdapterItemClick(new ShowListAdapter.AdapterItemClick() {
            @Override
            public void itemClick(int imagePos, int listPosition) {
                showBigImage(imagePos, listPosition);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess clear the list before adding, so a refresh
                // replaces the rows rather than appending to them.
                page = 1;
                getShowList(UrlConfig.GET_SHOW_LIST, page);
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
                // 上一页还在请求（转圈）时不再翻页
                if (loadMore && !swipeRefreshLayout.isRefreshing() && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= list.size()) {
                    // The counter is raised before the call, and getShowList's error paths step it
                    // back.
                    page++;
                    getShowList(UrlConfig.GET_SHOW_LIST, page);
                }
            }
        });
        getShowList(UrlConfig.GET_SHOW_LIST, page);
    }

    // 所有已加载的图片连成一组，从点中的那张开始翻看
    private void showBigImage(int imagePos, int listPosition) {
        ArrayList<ImageBean> imgList = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < list.size(); i++) {
            List<ShowsBean> shows = list.get(i).getShows();
            if (shows == null) continue;
            // The start index is the number of pictures in earlier groups plus the tapped
            // picture's index. With groups of 3, null and 2, tapping picture 1 of group 2 gives 3
            // + 1 = 4; a group with null shows adds nothing.
            if (i == listPosition) current = imgList.size() + imagePos;
            for (ShowsBean show : shows) {
                ImageBean imageBean = new ImageBean();
                // Only the picture address is copied from each show.
                imageBean.setP(show.getPicAddr());
                imgList.add(imageBean);
            }
        }
        Intent intent = new Intent(this, ShowBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShowBigImgActivity.tagPictureList, imgList);
        intent.putExtras(bundle);
        intent.putExtra(ShowBigImgActivity.tagCurrentItem, current);
        startActivity(intent);
        // The window animation is turned off on opening, matching ShowBigImgActivity.finish, which
        // turns it off on closing.
        overridePendingTransition(0, 0);
    }

    /**
     * The page argument is captured by the callback, so each reply is handled against the page it
     * asked for, even if the field has changed since.
     */
    private void getShowList(String url, final int page) {
        // The spinner also acts as the in-flight flag that the scroll listener checks.
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", PAGE_SIZE);
        // The boolean passed along is true only when the application holds a non-empty token.
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                swipeRefreshLayout.setRefreshing(false);
                ShowListEntity entity = GsonUtils.fromJson(response.toString(), ShowListEntity.class);
                // A code of "0" is the only reply treated as success; any other code shows the
                // server's message.
                if ("0".equals(entity.getCode())) {
                    List<ShowListEntity.DataBean> data = entity.getData();
                    // The list is cleared only after a successful page-1 reply, so the old rows
                    // stay visible if a refresh fails.
                    if (page == 1) list.clear();
                    if (data == null || data.size() == 0) {
                        loadMore = false;
                        if (page > 1) ToastUtils.showShort(ShowListActivity.this, "没有更多数据");
                    } else {
                        list.addAll(data);
                        // For example, 10 days returned with PAGE_SIZE 10 allows another request,
                        // while 7 means this was the last page.
                        loadMore = data.size() >= PAGE_SIZE;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // 没拿到的这一页，下次滑到底再要
                    if (page > 1) ShowListActivity.this.page = page - 1;
                    ToastUtils.showShort(ShowListActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // If page 3 fails, the field returns to 2, so the next scroll to the bottom asks
                // for 3 again; page 1 is never rolled back.
                if (page > 1) ShowListActivity.this.page = page - 1;
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                ToastUtils.showShort(ShowListActivity.this, error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
