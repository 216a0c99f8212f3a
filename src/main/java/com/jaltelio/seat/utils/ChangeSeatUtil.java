/*
 * Sends seat change requests for the current reservation and, on reply, shows the server's message
 * and may return to MainActivity. Both methods read the user id and current order id through
 * SharedPreferencesUtil, with 0 as the default when absent. They pass parallel key and value
 * arrays to MyHttpUtils.getData and handle the reply in its callback. The context must be an
 * Activity, because the callback casts it in order to finish it.
 */
package com.jaltelio.seat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.UserInfoSave;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeSeatUtil {
	public static void scanCodeChange2(final Context context,String code){
		int userInfoId =  SharedPreferencesUtil.getDataInt(context, UserInfoSave.userInfo, UserInfoSave.userInfoId, 0);
		int orderId = SharedPreferencesUtil.getDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.orderId, 0);
		ToolUtil.log("更换座位预约Id="+orderId+"用户Id="+userInfoId+"更换座位号="+code);
		// Keys and values pair by index, so both arrays must keep the same order and length.
		String[] key = new String[]{"userInfoId","seatId","reservationId"};
		String[] value = new String[]{String.valueOf(userInfoId),code,String.valueOf(orderId)};
		MyHttpUtils.getData(context, key, value, "reservation/changeSeatBychoose", new GetData() {
			@Override
			public void onGetData(String result) {
				if (result!=null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strOrder = jsonObject.getString("success");
						// Only a success of "true" navigates away; otherwise the message is shown
						// and the screen stays.
						if ("true".equals(strOrder)) {
							ToolUtil.show(context, jsonObject.getString("message"));
							Intent intent = new Intent(context,MainActivity.class);
			                context.startActivity(intent);
			                ((Activity) context).finish();
						}else{
							ToolUtil.show(context, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		});
	}
	public static void scanCodeChange(final Context context,String code,int reservationId){
		
		int userInfoId =  SharedPreferencesUtil.getDataInt(context, UserInfoSave.userInfo, UserInfoSave.userInfoId, 0);
		int orderId = SharedPreferencesUtil.getDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.orderId, 0);
		ToolUtil.log("更换座位预约Id="+orderId+"用户Id="+userInfoId+"更换座位号="+code);
		// The scanned code is only logged here; the request sends the other reservation's id as
		// receiveReservationId.
		String[] key = new String[]{"userInfoId","receiveReservationId","reservationId"};
		String[] value = new String[]{String.valueOf(userInfoId),String.valueOf(reservationId),String.valueOf(orderId)};
		MyHttpUtils.getData(context, key, value, "reservation/exchangeSeat", new GetData() {
			@Override
			public void onGetData(String result) {
				if (result!=null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// success is read but not tested, so the message is shown and MainActivity
						// opened for either outcome; a missing success or message key skips both.
						jsonObject.getString("success");
							ToolUtil.show(context, jsonObject.getString("message"));
							Intent intent = new Intent(context,MainActivity.class);
			                context.startActivity(intent);
			                ((Activity) context).finish();
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		});
	}
}
