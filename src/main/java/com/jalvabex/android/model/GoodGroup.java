/*
 * Holds one goods group: its key, name, description, goods id, sort position, a seleted flag and
 * its pictures, and makes it Parcelable. writeToParcel writes the fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order and delegates
 * the picture list to GoodsGroupPicsBean.CREATOR.
 */
package com.jalvabex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品分组
 */

public class GoodGroup implements Parcelable {

    private int pkid;
    private String groupName;
    private String groupDescribe;
    private int goodsId;
    private int groupOrder;
    /**
     * Kept as an int rather than a boolean and carried through the parcel like the other ints.
     */
    private int seleted;
    private List<GoodsGroupPicsBean> goodsGroupPics;

    public int getSeleted() {
        return seleted;
    }

    public void setSeleted(int seleted) {
        this.seleted = seleted;
    }

    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDescribe() {
        return groupDescribe;
    }

    public void setGroupDescribe(String groupDescribe) {
        this.groupDescribe = groupDescribe;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public List<GoodsGroupPicsBean> getGoodsGroupPics() {
        return goodsGroupPics;
    }

    public void setGoodsGroupPics(List<GoodsGroupPicsBean> goodsGroupPics) {
        this.goodsGroupPics = goodsGroupPics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: it must match the reads in GoodGroup(Parcel) one for
        // one, or every later field is read from the wrong position.
        dest.writeInt(this.pkid);
        dest.writeString(this.groupName);
        dest.writeString(this.groupDescribe);
        dest.writeInt(this.goodsId);
        dest.writeInt(this.groupOrder);
        dest.writeInt(this.seleted);
        // A null list is written as a -1 count, and createTypedArrayList then returns null, so
        // null survives the round trip rather than becoming an empty list.
        dest.writeTypedList(this.goodsGroupPics);
    }

    public GoodGroup() {
    }

    protected GoodGroup(Parcel in) {
        this.pkid = in.readInt();
        this.groupName = in.readString();
        this.groupDescribe = in.readString();
        this.goodsId = in.readInt();
        this.groupOrder = in.readInt();
        this.seleted = in.readInt();
        this.goodsGroupPics = in.createTypedArrayList(GoodsGroupPicsBean.CREATOR);
    }

    public static final Parcelable.Creator<GoodGroup> CREATOR = new Parcelable.Creator<GoodGroup>() {
        @Override
        public GoodGroup createFromParcel(Parcel source) {
            return new GoodGroup(source);
        }

        @Override
        public GoodGroup[] newArray(int size) {
            return new GoodGroup[size];
        }
    };
}
