/*
 * Callback that hands one result string to its implementer.
 */
package com.jaltelio.seat.intereface;

public interface GetData {
    public  void onGetData(String resultData);
}
