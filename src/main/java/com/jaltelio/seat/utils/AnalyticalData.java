/*
 * Turns JSON response strings from the server into lists of model objects. Each method parses the
 * text, checks that success reads as "true", walks an array under a fixed key and hands each
 * element to the model's own parser. It returns null when success is anything else or a
 * JSONException is raised, so callers must tell null apart from an empty list. Campus and school
 * lists gain a placeholder at index 0, and the order list puts a room reservation ahead of
 * ordinary orders.
 */
package com.jaltelio.seat.utils;

import android.util.Log;

import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.Building;
import com.jaltelio.seat.model.Campus;
import com.jaltelio.seat.model.DialogInfoBean;
import com.jaltelio.seat.model.School;
import com.jaltelio.seat.model.Seat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticalData {
	
/**
 * The placeholder, with id -1 and school number "-1", is inserted after parsing, so two campuses
 * give three entries, with the real ones at indexes 1 and 2.
 */
public static <T> ArrayList<Campus> fromJsonListCampus(String strJson) {
		
		ArrayList<Campus> list_campus = new ArrayList<>();
		try {
			JSONObject dataJson = new JSONObject(strJson);
			String success = dataJson.getString("success");//哪个key对应的值
			if ("true".equals(success)) {
				Log.i("MainActivity", "解析得到字符串b2");
				JSONArray ja = dataJson.getJSONArray("lists");//json数组
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					Campus campus = new Campus();
					Campus bd = campus.resolveJson(jb);
					list_campus.add(bd);
				}
				Campus sc = new Campus();
				sc.setCampusName("请选择校区");
				sc.setSchoolNum("-1");
				sc.setCampusId(-1);
				list_campus.add(0, sc);
				return list_campus;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> ArrayList<School> fromJsonListSchool(String strJson) {
		
		ArrayList<School> list = new ArrayList<>();
		try {
			JSONObject dataJson = new JSONObject(strJson);
			String success = dataJson.getString("success");//哪个key对应的值
			if ("true".equals(success)) {
				Log.i("MainActivity", "解析得到字符串b2");
				JSONArray ja = dataJson.getJSONArray("lists");//json数组
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					School campus = new School();
					School bd = campus.resolveJson(jb);
					list.add(bd);
				}
				// Same placeholder rule as the campus list, but School gets only a name and school
				// number "-1", with no id.
				School sc = new School();
				sc.setName("请选择学校");
				sc.setSchoolNum("-1");
				list.add(0, sc);
				return list;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * A room reservation, when present, becomes the first entry with type 2, followed by each
	 * order from list with type 3; with neither key the result is an empty list, not null.
	 */
	public static <T> ArrayList<AllOrder> fromJsonListAllOrder(String strJson) {
		ArrayList<AllOrder> list = new ArrayList<>();
		ArrayList<AllOrder> list2 = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String strOrder = jsonObject.getString("success");
			if ("true".equals(strOrder)) {
				if(jsonObject.has("roomReservation")){
					
                  AllOrder order = new AllOrder(); 
                  order.setType(2);
                  JSONObject roomJson = jsonObject.getJSONObject("roomReservation");
                  order.setTotalPeople(roomJson.getInt("totalPeople"));
                  order.setInfo(roomJson.getString("info"));
                  
                  String roomReservationList = roomJson.getString("roomReservationList");
                  ArrayList<DialogInfoBean> diList = JsonUtil.fromJsonListDialogInfoBean(roomReservationList);
                  if(diList!=null&&diList.size()>0){
                	  order.setRoomReservationList(diList);
                	  // The first entry's time supplies both bounds. Characters 0 to 15 give the
                	  // begin; characters 0 to 10 joined with everything from index 19 give the
                	  // end, each with ":00" appended. A 24-character time gives 16 characters for
                	  // each bound. The time must be at least 19 characters long, because a
                	  // shorter one makes substring throw an exception the JSONException handler
                	  // does not catch.
                	  DialogInfoBean dibJson = diList.get(0);
                	  String timeStr = dibJson.getTime();
                	  String sStr = timeStr.substring(0,16);
                	  String eStr = timeStr.substring(0, 11)+timeStr.substring(19);
                	  order.setSreservationBeginTime(sStr+":00");
                	  order.setSreservationEndTime(eStr+":00");
                	  order.setReservationId(2);
                  }
                  // The room order is kept even when its reservation list is empty, just without
                  // times or a list.
                  list2.add(order);
                  
				}
				if (jsonObject.has("list")) {
					list = JsonUtil.fromJsonListAllOrder(jsonObject
							.getString("list"));
					for (AllOrder o : list) {
						o.setType(3);
						list2.add(o);
					}
					return list2;
				} else {
					return list2;
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Returns reservationTime+1 entries from getPreTime followed by startGrab. With
	 * reservationTime 2, the offsets passed are 0, 1440 and 2880, and the list holds four strings,
	 * the last being startGrab.
	 */
	public static <T> ArrayList<String> fromJsonListOrderConfig(String strJson,String nowTime) {
		ArrayList<String> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String strOrder = jsonObject.getString("success");
			if ("true".equals(strOrder)) {
				String	string = jsonObject.getString("object");
				JSONObject jo = new JSONObject(string);
				int daySum = jo.getInt("reservationTime");
				String startOrderTime = jo.getString("startGrab");
				list= new ArrayList<>();
				for (int i = 0; i < daySum+1; i++) {
					String preTime = TimeUtil.getPreTime(nowTime, i*1440);
					list.add(preTime);
				}
				list.add(startOrderTime);
				return list;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads buildings from the array under key list with Building.resolveJson, adding no
	 * placeholder.
	 */
	public static <T> ArrayList<Building> fromOrderBuildingList(String strJson) {
		ArrayList<Building> list_building = new ArrayList<>();
		try {
			JSONObject dataJson = new JSONObject(strJson);
			String success = dataJson.getString("success");//哪个key对应的值
			if ("true".equals(success)) {
				JSONArray ja = dataJson.getJSONArray("list");//json数组
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					Building building = new Building();
					Building bd = building.resolveJson(jb);
					list_building.add(bd);
				}
				return list_building;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Differs from fromOrderBuildingList only in reading the array under lists and parsing each
	 * entry with resolveJsonYxs.
	 */
	public static <T> ArrayList<Building> fromOrderBuildingYXSList(String strJson) {
		ArrayList<Building> list_building = new ArrayList<>();
		try {
			JSONObject dataJson = new JSONObject(strJson);
			String success = dataJson.getString("success");//哪个key对应的值
			if ("true".equals(success)) {
				JSONArray ja = dataJson.getJSONArray("lists");//json数组
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					Building building = new Building();
					Building bd = building.resolveJsonYxs(jb);
					list_building.add(bd);
				}
				return list_building;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds seats in server order from list; Seat.resolveJson returns null for an entry with a
	 * missing field, and that entry is added as null rather than skipped.
	 */
	public static <T> ArrayList<Seat> fromSeatLayout(String strJson) {
		ArrayList<Seat> listResult = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			String loginResult = jsonObject.getString("success");

			if ("true".equals(loginResult)) {
				JSONArray ja= jsonObject.getJSONArray("list");//json数组

				for(int i=0;i<ja.length();i++){
					JSONObject jb = ja.getJSONObject(i);
					Seat seat = new Seat();
					Seat s = seat.resolveJson(jb);
					listResult.add(s);
				}
				return listResult;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return null;
	}
}
