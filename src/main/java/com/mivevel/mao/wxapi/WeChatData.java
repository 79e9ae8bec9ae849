/*
 * Holds one pending order in static fields, so a second order set before dopay runs overwrites the
 * first.
 */
package com.mivevel.mao.wxapi;

/**
 * The WeChat Pay order being paid, set by ActivityMemberRecharge before wxpay.dopay().
 */
public class WeChatData {
    public static final String APP_ID = "wx0000000000000000";
    /** Amount in fen. */
    public static String _cash;
    public static String _order_num;
}
