/*
 * Nine static string constants whose values equal their own field names, giving a shared set of
 * names for other code to use.
 */
package com.jaltelio.seat.model;

public class OrderSourceSave {
    public static String orderSource = "orderSource";
    public static String homeOrder = "homeOrder";
    public static String orderNormal = "orderNormal";
    public static String randomNormalFlag = "randomNormalFlag";
    public static String seatNum = "seatNum";
    public static String seatId = "seatId";
    public static String orderId = "orderId";
    public static String beginTime = "beginTime";
    public static String endTime = "endTime";
}
