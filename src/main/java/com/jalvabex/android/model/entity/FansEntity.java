/*
 * Response for one page of fans; data lists FansBean and, unlike ExpressEntity, has no flag for
 * further pages.
 */
package com.jalvabex.android.model.entity;

import java.util.List;

/**
 * 粉丝列表（一页）的返回
 */

public class FansEntity {

    private String code;
    private String message;
    private List<FansBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FansBean> getData() {
        return data;
    }
}
