/*
 * Home screen that shows the newest of the user's express records, pulled from the server, and can
 * offer an app update. onResume and the pull-to-refresh gesture both call getExpressList, which
 * starts the spinner; initData or the error path stops it. initData stores the list in beanList,
 * and onClick reads its first element. getAppVersion stores the server reply in versionEntity,
 * which onRequestPermissionsResult later reads to start the download. A back press exits only when
 * it comes within one second of the one before.
 */
package com.jalvabex.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.ExpressBean;
import com.jalvabex.android.model.entity.ExpressEntity;
import com.jalvabex.android.model.entity.VersionEntity;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.ActivityUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.UpdateAppManager;
import com.jalvabex.android.utils.Utils;
import com.jalvabex.android.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = HomeActivity.class.getSimpleName();
    ImageView iv_avatar;
    ImageView iv_erweima;
    TextView tv_title;
    TextView tv_no_message;
    LinearLayout ll_express;
    TextView tv_name;
    TextView tv_status;
    ImageView iv_express;
    TextView tv_express;
    TextView tv_time;
    ImageView iv_avatar_goods;
    TextView tv_name_goods;
    ImageView iv_more;
    private VersionEntity versionEntity;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 1;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null until the first successful fetch. It becomes an empty list after an empty reply. The
     * express card, which reads element 0 on click, is made visible only when this list is
     * non-empty.
     */
    private List<ExpressBean> beanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_erweima = findViewById(R.id.iv_erweima);
        tv_title = findViewById(R.id.tv_title);
        tv_no_message = findViewById(R.id.tv_no_message);
        ll_express = findViewById(R.id.ll_express);
        tv_name = findViewById(R.id.tv_name);
        tv_status = findViewById(R.id.tv_status);
        iv_express = findViewById(R.id.iv_express);
        tv_express = findViewById(R.id.tv_express);
        tv_time = findViewById(R.id.tv_time);
        iv_avatar_goods = findViewById(R.id.iv_avatar_goods);
        tv_name_goods = findViewById(R.id.tv_name_goods);
        iv_more = findViewById(R.id.iv_more);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        iv_avatar.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ll_express.setOnClickListener(this);
        // Sets where the refresh indicator stops: 47dp converted to pixels for this screen, for
        // example 94px at density 2.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getExpressList(UrlConfig.getExpressList_Http, 1);
            }
        });
        // The update check runs only when the "isStart" flag in the "Start" preferences is true. A
        // missing flag counts as false.
        SharedPreferences sp = getSharedPreferences("Start", MODE_PRIVATE);
        boolean isStart = sp.getBoolean("isStart", false);
        if (isStart) {
            getAppVersion(UrlConfig.getVersion_Http);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first one after onCreate, so the
        // list stays current without a separate fetch in onCreate.
        getExpressList(UrlConfig.getExpressList_Http, 1);

    }

    /**
     * Shows only the first record. The request asks for at most 2 records, so a size of 2 is
     * enough to reveal the "more" button that opens the full list.
     */
    private void initData(List<ExpressBean> data) {
        if (data != null && data.size() != 0) {
            beanList = data;
            ll_express.setVisibility(View.VISIBLE);
            tv_no_message.setVisibility(View.GONE);
            if (data.size() == 1) {
                iv_more.setVisibility(View.GONE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }
            tv_name.setText(data.get(0).getName());
            tv_status.setText(data.get(0).getStatus());
            tv_time.setText(data.get(0).getCreateTime());
            // Shows the express name and code joined by a full-width colon.
            tv_express.setText(data.get(0).getExpressName() + "：" + data.get(0).getExpressCode());
            // Goods info may hold several items joined by full-width semicolons, and only the
            // first is shown: "A；B" shows "A". When the info is empty, the goods name keeps
            // whatever text it had before.
            if (!Utils.isEmpty(data.get(0).getGoodsInfo())) {
                if (data.get(0).getGoodsInfo().contains("；")) {
                    String[] list = data.get(0).getGoodsInfo().split("；");
                    tv_name_goods.setText(list[0]);
                } else {
                    tv_name_goods.setText(data.get(0).getGoodsInfo());
                }
            }
            // The image URL is the server root plus the record's relative picture path. The same
            // icon stands in while loading and on error.
            Glide.with(this).load(GlobalVariables.ROOT + data.get(0).getExpressPic()).placeholder(R.mipmap.ic_image).error(R.mipmap.ic_image).crossFade().into(iv_express);
        } else {
            beanList = new ArrayList<>();
            ll_express.setVisibility(View.GONE);
            tv_no_message.setVisibility(View.VISIBLE);
        }
        // Stops the spinner in both branches, so a refresh that returns no records also ends.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                startActivity(new Intent(this, PersonalCenterActivity.class));
                ActivityTransitionUtils.transitionInLeft(this);
                break;
            case R.id.ll_express:
                Intent intent = new Intent(this, ExpressDetailActivity.class);
                // The detail page URL carries the first record's id as its code parameter, and the
                // same id is passed separately as expressId.
                intent.putExtra("webUrl", GlobalVariables.ROOT + "hybird/detail.html?code=" + beanList.get(0).getId());
                intent.putExtra("expressId", beanList.get(0).getId());
                intent.putExtra("webTitle", "待收货");
                startActivity(intent);
                break;
            case R.id.iv_more:
                startActivity(new Intent(this, ExpressListActivity.class).putExtra("isMain", true));
                ActivityTransitionUtils.transitionInBottom(this);
                break;
        }
    }


    /**
     * Posts the installed version code and the platform value "A" as JSON, and sends the token
     * flag only when a token exists. Reply code "1" with data shows the update dialog. Code "2",
     * and any other code, does nothing.
     */
    private void getAppVersion(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "" + Utils.getVersionCode(this));
        params.put("platform", "A");
        MyOkHttp.getInstance().post(HomeActivity.this, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                L.e(TAG, "getVersion_Http: " + response);
                versionEntity = GsonUtils.fromJson(response.toString(), VersionEntity.class);
                if ("1".equals(versionEntity.getCode())) {
                    if (versionEntity.getData() != null) {
                        new AlertDialog(HomeActivity.this).builder().setTitle("新版发布").setMsg(versionEntity.getData().getRemark())
                                .setPositiveButton("更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without write access to storage, asks for the
                                        // permission, and the download then continues in
                                        // onRequestPermissionsResult. Otherwise it downloads at
                                        // once.
                                        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(HomeActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST);
                                        } else {
                                            UpdateAppManager.downloadApk(HomeActivity.this, versionEntity.getData().getUrl(), "新版发布", "饭团团.apk");
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } else if ("2".equals(versionEntity.getCode())) {

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(HomeActivity.this, error_msg);
            }
        });
    }


    /**
     * Reached only through the dialog's update button, so versionEntity already holds the reply
     * whose URL is downloaded here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // grantResults can be empty when the permission request is interrupted, so an
                // empty result counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateAppManager.downloadApk(HomeActivity.this, versionEntity.getData().getUrl(), "新版发布", "饭团团.apk");
                } else {
                    ToastUtils.showShort(HomeActivity.this, "没有获取权限，无法下载更新");
                }
                break;
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // With a hint at t=5000, a press at t=5800 closes the app. A press at t=6500 shows the
        // hint again and resets the time to 6500.
        if (secondTime - firstTime > 1000) {
            ToastUtils.showShort(application, "再按一次退出程序");
            firstTime = secondTime;
        } else {
            ActivityUtils.closeActivity();
        }
    }

    /**
     * Turns the spinner on before posting. Reply code "0" hands the records to initData. Any other
     * code stops the spinner and shows the server message. This endpoint treats "0" as success,
     * while the version check uses "1".
     */
    private void getExpressList(String url, int page) {
        swipeRefreshLayout.setRefreshing(true);
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", page);
        params.put("pageSize", 2);
        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ExpressEntity entity = GsonUtils.fromJson(response.toString(), ExpressEntity.class);
                if ("0".equals(entity.getCode())) {
                    initData(entity.getData().getDtos());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showShort(HomeActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Guards against the layout being gone when a late failure arrives.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showShort(HomeActivity.this, error_msg);
            }
        });
    }

}
