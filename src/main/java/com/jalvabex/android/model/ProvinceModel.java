/*
 * Root of the region tree: a province name and its cities, each city holding its districts. Built
 * through the no-arg constructor and setters, so cityList stays null until setCityList is called.
 */
package com.jalvabex.android.model;

import java.util.List;

/**
 * 省，由 XmlParserHandler 从 assets/province_data.xml 解析而来
 */

public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    public ProvinceModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
