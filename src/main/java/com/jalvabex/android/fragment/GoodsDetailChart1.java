/*
 * Shows one product's detail page inside GoodsDetailActivity: a picture banner, the name, a price
 * text, an introduction and, for some user roles, a price-edit view and a copyable command. The
 * host passes the product to setGoodBean, which fills the views through setData, while init wires
 * click handlers that later read the same bean. The user's role, id, owner flag and command are
 * read from private preferences. Entering a command on the price view posts it, refreshes those
 * stored values through getUserRole and shows the returned price. Editing the price posts the new
 * value and shows it once the server accepts it.
 */
package com.jalvabex.android.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvabex.android.R;
import com.jalvabex.android.activity.EditGoodsPriceActivity;
import com.jalvabex.android.activity.GoodsDetailActivity;
import com.jalvabex.android.activity.LoginActivity;
import com.jalvabex.android.activity.ShowBigImgActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.BannerBean;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.model.entity.ImageBean;
import com.jalvabex.android.model.entity.JsonFilter;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;
import com.jalvabex.android.view.BottomSizeColorDialog;
import com.jalvabex.android.view.banner.BannerGoodsHolderView;
import com.jalvabex.android.view.banner.CBViewHolderCreator;
import com.jalvabex.android.view.banner.ConvenientBanner;
import com.jalvabex.android.view.banner.OnItemClickListener;
import com.jalvabex.android.view.dialog.ContentEditDialog;
import com.lzy.widget.vertical.VerticalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the copy row, the price view and the price-edit view, and
 * onClick picks the action by view id.
 */
