/*
 * Holds the server base address and the endpoint paths that requests are sent to, plus the client
 * version sent with POST requests.
 */
package com.zg163.xqtg.http;

/**
 * SERIVCE_IP is read once, at class initialisation, from the system property xqtg.server, and the
 * built-in address is used when the property is unset. Every path starts with '/', so the base
 * must not end with one; for example, base + "/User/checklogin" forms the login URL. getRequest
 * joins base and path only when the given string contains no "http"; a full URL is used as it
 * stands.
 */
public class HttpConstants {
    //正式的服务器
    public static final String SERIVCE_IP = System.getProperty("xqtg.server", "http://www.tuangou.example/touch.php/Client");
    // 版本更新接口
    public static final String UPDATE = "/Index/version";
    //获取省市列表
    public static final String CITYGET = "/Index/getCity";
    //设置省市列表
    public static final String CITYSET = "/Index/setCity";
    //首页接口
    public static final String GETADVERS = "/Index/getSlide";
    // 首页获取分类接口
    public static final String GETCATEGORY = "/Index/Categories";
    //获取附近的商家
    public static final String GETNEARBYMERCHANT = "/Index/getMap";
    // 登陆接口
    public static final String LOGIN = "/User/checklogin";
    //退出接口
    public static final String LOGOUT = "/User/logout";
    // qq登陆
    public static final String QQLOGIN = "/User/api_login";
    // 取回短信密码接口
    public static final String RETRIEVESMS = "/User/retrievesms";
    // 注册接口
    public static final String REGIST = "/User/register";
    //设置短信密码
    public static final String SETPWORDSMS = "/User/setPasswordSms";
    //修改密码
    public static final String CHANGE = "/User/updatePassword";
    //修改手机号
    public static final String UPDATEPHONE = "/User/updatePhone";
    //短信验证码
    public static final String VERIFYSMS = "/User/verifySms";
    //获取全部待支付
    public static final String WAITPAY = "/User/unpaid";
    // 获取全部订单
    public static final String ALLORDER = "/User/allOrder";
    // 获取全部未使用订单
    public static final String UNUSE = "/User/unused";
    // 获取全部已经支付订单订单
    public static final String VOUCHERS = "/User/allCoupon";
    //删除未使用的订单
    public static final String DELORDER = "/User/delOrder";
    //未使用订单单项
    public static final String ORDERDETAIL = "/User/showOrder";
    //订单退款
    public static final String REFUND = "/User/refund";
    // 退款中订单单项
    public static final String RERURNORDER = "/User/refundOrder";
    //全部团购
    public static final String ALLBULKS = "/Deal/index";
    //全部首页搜索
    public static final String NEWSEARCH = "/Deal/newSearch";
    //获取商家列表
    public static final String MERCHANTS = "/Bus/index";
    //商家的团购列表
    public static final String MDETAILS = "/Bus/show";
    //商家搜索
    public static final String BSEARCH = "/Bus/search";
    //团购详情
    public static final String DDETAIL = "/Deal/show";
    //添加评论
    public static final String COMMENT = "/Message/add_message";
    //修改评论
    public static final String COMMENTUPDATE = "/Message/update_message";
    //查看评论列表
    public static final String COMMENTS = "/Message/index";
    //根据关键字提交搜索
    public static final String DSEARCH = "/Deal/search";
    //获取热门关键字
    public static final String GETHOTKEY = "/Deal/hotSearch";
    //用户反馈
    public static final String USERBACK = "/Set/appBack";
    //获取验证码获取用户名
    public static final String GETMESSAGE = "/User/getSms";
    //使用验证码修改密码
    public static final String RSETPASSWORD = "/User/rsetpassword";
    //验证用户名
    public static final String VERIFYUSERNAME = "/User/verifyusername";
    //刷新profile
    public static final String REFRESH = "/User/refresh";
    //团购详情  反馈
    public static final String DETAILINFO = "/Deal/showinfo";
    //购买
    public static final String BUY = "/Order/buy";
    //检查订单
    public static final String ORDERCHECK = "/Order/check";
    //支付宝真实支付
    public static final String ORDERPAY = "/Order/toPay";
    //余额支付
    public static final String BALANCEPAY = "/Order/subcheck";
    //要评论
    public static final String MYCOMMENTS = "/User/wait";
    //取消退款
    public static final String CANCLEREFUNDORDER = "/User/cancelRefundOrder";
    /**
     * Unlike the other constants, VERSION is not final, so it can be reassigned at runtime.
     * getThisParams reads it on every call and sends it as CLIENT_INFO, {"VERSION":"1.3"} by
     * default.
     */
    public static String VERSION = "1.3";
}
