/*
 * Holds app-wide constants: small integers, Chinese prompt and status texts, server endpoint
 * paths, tag strings and the base server address. BASEURL is read once, when the class
 * initialises, from the system property seat.server, and otherwise falls back to a fixed default
 * that ends in a slash.
 */
package com.jaltelio.seat.widget;

public class SeatConstant {


	/**
	 * Numeric constants named after their own values.
	 */
	public static final int TWENTYFOUR = 24;
	public static final int SIXTY = 60;
	public static final int TEN = 10;
	public static final int ZERO = 0;
	public static final int FIVE = 5;
	public static final int FOUR = 4;
	public static final int THREE = 3;
	public static final int TWO = 2;
	public static final int ONE = 1;
	public static final int THOUSAND = 1000;

	//请选择校区
	public static final String SELECT_CAMPUS = "请选择校区";

	//全部楼层
	public static final String ALL_FLOOR = "全部楼层";
	public static final String SELECT_FLOOR = "请选择楼层";

	//全部自习室  
	public static final String ALL_ROOM = "全部自习室";
	public static final String SELECT_ROOM = "请选择自习室";
	
	/**
	 * Plain tag strings, not server paths.
	 */
	public static final String SETTING = "setting";
	public static final String HOME = "home";
	public static final String RECORD = "record";
	/**
	 * Endpoint paths from here on carry no leading slash, and a few end in a question mark, so
	 * joining them with BASEURL is left to the caller.
	 */
	public static final String SEATSORDERTATUS = "selectInfo/selectEachClassroom_SeatsInfo";
	//登陆
	public static final String LOGIN = "userInfo/login?";
	//注册
	public static final String REGIST = "userInfo/addUserInfo";
	//查询记录
	public static final String RECORDSTATE = "reservation/selectReservation";
	//全部校区
	public static final String CAMPUS = "campusInfo/selectCampus";
	//校区和楼层信息
	public static final String BUILDING = "selectInfo/selectCampusAndBuildingInfomation?";
	//各自修室的总座位数和剩余座位数
	public static final String ROOM = "selectInfo/selectEachClassroom_TotalSeatsAndRemainSeats";
	//对应自修室的开放时间和所有位置
	public static final String SEAT = "selectInfo/selectClassroomOpenTimeAndSeats?";
	
	
	public static final String ROOMORDER = "classroom/selectClassroom";
	//自动预约
	public static final String RANDOMSEAT="reservation/addSeatByrandom";
	//按选预约
	public static final String ORDERING="reservation/addReservationBychoose";
	//取消预约
	public static final String CANCELORDERED="reservation/cancelReservation";
	//换座
	public static final String CHANGESEAT="reservation/exchangeSeat";
	//确认换座
	public static final String EXCHANGESEAT="reservation/agreeExchange";
	
	/**
	 * Tag strings with no slash, unlike the endpoint paths around them.
	 */
	public static final String HOMETOSEATSACT  ="homeToSeatAct";
	
	public static final String ORDERTOFLOOR  ="orderToFloor";
	
	public static final String ORDERTOROOM="orderToRoom";
	
	public static final String ORDERTOSEATORDER="orderToSeatOrder";
	
	public static final String SEATTODATESELECT="seatToDateSelect";
	//保持座位时间
	public static final String KEEPSEAT ="reservation/extendSeatTime";
	//获取推荐预约时间
	public static final String GETRECOMMENDTIME="seat/getRecommendReservationTime";
	//二维码扫描座位状态
	public static final String SCANSEATSTATE="scan/seatInfo";
	//离座
	public static final String LEAVE="scan/leave";
	//扫描二维码
	public static final String SCANCODE="scan/scanQrCode";
	
	/**
	 * Holds the same path as CONFIGURATION, so the two names are interchangeable.
	 */
	public static final String ONCELONG="configuration/selectConfig";
	//配置文件
	public static final String CONFIGURATION="configuration/selectConfig";
	//获取服务器时间
	public static final String SERVICETIME="getTime/getSystemTime";

	//基础网址
	public static final String BASEURL=System.getProperty("seat.server", "http://203.0.113.10:9901/");
	//返回情况
	public static final String FAIL="请求失败";
	public static final String SUCCESS="请求成功";
	/**
	 * DownloadApk shows this text when a download error carries no message.
	 */
	public static final String NETFAIL="网络异常";
	
	/**
	 * Same path as RECORDSTATE.
	 */
	public static final String SEATNOARRIVEINFO="reservation/selectReservation";
	
	public static final String ARRIVERECORD="reservation/selectReservationByUser";
	

	public static final String VERSION_DOWNLOADURL="version/android";



	/**
	 * A tag string, not an endpoint path.
	 */
	public static final String MARK="SeatOrderInfo";

	//获取授权
	public static final String GEYPOWER  = "authorization/obtainAuthorization";
	//按楼层查询房间
	public static final String SELECTCLASSROOM  = "classroom/selectClassroomByBuilding";
	//按选换座
	public static final String  CHANGESEATNORMAL="reservation/changeSeatBychoose";
	//取消授权
	public static final String CANCELAUTHORIZATION="authorization/cancelAuthorizationByUser";
	
	/**
	 * Loading-dialog text, not a path.
	 */
	public static final String DIAGLOGINFO="正在加载中，请稍候...";
	//修改头像
	public static final String CHANGEPHOTO="userInfo/updateHeadPortrait";
	//修改密码
	public static final String CHANGE_PASSWORD = "userInfo/current/password";
	
	
	//含研讨室的楼层
	public static final String YXSBUILDING="selectInfo/selectBuildingContainResearchRoom";
	
	/**
	 * ROOMYXS and SubmitYXS share one path.
	 */
	public static final String ROOMYXS="researchRoom/selectResearchRoom";
	public static final String SubmitYXS="researchRoom/selectResearchRoom";
	//取消研讨室预约
	public static final String CANCLEYXS="researchRoomReservation/cancleReservation";
	//离开研讨室
	public static final String LEAVEYXS="researchRoomReservation/signOut";
	//研讨室预约
	public static final String RANDOMSEATC="researchRoomReservation/addReservation";
	//研讨室预约记录
	public static final String RECORDSTATEYXS="researchRoomReservation/selectRoomReservation";
	//研讨室签到
	public static final String RIGISTERYXS="researchRoomReservation/signIn";
	
	/**
	 * Library picker prompt, in the same form as the campus, floor and room prompts above.
	 */
	public static final String SELECT_Libary = "请选择图书馆";


}
