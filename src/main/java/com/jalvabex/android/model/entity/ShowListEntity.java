/*
 * Models the buyer-show list response: a code and a message wrap a list of DataBean groups, and
 * each group pairs a date string with that day's shows.
 */
package com.jalvabex.android.model.entity;

import com.jalvabex.android.model.ShowsBean;

import java.util.List;

/**
 * 买家秀列表的返回：按日期分组，每组若干图片
 */

public class ShowListEntity {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一天的买家秀
     */
    public static class DataBean {

        /**
         * Kept as the raw string from the response; nothing here parses or validates it.
         */
        private String date;
        private List<ShowsBean> shows;

        public String getDate() {
            return date;
        }

        public List<ShowsBean> getShows() {
            return shows;
        }
    }
}
