/*
 * Callbacks for a seat picker: select and deselect return a boolean, canclick gates taps, and
 * onDismiss reports closing.
 */
package com.jaltelio.seat.intereface;

public interface OnSeatClickListener {


    /**
     * 选中后回调的方法
     *
     * @param place
     */
    public boolean onSelect(String place, Integer buildingId, boolean random);

    /**
     * 取消选中后回调的方法
     *
     * @param place
     */
    public boolean onDeselect(String place, Integer buildingId, boolean random);


    /**
     * 判断是否可以点击
     */
    public boolean canclick();

    public void onDismiss();
}
