/*
 * Holds one picture of a goods group (key, address, sort position, group id) and makes it
 * Parcelable, so GoodGroup can write and read its picture list. writeToParcel and the Parcel
 * constructor use the same four-field order.
 */
package com.jalvabex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分组图片信息
 */

public class GoodsGroupPicsBean implements Parcelable {

    private int pkid;
    private String picAddr;
    private int imageOrder;
    private int groupId;

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public void setImageOrder(int imageOrder) {
        this.imageOrder = imageOrder;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the format: int, String, int, int, matching GoodsGroupPicsBean(Parcel)
        // exactly; a null picAddr is written and read back as null.
        dest.writeInt(this.pkid);
        dest.writeString(this.picAddr);
        dest.writeInt(this.imageOrder);
        dest.writeInt(this.groupId);
    }

    public GoodsGroupPicsBean() {
    }

    protected GoodsGroupPicsBean(Parcel in) {
        this.pkid = in.readInt();
        this.picAddr = in.readString();
        this.imageOrder = in.readInt();
        this.groupId = in.readInt();
    }

    /**
     * GoodGroup passes this CREATOR to createTypedArrayList to rebuild each picture.
     */
    public static final Parcelable.Creator<GoodsGroupPicsBean> CREATOR = new Parcelable.Creator<GoodsGroupPicsBean>() {
        @Override
        public GoodsGroupPicsBean createFromParcel(Parcel source) {
            return new GoodsGroupPicsBean(source);
        }

        @Override
        public GoodsGroupPicsBean[] newArray(int size) {
            return new GoodsGroupPicsBean[size];
        }
    };
}
