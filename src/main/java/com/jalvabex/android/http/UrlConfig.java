/*
 * Collects the server endpoints used by the app's HTTP calls as public static final strings, each
 * formed by joining GlobalVariables.ROOT with a relative path, so callers read a constant instead
 * of building the address themselves. Constants that end in '/' or in '?id=' are prefixes: the
 * caller appends an identifier or a further path segment before sending the request. The others
 * are used as complete addresses. Some relative paths begin with a slash and some do not, and each
 * is joined to ROOT exactly as written.
 */
package com.jalvabex.android.http;

import com.jalvabex.android.application.GlobalVariables;

/**
 * Url
 */

public class UrlConfig {

    //注册接口
    public static final String register_Http = GlobalVariables.ROOT + "api/user/registaccount";
    //发送短信验证码接口
    public static final String sendSMS_Http = GlobalVariables.ROOT + "api/user/sendsms";
    //发送手机号码登录器注册验证码
    public static final String sendRegistSMS_Http = GlobalVariables.ROOT + "api/user/sendregistsms";

    //忘记密码发送验证码
    public static final String sendForgotSMS_Http = GlobalVariables.ROOT + "api/user/sendforgetsms";


    //登录接口
    public static final String login_Http = GlobalVariables.ROOT + "api/user/login";

    //微信平台登录接口
    public static final String loginWeChat_Http = GlobalVariables.ROOT + "api/user/wechat/login";

    //绑定微信手机号接口
    public static final String bindPhone_Http = GlobalVariables.ROOT + "api/person/bindphone";

    //忘记密码接口
    public static final String forgetPassword_Http = GlobalVariables.ROOT + "api/user/forgetpassword";

    //添加地址接口
    public static final String addressAdd_Http = GlobalVariables.ROOT + "api/person/address/add";

    //删除地址接口
    public static final String addressDelete_Http = GlobalVariables.ROOT + "api/person/address/delete/";

    //地址列表接口
    public static final String addressList_Http = GlobalVariables.ROOT + "api/person/address/list";

    //物流数量
    public static final String getExpressCount_Http = GlobalVariables.ROOT + "api/express/count";

    //物流列表
    public static final String getExpressList_Http = GlobalVariables.ROOT + "api/express/list";

    //物流详情
    public static final String getExpressDetail_Http = GlobalVariables.ROOT + "api/express/detail";

    //物流确认
    public static final String expressConfirm_Http = GlobalVariables.ROOT + "api/express/confirmgoods/";

    //获取安卓版本号
    public static final String getVersion_Http = GlobalVariables.ROOT + "api/config/version/";

    //获取关注列表
    public static final String getCareList_Http = GlobalVariables.ROOT + "api/person/center/favorGoods";

    //设置关注
    public static final String setCare_Http = GlobalVariables.ROOT + "api/classify/favor/";

    //设置喜欢
    public static final String setLike_Http = GlobalVariables.ROOT + "api/classify/like/";

    //首页头部数据、商品分类
    public static final String getHomeHeadList_Http = GlobalVariables.ROOT + "api/index/collect";

    //获取首页弹窗数据
    public static final String getActivityPop_Http = GlobalVariables.ROOT + "pc/user/activity/pop";

    //获取首页弹窗的活动详情
    public static final String getactivityDetail = GlobalVariables.ROOT + "hybird/activity?id=";

    //获取首页新品图片
    public static final String getNewGoodsList_Http = GlobalVariables.ROOT + "api/index/newgoods";

    //获取首页每日推荐数据
    public static final String getRecommedGoodsList_Http = GlobalVariables.ROOT + "api/index/recommend";

    //获取商品的分类
    public static final String getGoodsType_Http = GlobalVariables.ROOT + "api/classify/goodsType";

    //商品搜索
    public static final String getCataList_Http = GlobalVariables.ROOT + "api/classify/searchgoods";

    //商品详情
    public static final String getGoodsDetail_Http = GlobalVariables.ROOT + "api/classify/detail/";

    //搜索商品
    public static final String serchGoods_Http = GlobalVariables.ROOT + "api/index/searchgoods";

    //展示改过价格的类目
    public static final String showPriceGoods_Http = GlobalVariables.ROOT + "/pc/user/price/show";

    /**
     * All URLs here are fixed when the class is initialised, so a later change to
     * GlobalVariables.ROOT does not reach them. This path differs from batchEditPriceGoods_Http only
     * by the trailing 's'; keep the two apart.
     */
    public static final String editPriceGoods_Http = GlobalVariables.ROOT + "/pc/user/price/edit";

    /**
     * Posts to 'edits', not 'edit': one rate for every goods of the agent.
     */
    public static final String batchEditPriceGoods_Http = GlobalVariables.ROOT + "/pc/user/price/edits";

    //获取秀片列表
    public static final String GET_SHOW_LIST = GlobalVariables.ROOT +"/api/shows/list";

    //获取用户角色信息
    public static final String getUserRole=GlobalVariables.ROOT+"/api/person/me";


    /**
     * Prefix for a web share page: the caller appends the goods id after 'id='. For example, an id
     * of 42 yields ROOT followed by 'hybird/share.html?id=42'. Unlike shareGoods, this path has no
     * leading slash and ends in '.html'.
     */
    public static final String getGoodsInfoWeb = GlobalVariables.ROOT+"hybird/share.html?id=";

    /**
     * A complete address with no trailing separator, so it is used as is rather than extended with
     * an id.
     */
    public static final String userHeadUpload = GlobalVariables.ROOT+"/api/person/center/headpic";

    /**
     * Also a share prefix ending in '?id=', but it sits under '/hybird/share', has a leading slash
     * and has no '.html'. It is a separate constant from getGoodsInfoWeb, so a change to one does
     * not carry over to the other.
     */
    public static final String shareGoods = GlobalVariables.ROOT+"/hybird/share?id=";



    //粉丝
    public static final String SEARCH_FANS = GlobalVariables.ROOT+"/api/proxy/list";

    //解除代理
    public static final String PROXY_DELETE = GlobalVariables.ROOT+"/api/proxy/client/";

    //生成代理关系
    public static final String PROXY_ADD = GlobalVariables.ROOT+"/api/proxy/prxoy/";

    /**
     * A complete address under the '/pc/user' path, used as is; it is built the same way as the
     * 'api' entries, and only the relative path differs.
     */
    public static final String EASEMOB_USER =GlobalVariables.ROOT+"/pc/user/easemob/user/add";

    /**
     * Ends in '/', so the caller appends one more path segment; for instance, appending 7 gives
     * ROOT followed by '/pc/user/like/others/7'.
     */
    public static final String OTHER_LIKES = GlobalVariables.ROOT+"/pc/user/like/others/";

}
