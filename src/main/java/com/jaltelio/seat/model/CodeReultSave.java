/*
 * Two static string constants whose values equal their own field names.
 */
package com.jaltelio.seat.model;

public class CodeReultSave {
    public static String codeRestlt = "codeRestlt";
    public static String code = "code";
}
