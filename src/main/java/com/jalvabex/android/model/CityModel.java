/*
 * City holding its districts in the region tree; its no-arg constructor and setters let a parser
 * build it step by step, and districtList stays null until set.
 */
package com.jalvabex.android.model;

import java.util.List;

/**
 * 市
 */

public class CityModel {

    private String name;
    private List<DistrictModel> districtList;

    public CityModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
