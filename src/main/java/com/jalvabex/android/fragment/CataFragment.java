/*
 * Shows the category screen: a list of categories loaded from the server, a CataExtendFragment
 * pane for the selected category, and two image buttons that open search and the show list.
 * onViewCreated wires up the list and the buttons, puts a new pane in R.id.frameLayout, and starts
 * two requests. The category request fills both the adapter and the pane. The show-list request
 * asks for one item, and that item's first picture becomes the show button's image. selectPosition
 * indexes cataList, which each successful category response replaces, and both a tap and a reload
 * push cataList.get(selectPosition) to the pane.
 */
package com.jalvabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvabex.android.R;
import com.jalvabex.android.activity.SearchActivity;
import com.jalvabex.android.activity.ShowListActivity;
import com.jalvabex.android.adapter.CataAdapter;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.interfaces.OnItemClickListener;
import com.jalvabex.android.model.CataBean;
import com.jalvabex.android.model.ShowsBean;
import com.jalvabex.android.model.entity.CataEntity;
import com.jalvabex.android.model.entity.ShowListEntity;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CataFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view kept across view re-creation, so later onCreateView calls return the same inflated
     * tree.
     */
    private View mView;
    private RecyclerView recyclerView;
    private CataAdapter cataAdapter;
    private List<CataBean> cataList = new ArrayList<>();
    private FrameLayout frameLayout;
    private CataExtendFragment extendFragment;
    /**
     * Index into cataList of the category shown in the pane; starts at 0.
     */
    private int selectPosition;

    private ImageView iv_show, iv_search;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The tree is inflated only on the first call; later calls reuse the cached one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_cata, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        frameLayout = view.findViewById(R.id.frameLayout);
        iv_show = view.findViewById(R.id.iv_show);
        iv_search = view.findViewById(R.id.iv_search);

        // 使用线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        cataAdapter = new CataAdapter(getContext());
        recyclerView.setAdapter(cataAdapter);

        // Uses the activity's FragmentManager, so R.id.frameLayout is looked up in the activity's
        // view hierarchy when the transaction runs. commit() is asynchronous, so extendFragment is
        // not yet attached when this method returns. replace drops a pane left in the container
        // by an earlier view or a restored activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fresh pane is made each time the view is created, and extendFragment always points at
        // the latest one.
        extendFragment = new CataExtendFragment();
        transaction.replace(R.id.frameLayout, extendFragment);
        transaction.commit();

        cataAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the row in the adapter and sends the tapped category to the pane; position
                // indexes the current cataList.
                cataAdapter.setSelectPosition(position);
                selectPosition = position;
                extendFragment.setData(cataList.get(selectPosition));
            }
        });
        iv_show.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // The two requests run independently, and nothing orders their responses.
        getCataList(UrlConfig.getGoodsType_Http);
        getShowList(UrlConfig.GET_SHOW_LIST);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the two image buttons are registered with this
        // listener.
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.iv_show:
                startActivity(new Intent(getContext(), ShowListActivity.class));
                break;
        }
    }

    //获取分类列表
    private void getCataList(String url) {
        // The fourth argument is true only when the application holds a non-empty token.
        MyOkHttp.getInstance().get(getContext(),
                url,
                "",
                !TextUtils.isEmpty(application.getToken()),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode, JSONObject response) {
                        CataEntity entity = GsonUtils.fromJson(response.toString(), CataEntity.class);
                        // A code of "0" marks success; any other code shows the response's message
                        // instead.
                        if ("0".equals(entity.getCode())) {
                            // Replaces the list reference, so the item-click listener reads the
                            // new list on later taps.
                            cataList = entity.getData();
                            cataAdapter.refreshAdapter(cataList);
                            // Re-shows the previously selected category after a reload, or the
                            // first one when the list has shrunk past it; an empty list shows none.
                            if (selectPosition >= cataList.size()) {
                                selectPosition = 0;
                            }
                            if (!cataList.isEmpty()) {
                                extendFragment.setData(cataList.get(selectPosition));
                            }
                        } else {
                            ToastUtils.showShort(getContext(), entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failure shows error_msg as a short toast.
                        ToastUtils.showShort(getContext(), error_msg);

                    }
                });

    }

    private void getShowList(String url) {
        Map<String, Object> params = new HashMap<>();
        // Asks for page 0 with one entry; only that entry's first picture is used.
        params.put("pageNum", 0);
        params.put("pageSize", 1);
        MyOkHttp.getInstance().post(getActivity(),
                url,
                GsonUtils.toJson(params),
                !TextUtils.isEmpty(application.getToken()),
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(final int statusCode, JSONObject response) {
                        L.e("showList ", response.toString());
                        ShowListEntity entity = GsonUtils.fromJson(response.toString(), ShowListEntity.class);
                        if ("0".equals(entity.getCode())) {
                            try {
                                // An empty data or shows list, or a null along this chain, throws
                                // into the empty catch and leaves iv_show as it was.
                                String imgUrl = entity.getData().get(0).getShows().get(0).getPicAddr();
                                // Glide shows R.mipmap.ic_image if the load fails and cross-fades
                                // the loaded picture in.
                                Glide.with(getActivity())
                                        .load(imgUrl)
                                        .error(R.mipmap.ic_image)
                                        .crossFade()
                                        .into(iv_show);
                            } catch (Exception e) {

                            }

                        } else {
                            // Toasts here use the application object as context, while getCataList
                            // uses getContext().
                            ToastUtils.showShort(application, entity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showShort(application, error_msg);
                    }
                });
    }
}
