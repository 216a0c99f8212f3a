package com.jaltelio.seat.model;

/**
 * 楼层列表的一项，楼层 0 表示全部楼层。
 */
public class Floor2 extends Floor {
}
