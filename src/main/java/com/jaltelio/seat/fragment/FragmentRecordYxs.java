/*
 * Shows the signed-in user's room reservation records in a pull-to-refresh list, paged from
 * "researchRoomReservation/selectRoomReservation". The first page, loaded when the view is created
 * or on pull-down, replaces the list and builds a new adapter. A pull-up asks for the following
 * page and appends it to the same list. The nowPage field moves forward only when a response
 * succeeds. The class also holds a three-entry filter popup and a warning popup whose text comes
 * from the violation limit fetched by the config request. Both popups share one PopupWindow field,
 * and the activity's tab host is shown for as long as this view exists.
 */
package com.jaltelio.seat.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.format.DateUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.OrderStatusYXSAdapter;
import com.jaltelio.seat.adapter.RecordAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.YXSRecord;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class FragmentRecordYxs extends Fragment

{
	private PullToRefreshListView lv;
	private List<YXSRecord> list;
	private OrderStatusYXSAdapter adapter;
	/**
	 * count holds the raw "violationTimes" string; time is its part before the first "/" and
	 * countUse is the period label. loadConfig sets them and showWarm reads them.
	 */
	private String count, time, countUse;
	/**
	 * Holds the records parsed from the most recent successful response, before they are merged
	 * into or swapped for list.
	 */
	private List<YXSRecord> listR;
	private FragmentTabHost mTabHost;
	private TextView tv_norecord;
	private int total;
	/**
	 * Page number of the last page that loaded successfully; the next pull-up asks for nowPage +
	 * 1.
	 */
	private int nowPage = 1;
	private int state = 0;// 0是所有，1是正常，2是异常
	private int pageSize = 10;
	/**
	 * Shared by the warning popup and the category popup, so opening one replaces the field's
	 * reference to the other.
	 */
	private PopupWindow popupWindow;
	private TextView sp;
	private ArrayList<String> listRecord;//数据

	private ImageView iv_warm;
	private LinearLayout ll_all;
	/**
	 * Becomes true the first time 正常 or 异常 is picked and is never reset, so later 全部 picks also
	 * reload.
	 */
	private boolean flagChange;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	        @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState)
	{
		// Inflated without a parent, so any layout params on the layout's root element are
		// ignored; this is why the class suppresses the InflateParams lint warning.
		View view = inflater.inflate(R.layout.fragment_record_detail, null);

		// The tab host lives in the activity's layout, not in this view; it is made visible here
		// and hidden again in onDestroyView.
		mTabHost = (FragmentTabHost)getActivity().findViewById(
		        android.R.id.tabhost);
		mTabHost.setVisibility(View.VISIBLE);

		lv = (PullToRefreshListView)view.findViewById(R.id.lv_order_status);
		tv_norecord = (TextView)view.findViewById(R.id.tv_norecord);

		list = new ArrayList<YXSRecord>();
		// Reset because the fragment's fields outlive its view, and a recreated view must start
		// again from the first page.
		nowPage = 1;
		initDateAll(nowPage, pageSize);
		initRefresh();
		return view;
	}

	private void initRefresh()
	{
		// BOTH enables both gestures: the pull-down handler reloads page 1 and the pull-up handler
		// requests the next page.
		lv.setMode(Mode.BOTH);// 向上和向下刷新两种模式
		// 设置上拉刷新状态
		lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新...");// 拉动的时候显示内容
		lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新...");// 松手的时候显示内容
		lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");// 加载的时候显示内容

		// 设置下拉刷新状态
		lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");// 下拉的时候显示内容
		lv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新...");// 松手的时候显示内容
		lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 加载的时候显示内容

		lv.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			// A pull-down always reloads from page 1, which takes the replace path in the response
			// handler and discards any pages appended earlier.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				String label = DateUtils.formatDateTime(getActivity(),
				        System.currentTimeMillis(),
				        DateUtils.FORMAT_SHOW_TIME
				                | DateUtils.FORMAT_SHOW_DATE
				                | DateUtils.FORMAT_ABBREV_ALL);
				// 更新提示文本的时间
				refreshView.getLoadingLayoutProxy(true, false)
				        .setLastUpdatedLabel("最后更新时间:" + label);
				nowPage = 1;
				initDateAll(nowPage, pageSize);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				String label = DateUtils.formatDateTime(getActivity(),
				        System.currentTimeMillis(),
				        DateUtils.FORMAT_SHOW_TIME
				                | DateUtils.FORMAT_SHOW_DATE
				                | DateUtils.FORMAT_ABBREV_ALL);
				// 更新提示文本的时间
				refreshView.getLoadingLayoutProxy(false, true)
				        .setLastUpdatedLabel("最后加载时间:" + label);

				// The next page is asked for; the page number advances only once it has loaded, so a
				// failed or empty pull-up asks for the same page again. The handler treats any page
				// other than 1 as an append.
				initDateAll(nowPage + 1, pageSize);
			}
		});
	}

	private void loadConfig()
	{
		// Defaults to campus 0 when no campusId has been saved under "userInfo".
		int campusId = SharedPreferencesUtil.getDataInt(getActivity(),
		        "userInfo", "campusId", 0);
		String[] key = { "campusId" };
		String[] value = { String.valueOf(campusId) };

		MyHttpUtils.getData(getActivity(), key, value,
		        "configuration/selectConfig", new GetData()
		        {

			        @Override
			        public void onGetData(String result)
			        {
				        try
				        {
					        if (result != null)
					        {

						        JSONObject jsonObject = new JSONObject(result);
						        String strOrder = jsonObject.getString("success");

						        if ("true".equals(strOrder))
						        {
							        String string = jsonObject
							                .getString("object");
							        JSONObject info = new JSONObject(string);
									count = info.getString("violationTimes");
									// The limit is split at the first "/" only. For example,
									// "3/WEEK" gives time "3", and because "WEEK" ends with
									// "WEEK", countUse becomes 每周.
									String[] split = count.split("/", 2);
									time = split[0];
									if ("WEEK".endsWith(split[1]))
									{
										countUse = "每周";
									}else if ("MONTH".endsWith(split[1]))
									{
										countUse = "每月";
									}

									// Once the config is parsed, the records are reloaded for the
									// current page.
									initDateAll(nowPage, pageSize);
									
								}
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

			        }

		        });
	}

	/**
	 * Requests one page for the user id saved under "userInfo". The parameter nowPage shadows the
	 * field, so the callback compares the page that was requested and copies it to the field only
	 * on success.
	 */
	private void initDateAll(final int nowPage, int pageSize)
	{
		// When the fragment is detached from its activity, no request is sent and nothing changes.
		if(getActivity()!=null)
		{
			int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(),"userInfo", "userInfoId", 0);
			ToolUtil.log("数据状态state=" + state);
			String[] key = {"userId", "nowPage", "pageSize"};
			String[] value = {String.valueOf(userInfoId), String.valueOf(nowPage),String.valueOf(pageSize)};

			MyHttpUtils.getData(getActivity(), key, value, "researchRoomReservation/selectRoomReservation",new GetData()
			{


				@Override
				public void onGetData(String result)
				{
					// The refresh indicator is stopped first, so it also stops for null,
					// unsuccessful or unparsable responses.
					lv.onRefreshComplete();

					if (result != null)
					{
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							String strOrder = jsonObject.getString("success");

							if ("true".equals(strOrder))
							{
								// This is the only place the page field moves, so it records the
								// last page actually received.
								FragmentRecordYxs.this.nowPage = nowPage;
								String lists = jsonObject.getString("lists");

								listR = new ArrayList<YXSRecord>();

								listR = JsonUtil.fromJsonListYXSRecord(lists);
								// Pages after the first are appended to the existing list and the
								// current adapter is notified. With no adapter yet (page 1 did
								// not load) the page starts the list.
								if (nowPage != 1 && adapter != null)
								{// 当到后面不刷新原有的列表
									for (int i = 0; i < listR.size(); i++)
									{
										list.add(listR.get(i));
									}

									adapter.setList(list);
									adapter.notifyDataSetChanged();

									ToolUtil.show(getActivity(),"加载成功，当前为第" + nowPage + "页数据");

								} else
								{
									// For page 1, or when no adapter exists yet, the parsed list
									// itself becomes the shown list and a fresh adapter is set.
									list = listR;
									adapter = new OrderStatusYXSAdapter(getActivity(), list);
									lv.setAdapter(adapter);
								}

							}else
							{
								// Any response whose "success" is not "true" leaves the list
								// unchanged and shows this message.
								ToolUtil.show(getActivity(), "没有更多记录了");
							}
						}catch(JSONException e)
						{
							// When parsing fails, the list keeps its previous contents and only a
							// stack trace is printed.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Sets up the header controls, which are found in the activity's layout and not in this
	 * fragment's view: a warning icon that opens showWarm, and a label that opens the filter
	 * popup.
	 */
	private void initSpinner()
	{
		listRecord = new ArrayList<>();
		// The position of each label matches the value given to state: position 0 gives 0,
		// position 1 gives 1, position 2 gives 2.
		listRecord.add("全部");
		listRecord.add("正常");
		listRecord.add("异常");
		
		iv_warm = (ImageView)getActivity().findViewById(R.id.iv_record_warm);
		iv_warm.setVisibility(View.VISIBLE);
		
		
		iv_warm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The icon is hidden while the warning popup is open; the popup's dismiss listener
				// shows it again.
				iv_warm.setVisibility(View.GONE);
				showWarm();
			}

		});
		
		ll_all = (LinearLayout)getActivity().findViewById(R.id.ll_record_choice);
		ll_all.setVisibility(View.VISIBLE);
		
		sp = (TextView)getActivity().findViewById(R.id.sp_order_choice);
		sp.setVisibility(View.VISIBLE);

		sp.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loadCategory();
			}

		});
	}
	/**
	 * Builds the warning text from countUse and time, as in 每周…3次, and shows it in a popup placed
	 * relative to the activity's header view.
	 */
	protected void showWarm()
	{
		LinearLayout content = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.record_warm, null);
		TextView tv = (TextView)content.findViewById(R.id.tv_record_content);
		tv.setText(countUse+"异常状态达到"+time+"次，将无法使用预约，请切记签到扫描二维码。重新激活使用请联系相关教师处理。");
		
		// The popup spans the full width and is only as tall as its content.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		PopupWindowUtil.setConfig(popupWindow, content,
				(View) getActivity().findViewById(R.id.rl_home_head), 1);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss()
			{
				iv_warm.setVisibility(View.VISIBLE);
			}
		});
		
	}

	private void loadCategory()
	{
		LinearLayout content = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.spinner_record, null);

		ListView listView = (ListView) content.findViewById(R.id.lv_record_category);

		RecordAdapter recordAdapter = new RecordAdapter(getActivity(),
		        listRecord);
		listView.setAdapter(recordAdapter);

		// Created without a size here; the configuration call below supplies the anchor and a
		// width.
		popupWindow = new PopupWindow(content);
		ToolUtil.log(sp.getWidth() + "");
		// The width passed is the label's width plus 64; for example, a label 200 px wide gives
		// 264.
		PopupWindowUtil.setConfigRecord(popupWindow, content, sp,
		        sp.getWidth() + 64);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id)
			{
				lv.setVisibility(View.VISIBLE);
				
				sp.setText(listRecord.get(position));
				
				 popupWindow.dismiss();
				 // The field is cleared after dismissal, so the next call to either popup method
				 // creates a new window.
				 popupWindow = null;
				
				// Every filter choice restarts at page 1, which takes the replace path in the
				// response handler.
				nowPage = 1;
				switch (listRecord.get(position))
				{
					// Picking 全部 before any other filter has ever been chosen sends no request.
					case "全部":
						state = 0;
						if (flagChange)
						{
							initDateAll(nowPage, pageSize);
						}
						break;
					case "正常":
						state = 1;
						flagChange = true;
						initDateAll(nowPage, pageSize);
						break;
					case "异常":
						state = 2;
						flagChange = true;
						initDateAll(nowPage, pageSize);
						break;
					default:
						break;
				}
				
			}

		});
		
		

	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// This hides the tab host shown in onCreateView, so it does not stay visible after this
		// view is gone.
		mTabHost.setVisibility(View.GONE);
	}

}