public class GoodsDetailChart1 extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.banner)
    ConvenientBanner mBanner;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_prive)
    TextView tv_prive;// 价格
    @BindView(R.id.rl_choose_type)
    RelativeLayout mChooseType;
    @BindView(R.id.tv_change_price)
    TextView mTvChangePrice;
    @BindView(R.id.tv_introduce)
    TextView tv_introduce;//商品介绍
    @BindView(R.id.ll_introduce)
    LinearLayout ll_introduce;
    @BindView(R.id.scrollView)
    VerticalScrollView scrollView;//滑动控件
    @BindView(R.id.continue_scroll)
    TextView continue_scroll;//继续滑动内容
    @BindView(R.id.tv_copy_command)
    TextView mTvCopyCommand;//复制口令展示
    @BindView(R.id.detail_command)
    LinearLayout detail_command;//复制口令
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, which clears the bound
     * view fields.
     */
    Unbinder unbinder;
    /**
     * One holder instance, created with the fragment and returned by the banner's holder creator
     * on every setPages call.
     */
    private BannerGoodsHolderView mHolderView = new BannerGoodsHolderView();
    /**
     * The product shown; only setGoodBean sets it, and the click handlers read it at tap time, so
     * they expect it to be set before the user taps.
     */
    private GoodsBean bean;
    private GoodsDetailActivity mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_info, container, false);
        // The annotated fields stay null until this runs, so init and setData must come after it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a GoodsDetailActivity or this cast throws ClassCastException; the
        // result is the context for preferences, toasts, dialogs and requests.
        mContext = (GoodsDetailActivity) getActivity();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null) {
            // Stops auto paging while the fragment is not visible; onResume starts it again.
            mBanner.stopTurning();
        }
    }

    private void init() {


        tv_prive.setOnClickListener(this);
        detail_command.setOnClickListener(this);
        mTvChangePrice.setOnClickListener(this);
        mTvChangePrice.setLongClickable(true);
        // A long press opens the full price-edit screen with the product id and the trimmed
        // command text. It is started from the host activity with request code 1006, so the result
        // reaches the activity's onActivityResult, not this fragment's.
        mTvChangePrice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent= new Intent(getActivity(), EditGoodsPriceActivity.class);
                intent.putExtra("goodId",bean.getId());
                intent.putExtra("command",mTvCopyCommand.getText().toString().trim());
                mContext.startActivityForResult(intent, 1006);
                return true;
            }
        });
        // A role of "P" shows the price-edit view and the copy row; "C", an empty value or any
        // other value hides both.
        String role = SPPrivateUtils.getString(mContext, "userRole", "");

        if("C".equals(role)){
            mTvChangePrice.setVisibility(View.GONE);
            detail_command.setVisibility(View.GONE);
        }else if ("P".equals(role)){
            mTvChangePrice.setVisibility(View.VISIBLE);
            detail_command.setVisibility(View.VISIBLE);
        }else{
            mTvChangePrice.setVisibility(View.GONE);
            detail_command.setVisibility(View.GONE);
        }
        // When no command is stored, the view keeps the text the layout gives it.
        String command = SPPrivateUtils.getString(mContext, "userCommand", "");
        if(!TextUtils.isEmpty(command)){
            mTvCopyCommand.setText(command);
        }

        // Tapping a banner page opens the full-screen viewer at that index. Nothing happens when
        // the product has no pictures.
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                ArrayList<ImageBean> imgList = new ArrayList<>();

                List<BannerBean> bannerBeanList = bean.getGoodsPics();
                if (bannerBeanList != null && bannerBeanList.size() > 0) {
                    for (BannerBean bean : bannerBeanList) {

                        ImageBean imageBean = new ImageBean();
                        // Appends the same fixed query suffix that setData adds to the banner
                        // pages.
                        imageBean.setP(bean.getPicAddr()+"?x-oss-process=image/resize,m_lfit,h_800,w_800/quality,Q_50");
                        imgList.add(imageBean);
                    }
                    Intent intent = new Intent(getActivity(), ShowBigImgActivity.class);
                    Bundle bundle = new Bundle();
                    // Stores each image's window position and size on its list entry before the
                    // list goes into the bundle.
                    setupCoords(mBanner, imgList, position);
                    bundle.putSerializable(ShowBigImgActivity.tagPictureList, imgList);
                    intent.putExtras(bundle);
                    intent.putExtra(ShowBigImgActivity.tagCurrentItem, position);
                    startActivity(intent);
                    // Zero for both animations replaces the default activity transition.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        mChooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the product's colour list, specifications, name and cover
                // picture as they are at tap time.
                new BottomSizeColorDialog(mContext,bean.getColorList(),bean.getSpecifications(),bean.getName(),bean.getSurfacePlot()).show();
            }
        });

    }


    /**
     * Stores the product and fills the views at once. Because setData uses both the bound views
     * and mContext, this must come after onCreateView and onActivityCreated. Returns this so calls
     * can be chained.
     */
    public GoodsDetailChart1 setGoodBean(GoodsBean goodsBean){
        this.bean=goodsBean;
        setData();
        return this;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_command:

                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only when the command text is non-empty; otherwise nothing happens and no
                // toast is shown.
                if(!TextUtils.isEmpty(mTvCopyCommand.getText())){
                    cmb.setText(mTvCopyCommand.getText());
                    ToastUtils.showShort(getActivity(), "复制成功");
                }

                break;

            case R.id.tv_prive:
                // Logged-in users get a dialog to enter a command; everyone else is sent to the
                // login screen.
                if (application.isLogon()) {
                    new ContentEditDialog(getActivity()).builder()
                            .setTitle("输入口令,查看价格")
                            .setPositiveButton("确定", new ContentEditDialog.ContentEditListener() {
                                @Override
                                public void onContentSure(String str) {
                                    getCommandReturn(UrlConfig.showPriceGoods_Http, str);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.tv_change_price:
                //修改价格
                new ContentEditDialog(getActivity()).builder()
                        .setTitle("改价后，你的客户将看到改动后的价格")
                        .setEditOnlyNum(true)
                        .setPositiveButton("确定修改", new ContentEditDialog.ContentEditListener() {
                            @Override
                            public void onContentSure(String str) {
                                // An empty or partial entry such as "." is no price: nothing is sent.
                                try {
                                    editPrice(UrlConfig.editPriceGoods_Http, Double.parseDouble(str));
                                } catch (NumberFormatException e) {
                                    ToastUtils.showShort(mContext, "价格不正确");
                                }

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                break;
        }
    }

    //输入口令查看价格
    private void getCommandReturn(String url, String command) {
        Map<String, Object> params = new HashMap<>();

        params.put("command", command);
        params.put("goodsId", bean.getId());
        params.put("id", SPPrivateUtils.getInt(mContext, "userId", 0));

        // Sends the map as a JSON body. The boolean argument is true only when the application
        // holds a non-empty token.
        MyOkHttp.getInstance().post(mContext, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(" 1111", "  获取内容     " + response);
                // The role refresh starts on every successful response, before the code is
                // checked. So even a rejected command updates the stored role, id, owner flag and
                // command.
                getUserRole();
                try {
                    // Only code "0" is accepted; any other code shows the server's message. A
                    // parsing exception is printed, and the price view keeps its text.
                    if (JsonFilter.getString(response, "code").equals("0")) {

                        ToastUtils.showShort(mContext, "口令输入正确");
                        String price = JsonFilter.getString(response, "data", "price");

                        // An empty price shows the placeholder text instead of a number.
                        if (TextUtils.isEmpty(price)) {
                            tv_prive.setText("请君询价");
                        } else {
                            tv_prive.setText(String.valueOf(price));

                        }

                    } else {
                        ToastUtils.showShort(mContext, JsonFilter.getString(response, "message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                ToastUtils.showShort(mContext, error_msg);

            }
        });
    }

    //修改商品价格
    private void editPrice(String url, final double price) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", bean.getId());
        params.put("id", SPPrivateUtils.getInt(mContext, "userId", 0));
        // Put as a double, so it is serialized as a JSON number.
        params.put("price", price);
        // The command is sent untrimmed here, while the long-press path passes it trimmed.
        params.put("command",mTvCopyCommand.getText().toString());

        MyOkHttp.getInstance().post(mContext, url, GsonUtils.toJson(params), !TextUtils.isEmpty(application.getToken()), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(" 1111", "  获取内容     " + response);
                if (JsonFilter.getString(response, "code").equals("0")) {
                    // Shows the double in Java's default format, so the entry "12" appears as "¥
                    // 12.0".
                    mTvChangePrice.setText("¥ " + price);
                    ToastUtils.showShort(mContext, "改价成功");
                } else {
                    ToastUtils.showShort(mContext, JsonFilter.getString(response, "message"));
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                ToastUtils.showShort(mContext, error_msg);

            }
        });
    }


    public void setData() {
        // Price display, checked in order: if there is an original price, it is shown and cannot
        // be tapped, and any proxy price goes to the price-edit view. Otherwise, if there is a
        // proxy price, "P" users see the placeholder in the price view and the proxy price in the
        // edit view, while other users see the proxy price. With neither price, an empty role gets
        // a tappable prompt, and "P" gets the non-tappable placeholder. Any other role sees the
        // prompt when userOwer is 0 and the placeholder otherwise.
        String role = SPPrivateUtils.getString(mContext, "userRole", "");


        tv_name.setText(bean.getName());
        //价格区分处理

        //有原价
           if(!TextUtils.isEmpty(bean.getOriginalPrice())){
               //展示原价 不能点击
               tv_prive.setText("¥ "+bean.getOriginalPrice());
               tv_prive.setClickable(false);
               //展示代理价格
               if(!TextUtils.isEmpty(bean.getProxyPrice())){
                   mTvChangePrice.setText("¥ "+bean.getProxyPrice());
               }

            //有代理价格 不能点击
           }else if(!TextUtils.isEmpty(bean.getProxyPrice())){
                tv_prive.setClickable(false);
                if(!TextUtils.isEmpty(role) && "P".equals(role)){
                    tv_prive.setText("请君询价");
                    mTvChangePrice.setText("¥ "+bean.getProxyPrice());
                }else{
                    tv_prive.setText("¥ "+bean.getProxyPrice());
                }

                //未登录  展示点击查看价格
           }else if ("".equals(role)){
                tv_prive.setClickable(true);
                tv_prive.setText("点击查看价格");
                //P用户展示请君询价并且不能点击
            }else if(!TextUtils.isEmpty(role) && "P".equals(role)){
                tv_prive.setClickable(false);
                tv_prive.setText("请君询价");
                //其他身份按 userOwer 区分展示
            }else if(SPPrivateUtils.getInt(mContext,"userOwer",0) == 0){
                // Clickability is not set in this branch, so the price view keeps whatever state
                // it already has.
                tv_prive.setText("点击查看价格");
            }else{
                tv_prive.setClickable(false);
                tv_prive.setText("请君询价");
            }


        //商品介绍
        if (Utils.isEmpty(bean.getIntroduce())) {
            // The whole introduction block is hidden when there is no text.
            ll_introduce.setVisibility(View.GONE);
        } else {
            ll_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText(bean.getIntroduce());

        }


        // With no pictures the banner is hidden and its pages are left as they were.
        if (bean.getGoodsPics() == null || bean.getGoodsPics().size() == 0) {

            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.VISIBLE);
            // Builds new entries that carry only the suffixed picture address.
            ArrayList<BannerBean> imgList = new ArrayList<>();
            List<BannerBean> bannerBeanList = bean.getGoodsPics();

            if (bannerBeanList != null && bannerBeanList.size() > 0) {
                for (BannerBean bean : bannerBeanList) {

                    BannerBean imageBean = new BannerBean();
                    imageBean.setPicAddr(bean.getPicAddr()+"?x-oss-process=image/resize,m_lfit,h_800,w_800/quality,Q_50");
                    imgList.add(imageBean);
                }

            }

            mBanner.setPages(new CBViewHolderCreator<BannerGoodsHolderView>() {
                @Override
                public BannerGoodsHolderView createHolder() {
                    return mHolderView;
                }
            }, imgList).setPageIndicator(new int[]{R.drawable.shape_circle_cccccc, R.drawable.shape_circle_black});

            // With more than one image, looping, indicators and manual swiping are turned on, and
            // auto paging starts only if it is not already running. A single image turns all three
            // off.
            if (imgList.size() > 1) {
                mBanner.setCanLoop(true).setPointViewVisible(true).setManualPageable(true);
                if (!mBanner.isTurning()) {
                    mBanner.startTurning(2500);
                }
            } else {

                mBanner.setCanLoop(false).setPointViewVisible(false).setManualPageable(false);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null) {
            // Restarts the auto paging that onPause stopped, using the same 2500 interval as
            // setData.
            mBanner.startTurning(2500);
        }
    }

    /**
     * 保存ImageView 坐标位置
     */
    private void setupCoords(View iv_image, List<ImageBean> mAttachmentsList, int position) {


        // Places images on a three-column grid. For example, position 4 gives column xn = 2 and
        // row yn = 2, so the gap h is one 4dp step, and x0 = left - (width + h). For i = 4, x = 1
        // * (width + h) + x0 = left, so the tapped image maps back onto the banner's own window
        // position.
        int xn = position % 3 + 1;
        int yn = position / 3 + 1;
        int h = (xn - 1) * Utils.dip2px(getActivity(), 4);
        int v = h;
        int height = iv_image.getHeight();
        int width = iv_image.getWidth();
        int[] points = new int[2];
        iv_image.getLocationInWindow(points);
        // x0 and y0 are the grid origin, moved so that the tapped cell lands on the banner's
        // location.
        int x0 = points[0] - (width + h) * (xn - 1);
        int y0 = points[1] - (height + v) * (yn - 1);

        //遍历图片
        for (int i = 0; i < mAttachmentsList.size(); i++) {

            ImageBean imgBean = mAttachmentsList.get(i);
            imgBean.width = width;
            imgBean.height = height;
            imgBean.x = i % 3 * (width + h) + x0; //每个图片计算出不同的x、y坐标
            // Subtracts the status bar height, so y is measured below the status bar, not from the
            // window's top.
            imgBean.y = i / 3 * (height + v) + y0 - Utils.getStatusBarHeight(iv_image);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field; onPause and onResume check mBanner for null for this reason.
        unbinder.unbind();
    }

    /**
     * 获取用户的身份
     */
    void getUserRole() {
        // Requests the current user's profile with an empty query; on success it saves the values
        // to both preferences and the application.
        MyOkHttp.getInstance().get(mContext, UrlConfig.getUserRole, "", true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e(" 1111", "  获取内容     " + response);

                if (JsonFilter.getString(response, "code").equals("0")) {
                    // The role is saved before the try block, so it is kept even if a later field
                    // fails. Inside the try, a failure on one field skips the fields after it; for
                    // example, a bad id leaves the owner flag and command unsaved.
                    String role = JsonFilter.getString(response, "data", "role");
                    SPPrivateUtils.put(mContext, "userRole", role);
                    application.setUserRole(role);
                    try {
                        int id = JsonFilter.getInt(response, "data", "id");
                        SPPrivateUtils.put(mContext, "userId", id);
                        application.setUserId(id);

                        int ower = JsonFilter.getInt(response, "data", "ower");
                        SPPrivateUtils.put(mContext, "userOwer", ower);
                        application.setUserOwer(ower);
                        String command = JsonFilter.getString(response, "data", "command");
                        SPPrivateUtils.put(mContext, "userCommand", command);
                        application.setUserCommand(command);
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

}
