package com.jaltelio.seat.model;

/**
 * 自习室及其楼层、剩余/总座位数（Gson），字段全部来自 Room 与 Floor。
 */
public class RoomAndFloor extends Room {
}
