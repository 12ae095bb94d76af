/*
 * Lists the user's delivery addresses, reloads them from the server, deletes one when a row is
 * clicked, and opens the add screen. onResume and pull-to-refresh both call getAddressList. A
 * reply whose code is "0" goes to initData, which either shows the empty view or replaces list and
 * the adapter's rows. An item click sends the id at that position in list to deleteAddress, which
 * closes the row's swipe menu and reloads on success. Because onResume reloads, an address added
 * in AddressAddActivity shows up when the user comes back.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.AddressAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.interfaces.OnItemClickListener;
import com.jalvabex.android.model.AddressBean;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.model.entity.AddressEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.swipe.SwipeHorizontalLayout;
import com.jalvabex.android.view.swipe.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <收货地址列表>
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_title_left;
    TextView tv_title, tv_title_right, tv_note;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRecyclerView recyclerView;
    private AddressAdapter adapter;
    /**
     * The rows now shown; initData replaces it by reference, and the click handler reads ids from
     * it by adapter position.
     */
    private List<AddressBean> list = new ArrayList<AddressBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setOnClickListener(this);
        tv_note = findViewById(R.id.tv_note);
        // Runs after the lookups above because it configures those views.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_title.setText("收货地址");
        tv_title_right.setText("添加");
        tv_title_right.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//创建默认的线性LayoutManager
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AddressAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList(UrlConfig.addressList_Http);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position must index the same rows the adapter shows, and the clicked view must
                // be a SwipeHorizontalLayout for the cast to hold.
                deleteAddress(UrlConfig.addressDelete_Http, list.get(position).getId(), (SwipeHorizontalLayout) view);
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads on the first show and on every return, including a return from the add screen.
        super.onResume();
        //刷新数据
        getAddressList(UrlConfig.addressList_Http);
    }

    /**
     * 设置加载过来的数据
     *
     * @param data
     */
    private void initData(List<AddressBean> data) {
        // With null or empty data only the empty view is set; the adapter's setEmptyView clears
        // its rows, the same list object as list (list = data below), so no old row stays.
        if (data == null || data.size() == 0) {
            setEmptyView(recyclerView);
        } else {
            // data is a list freshly parsed by getAddressList, so clearing the old list object
            // never empties the new one.
            list.clear();
            list = data;
            adapter.refreshAdapter(data);
        }
        // Stops the spinner in both branches, since getAddressList started it.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setEmptyView(RecyclerView view) {
        // Inflates against the RecyclerView without attaching it, so the layout gets the right
        // params and the adapter decides where it goes.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, view, false);
        TextView tv_desc = emptyView.findViewById(R.id.tv_desc);
        tv_desc.setText("还没有添加收货地址\n赶快去添加吧");
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitionUtils.transitionOutRight(this);
    }

    private void getAddressList(String url) {
        // Starts the spinner here so loads begun by code, from onResume or after a delete or add,
        // show progress as well as pull-to-refresh.
        swipeRefreshLayout.setRefreshing(true);
        MyOkHttp.getInstance().get(AddressActivity.this, url, "", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                L.e("111", " 获取的  " + response);
                AddressEntity entity = GsonUtils.fromJson(response.toString(), AddressEntity.class);
                // Code "0" means success; any other code stops the spinner and shows the server's
                // message.
                if ("0".equals(entity.getCode())) {
                    initData(entity.getData());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(AddressActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                L.e("111", " 获取的  " + error_msg);
                // Guards the spinner before stopping it, since failure can arrive on a separate
                // path from success.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(AddressActivity.this, error_msg);
            }
        });
    }


    private void deleteAddress(String url, long id, final SwipeHorizontalLayout view) {
        // The address id is passed as the request's parameter argument.
        MyOkHttp.getInstance().get(AddressActivity.this, url, id, true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    // Closes the open swipe menu before the reload replaces the rows.
                    view.smoothCloseMenu();
                    ToastUtils.showShort(AddressActivity.this, "删除成功");
                    getAddressList(UrlConfig.addressList_Http);
                } else {
                    ToastUtils.showShort(AddressActivity.this, errorBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(AddressActivity.this, error_msg);
            }
        });
    }


    /**
     * Sends the three fields as one JSON body, for example
     * {"telphone":"…","address":"…","name":"…"}, using the key "telphone" as spelled; on code "0"
     * it toasts and reloads the list.
     */
    private void addAddress(String url, String name, String telephone, String address) {
        Map<String, Object> params = new HashMap<>();
        params.put("telphone", telephone);
        params.put("address", address);
        params.put("name", name);
        MyOkHttp.getInstance().post(AddressActivity.this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(AddressActivity.this, "添加成功");
                    getAddressList(UrlConfig.addressList_Http);
                } else {
                    ToastUtils.showShort(AddressActivity.this, errorBean.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(AddressActivity.this, error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // Opens the add screen with a slide-in from the bottom; the reload in onResume
                // picks up the result on return.
                Intent i = new Intent(AddressActivity.this, AddressAddActivity.class);
                startActivity(i);
                ActivityTransitionUtils.transitionInBottom(this);
                break;
        }

    }
}
