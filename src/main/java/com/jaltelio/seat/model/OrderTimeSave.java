/*
 * Two static string constants whose values equal their own field names.
 */
package com.jaltelio.seat.model;

public class OrderTimeSave {
    public static String orderTime = "orderTime";
    public static String time = "time";
}
