/*
 * Holds the data of one goods item: text fields, prices, dates, flags, and nested lists of
 * pictures, colours, specifications, order notes, groups and further goods. It does no parsing or
 * checking; each accessor only reads or stores a field, so object fields stay null and int fields
 * stay 0 until a setter runs. Lists are stored and returned by reference, so a caller that changes
 * a returned list changes this bean.
 */
package com.jalvabex.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的数据
 */

public class GoodsBean {

    /**
     * The id is a String here, while GoodGroup and GoodsGroupPicsBean keep their keys as int.
     */
    private String id;
    private String name;
    private String code;
    private String surfacePlot;
    private String bigClassify;
    private String smallClassify;
    private String ingredient;
    private String introduce;
    private String suggestSize;
    private String remark;
    private String recommend;
    private String discounted;
    private String startDate;
    private String endDate;
    private String createDate;
    private String favorBz;
    private String bz;
    /**
     * favor is an int while favorBz above is a String; they are separate fields, and setting one
     * does not change the other.
     */
    private int favor;
    /**
     * Both prices are strings, so sorting or comparing them needs parsing first; for example,
     * '9.9' sorts after '10.0' as text.
     */
    private String originalPrice;
    private String discountedPrice;
    private List<BannerBean> goodsPics;
    /**
     * Same type as the enclosing class, so one item can hold further goods items, each with its
     * own lists.
     */
    private List<GoodsBean> goods;
    private List<ColorBean> colorList;
    /**
     * Same element type as colorList but a separate list; the two are filled and read
     * independently.
     */
    private List<ColorBean> specifications;
    private List<NoteBean> goodsOrders;//代购记录
    /**
     * Another int flag, independent of favor.
     */
    private int showFavor;
    private String likeOrNot;//是否喜欢
    private GoodVideo goodsVideo;
    /**
     * Declared as ArrayList rather than List, with Parcelable elements, which is the form
     * Bundle.putParcelableArrayList accepts.
     */
    private ArrayList<GoodGroup> goodsGroups;//商品分组
    private String proxyPrice;//代理价

    public GoodVideo getGoodsVideo() {
        return goodsVideo;
    }

    public void setGoodsVideo(GoodVideo goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    /**
     * This accessor pair spells the name likeOrnot with a lower-case n while the field is
     * likeOrNot; both read and write that same field.
     */
    public String getLikeOrnot() {
        return likeOrNot;
    }

    public void setLikeOrnot(String likeOrnot) {
        this.likeOrNot = likeOrnot;
    }

    public int getShowFavor() {
        return showFavor;
    }

    public void setShowFavor(int showFavor) {
        this.showFavor = showFavor;
    }

    public ArrayList<GoodGroup> getGoodsGroups() {
        return goodsGroups;
    }

    public void setGoodsGroups(ArrayList<GoodGroup> goodsGroups) {
        this.goodsGroups = goodsGroups;
    }

    public String getProxyPrice() {
        return proxyPrice;
    }

    public void setProxyPrice(String proxyPrice) {
        this.proxyPrice = proxyPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSurfacePlot() {
        return surfacePlot;
    }

    public void setSurfacePlot(String surfacePlot) {
        this.surfacePlot = surfacePlot;
    }

    public String getBigClassify() {
        return bigClassify;
    }

    public void setBigClassify(String bigClassify) {
        this.bigClassify = bigClassify;
    }

    public String getSmallClassify() {
        return smallClassify;
    }

    public void setSmallClassify(String smallClassify) {
        this.smallClassify = smallClassify;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSuggestSize() {
        return suggestSize;
    }

    public void setSuggestSize(String suggestSize) {
        this.suggestSize = suggestSize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getDiscounted() {
        return discounted;
    }

    public void setDiscounted(String discounted) {
        this.discounted = discounted;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFavorBz() {
        return favorBz;
    }

    public void setFavorBz(String favorBz) {
        this.favorBz = favorBz;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public List<BannerBean> getGoodsPics() {
        return goodsPics;
    }

    public void setGoodsPics(List<BannerBean> goodsPics) {
        this.goodsPics = goodsPics;
    }

    /**
     * Returns the nested goods list itself, not a copy; it is null unless setGoods was called.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public List<ColorBean> getColorList() {
        return colorList;
    }

    public void setColorList(List<ColorBean> colorList) {
        this.colorList = colorList;
    }

    public List<ColorBean> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<ColorBean> specifications) {
        this.specifications = specifications;
    }

    public List<NoteBean> getGoodsOrders() {
        return goodsOrders;
    }

    /**
     * Stored by reference like the other lists; passing null clears it.
     */
    public void setGoodsOrders(List<NoteBean> goodsOrders) {
        this.goodsOrders = goodsOrders;
    }


}
