/*
 * Shows a home screen with a header (banners, discounted and recommended items) and a two-column
 * goods feed, both loaded from the server. initView must run first, because both loaders use the
 * SwipeRefreshLayout and adapter it creates. Pull-to-refresh and view creation reset the page to 1
 * and reload the header and the first page. Scrolling to rest near the end requests the next page
 * of 10. The fields page, loadMore, lastVisibleItem and goodsList are shared by the scroll
 * listener, the loaders and initData. The counsel button checks the login, then either opens the
 * conversation list or starts a one-to-one chat.
 */
package com.jalvabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.activity.ChatActivity;
import com.jalvabex.android.activity.ConversationListActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.MainActivity;
import com.jalvabex.android.activity.SearchActivity;
import com.jalvabex.android.adapter.HomeAdapter;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.BannerBean;
import com.jalvabex.android.model.EaseMobUserBean;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.model.entity.HomeEntity;
import com.jalvabex.android.model.entity.NewGoodsEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each item fetch uses a page size of 10, and the scroll listener's threshold depends on that
 * size.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mContext;
    private View mView;
    private ImageView iv_search;
    private RecyclerView recyclerView;
    private TextView tv_title, tv_counsel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter homeAdapter;
    private List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * The page is raised before a load-more request and lowered again if the request fails or
     * returns a non-zero code.
     */
    private int page = 1;//当前页码
    /**
     * This is true only after a page came back with items. An empty or null page turns it off,
     * which stops further load-more requests until a refresh returns data.
     */
    private boolean loadMore;
    /**
     * This is the highest adapter position visible in either column. onScrolled updates it, and
     * onScrollStateChanged reads it.
     */
    private int lastVisibleItem;
    private List<ExpressBean> beanList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused when the fragment's view is created again,
        // so it is inflated only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mContext = (MainActivity) getActivity();
        initView(view);
        getHeadList(UrlConfig.getHomeHeadList_Http);
        // A recreated view has a new adapter: the feed starts again from page 1.
        page = 1;
        getGoodsList(UrlConfig.getNewGoodsList_Http, page);

    }

    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_counsel = view.findViewById(R.id.tv_counsel);
        tv_counsel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty stored password is treated as an expired login. Confirming clears the
                // logon flag and stored access, then opens LoginActivity. The cancel handler does
                // nothing.
                if (TextUtils.isEmpty(application.getPassword())) {
                    new AlertDialog(getContext()).builder().setMsg("登录已过期，请重新登录。")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    application.setLogon(false);
                                    application.clearAccess();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                } else {
                    // The isEmpty check runs before equals, so a null role never reaches equals.
                    // Only role G with user id 293 goes straight to the conversation list. Every
                    // other user gets a confirmation dialog, and confirming calls getEasemobUser.
                    if (!TextUtils.isEmpty(application.getUserRole()) &&
                            application.getUserRole().equals("G") &&
                            application.getUserId() == 293) {
                        startActivity(new Intent(getActivity(), ConversationListActivity.class));
                    } else {
                        new AlertDialog(getContext()).builder().setMsg("您即将开始与官方客服一对一咨询（聊天范围：App使用问题，服务类问题等")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getEasemobUser();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    }
                }
            }
        });
        iv_search = view.findViewById(R.id.iv_search);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Two vertical spans, so findLastVisibleItemPositions below returns an array of length 2.
        final StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManage);

        homeAdapter = new HomeAdapter(mContext);
        recyclerView.setAdapter(homeAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes initData replace goodsList instead of appending to it.
                page = 1;
                getHeadList(UrlConfig.getHomeHeadList_Http);
                getGoodsList(UrlConfig.getNewGoodsList_Http, page);
            }
        });
        // The reused RecyclerView keeps the listener an earlier view added.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The later of the two columns' last visible positions is kept.
                int[] lastPositions = layoutManage.findLastVisibleItemPositions(new int[layoutManage.getSpanCount()]);
                // Indices 0 and 1 are safe because the span count is fixed at 2.
                lastVisibleItem = Math.max(lastPositions[0], lastPositions[1]);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // The request fires only when scrolling stops, loadMore is on, and the last
                // visible position has reached the items loaded so far. With page 2, for example,
                // it needs lastVisibleItem + 1 >= 20, that is position 19 or later.
                if (loadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) >= page * 10) {
                    page = page + 1;
                    getGoodsList(UrlConfig.getNewGoodsList_Http, page);
                }
            }
        });

        iv_search.setOnClickListener(this);
    }

    // 获取登录用户信息
    void getEasemobUser() {

        Map<String, String> map = new HashMap<>();
        // The username is the fixed prefix, then the user id, then the lower-cased role. For
        // example, id 5 with role "B" gives "fantuantuan5b".
        map.put("username", "fantuantuan" + application.getUserId() + application.getUserRole().toLowerCase());
        map.put("password", application.getPassword());

        MyOkHttp.getInstance().post(getActivity(), UrlConfig.EASEMOB_USER,
                GsonUtils.toJson(map), true, new JsonResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {

                        Log.e("111 ", "EASEMOB_USER  username ="
                                + "fantuantuan" + application.getUserId() + application.getUserRole().toLowerCase() + response.toString());
                        EaseMobUserBean model = null;
                        try {
                            // A parse error or a null model is caught and only printed. The chat
                            // opens only when getData is true, and then the logon flag for the
                            // chat service is set first.
                            model = GsonUtils.fromJson(response.toString(), EaseMobUserBean.class);

                            if (model.getData()) {
                                application.setLogonEase(true);
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // The chat partner id is fixed, so every user who gets here talks
                                // to the same account.
                                intent.putExtra("userId", "fantuantuan293g");
                                startActivity(intent);
                                ActivityTransitionUtils.transitionInRight(getActivity());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    // A failed request shows nothing, so the user stays on this screen.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
    }

    /**
     * Merges one page of goods and pushes the whole list to the adapter. Page 1 replaces goodsList
     * with the response list itself, and later pages are appended. An empty or null page leaves
     * the list as it was, turns loadMore off and shows a toast. Either way, the adapter is
     * refreshed and the spinner stops.
     */
    private void initData(List<GoodsBean> data) {

        if (data == null || data.size() == 0) {
            loadMore = false;
            ToastUtils.showShort(mContext, "没有更多数据");
        } else {
            loadMore = true;
            if (page > 1) {
                goodsList.addAll(data);
            } else {
                goodsList = data;
            }

        }
        homeAdapter.refreshAdapter(goodsList);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(mContext, SearchActivity.class));
                ActivityTransitionUtils.transitionInBottom(getActivity());
                break;
            default:
                break;

        }
    }

    /**
     * Always asks for page 1 with a page size of 20. Activities go into the banner list first and
     * advertisements after them, and null or empty lists are skipped. A code other than "0" stops
     * the spinner and shows the server message.
     */
    private void getHeadList(final String url) {

        swipeRefreshLayout.setRefreshing(true);

        Map<String, Integer> params = new HashMap<>();
        params.put("pageSize", 20);
        params.put("pageNum", 1);

        // The fourth argument is true only when a token is stored.
        MyOkHttp.getInstance().post(mContext, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("HomeFragment ", "getHeadList~~" + response.toString());
                HomeEntity entity = GsonUtils.fromJson(response.toString(), HomeEntity.class);
                if ("0".equals(entity.getCode())) {

                    List<BannerBean> banners = new ArrayList<BannerBean>();
                    List<BannerBean> advertisements = entity.getData().getAdvertisements();
                    List<BannerBean> activities = entity.getData().getActivities();

                    if (activities != null && activities.size() > 0) banners.addAll(activities);
                    if (advertisements != null && advertisements.size() > 0)
                        banners.addAll(advertisements);

                    homeAdapter.refreshHeader(banners, entity.getData().getDiscounted(), entity.getData().getRecommend());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(mContext, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(mContext, error_msg);
            }
        });

    }

    /**
     * The parameter page shadows the field. That is why the failure paths write
     * HomeFragment.this.page, while the request itself uses the page it was called with.
     */
    private void getGoodsList(final String url, final int page) {


        swipeRefreshLayout.setRefreshing(true);

        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 10);

        MyOkHttp.getInstance().post(mContext, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Only code "0" hands the items to initData. Any other code keeps the current list
                // on screen.
                NewGoodsEntity entity = GsonUtils.fromJson(response.toString(), NewGoodsEntity.class);
                if ("0".equals(entity.getCode())) {
                    initData(entity.getData());
                } else {
                    // The page was raised for this request; lower it so the next scroll asks again.
                    HomeFragment.this.page = Math.max(1, page - 1);
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(mContext, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // For example, a failed request for page 3 sets the field back to 2. A failed page
                // 1 stays at 1 because of Math.max, so the field never drops below 1.
                HomeFragment.this.page = Math.max(1, page - 1);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(mContext, error_msg);
            }
        });

    }


}
