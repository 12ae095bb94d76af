package com.jalvabex.android.model;

/**
 * 代购记录，GoodsBean.goodsOrders 的一项。
 * 界面上还没有读取它的字段，所以这里不映射任何字段：Gson 解析时忽略记录里的内容。
 */

public class NoteBean {

}
