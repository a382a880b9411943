/*
 * Numeric result codes that the client compares against responses, grouped by prefix: 100xx for
 * account and session, 101xx for input fields and phone verification, 201xx for feeds, and 202xx
 * for item balances.
 */
package com.zalredex.dscun.util;

/**
 * 错误码
 */
public class RetCode {

    public static final int USER_NOT_EXISTS = 10001;       //用户不存在
    public static final int PASSWORD_ERROR = 10002;        //密码错误
    public static final int USER_NOT_LOGIN = 10003;        //用户未登录
    public static final int TELEPHONE_NOT_INVITED = 10004; //邀请信息不存在
    public static final int LOW_APP_VERSION = 10005;       //版本号小于服务器支持的最低版本号

    public static final int FIELD_NOT_EXISTS = 10101;      //非法字段
    public static final int FIELD_FORMAT_ERROR = 10102;    //字段格式错误
    public static final int GET_VERIFY_CODE_ERROR = 10103;    //获取验证码失败
    public static final int VERIFY_CODE_ERROR = 10104;     //验证码错误
    public static final int TELEPHONE_EXISTS = 10105;      //手机号已经被注册

    public static final int QUERY_FEEDS_FAILED = 20101;    //查询动态信息失败
    public static final int SHORT_INTERVAL_FEEDS = 20102; //发布动态过于频繁
    public static final int FEEDS_NOT_EXISTS = 20103; //动态不存在
    public static final int FEEDS_SENSITIVE = 20104; //动态内容存在敏感词

    public static final int USER_TRUMPET_ZERO = 20201;    //用户喇叭数量不足
    public static final int USER_HEART_ZERO = 20202;    //用户爱心数量不足

}
