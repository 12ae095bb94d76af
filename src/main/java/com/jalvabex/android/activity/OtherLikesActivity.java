/*
 * Takes the goods id, name and image URL from intent extras and shows the name and a small image
 * at the top. Below, it fills a two-column staggered grid with the goods list returned for that
 * id. A code "0" reply with no items switches the adapter to its empty state. Other codes and
 * request failures show a toast and leave the grid as it was.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.adapter.OtherLikesAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.entity.NewGoodsEntity;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 喜欢这件商品的人还喜欢：上方是这件商品，下面两列是推荐的商品；没有推荐时显示占位提示。
 */
public class OtherLikesActivity extends BaseActivity implements View.OnClickListener {
    private OtherLikesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_likes);
        String goodId = getIntent().getStringExtra("goodId");
        String goodName = getIntent().getStringExtra("goodName");
        String goodImg = getIntent().getStringExtra("goodImg");

        ImageView iv_title_left = findViewById(R.id.iv_title_left);
        TextView tv_title = findViewById(R.id.tv_title);
        ImageView iv_goods = findViewById(R.id.iv_goods);
        TextView tv_name = findViewById(R.id.tv_name);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        tv_title.setText("喜欢它的人还喜欢");
        iv_title_left.setOnClickListener(this);
        tv_name.setText(goodName);
        // The query string asks the image host for a copy resized to fit 100 by 100; one
        // placeholder serves for both loading and errors.
        Glide.with(this).load(goodImg + "?x-oss-process=image/resize,m_lfit,h_100,w_100").placeholder(R.mipmap.ic_image)
                .error(R.mipmap.ic_image).crossFade().into(iv_goods);

        // Two vertical columns whose items may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new OtherLikesAdapter(this);
        recyclerView.setAdapter(adapter);
        getOtherLikes(UrlConfig.OTHER_LIKES, goodId);
    }

    private void getOtherLikes(String url, String goodId) {
        // The goods id is the third argument, and the boolean is true only when a token is stored.
        MyOkHttp.getInstance().get(this, url, goodId, !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                NewGoodsEntity entity = GsonUtils.fromJson(response.toString(), NewGoodsEntity.class);
                if ("0".equals(entity.getCode())) {
                    // Null data and an empty list are handled the same way.
                    if (entity.getData() == null || entity.getData().size() == 0)
                        adapter.setEmptyView(true);
                    else adapter.refreshAdapter(entity.getData());
                } else {
                    ToastUtils.showShort(OtherLikesActivity.this, entity.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(OtherLikesActivity.this, error_msg);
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
