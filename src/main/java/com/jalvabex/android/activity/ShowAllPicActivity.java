/*
 * Shows the goods picture groups from the "goodBeanGroups" parcelable list extra in a vertical
 * list through ShowAllPicAdapter, and the back button closes the screen.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.adapter.ShowAllPicAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.model.GoodGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的全部图片：每个分组一行（描述和九宫格），点图片看大图。
 */
public class ShowAllPicActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_pic);
        ImageView iv_title_left = findViewById(R.id.iv_title_left);
        TextView tv_title = findViewById(R.id.tv_title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        tv_title.setText("全部图片");
        iv_title_left.setOnClickListener(this);

        List<GoodGroup> groups = getIntent().getParcelableArrayListExtra("goodBeanGroups");
        // A missing extra becomes an empty list, so the adapter always gets a non-null list and
        // the screen simply shows no rows.
        if (groups == null) groups = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ShowAllPicAdapter(this, groups));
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
