/*
 * Shows the signed-in user's reservation records in a pull-to-refresh list. Records are fetched
 * page by page from the reservation/selectReservation endpoint and filtered by a state chosen from
 * a popup list. When the view is first created, loadConfig fetches the campus violation rule, and
 * only after that succeeds does it trigger the first page load through initDateAll, which either
 * replaces the list (page 1) or appends to it. Pull-down reloads page 1, pull-up asks for the next
 * page while total allows, and picking a filter restarts at page 1. The filter label, warning icon
 * and tab bar live in the host activity, so this fragment shows them on create and hides them in
 * onDestroyView.
 */
package com.jaltelio.seat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.OrderStatusAdapter;
import com.jaltelio.seat.adapter.RecordAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderStatus;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecordDetail extends Fragment {
	private PullToRefreshListView lv;
	private OrderStatusAdapter adapter;
	private List<OrderStatus> list;
	/**
	 * Last page successfully loaded; it starts at 1 and is only advanced by initDateAll after a
	 * page arrives, so pull-up always requests nowPage + 1.
	 */
	private int nowPage = 1;
	/**
	 * Filter sent to the server: 0 for all, 1 for normal and 2 for abnormal, set from the popup
	 * choice in loadCategory.
	 */
	private int state = 0; // 状态标识符
	private int pageSize = 10;
	/**
	 * Inflated once and reused across onCreateView calls, so the list contents and refresh setup
	 * survive the fragment's view being destroyed and recreated.
	 */
	View view = null;
	/**
	 * Shared by the warning popup and the filter popup; each opening replaces it.
	 */
	private PopupWindow popupWindow;
	private FragmentTabHost mTabHost;
	private TextView sp;
	private ArrayList<String> listRecord;
	private List<OrderStatus> listR;
	/**
	 * Holds sumReservation minus one, as computed in initDateAll, and is compared with pageSize to
	 * decide whether pull-up may fetch another page.
	 */
	private int total; // 总数据条数
	private TextView tv_norecord;
	private String count;
	/**
	 * time and countUse are parsed from the violationTimes setting in loadConfig and used in the
	 * warning popup text.
	 */
	private String time;
	private String countUse;
	private ImageView iv_warm;
	private LinearLayout ll_all;
	/**
	 * Becomes true the first time the normal or abnormal filter is picked and is never reset here;
	 * until then, choosing all skips the reload because state 0 is already showing.
	 */
	private boolean flagChange = false; // 用于标识是否切换状态数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is built and the loads are started only on the first call; later calls reuse
		// the cached view and only re-show the activity-level filter bar and warning icon that
		// onDestroyView hid.
		if (view == null) {
			view = inflater.inflate(
					R.layout.fragment_record_detail, null);
			mTabHost = (FragmentTabHost) getActivity().findViewById(
					android.R.id.tabhost);
			mTabHost.setVisibility(View.VISIBLE);
			lv = (PullToRefreshListView) view
					.findViewById(R.id.lv_order_status);
			tv_norecord = (TextView) view.findViewById(R.id.tv_norecord);
			list = new ArrayList<>();
			// 加载违规次数配置，随后加载数据
			loadConfig();
			// 设置数据状态筛选条件
			initSpinner();
			// listView刷新功能
			initRefresh();
			Log.i("luoyang", "FragmentRecordDetail view create.........");
		} else {
			ll_all.setVisibility(View.VISIBLE);
			iv_warm.setVisibility(View.VISIBLE);
		}
		// A cached view may still be attached to its previous container, and a view with a parent
		// cannot be added again, so it is detached before returning.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	// 初始化刷新功能
	private void initRefresh() {
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 上拉加载更多
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 下拉刷新
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");
		lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新时间:" + label);
				// Reset to 1 so the response is treated as a first page and replaces the list
				// rather than being appended.
				nowPage = 1;
				initDateAll(state, nowPage, pageSize); // 下拉刷新，需要将状态和页数传入
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("最后加载时间:" + label);
				// total is sumReservation - 1. For example, 20 records give total 19, and 19/10 +
				// 1 = 2, so pull-up loads page 2 and then stops.
				// The page number advances only once the next page has loaded, so a failed pull-up
				// asks for the same page again.
				if (total / pageSize + 1 > nowPage) {
					initDateAll(state, nowPage + 1, pageSize);
				} else {
					// When every page is already loaded no request is sent, so no response
					// callback would end the refresh; it is ended here after one second instead.
					lv.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv.onRefreshComplete();
						}
					}, 1000);
				}
			}

		});
	}

	// 查询违规次数配置
	private void loadConfig() {
		// campusId falls back to 0 when no value is stored under userInfo.
		int campusId = SharedPreferencesUtil.getDataInt(getActivity(),
				"userInfo", "campusId", 0);
		String[] key = new String[] { "campusId" };
		String[] value = new String[] { String.valueOf(campusId) };
		MyHttpUtils.getData(getActivity(), key, value,
				"configuration/selectConfig", new GetData() {

					@Override
					public void onGetData(String result) {
						try {
							if (result != null) {
								JSONObject jsonObject;
								jsonObject = new JSONObject(result);
								String strOrder = jsonObject.getString("success");
								// Compared as text, so success must be the string true; any other
								// value skips the first list load entirely.
								if ("true".equals(strOrder)) {
									String string = jsonObject.getString("object");
									JSONObject jsonObjectT = new JSONObject(string);
									count = jsonObjectT.getString("violationTimes");
									// violationTimes is split at the first slash into a count and
									// a period; for example, 3/WEEK gives time 3 and countUse 每周.
									String[] countS = count.split("/", 2);
									time = countS[0];
									if ("WEEK".endsWith(countS[1])) {
										countUse = "每周";
									} else if ("MONTH".endsWith(countS[1])) {
										countUse = "每月";
									}
									// 查询数据初始化
									initDateAll(state, nowPage, pageSize);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests one page for the given state and merges it into the list. The parameters shadow the
	 * fields of the same names, and the nowPage field takes the parameter's value only after a
	 * page with message true arrives.
	 */
	private void initDateAll(int state, int nowPage, int pageSize) {
		if (getActivity() != null) {
			int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(),
					"userInfo", "userInfoId", 0);
			ToolUtil.log("数据状态state=" + state);
			String[] key = new String[] { "userInfoId", "state", "nowPage",
					"pageSize" };
			String[] value = new String[] { String.valueOf(userInfoId),
					String.valueOf(state), String.valueOf(nowPage),
					String.valueOf(pageSize) };
			MyHttpUtils.getData(getActivity(), key, value,
					"reservation/selectReservation", new GetData() {

						@Override
						public void onGetData(String result) {
							// Ended first so the pull indicator stops even when the result is null
							// or fails to parse.
							lv.onRefreshComplete();
							if (result != null) {
								try {
									JSONObject object = new JSONObject(result);
									String status = object.getString("success");
									if ("true".equals(status)) {
										String message = object
												.getString("message");
										total = object
												.getInt("sumReservation") - 1;
										// 明细获取预约数据
										if ("true".equals(message)) {
											FragmentRecordDetail.this.nowPage = nowPage;
											listR = new ArrayList<OrderStatus>();
											listR = JsonUtil
													.fromJsonListOrderStatus(object
															.getString("list"));
											// 加载更多，追加数据
											if (nowPage != 1) {
												// Later pages are appended to the list already bound
												// to the adapter, which only a page-1 response
												// creates.
												for (int i = 0; i < listR
														.size(); i++) {
													list.add(listR.get(i));
												}
												adapter.notifyDataSetChanged();
											} else { // 初始化初次数据
												// A first page replaces the list and binds a new
												// adapter, discarding rows from any earlier filter
												// or page.
												list = listR;
												adapter = new OrderStatusAdapter(
														getActivity(), list);
												lv.setAdapter(adapter);
											}
										}
									} else {
										// A reply whose success is not true hides the list and
										// shows the server message; choosing a filter in
										// loadCategory makes the list visible again.
										lv.setVisibility(View.GONE);
										ToolUtil.show(getActivity(),
												object.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	// 设置数据状态筛选条件
	private void initSpinner() {
		// These labels are also the switch keys in loadCategory, so renaming one here requires the
		// matching case to change too.
		listRecord = new ArrayList<String>();
		listRecord.add("全部");
		listRecord.add("正常");
		listRecord.add("异常");
		// These views are looked up in the host activity, not in this fragment's layout, so they
		// must exist in the activity when onCreateView runs.
		iv_warm = (ImageView) getActivity().findViewById(R.id.iv_record_warm);
		iv_warm.setVisibility(View.VISIBLE);
		iv_warm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon stays hidden while the popup is open and is restored by the popup's
				// dismiss listener.
				iv_warm.setVisibility(View.GONE);
				showWarm();
			}
		});
		ll_all = (LinearLayout) getActivity().findViewById(
				R.id.ll_record_choice);
		ll_all.setVisibility(View.VISIBLE);
		sp = (TextView) getActivity().findViewById(R.id.sp_order_choice);
		sp.setVisibility(View.VISIBLE);
		sp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCategory();
			}
		});
	}

	protected void showWarm() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.record_warm, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_record_content);
		tv.setText(countUse + "异常状态达到" + time + "次，将无法使用预约，请切记"
				+ "签到扫描二维码。重新激活使用请联系相关教师处理。");
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		PopupWindowUtil.setConfig(popupWindow, layout,
				getActivity().findViewById(R.id.rl_home_head),
				1);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_warm.setVisibility(View.VISIBLE);
			}
		});
	}

	private void loadCategory() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.spinner_record, null);
		ListView listView = (ListView) layout.findViewById(R.id.lv_record_category);
		RecordAdapter recordAdapter = new RecordAdapter(getActivity(), listRecord);
		listView.setAdapter(recordAdapter);
		popupWindow = new PopupWindow(layout);
		ToolUtil.log(sp.getWidth() + "");
		PopupWindowUtil.setConfigRecord(popupWindow, layout, sp, sp.getWidth() + 64);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Re-shows a list that a failed request hid.
				lv.setVisibility(View.VISIBLE);
				sp.setText(listRecord.get(position));
				popupWindow.dismiss();
				// Cleared after dismissing so the shared popupWindow field no longer refers to
				// this popup.
				popupWindow = null;
				// Every choice restarts at page 1 so the next response replaces the list rather
				// than appending to it.
				nowPage = 1; // 恢复默认第一页
				switch (listRecord.get(position)) {
				case "全部":
					state = 0;
					if (flagChange) {
						initDateAll(state, nowPage, pageSize);
					}
					break;
				case "正常":
					state = 1;
					flagChange = true;
					initDateAll(state, nowPage, pageSize);
					break;
				case "异常":
					state = 2;
					flagChange = true;
					initDateAll(state, nowPage, pageSize);
					break;
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("luoyang", "FragmentRecordDetail view destory.........");
		// These views belong to the activity, so without hiding they would stay shown after this
		// fragment's view is gone; onCreateView re-shows them when the cached view is reused.
		ll_all.setVisibility(View.GONE);
		iv_warm.setVisibility(View.GONE);
	}

}
