/*
 * SAX handler that builds a province, city and district tree as the parser streams start tags.
 * Each province or city tag becomes the current parent, so later city and district tags attach to
 * the most recent one. End tags are not handled, so nesting comes only from the order of tags.
 * getDataList returns the list being filled, which is complete once parsing ends.
 */
package com.jalvabex.android.utils;

import com.jalvabex.android.model.CityModel;
import com.jalvabex.android.model.DistrictModel;
import com.jalvabex.android.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：
 * &lt;province name=".."&gt;&lt;city name=".."&gt;&lt;district name=".." zipcode=".."/&gt;&lt;/city&gt;&lt;/province&gt;
 */
public class XmlParserHandler extends DefaultHandler {

    /**
     * The list is created once per handler, so parsing twice with the same instance appends to the
     * earlier results.
     */
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("province".equals(qName)) {
            province = new ProvinceModel();
            province.setName(attributes.getValue("name"));
            province.setCityList(new ArrayList<CityModel>());
            provinceList.add(province);
        } else if ("city".equals(qName)) {
            city = new CityModel();
            city.setName(attributes.getValue("name"));
            city.setDistrictList(new ArrayList<DistrictModel>());
            province.getCityList().add(city);
        } else if ("district".equals(qName)) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
