/*
 * Shows one product's detail page, loads it from the server by the id in the launching intent, and
 * lets the user like, favourite, share, snapshot the page, view all pictures or download the
 * product video. onCreate binds the views, puts two chart fragments into the VerticalSlide layout,
 * sets button visibility from the stored user role and requests the detail. A successful response
 * replaces goodsBean, setData refreshes the header and buttons from it, and both fragments receive
 * the same bean. Like and favourite taps send a Y/N flag and, when the reply code is "0", update
 * the views and goodsBean locally without reloading. Video downloads go to the app's DCIM folder
 * and are then copied into MediaStore.
 */
package com.jalvabex.android.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.fragment.GoodsDetailChart1;
import com.jalvabex.android.fragment.GoodsDetailChart2;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.DownloadResponseHandler;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.GoodGroup;
import com.jalvabex.android.model.GoodVideo;
import com.jalvabex.android.model.GoodsBean;
import com.jalvabex.android.model.GoodsModel;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.LogUtils;
import com.jalvabex.android.utils.SPPrivateUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.SharePopupWindow;
import com.jalvabex.android.view.dialog.ProgressDialog;
import com.hyphenate.util.DensityUtil;
import com.lzy.widget.VerticalSlide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable view bound in onCreate, and as the
 * share-type listener of SharePopupWindow, so onClick and onShare are where user actions arrive.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, SharePopupWindow.ShareTypeListener {

    ImageView iv_title_left, iv_title_share, iv_download_video, iv_title_show, iv_zan;
    LinearLayout ll_zan, ll_share, ll_bottom, ll_long_press_tips;
    TextView tv_add_care, tv_buy, tv_title, tv_zan;
    VerticalSlide dragLayout;
    private GoodsDetailChart1 mGoodsDetailChart1;
    private GoodsDetailChart2 mGoodsDetailChart2;
    /**
     * Shared by every handler. The like and favourite replies change its flags in place, so the
     * next tap sends the opposite flag without a reload.
     */
    private GoodsBean goodsBean = new GoodsBean();
    /**
     * goodsId comes from the intent extra. videoUrl is set only by setData, for role "P" with a
     * non-empty address, and downVideo reads it.
     */
    private String goodsId, videoUrl;
    /**
     * mPopupWindow holds the big like icon. popupWindow is the share chooser, created on the first
     * share tap and then reused.
     */
    private PopupWindow mPopupWindow;
    private SharePopupWindow popupWindow;
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 1111;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on each share tap and read later by onShare, so a share always uses the most
     * recently built link.
     */
    private UMWeb web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        iv_title_left = findViewById(R.id.iv_title_left);
        iv_title_share = findViewById(R.id.iv_title_share);
        iv_download_video = findViewById(R.id.iv_download_video);
        iv_title_show = findViewById(R.id.iv_title_show);

        tv_title = findViewById(R.id.tv_title);
        ll_zan = findViewById(R.id.ll_zan);
        ll_share = findViewById(R.id.ll_share);
        dragLayout = findViewById(R.id.dragLayout);
        iv_zan = findViewById(R.id.iv_zan);
        tv_zan = findViewById(R.id.tv_zan);
        tv_add_care = findViewById(R.id.tv_add_care);
        tv_buy = findViewById(R.id.tv_buy);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_long_press_tips = findViewById(R.id.ll_long_press_tips);

        // The fragment references are kept so getGoodsDetail can hand both of them the loaded
        // bean. commit schedules the transaction to run later on the main thread.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mGoodsDetailChart1 = new GoodsDetailChart1();
        transaction.replace(R.id.first, mGoodsDetailChart1);
        mGoodsDetailChart2 = new GoodsDetailChart2();
        transaction.replace(R.id.second, mGoodsDetailChart2);
        transaction.commit();

        iv_title_left.setOnClickListener(this);
        iv_title_share.setOnClickListener(this);
        iv_title_show.setOnClickListener(this);
        tv_add_care.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        ll_share.setOnClickListener(this);

        // An empty role shows the show-all button. "P" hides it and shows the share button, and
        // "C" does the reverse. Any other role leaves both buttons as the layout declares them.
        String role = SPPrivateUtils.getString(getApplicationContext(), "userRole", "");
        if (TextUtils.isEmpty(role)) {
            iv_title_show.setVisibility(View.VISIBLE);
        }
        if ("P".equals(role)) {
            iv_title_show.setVisibility(View.GONE);
            iv_title_share.setVisibility(View.VISIBLE);
        } else if ("C".equals(role)) {
            iv_title_share.setVisibility(View.GONE);
            iv_title_show.setVisibility(View.VISIBLE);
        }

        goodsId = getIntent().getStringExtra("goodsId");
        // The detail URL is the base address with the goods id appended. The reply arrives
        // asynchronously and fills the page through setData.
        getGoodsDetail(UrlConfig.getGoodsDetail_Http + goodsId);

        ll_zan.setLongClickable(true);
        tv_add_care.setLongClickable(true);
        // A long press on the like area opens the list of other likers, passing the id, name and
        // cover image read from the current bean.
        ll_zan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // goodsBean starts as an empty bean and is replaced only by the server's data.
                if (goodsBean != null) {
                    Intent intent = new Intent(GoodsDetailActivity.this, OtherLikesActivity.class);
                    intent.putExtra("goodId", goodsBean.getId());
                    intent.putExtra("goodName", goodsBean.getName());
                    intent.putExtra("goodImg", goodsBean.getSurfacePlot());
                    startActivity(intent);
                    // Hides the one-time tip that editLike shows after the first successful like.
                    if (ll_long_press_tips.getVisibility() == View.VISIBLE) {
                        ll_long_press_tips.setVisibility(View.GONE);
                    }
                }
                // Returning true consumes the long press, so the normal click (the like toggle)
                // does not fire as well.
                return true;
            }
        });
        tv_add_care.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the favourites screen only while the current bean is marked favourited
                // with "Y".
                if (goodsBean != null && "Y".equals(goodsBean.getFavorBz())) {
                    startActivity(new Intent(GoodsDetailActivity.this, CareActivity.class));
                }
                return true;
            }
        });
    }

    /**
     * Called after each successful detail load. The role is read again, so a role change between
     * loads is picked up.
     */
    private void setData() {
        String role = SPPrivateUtils.getString(getApplicationContext(), "userRole", "");
        if ("P".equals(role)) {
            GoodVideo goodsVideo = goodsBean.getGoodsVideo();
            if (goodsVideo != null) {
                videoUrl = goodsVideo.getVideoAddr();
                if (!TextUtils.isEmpty(videoUrl)) {
                    // The click listener is attached here rather than in onCreate, so the download
                    // button only acts once a role "P" load has produced a non-empty video
                    // address.
                    iv_download_video.setVisibility(View.VISIBLE);
                    iv_download_video.setOnClickListener(this);
                }
            }
        }
        // With showFavor equal to 1 the title shows the count, for example favor 12 gives "12人收藏".
        // Any other value shows the fixed detail label.
        if (goodsBean.getShowFavor() == 1) {
            tv_title.setText(goodsBean.getFavor() + "人收藏");
        } else {
            tv_title.setText("商品详情");
        }
        // Any flag other than "Y", including null, is shown as not favourited. The like flag below
        // follows the same rule.
        if (("Y").equals(goodsBean.getFavorBz())) {
            tv_add_care.setText("已收藏");
        } else {
            tv_add_care.setText("收藏");
        }
        if (("Y").equals(goodsBean.getLikeOrnot())) {
            iv_zan.setSelected(true);
            tv_zan.setSelected(true);
            tv_zan.setText("已赞");
        } else {
            iv_zan.setSelected(false);
            tv_zan.setSelected(false);
            tv_zan.setText("赞");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_share:
                // The tap that triggers the permission request goes no further. Sharing only
                // proceeds on a later tap, once the permission is granted. After a denial the
                // request comes again with a word on why it is needed.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showShort(getApplicationContext(), "保存商品图片需要存储权限");
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_STORAGE);
                } else {
                    // Runs only once the permission is already granted. Only role "P" goes on,
                    // opening the group chooser with the bean's picture groups for a result. A
                    // null or empty group list gives a toast instead.
                    String role = SPPrivateUtils.getString(getApplicationContext(), "userRole", "");
                    if ("P".equals(role)) {
                        ArrayList<GoodGroup> mGoodsGroups = goodsBean.getGoodsGroups();
                        if (mGoodsGroups != null && mGoodsGroups.size() > 0) {
                            Intent intent = new Intent(this, ChooseClassifyActivity.class);
                            intent.putParcelableArrayListExtra("goodGroups", mGoodsGroups);
                            startActivityForResult(intent, 1003);
                        } else {
                            ToastUtils.showShort(getApplicationContext(), "获取商品图片失败");
                        }
                    }
                }
                break;
            case R.id.ll_share:
                // The share link is the share base address plus goodsId. The title and description
                // come from the current bean, and a thumbnail is added only when the cover address
                // is non-empty.
                web = new UMWeb(UrlConfig.shareGoods + goodsId);
                web.setTitle(goodsBean.getName());
                if (!TextUtils.isEmpty(goodsBean.getSurfacePlot())) {
                    web.setThumb(new UMImage(this, goodsBean.getSurfacePlot()));
                }
                web.setDescription(goodsBean.getIntroduce());
                if (popupWindow == null) {
                    popupWindow = new SharePopupWindow(this);
                    popupWindow.setShareTypeListener(this);
                }
                // The chooser is centred over the bottom bar. The chosen entry comes back through
                // onShare, which uses the web object built just above.
                popupWindow.showAtLocation(ll_bottom, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_zan:
                // Sends the opposite of the current flag, for example a bean with "Y" sends "N".
                // When not logged in nothing is sent and the login screen opens.
                if (application.isLogon()) {
                    if (("Y").equals(goodsBean.getLikeOrnot())) {
                        editLike(UrlConfig.setLike_Http, goodsId, "N");
                    } else {
                        editLike(UrlConfig.setLike_Http, goodsId, "Y");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_add_care:
                // Same toggle as the like button, but against the favourite flag. The favourite
                // count is adjusted in editCare only after the server accepts.
                if (application.isLogon()) {
                    if (("Y").equals(goodsBean.getFavorBz())) {
                        editCare(UrlConfig.setCare_Http, goodsId, "N");
                    } else {
                        editCare(UrlConfig.setCare_Http, goodsId, "Y");
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_buy:
                // Captures the whole slide layout as a bitmap through its drawing cache and shares
                // it straight to the WEIXIN platform without the chooser. A null bitmap means
                // nothing is shared.
                dragLayout.setDrawingCacheEnabled(true);
                dragLayout.buildDrawingCache();
                Bitmap bitmap = dragLayout.getDrawingCache();
                if (bitmap != null) {
                    UMImage mUMImage = new UMImage(this, bitmap);
                    new ShareAction(this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(mUMImage)
                            .setCallback(umShareListener)
                            .share();
                }

                break;
            case R.id.iv_title_show:
                //查看全部图片
                Intent showIntent = new Intent(this, ShowAllPicActivity.class);
                // Passes the bean's groups as they stand. Before the detail loads, this is
                // whatever the initial empty bean returns.
                showIntent.putParcelableArrayListExtra("goodBeanGroups", goodsBean.getGoodsGroups());
                startActivity(showIntent);
                break;
            case R.id.iv_download_video:
                // Reachable only after setData has attached the listener to this button.
                downVideo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1006 with RESULT_OK is handled. A full reload then reruns setData and
        // pushes the new bean to both fragments.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            //改价成功 再次获取商品信息
            ToastUtils.showShort(getApplicationContext(), "改价成功");
            getGoodsDetail(UrlConfig.getGoodsDetail_Http + goodsId);
        }
    }

    /**
     * The progress dialog stays up until the download handler reports finish or failure. Each of
     * those paths hides it.
     */
    private void downVideo() {
        showProgressDialog(this, "视频下载中,请稍后...");
        // The saved name is the current time in milliseconds plus the URL's text from its last
        // dot, for example ".../clip.mp4" becomes "<millis>.mp4".
        int lastIndexOf = videoUrl.lastIndexOf(".");
        String type = videoUrl.substring(lastIndexOf);
        String name = System.currentTimeMillis() + type;
        // The app-specific external DCIM folder needs no storage permission. The copy into
        // MediaStore below is what makes the video visible outside the app.
        String videoPath = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
        MyOkHttp.getInstance().download(this, videoUrl, videoPath, name, new DownloadResponseHandler() {
            @Override
            public void onFinish(File download_file) {
                // Hidden first, so the dialog goes away even if the MediaStore steps below fail.
                hideProgressDialog();
                ContentResolver resolver = getContentResolver();
                // A MediaStore row, filled with the downloaded bytes, lets gallery apps list the
                // video. The same timestamp fills the taken, modified and added columns.
                ContentValues values = getVideoContentValues(GoodsDetailActivity.this, download_file, System.currentTimeMillis());
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // If the insert returns null, nothing is copied and no toast is shown.
                if (uri != null) {
                    // try-with-resources closes the sink and the stream under it on both success
                    // and failure. An IOException goes through onFailure, and the return skips the
                    // success toast.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(resolver.openOutputStream(uri)))) {
                        sink.writeAll(Okio.source(download_file));
                    } catch (IOException e) {
                        onFailure(e.getMessage());
                        return;
                    }
                    ToastUtils.showLong(getApplicationContext(), "视频保存成功");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                // Progress is only logged. The dialog shows no percentage.
                L.e("currentBytes : " + progress + "  totalBytes: " + total);
            }

            @Override
            public void onFailure(String error_msg) {
                hideProgressDialog();
                ToastUtils.showShort(getApplicationContext(), "视频保存失败");
            }
        });
    }

    /**
     * Public method with an empty body. Calling it changes nothing in this activity.
     */
    public void setIntercepted(boolean intercepted) {
    }

    /**
     * A pager adapter over a caller-supplied list held by reference, so later changes to that list
     * show through. A position outside the list makes getItem throw IndexOutOfBoundsException.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            list = mList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }

    private int position = 0;

    private void getGoodsDetail(String url) {
        // A GET with empty parameters. The fourth argument is true exactly when the application
        // holds a non-empty token.
        MyOkHttp.getInstance().get(this, url, "", !TextUtils.isEmpty(application.getToken()),
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Logs the full raw response on every success.
                        Log.e("aaa ", " 数据" + response);
                        try {
                            GoodsModel bean = GsonUtils.fromJson(response.toString(), GoodsModel.class);
                            // Code "0" with data means success. goodsBean is replaced before
                            // setData and the fragments read it, so all of them see the new
                            // instance. No data, another code or a parse error leaves the previous
                            // bean in place.
                            if ("0".equals(bean.getCode()) && bean.getData() != null) {
                                goodsBean = bean.getData();
                                setData();
                                mGoodsDetailChart1.setGoodBean(goodsBean);
                                mGoodsDetailChart2.setGoodBean(goodsBean);
                            } else {
                                ToastUtils.showShort(application, bean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Only the exact message "fail status=401" sends the user to login. Any
                        // other failure text is shown as a toast.
                        if (error_msg.equals("fail status=401")) {
                            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                        } else {
                            ToastUtils.showShort(application, error_msg);
                        }
                    }
                });
    }

    /**
     * The URL is the base plus goodsId, "/" and the flag, for example goods "42" with "Y" gives
     * setLike_Http + "42/Y". The final parameters let the async handler read the values.
     */
    private void editLike(String url, final String goodsId, final String favorBz) {
        MyOkHttp.getInstance().get(this, url + goodsId + "/" + favorBz, "", true,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        MsgBean bean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                        // A code other than "0" shows the server's message and leaves the views
                        // and bean unchanged.
                        if ("0".equals(bean.getCode())) {
                            if ("Y".equals(favorBz)) {
                                ToastUtils.showShort(application, "点赞成功");
                                iv_zan.setSelected(true);
                                tv_zan.setSelected(true);
                                tv_zan.setText("已赞");
                                goodsBean.setLikeOrnot("Y");
                                // Only a like, never an unlike, plays the large icon animation.
                                popUpLikeIcon();
                                // SHOWFLAG starts at 0, so the long-press tip appears after the
                                // first successful like. Storing 1 keeps it from showing again
                                // while the preference holds.
                                int showFlag = SPPrivateUtils.getInt(getApplicationContext(), "SHOWFLAG", 0);
                                if (showFlag == 0) {
                                    ll_long_press_tips.setVisibility(View.VISIBLE);
                                    SPPrivateUtils.put(getApplicationContext(), "SHOWFLAG", 1);
                                }
                            } else {
                                ToastUtils.showShort(application, "取消点赞成功");
                                iv_zan.setSelected(false);
                                tv_zan.setSelected(false);
                                tv_zan.setText("赞");
                                // Keeping the bean's flag in step with the views makes the next
                                // tap on the like area send "Y" again.
                                goodsBean.setLikeOrnot("N");
                            }
                        } else {
                            ToastUtils.showShort(application, bean.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showShort(application, error_msg);
                    }
                });
    }

    /**
     * Shows a large like icon over the bottom bar and dismisses it one second later.
     */
    private void popUpLikeIcon() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int iconHeight = DensityUtil.dip2px(this, 45);
        int statusBarHeight = frame.top;
        final int popViewHeight = iconHeight + statusBarHeight;
        ImageView popView = new ImageView(this);
        popView.setImageResource(R.mipmap.ic_big_zan);
        // The popup is built once and reused. Each like shows it and schedules a dismissal one
        // second later on a new Timer, whose thread ends with that task.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(popView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set together with outside-touchable and focusable, so a
            // touch outside the popup or the back key can close it before the timer does.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.bottom_poplike_animation);
            mPopupWindow.showAtLocation(
                    ll_bottom, Gravity.CENTER, 0, 0);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread. Cancelling ends that thread, and
                    // the dismiss is posted to the UI thread because views may only be touched
                    // there.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPopupWindow.dismiss();
                        }
                    });
                }
            }, 1000);
        } else {
            // Shows the reused window again. Each like starts its own one-second timer, so rapid
            // likes queue several dismiss calls.
            mPopupWindow.showAtLocation(ll_bottom, Gravity.CENTER, 0, 0);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPopupWindow.dismiss();
                        }
                    });
                }
            }, 1000);
        }

    }

    /**
     * Built the same way as editLike, with url + goodsId + "/" + flag. On code "0" the favourite
     * count moves by one locally, for example 12 becomes 13 on "Y" and 11 on "N".
     */
    private void editCare(String url, final String goodsId, final String favorBz) {
        MyOkHttp.getInstance().get(this, url + goodsId + "/" + favorBz, "", true,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        MsgBean bean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                        if ("0".equals(bean.getCode())) {
                            if ("Y".equals(favorBz)) {
                                ToastUtils.showShort(application, "收藏成功");
                                goodsBean.setFavor(goodsBean.getFavor() + 1);
                                // Re-renders the title with the same showFavor rule as setData, so
                                // the shown count matches the adjusted bean.
                                if (goodsBean.getShowFavor() == 1) {
                                    tv_title.setText(goodsBean.getFavor() + "人收藏");
                                } else {
                                    tv_title.setText("商品详情");
                                }
                                tv_add_care.setText("已收藏");
                                // Updating the flag after the views lets the next tap send the
                                // opposite value and lets the long press on the favourite button
                                // open the favourites screen.
                                goodsBean.setFavorBz("Y");
                            } else {
                                ToastUtils.showShort(application, "取消收藏成功");
                                goodsBean.setFavor(goodsBean.getFavor() - 1);
                                if (goodsBean.getShowFavor() == 1) {
                                    tv_title.setText(goodsBean.getFavor() + "人收藏");
                                } else {
                                    tv_title.setText("商品详情");
                                }
                                tv_add_care.setText("收藏");
                                goodsBean.setFavorBz("N");
                            }
                        } else {
                            ToastUtils.showShort(application, bean.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showShort(application, error_msg);
                    }
                });
    }

    /**
     * Shared by the snapshot share and onShare. It only logs the start and shows toasts for
     * success, error and cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.i("***开始分享***");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShort(application, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(application, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(application, "您取消了分享");
        }
    };

    /**
     * Any dialog already open is dismissed first, so at most one progress dialog from this method
     * is showing at a time.
     */
    public void showProgressDialog(Context context, String msg) {
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context)
                .content(msg)
                .build();
        progressDialog.show(false);
    }

    /**
     * The field is not cleared, so calling this twice dismisses the same dialog twice. downVideo's
     * IO error path does exactly that.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the MediaStore row for a downloaded file. The title and display name are the file
     * name, the MIME type follows its extension, and the size is read from disk at this moment.
     */
    public ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        // The MIME type comes from the name's extension, for example "123.mp4" gives "mp4" and
        // then "video/mp4". An unknown extension puts null.
        values.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
        values.put("datetaken", time);
        values.put("date_modified", time);
        values.put("date_added", time);
        values.put("_size", file.length());
        return values;
    }

    /**
     * shareType is matched against the chooser's two labels and picks WEIXIN or WEIXIN_CIRCLE. Any
     * other label shares nothing. Both use the web object built on the last share tap.
     */
    @Override
    public void onShare(View view, String shareType) {
        if ("微信".equals(shareType)) {
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if ("朋友圈".equals(shareType)) {
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }
}
