/*
 * Lets the user pick one picture group from the list passed in the intent and share it. The
 * continue tap copies the group's description to the clipboard, then downloads its pictures at
 * original size on a background task. onPostExecute saves each picture as a PNG in the app's DCIM
 * folder, inserts it into the system media store and sends all of them in one multi-image share to
 * a fixed component of another app. showBottomDialog toggles which group is selected and shows or
 * hides the selector bar. The sharing flag blocks a second tap while a download runs; it is reset
 * only when the download fails, and on success the activity finishes.
 */
package com.jalvabex.android.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalvabex.android.R;
import com.jalvabex.android.adapter.ChooseClassifyAdapter;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.model.GoodGroup;
import com.jalvabex.android.model.GoodsGroupPicsBean;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.view.dialog.ProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseClassifyActivity extends BaseActivity {

    LinearLayout ll_seletor;
    ImageView mIvTitleLeft;
    TextView mTvTitle;
    TextView tv_seleted_name;
    TextView tv_continue;
    ListView mRecyclerView;
    private ChooseClassifyAdapter mAdapter;
    private List<GoodGroup> list = new ArrayList<>();
    /**
     * Index of the selected group, or -1 when none is selected.
     */
    private int currentSeleted = -1;
    private String shareGroupDescribe = "";//商品详情描述
    /**
     * Media-store URIs collected for the share; cleared on each continue tap.
     */
    private ArrayList<Uri> localPics = new ArrayList<>();
    /**
     * True from the continue tap until the download fails; it is not reset on success because the
     * activity then finishes.
     */
    private boolean sharing = false;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_classify);
        ll_seletor = findViewById(R.id.ll_seletor);
        mIvTitleLeft = findViewById(R.id.iv_title_left);
        mTvTitle = findViewById(R.id.tv_title);
        tv_seleted_name = findViewById(R.id.tv_seleted_name);
        tv_continue = findViewById(R.id.tv_continue);
        mRecyclerView = findViewById(R.id.recyclerView);

        mTvTitle.setText("选择分组");

        // The intent's list replaces the initial one, and the adapter gets this same object, so
        // setSeleted changes show after notifyDataSetChanged.
        list = getIntent().getParcelableArrayListExtra("goodGroups");
        mAdapter = new ChooseClassifyAdapter(ChooseClassifyActivity.this, list);
        mRecyclerView.setAdapter(mAdapter);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharing) {
                    ToastUtils.showShort(getApplicationContext(), "原图获取中，请稍后…");
                } else {
                    sharing = true;
                    localPics.clear();
                    // This step needs a group to be selected, because currentSeleted indexes the
                    // list directly. A group without pictures is treated as an empty list.
                    List<GoodsGroupPicsBean> beanLists = list.get(currentSeleted).getGoodsGroupPics();
                    if (beanLists == null) {
                        beanLists = new ArrayList<>();
                    }
                    shareGroupDescribe = list.get(currentSeleted).getGroupDescribe();
                    ArrayList<String> pics = new ArrayList<>();
                    for (GoodsGroupPicsBean bean : beanLists) {
                        // The same fixed query suffix is added to every picture address before
                        // downloading.
                        pics.add(bean.getPicAddr() + "?x-oss-process=image/quality,q_80");
                    }
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The text goes to the clipboard before the download starts, so it is ready to
                    // paste in the share screen.
                    cmb.setText(shareGroupDescribe);
                    ToastUtils.showLong(getApplicationContext(), "文字已复制到剪切板，请自行粘贴！");
                    showProgressDialog(ChooseClassifyActivity.this, "原图获取中,请稍后...");
                    Log.e("111", "开始下载");
                    // All addresses are passed as one list, which doInBackground reads as
                    // params[0].
                    new GetImageCacheAsyncTask(ChooseClassifyActivity.this).execute(pics);
                }
            }
        });
    }


    /**
     * Writes the bitmap to path as PNG, creating missing parent folders first. Bitmap.compress
     * ignores the quality argument for PNG. The stream is closed on every path.
     */
    public void savePng(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File tempPath = new File(file.getParent());
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the URI string that MediaStore gives for the inserted image, or "" if the file is
     * not found; the selected group's description is stored as the image description.
     */
    private String insertImageToSystem(String imagePath, String fileName) {
        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, fileName, list.get(currentSeleted).getGroupDescribe());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Downloads the pictures in the background and performs the save and share on the main thread;
     * it calls back into the outer activity for its fields and dialogs.
     */
    private class GetImageCacheAsyncTask extends AsyncTask<ArrayList<String>, Void, ArrayList<File>> {
        private final Context context;

        public GetImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<File> doInBackground(ArrayList<String>... params) {
            ArrayList<File> files = new ArrayList<>();
            try {
                for (int i = 0; i < params[0].size(); i++) {
                    // downloadOnly returns a future, and get() blocks this background thread until
                    // Glide has the original-size file cached; one failed picture discards the
                    // whole batch.
                    files.add(Glide.with(context).load(params[0].get(i)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                }
            } catch (Exception e) {
                // A null result makes onPostExecute skip both saving and sharing and report it.
                files = null;
            }

            return files;
        }

        /**
         * 在这里执行分享到微信朋友圈
         */
        @Override
        protected void onPostExecute(ArrayList<File> result) {
            if (result != null) {
                // Each cached file is decoded, saved again as a PNG named after the current
                // milliseconds, and inserted into the media store, and its URI is collected.
                for (int i = 0; i < result.size(); i++) {
                    String path = result.get(i).getPath();
                    Log.e("path", path);
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    String img_path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()
                            + File.separator + System.currentTimeMillis() + ".png";
                    savePng(bmp, img_path, 100);
                    String imageUri = insertImageToSystem(img_path, result.get(i).getName());
                    localPics.add(Uri.parse(imageUri));
                }
                hideProgressDialog();
                Log.e("111", "结束下载");
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                // The second setAction replaces the first, so the intent goes out as
                // ACTION_SEND_MULTIPLE with EXTRA_STREAM holding the URI list.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // Read permission on the URIs is granted to the receiving app, and a new task flag
                // is set for its screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("Kdescription", shareGroupDescribe);//微信朋友圈描述
                intent.putExtra(Intent.EXTRA_STREAM, localPics);
                intent.setType("image/*");
                startActivity(intent);
                finish();
            } else {
                // A failed download ends the wait, so the user can try again.
                hideProgressDialog();
                sharing = false;
                ToastUtils.showShort(getApplicationContext(), "原图获取失败，请重试");
            }
        }

    }

    public void showProgressDialog(Context context, String msg) {
        // Any dialog already shown is dismissed first, so only one exists at a time.
        hideProgressDialog();
        progressDialog = new ProgressDialog.Builder(context).content(msg).build();
        progressDialog.show(false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public void showBottomDialog(int position) {
        GoodGroup bean = list.get(position);
        // All groups are cleared first, so at most one is ever selected. Tapping the selected row
        // again deselects it and hides the bar. Any other row is selected and labelled with a
        // fixed prefix plus position + 1, so position 0 shows number 1.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSeleted(0);
        }
        if (currentSeleted == position) {
            ll_seletor.setVisibility(View.GONE);
            currentSeleted = -1;
        } else {
            currentSeleted = position;
            bean.setSeleted(1);
            String name = "分组" + (position + 1);
            tv_seleted_name.setText(name);
            ll_seletor.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
