/*
 * One order or shipment record: ids, status, creation time, carrier name, tracking code and image,
 * and a goods description. Every field except the long id is a string, so status and time are kept
 * as raw text.
 */
package com.jalvabex.android.model;

/**
 * 快递（订单）记录；goodsInfo 为商品说明，多件之间用分号隔开
 */

public class ExpressBean {

    private long id;
    private String name;
    private String status;
    private String createTime;
    private String expressName;
    private String expressCode;
    private String expressPic;
    /**
     * Example: "Shirt x1;Hat x2" describes two items split at ';'.
     */
    private String goodsInfo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressPic() {
        return expressPic;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }
}
