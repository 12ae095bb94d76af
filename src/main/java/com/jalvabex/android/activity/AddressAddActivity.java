/*
 * Collects a new shipping address (recipient name, phone, a province/city/district picked from a
 * three-level wheel, and a detail line) and posts it to the server. onCreate binds the views and
 * attaches text watchers. Each watcher records whether its field is non-empty and tints the
 * confirm button to match. onCreate then parses a bundled XML asset into three parallel option
 * lists for the picker. Tapping the address field builds a picker over those lists, and its
 * selection becomes the region string. Confirm checks the flags and the region in a fixed order,
 * then submits, and a response code of "0" closes the screen.
 */
package com.jalvabex.android.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.http.UrlConfig;
import com.jalvabex.android.http.myokhttp.MyOkHttp;
import com.jalvabex.android.http.myokhttp.response.JsonResponseHandler;
import com.jalvabex.android.model.CityModel;
import com.jalvabex.android.model.DistrictModel;
import com.jalvabex.android.model.MsgBean;
import com.jalvabex.android.model.ProvinceModel;
import com.jalvabex.android.utils.ActivityTransitionUtils;
import com.jalvabex.android.utils.GsonUtils;
import com.jalvabex.android.utils.ToastUtils;
import com.jalvabex.android.utils.Utils;
import com.jalvabex.android.utils.XmlParserHandler;
import com.jalvabex.android.view.wheel.OptionsPickerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_close;
    TextView tv_address;
    TextView tv_confirm;
    EditText et_name;
    EditText et_phone;
    EditText et_address;

    /**
     * Each flag is recomputed by its field's watcher on every edit and is read both by the button
     * tint and by the confirm checks.
     */
    private boolean isName;
    private boolean isPhone;
    private boolean isAddress;
    /**
     * Region text from the last picker selection; it stays empty until the user picks one, which
     * is what the confirm check tests.
     */
    private String address = "";

    /**
     * Null until the address field is first tapped; a new instance replaces it on each tap.
     */
    private OptionsPickerView pvOptions;

    /**
     * Parallel lists: entry i of optionsList1 is a province, optionsList2.get(i) holds its cities
     * and optionsList3.get(i).get(j) the districts of city j, so the picker's indexes address all
     * three with the same shape and they must be filled together.
     */
    private ArrayList<String> optionsList1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionsList2 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> optionsList3 = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_address = findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);

        initView();

        // Parsing runs synchronously on the main thread before the screen is usable.
        initProvinceDatas(this);


    }

    private void initView(){
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Converting to a String lets Utils.isEmpty decide emptiness; the flag reflects
                // the text after this edit.
                if (Utils.isEmpty(charSequence+"")) {
                    isName = false;
                } else {
                    isName = true;
                }
                // The tint depends only on the three text flags, not on the picked region, so the
                // button can look active while confirm still rejects a missing region.
                if (isName && isPhone && isAddress) {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0);
                }else {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0_50);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern as the name watcher, driving isPhone.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isEmpty(charSequence+"")) {
                    isPhone = false;
                } else {
                    isPhone = true;
                }
                if (isName && isPhone && isAddress) {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0);
                }else {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0_50);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern, driving isAddress for the detail line.
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (Utils.isEmpty(charSequence+"")) {
                    isAddress = false;
                } else {
                    isAddress = true;
                }
                if (isName && isPhone && isAddress) {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0);
                }else {
                    tv_confirm.setBackgroundResource(R.drawable.shape_solid_3e84e0_50);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, including a successful submit, ends here, so each one gets the
        // slide-out-to-bottom transition.
        ActivityTransitionUtils.transitionOutBottom(this);
    }

    @Override
    public void onBackPressed() {
        // While the picker is open, back closes only the picker and leaves the screen in place.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * 新增地址
     */
    private void addAddress(String url, String name, String telephone, String address) {
        // These keys are serialized as-is into the JSON body, so they must match what the endpoint
        // reads.
        final Map<String, Object> params = new HashMap<>();
        params.put("telphone", telephone);
        params.put("address", address);
        params.put("name", name);

        MyOkHttp.getInstance().post(this, url, GsonUtils.toJson(params), true, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                MsgBean errorBean = GsonUtils.fromJson(response.toString(), MsgBean.class);
                // Only code "0" counts as success and closes the screen; any other code shows the
                // server's message and keeps the form for another try.
                if ("0".equals(errorBean.getCode())) {
                    ToastUtils.showShort(AddressAddActivity.this, "添加成功");
                    finish();
                } else {
                    ToastUtils.showShort(AddressAddActivity.this, errorBean.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showShort(AddressAddActivity.this, error_msg);
            }
        });
    }

    /**
     * 解析省市区的XML数据
     */
    protected void initProvinceDatas(Context context)
    {

        List<ProvinceModel> provinceList = null;
        AssetManager asset = context.getAssets();
        try
        {
            InputStream input = asset.open("province_data.xml");
            // 获取解析工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 从解析工厂获取解析器
            SAXParser parser = factory.newSAXParser();
            // 得到解析后的内容handler
            XmlParserHandler handler = new XmlParserHandler();

            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();

            // For each province, its city names and per-city district lists are built and appended
            // at the same index as the province name, keeping the three lists aligned.
            for (int i=0; i<provinceList.size(); i++){
                //遍历省
                optionsList1.add(provinceList.get(i).getName());
                //遍历该省的市
                List<CityModel> cityModelList = provinceList.get(i).getCityList();
                ArrayList<String> cityList = new ArrayList<String>();
                ArrayList<ArrayList<String>> distrinctList = new ArrayList<ArrayList<String>>();
                for (int j=0; j<cityModelList.size(); j++){
                    cityList.add(cityModelList.get(j).getName());
                    //遍历该省该市的县
                    List<DistrictModel> districtModelList = cityModelList.get(j).getDistrictList();
                    ArrayList<String> list = new ArrayList<String>();
                    for (int k=0; k<districtModelList.size(); k++){
                        DistrictModel disTrict = new DistrictModel(districtModelList.get(k).getName(), districtModelList.get(k).getZipcode());
                        list.add(disTrict.getName());
                    }
                    distrinctList.add(list);
                }
                optionsList2.add(cityList);
                optionsList3.add(distrinctList);
            }
        } catch (Throwable e)
        {
            // Any Throwable, such as a missing asset or malformed XML, is only logged; the lists
            // keep whatever was appended before the failure, and the picker shows that.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_address:
                closeKeyboard();
                // A fresh picker on every tap means the selection resets to the first province,
                // city and district each time.
                pvOptions = new OptionsPickerView<>(this);
                //三级联动效果
                pvOptions.setPicker(optionsList1, optionsList2,optionsList3, true);
                pvOptions.setTitle("选择地址");
                pvOptions.setCyclic(false, false, false);
                //设置默认选中的三级项目
                pvOptions.setSelectOptions(0, 0, 0);

                //监听确定选择按钮
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int options3) {

                        //返回的分别是三个级别的选中位置
                        String province = optionsList1.get(option1);
                        // The picker's indexes walk the parallel lists; for example option1=2,
                        // option2=1, options3=0 reads optionsList2.get(2).get(1) and
                        // optionsList3.get(2).get(1).get(0).
                        String city = optionsList2.get(option1).get(option2);
                        String district = optionsList3.get(option1).get(option2).get(options3);

                        // The three names are joined with no separator, and no watcher observes
                        // tv_address, so the tint does not change here.
                        address = province + city + district;
                        tv_address.setText(address);
                    }
                });
                pvOptions.show();
                break;
            case R.id.tv_confirm:
                // Checks run name, phone, region, then detail; the first failure shows its toast
                // and returns without sending anything.
                if (!isName) {
                    ToastUtils.showShort(this, "请添加收货人姓名");
                    return;
                }
                if (!isPhone) {
                    ToastUtils.showShort(this, "请添加收货人手机号");
                    return;
                }
                if (Utils.isEmpty(address)) {
                    ToastUtils.showShort(this, "请选择收货人地址");
                    return;
                }
                if (!isAddress) {
                    ToastUtils.showShort(this, "请添加收货人详细地址");
                    return;
                }
                // The sent address is the region string followed directly by the trimmed detail
                // line, e.g. the province, city and district names followed by the street text.
                addAddress(UrlConfig.addressAdd_Http, et_name.getText().toString().trim(),
                        et_phone.getText().toString().trim(), address + et_address.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
