/*
 * Home header response whose data groups two BannerBean lists and two GoodsBean lists.
 * Advertisements and activities are both banner items, told apart only by the list they arrive in,
 * while discounted and recommend hold goods. Each of the four lists is null when its field is
 * absent.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.BannerBean;
import com.jalvabex.android.model.GoodsBean;

import java.util.List;

/**
 * 首页头部的返回：广告、活动（都进轮播图）、特价和推荐商品
 */

public class HomeEntity {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 首页头部的数据
     */
    public static class DataBean {

        /**
         * Each list is checked on its own, because one can be missing while the others are
         * present.
         */
        private List<BannerBean> advertisements;
        private List<BannerBean> activities;
        private List<GoodsBean> discounted;
        private List<GoodsBean> recommend;

        public List<BannerBean> getAdvertisements() {
            return advertisements;
        }

        public List<BannerBean> getActivities() {
            return activities;
        }

        public List<GoodsBean> getDiscounted() {
            return discounted;
        }

        public List<GoodsBean> getRecommend() {
            return recommend;
        }
    }
}
