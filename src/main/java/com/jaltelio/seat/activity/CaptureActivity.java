/*
 * Takes the text read by the inherited barcode scanner and acts on it according to the "source"
 * extra read in onCreate. A seat change looks up the scanned seat and offers a swap, a room
 * sign-in ("yxs") asks for a typed code and reports a resultType to the caller, and any other
 * source signs the user into the scanned seat. Every request goes through MyHttpUtils.getData with
 * key and value arrays matched by index, and its callback decides which dialog, screen or result
 * follows. The user id, the current order id and the last code are shared with other screens
 * through SharedPreferences.
 */
package com.jaltelio.seat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;
import com.jaltelio.seat.R;
import com.jaltelio.seat.datetimepicker.DateTimePickerActivity;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.SeatToDateSelect;
import com.jaltelio.seat.utils.ChangeSeatUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.StringUtils;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.widget.CustomDialog;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends com.brareza.Zxing.android.CaptureActivity {
	
	/**
	 * Seat id from the intent, or -1 when absent, which turns off the seat-match check in
	 * scanCode.
	 */
	private int _seat_id;
	/**
	 * Picks the path in handleDecode: "change", "yxs", or anything else for seat sign-in.
	 */
	private String _source;
	/**
	 * Sent as roomId by registerYxs; 0 when the intent carries none.
	 */
	private int yxsId;
	
	/**
	 * Kept as a field so the confirm listener can read the typed code back from the same builder.
	 */
	private CustomDialog.Builder ibuilder; 

	/**
	 * Returns true only when every character is a digit; an empty string is true by default, so
	 * callers test for "" first, and null throws.
	 */
	public static boolean isNumeric(String str){
        for(int i=0;i<str.length();i++){
              if(!Character.isDigit(str.charAt(i))){
                   return false;
              }
         }
         return true;
	}
	
	   /** 
     * 得到后一个时间 
     * preStr 前一个时间 
     * preX 后一个时间和前一个时间相差多少分钟 
     * @return 
     */  
	public static String getPreTime(String preStr, String preX) {  
        // Parses preStr, adds preX minutes and formats it back in the same pattern; for example a
        // time of 14:30:00 with preX "15" becomes 14:45:00, and a negative preX moves it earlier.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        String mydate2 = "";  
        try {  
            Date date = df.parse(preStr);  
            // Milliseconds are cut to whole seconds before the minutes are added, which loses
            // nothing because the pattern holds no fraction.
            long seconds = (date.getTime() / 1000) + Integer.parseInt(preX) * 60;  
            date.setTime(seconds * 1000);  
            mydate2 = df.format(date);  
        } catch (Exception e) {  
        }  
        // Any parse failure, of preStr or of preX, is swallowed and the empty string is returned.
        return mydate2;  
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras the defaults are seat -1 (no check), and room id 0.
		this._seat_id = this.getIntent().getIntExtra("seat_id", -1);
		this._source  = this.getIntent().getStringExtra("source");
		this.yxsId = this.getIntent().getIntExtra("yxsId", 0);
		// A missing source falls to the default sign-in path.
		if(this._source == null){
			this._source = "order";
		}
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		
		// The base scanner handles the result first; the branches below only act on its text.
		super.handleDecode(rawResult, barcode, scaleFactor);
		
		String code = rawResult.getText();
		switch(this._source){			
			case "change":	// 更换座位
				// The code is written to "codeResult" with commit, which saves it synchronously
				// before scanSeatState starts its request.
				if (!"".equals(code) && isNumeric(code)) {
					SharedPreferences sp = getSharedPreferences("codeResult", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("code", code);
					edit.commit();
					scanSeatState(code);// 通过二维码取得座位的状态
					ToolUtil.log("二维码信息=" + code);
				} else {
					ToolUtil.show(this, "请扫描正确的二维码");
					finish();
				}
				// Returns so the change path never falls through to the sign-in code below.
				return;
			case "yxs":
				Log.i("luoyang","code :"+code);
				if(!StringUtils.isEmpty(code)){
					// Only a code starting with "R" opens the input dialog; the scanned text is
					// not sent, only what the user types.
					if(code.startsWith("R")){
						showDialog();
					}else{
						ToolUtil.show(this, "请扫描正确的二维码");
						Intent intent = new Intent();
						// resultType 1 tells the caller the room sign-in did not happen;
						// registerYxs sends 2 on success.
						intent.putExtra("resultType",1);
						this.setResult(RESULT_OK, intent);
						this.finish();
					}
				}else{
					ToolUtil.show(this, "请扫描二维码code为空");
					Intent intent = new Intent();
					intent.putExtra("resultType",1);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}
				return;
			default:
				break;
		}
		
		// Default sign-in path: the same digit check, then the code is stored and sent by
		// scanCode.
		if (!"".equals(code) && isNumeric(code)) {
			SharedPreferences sp = getSharedPreferences("codeResult", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("code", code);
			edit.commit();
			scanCode(code);	// 二维码签到
			ToolUtil.log("二维码信息=" + code);
		} else {
			ToolUtil.show(this, "请扫描正确的二维码");
			finish();
		}
	}
	
	/**
	 * 显示输入数字的提示框
	 */
	private void showDialog(){  
    	ibuilder = new CustomDialog.Builder(this);  
        ibuilder.setTitle(R.string.prompt);  
        ibuilder.setMessage(R.string.exit_app);  
        ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                String inputCode = ibuilder.getEditText();
                // An empty entry only shows a toast; the dialog is dismissed and the request sent
                // only for a non-empty code.
                if(StringUtils.isEmpty(inputCode)){
                	Toast.makeText(getApplicationContext(), "输入数据为空", Toast.LENGTH_SHORT).show();
                }else{
                	dialog.dismiss();
                	registerYxs(inputCode);
                }
            }  
        });  
        ibuilder.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {  
              
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
                // Cancelling also reports resultType 1 and closes the scanner.
                Intent intent = new Intent();
				intent.putExtra("resultType",1);
				CaptureActivity.this.setResult(RESULT_OK, intent);
				CaptureActivity.this.finish();
            }  
        });  
        ibuilder.create().show();  
    }
	
	/**
	 * 再次扫描
	 * SEE {@link #scanCode(String)}
	 */
	private void _rescan(){
		// Restarts the scanner with the same seat_id and source so the match check runs again;
		// yxsId is not passed on, and the sign-in path does not read it.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("seat_id", this._seat_id);
		intent.putExtra("source", this._source);
		this.startActivity(intent);
		this.finish();
	}
	
	/**
	 * 研修室签约
	 */
	private void registerYxs(String inputCode){
		// userId falls back to 0 when no user is stored.
		int userId = SharedPreferencesUtil.getDataInt(this,"userInfo","userInfoId", 0);
		String[] key = new String[] { "userId","identifyCode","roomId" };
		String[] value = new String[] { String.valueOf(userId),inputCode,String.valueOf(yxsId) };
		MyHttpUtils.getData(this, key, value, "researchRoomReservation/signIn", new GetData() {
			
			@Override
			public void onGetData(String data) {
				try {
					// A null response counts as failure and reports resultType 1 like a refused
					// sign-in.
					if(data != null){
						JSONObject dataJson = new JSONObject(data);
						if("true".equals(dataJson.getString("success"))){
							ToolUtil.show(CaptureActivity.this, dataJson.getString("message"));
							Intent intent = new Intent();
							intent.putExtra("resultType",2);
							CaptureActivity.this.setResult(RESULT_OK, intent);
							CaptureActivity.this.finish();
						}else{
							ToolUtil.show(CaptureActivity.this, dataJson.getString("message"));
							Intent intent = new Intent();
							intent.putExtra("resultType",1);
							CaptureActivity.this.setResult(RESULT_OK, intent);
							CaptureActivity.this.finish();
						}
					}else{
						ToolUtil.show(CaptureActivity.this, "研修室签约失败");
						Intent intent = new Intent();
						intent.putExtra("resultType",1);
						CaptureActivity.this.setResult(RESULT_OK, intent);
						CaptureActivity.this.finish();
					}
					
				} catch (Exception e) {
					// A JSON error sets no result and leaves the scanner open.
					e.printStackTrace();
				}
			}
		});
	}
	
	
	// 二维码更换座位
		private void scanSeatState(final String code){
			// The user's own reservation id from shared preferences, 0 when none is stored.
			int orderId = SharedPreferencesUtil.getDataInt(this, OrderSourceSave.orderSource, OrderSourceSave.orderId, 0);
			
			ToolUtil.log("扫码查看座位预约Id=" + orderId + "更换座位号=" + code);
			
			String[] key = new String[] { "seatId", "reservationId" };
			String[] value = new String[] { code, String.valueOf(orderId) };
			MyHttpUtils.getData(this, key, value, "scan/seatInfo", new GetData() {

				@Override
				public void onGetData(String data) {
					// A null response does nothing, leaving the scanner screen open.
					if (data != null) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String strOrder = jsonObject.getString("success");
							if ("true".equals(strOrder)) {
								// Message "true" means someone holds the seat now, "false" means
								// it is free now, and any other text is shown as an error before
								// finishing.
								if ("true".equals(jsonObject.getString("message"))) {
									JSONObject jb = jsonObject.getJSONObject("object");
									String reservationBeginTime = jb.getString("reservationBeginTime");
									String reservationEndTime = jb.getString("reservationEndTime");
									String userName = jb.getString("userName");
									String seatNum = jb.getString("seatNum");

									// The other user's reservation, passed to the swap together
									// with the scanned seat code.
									int reservationId = jb.getInt("reservationId"); // 被更换人预约的Id
									AlertDialog.Builder chbuilder = new AlertDialog.Builder(CaptureActivity.this);
									chbuilder.setTitle("更换座位");
									// Assumes times shaped like yyyy-MM-dd HH:mm:ss, so the start
									// keeps its date and HH:mm and the end keeps only HH:mm.
									chbuilder.setMessage("您要和" + userName + "交换座位吗?" + "\n" + "对方的预约时间:"
											+ reservationBeginTime.substring(0, 16) + "-"
											+ reservationEndTime.substring(11, 16) + "\n" + "预约座位:" + seatNum);
									chbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ChangeSeatUtil.scanCodeChange(CaptureActivity.this, code, reservationId);

										}
									});
									chbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									chbuilder.create().show();
								} else if ("false".equals(jsonObject.getString("message"))) {
									AlertDialog.Builder chbuilder = new AlertDialog.Builder(CaptureActivity.this);
									chbuilder.setTitle("更换座位");
									chbuilder.setMessage("该座位当前时间没有预约,要继续更换座位吗?");
									chbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// With no current holder, only the seat code is needed
											// for the change.
											ChangeSeatUtil.scanCodeChange2(CaptureActivity.this, code);

										}
									});
									chbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									chbuilder.create().show();
								} else {
									ToolUtil.show(CaptureActivity.this, jsonObject.getString("message"));
									CaptureActivity.this.finish();
								}
							} else {
								// success other than "true": the server message is shown and the
								// scanner closes.
								ToolUtil.show(CaptureActivity.this, jsonObject.getString("message"));
								CaptureActivity.this.finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}

		/**
		 * 扫描二维码接口
		 */
		private void scanCode(final String code) {
			// A seat id passed in the intent must match the scanned code; otherwise the scanner
			// restarts without signing in.
			// Compared as a number of any length, so a long code such as a retail barcode is a wrong seat.
			if(this._seat_id >= 0 && !new BigInteger(code).equals(BigInteger.valueOf(this._seat_id))){
				ToolUtil.show(this, "座位号不正确");
				this._rescan();
			}else{
				int userInfoId = SharedPreferencesUtil.getDataInt(this, "userInfo", "userInfoId", 0);
				// Stores the seat id under the key "seadId" as spelled; readers must use the same
				// key.
				SharedPreferencesUtil.saveDataString(this, OrderSourceSave.orderSource, "seadId", code);

				String[] key = new String[] { "userInfoId", "seatId" };
				String[] value = new String[] { String.valueOf(userInfoId), code };
				MyHttpUtils.getData(this, key, value, "scan/scanQrCode", new GetData() {

					@Override
					public void onGetData(String data) {
						if (data != null) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								String strOrder = jsonObject.getString("success");
								if ("true".equals(strOrder)) {
									if ("0".equals(jsonObject.getString("message"))) {
										JSONObject positionObject = jsonObject.getJSONObject("object");

										// Builds the readable location from campus, building,
										// floor, room and seat number for the booking screen.
										String address = positionObject.getString("campusName") + positionObject.getString("buildingName") + positionObject.getString("floor") + "层" + positionObject.getString("classroomNum") + "自习室" + positionObject.getString("seatNum");
										String dayEndTime = positionObject.getString("dayEndTime");
										String timeString = TimeUtil.getYearStringDate() + " " + dayEndTime;
										// Drops the last three characters, the ":ss" seconds; a
										// dayEndTime of 22:00:00 is stored as today's date
										// followed by 22:00.
										SharedPreferencesUtil.saveDataString(CaptureActivity.this, OrderSourceSave.orderSource, OrderSourceSave.endTime, timeString.substring(0, timeString.length() - 3));
										// 订单Id为0的操作

										int orderId = positionObject.getInt("reservationId");
										// A reservation id of 0 means nobody holds the seat, so
										// the user goes on to pick a booking time with the seat id
										// parsed from the code.
										if (orderId == 0) {
											Intent intent = new Intent(CaptureActivity.this, DateTimePickerActivity.class);
											Bundle bundle = new Bundle();
											SeatToDateSelect seatToDateSelect = new SeatToDateSelect();
											seatToDateSelect.setEndTimeCode(dayEndTime);
											seatToDateSelect.setOrderSource("code");
											seatToDateSelect.setPosition(address);
											seatToDateSelect.setSeatId(Integer.valueOf(code));
											bundle.putSerializable("seatToDateSelect", seatToDateSelect);
											intent.putExtras(bundle);
											CaptureActivity.this.startActivity(intent);
											CaptureActivity.this.finish();

										} else {
											// The first 11 characters of the current time string,
											// which later prefix the time-of-day values from the
											// server.
											String beginSign = TimeUtil.getStringDate().substring(0, 11);
											int flag = positionObject.getInt("flag");
											positionObject.getInt("awayTimeIn");
											int leaveLength = positionObject.getInt("leaveLength");
											// Overwrites the stored order id with the reservation
											// that holds this seat.
											SharedPreferencesUtil.saveDataInt(CaptureActivity.this, OrderSourceSave.orderSource, OrderSourceSave.orderId, orderId);
											// 有预约信息的情况
											switch (flag) {
											case 0:
												// 没有时间
												String message = "对方若" + leaveLength + "分钟内回来，请您自觉离开;若" + leaveLength + "分钟内对方未归，您将添加一条预约纪录并占有该座位！";
												getPower(orderId, message, 0);// 弹出选择框
												break;
											case 1:
												// 临时离开
												String temporaryLeaveTime = positionObject.getString("temporaryLeaveTime");
												String dayStartTime = beginSign + temporaryLeaveTime;
												// Adds leaveLength minutes to the leave time and
												// keeps HH:mm:ss; a leave at 14:30:00 with
												// leaveLength 15 shows 14:45:00.
												String temporaryArriveTime = CaptureActivity.getPreTime(dayStartTime, String.valueOf(leaveLength)).substring(11, 19);
												String message1 = "对方大约在" + temporaryArriveTime + "分回来,若对方未归，您将添加一条预约纪录并占有该座位！";
												getPower(orderId, message1, 1);// 弹出选择框
												break;
											case 2:
												// 午休
												String lunchEndTime = positionObject.getString("lunchEndTime");
												// beginSign already ends with a space, so the
												// message shows the date followed by the lunch end
												// time.
												String message2 = "对方大约在" + beginSign + lunchEndTime + "分回来,若对方未归，您将添加一条预约纪录并占有该座位！";
												getPower(orderId, message2, 2);// 弹出选择框
												break;
											case 3:
												// 晚休
												String dinnerEndTime = positionObject.getString("dinnerEndTime");
												String message3 = "对方大约在" + beginSign + dinnerEndTime + "分回来,若对方未归，您将添加一条预约纪录并占有该座位！";
												getPower(orderId, message3, 3);// 弹出选择框
												break;
											}
										}

									} else if ("1".equals(jsonObject.getString("message"))) {
										// 扫码签到成功
										ToolUtil.show(CaptureActivity.this, "签到成功");
										Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
										CaptureActivity.this.startActivity(intent);
										CaptureActivity.this.finish();
									} else if ("2".equals(jsonObject.getString("message"))) {
										// Message "2" is also a successful sign-in, but first
										// records flag 4 under "temporary_leave".
										SharedPreferencesUtil.saveDataInt(CaptureActivity.this, "temporary_leave", "flag", 4);
										ToolUtil.show(CaptureActivity.this, "签到成功");
										Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
										CaptureActivity.this.startActivity(intent);
										CaptureActivity.this.finish();
									}else if("3".equals(jsonObject.getString("message"))){
										// Late or already left: only a toast, and the scanner
										// stays open.
										ToolUtil.show(CaptureActivity.this, "迟到或已离开");
									}
								} else {
									// Any failed sign-in returns to the main screen; only messages
									// "1" and "2" show a toast first.
									if ("1".equals(jsonObject.getString("message"))) {
										ToolUtil.show(CaptureActivity.this, "签到失败");
									} else if ("2".equals(jsonObject.getString("message"))) {
										ToolUtil.show(CaptureActivity.this, "签到失败");
									}

									Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
									CaptureActivity.this.startActivity(intent);
									CaptureActivity.this.finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null response closes the scanner without a message.
							CaptureActivity.this.finish();
						}

					}

					// 选择框
					private void getPower(final int orderId, String message, final int flag) {
						// Confirming asks the server for the seat; flag carries the holder's state
						// so the server knows which absence applies.
						AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
						builder.setTitle("提示");
						builder.setMessage(message + "\n" + "您是否就座？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								loadPower(orderId, flag);
							}

							/**
							 * 申请权限
							 * flag 对方状态
							 */
							private void loadPower(int orderId, int flag) {
								int userInfoId = SharedPreferencesUtil.getDataInt(CaptureActivity.this, "userInfo", "userInfoId", 0);
								String[] key = new String[] { "reservationId", "userInfoId", "flag" };
								String[] value = new String[] { String.valueOf(orderId), String.valueOf(userInfoId), String.valueOf(flag) };
								// Sends the seat's reservation id, the current user id (0 if none)
								// and the holder state.
								MyHttpUtils.getData(CaptureActivity.this, key, value, "authorization/obtainAuthorization", new GetData() {

									@Override
									public void onGetData(String data) {
										if (data != null) {
											try {
												JSONObject jsonObject = new JSONObject(data);
												String strOrder = jsonObject.getString("success");

												ToolUtil.log(strOrder + "Json字符=" + jsonObject);
												// Only a successful reply shows its message and goes
												// to the main screen; a failure or null reply leaves
												// the scanner open with no feedback.
												if ("true".equals(strOrder)) {
													ToolUtil.show(CaptureActivity.this, jsonObject.getString("message"));

													Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
													CaptureActivity.this.startActivity(intent);
													CaptureActivity.this.finish();
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});

							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only closes the dialog; the scanner screen stays
								// open.
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
			}
		}
}
