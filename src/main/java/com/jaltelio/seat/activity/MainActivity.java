/*
 * Hosts the seat-reservation app's main screen: four tabs, push-notification setup, the
 * double-press back-to-exit rule and an app version check. onCreate builds the tabs in initView,
 * registers the push alias and notification style, and syncs the time. checkApkUpdate stores a
 * context and a display flag, then starts a request whose JSON reply comes back through onGetData.
 * onGetData either reports that the app is current or opens showUpdataDialog. The update methods
 * and the handler all read the stored context, so checkApkUpdate must run before any of them.
 */
package com.jaltelio.seat.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaltelio.seat.R;
import com.jaltelio.seat.fragment.FragmentHomePage;
import com.jaltelio.seat.fragment.FragmentRecordDetailMain;
import com.jaltelio.seat.fragment.FragmentSeatOrderMain;
import com.jaltelio.seat.fragment.FragmentSettingDetail;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.WebApkInfo;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.utils.UncaughtException;
import com.jaltelio.seat.utils.UpdateOperation;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import callevik.util.DownloadApk;
import callevik.util.TitleUtil;

public class MainActivity extends FragmentActivity implements GetData  {

	// 创建视图数组
	private int mImageViewArray[] = {
			R.drawable.tab_home_btn,
			R.drawable.tab_information_btn,
			R.drawable.tab_search_btn,
			R.drawable.tab_selfinfo_btn };
	// 创建选项卡数组
	private String mTextviewArray[] = { "首页", "预约", "记录", "设置" };

	/**
	 * Static so other code can reach the tabs through MainActivity.mTabHost; it is assigned only
	 * in initView, so it is null until onCreate has run.
	 */
	public static FragmentTabHost mTabHost;
	public static FragmentHomePage fragment_home = null;
	public static FragmentSeatOrderMain fragment_seat = null;
	public static FragmentSettingDetail fragment_setting = null;
	
	private long timeToday;

	private long timeTomo;
	  private TextView tv_title;
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;//退出

	
	  private static final int UPDATA_CLIENT = 1;
	    private static final int GET_UNDATAINFO_ERROR = -1;
	    private static final int DOWN_ERROR = 0;
	    private static final int NONEED_UPDATE = 2;
	    private WebApkInfo _web_apk_info;
	    
	    
	    /**
	     * Set by checkApkUpdate and read by the handler, onGetData, getVersionName, installApk,
	     * downApk and showUpdataDialog.
	     */
	    private Context context;
	    private boolean isShow;

	    /**
	     * A Handler built without a Looper binds to the thread that creates the activity, so the
	     * worker thread in downApk can report DOWN_ERROR here and the toast runs on the UI thread.
	     */
	    Handler downApkHandler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case UPDATA_CLIENT: {
	                    showUpdataDialog();
	                    break;
	                }
	                case DOWN_ERROR:
	                    ToolUtil.show(context.getApplicationContext(), "下载新版本失败");
	                    break;
	                case GET_UNDATAINFO_ERROR:
	                    ToolUtil.show(context.getApplicationContext(), "获取服务器更新信息失败");
	                    break;
	                case NONEED_UPDATE: {
	                    // isShow keeps the "already latest" dialog hidden during silent checks.
	                    if (isShow) {
	                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                        builder.setTitle("提示");
	                        builder.setMessage("当前版本为最新版本，无需更新");
	                        builder.setPositiveButton("确定", null);
	                        builder.show();
	                    }
	                    break;
	                }
	            }
	        }
	    };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UncaughtException.getInstance().init(this,"APPSeat");
		// 加入活动列表，便于统一退出
		CloseActivityClass.activityList.add(this);
		// Android requires requestWindowFeature before setContentView, so these two lines cannot
		// swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_seat);
		  tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("自习室预约");
		initView();
		Jpush();// 设置推送别名和通知样式
		setLocalTime();
	}

	private void setLocalTime() {
		TimeUtil.getServiceNowTime();//设置当前的时间
	}

	private void Jpush() {
		// Falls back to 0 when no user id is stored, which gives the push alias "0".
		int userId = SharedPreferencesUtil.getDataInt(this, "userInfo", "userInfoId", 0);
		
		JPushInterface.setAlias(this, String.valueOf(userId),
				new TagAliasCallback() {

					@Override
					public void gotResult(int code, String alias,
							Set<String> tags) {
						
						ToolUtil.log("外号="+code);
						String logs;
						// Code 0 is logged as success, 6002 as a plain failure, and any other code
						// is appended to the log text, e.g. 6001 logs "set tag and alais
						// failed26001".
						switch (code) {
						case 0:
							logs = "set tag and alais success";

							ToolUtil.log(logs);
							break;
						case 6002:
							logs = "set tag and alais failed";

							ToolUtil.log(logs);
							break;
						default:
							logs = "set tag and alais failed2"+code;

							ToolUtil.log(logs);
							break;
						}

					}
				});
		
		setNotificationStyle();
		
	}

	
	/**
	 * 刷新预约页中的Fragment
	 * */
	public void fragmentSeatUpdate(Fragment fragment) {

		// Finds the fragment attached under the current tab's tag; the update runs only if that is
		// FragmentSeatOrderMain, so on any other tab the call does nothing.
		String tag = MainActivity.mTabHost.getCurrentTabTag();
		Fragment f = MainActivity.this.getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (f instanceof FragmentSeatOrderMain) {

			((FragmentSeatOrderMain) f).updateFragment(fragment);
		}
	}
	
	private void setNotificationStyle() {
		Log.i("_____>>", "进入推送自定义样式");
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				MainActivity.this);
		builder.statusBarDrawable = R.drawable.iconseat;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE; // 设置为铃声、震动都要
		// Registers the builder under id 1, so notifications that ask for style 1 get the icon,
		// auto-cancel, sound and vibration set above.
		JPushInterface.setPushNotificationBuilder(1, builder);

	}
	
	
	

	/**
	 * 设置视图
	 */
	private void initView() {
		// 实例化布局对象
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab bar is hidden, so the user cannot tap it; switching tabs goes through setTab.
		mTabHost.setVisibility(View.GONE);
		// setup must come before addTab because it links the host to the fragment manager and the
		// R.id.realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);

		TabHost.TabSpec fragment = mTabHost.newTabSpec("首页").setIndicator(
				_getTabItemView(layoutInflater, 0));
		mTabHost.addTab(fragment, FragmentHomePage.class, null);
		fragment = mTabHost.newTabSpec("预约").setIndicator(
				_getTabItemView(layoutInflater, 1));
		mTabHost.addTab(fragment, FragmentSeatOrderMain.class, null);
		
		fragment = mTabHost.newTabSpec("记录").setIndicator(
				_getTabItemView(layoutInflater, 2));
		mTabHost.addTab(fragment, FragmentRecordDetailMain.class, null);
		
		fragment = mTabHost.newTabSpec("设置").setIndicator(
				_getTabItemView(layoutInflater, 3));
		mTabHost.addTab(fragment, FragmentSettingDetail.class, null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Sets the title from the tab tag; these strings must match the tags passed to
				// newTabSpec, or the title stays unchanged.
				switch (tabId) {
				case "首页":
					TitleUtil.s_setTitleText(MainActivity.this,"首页");
					break;
				case "预约":
					TitleUtil.s_setTitleText(MainActivity.this,"预约");
					break;
				case "记录":
					TitleUtil.s_setTitleText(MainActivity.this,"记录");
					break;
				case "设置":
					TitleUtil.s_setTitleText(MainActivity.this,"设置");
					break;
				}
			}
		});

	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View _getTabItemView(LayoutInflater layoutInflater, int index) {
		// Inflated with no parent; the tab host adds the view as the indicator.
		View view = layoutInflater.inflate(R.layout.tab_indicator, null);
		// 初始化控件
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	/**
	 * 
	 * @param type
	 *            选项卡序号(0~3)，0:首页
	 */
	public void setTab(int type) {
		// Accepts only 0 to 3: setTab(1) selects "预约", while setTab(4) or setTab(-1) returns
		// without changing the tab.
		if (type < 0 | type > 3) return;
			mTabHost.setCurrentTab(type);
	}

	/**
	 * 是否还包含其他Fragment(排除基础Fragment)
	 */
	private boolean _has_other_fragment(Fragment fragment) {
		// Scans the fragments of the tab's own manager and returns true at the first non-null one
		// that is not a base tab class; null entries are skipped.
		for (Fragment f : fragment.getFragmentManager().getFragments())
			if (f != null && f.getClass() != FragmentHomePage.class
					&& f.getClass() != FragmentSeatOrderMain.class
					&& f.getClass() != FragmentRecordDetailMain.class 
					&& f.getClass() != FragmentSettingDetail.class)//不含其他的小页面
				return true;
		return false;
	}

	// 屏蔽手机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 按了返回键，但已不能返回，则进行退出操作
			// On tabs 0, 1 and 3, back pops one sub-page if any exist, otherwise it goes to
			// exitApp; tab 2 always goes straight to exitApp.
			switch (mTabHost.getCurrentTab()) {
			case 0:
				if (_has_other_fragment(fragment_home))
					fragment_home.getFragmentManager().popBackStack();
				else
					exitApp();
				break;
			case 1:
				if (_has_other_fragment(fragment_seat))
					fragment_seat.getFragmentManager().popBackStack();
				else
					exitApp();
				break;
			case 2:
				exitApp();
				break;
			case 3:
				if (_has_other_fragment(fragment_setting))
					fragment_setting.getFragmentManager().popBackStack();
				else
					exitApp();
				break;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the first back press, so the system does not also finish the
		// activity.
		return true;
	}

	// /退出程序
	private void exitApp() {
		// With presses at 10000 ms and 11500 ms, the gap of 1500 is at most 2000, so the second
		// press exits. A press at 12500 instead gives a gap of 2500 and only shows the hint again,
		// with a new exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Before finishing, stores isUpdate = true and stops push if it is running; onResume
			// restarts push later.
			SharedPreferencesUtil.saveDataBoolean(this, "userInfo", "isUpdate", true);
			boolean isStop = JPushInterface.isPushStopped(this);
			if (!isStop) {
				JPushInterface.stopPush(this);
			}
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Mirrors exitApp: push stopped there is resumed here on the next resume.
		boolean isStop = JPushInterface.isPushStopped(this);
		if (isStop) {
			JPushInterface.resumePush(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
    //---------------------------------------更新版本检查----------------------------------------------------------
    
	 public void checkApkUpdate(Context context,boolean isShow) {
	        this.context = context;
	        this.isShow = isShow;
	        // Passes this as the GetData callback, so the reply arrives in onGetData.
	        MyHttpUtils.getData(context, null, null,"version/android", this);
	    }
	 @Override
	 public void onGetData(String result) {
	        // A null reply only shows a toast; no dialog opens.
	        if (result != null) {
	            try {
	                JSONObject jsonObject = new JSONObject(result);
	                boolean success = jsonObject.getBoolean("success");
	                // When "success" is false nothing is shown, even if isShow is true.
	                if (success) {
	                    _web_apk_info = new WebApkInfo();
	                    _web_apk_info.setVersion(jsonObject.getString("version"));
	                    _web_apk_info.setUrl(jsonObject.getString("url"));
	                    try {
	                        // The installed version name is read once and cached in _versionName
	                        // for later checks.
	                        if (_versionName.isEmpty())
	                            _versionName = getVersionName();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                        builder.setTitle("提示");
	                        builder.setMessage("获取当前程序版本失败");
	                        builder.setPositiveButton("确定", null);
	                        builder.show();
	                        return;
	                    }
	                    // Exact string equality: the server's "1.2" against an installed "1.2.0"
	                    // counts as different and opens the update dialog.
	                    if (_web_apk_info.getVersion().equals(_versionName)) {
	                        if (isShow) {
	                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                            builder.setTitle("提示");
	                            builder.setMessage("当前版本为最新版本，无需更新");
	                            builder.setPositiveButton("确定", null);
	                            builder.show();
	                        }
	                    } else {
	                        showUpdataDialog();
	                    }
	                }
	            } catch (JSONException e) {
	                ToolUtil.show(context.getApplicationContext(),e.getMessage());
	            }

	        } else {
	            ToolUtil.show(context.getApplicationContext(), "服务器返回结果空");
	        }
	    }
	 
	 private String _versionName = "";

	 /**
	  * getPackageInfo can throw; onGetData catches this and shows the "获取当前程序版本失败" dialog.
	  */
	 private String getVersionName() throws Exception {
	     PackageManager myPackageManger = context.getPackageManager();
	     PackageInfo myPackageInfo = myPackageManger.getPackageInfo(context.getPackageName(), 0);
	     return myPackageInfo.versionName;
	 }
	 
	 private void installApk(File file) {
	        Intent intent = new Intent();
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);
	        // The APK MIME type lets the system package installer open the downloaded file.
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        context.startActivity(intent);
	    }
	 
	    private void downApk() {
	        // The dialog is shown before the thread starts and is passed to getApkFromServer.
	        final ProgressDialog pd; // 进度条对话框
	        pd = new ProgressDialog(context);
	        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        pd.setMessage("正在下载更新");
	        pd.show();
	        new Thread() {
	            @Override
	            public void run() {
	                try {
	                    ToolUtil.log("得到的下载地址=" + _web_apk_info.getUrl());
	                    File file = UpdateOperation.getApkFromServer(_web_apk_info.getUrl(), pd, context);
	                    // Waits 3000 ms after the download returns, then starts the install and
	                    // dismisses the progress dialog.
	                    sleep(3000);
	                    installApk(file);
	                    pd.dismiss();
	                } catch (Exception e) {
	                    // Any failure in download, wait or install is sent as DOWN_ERROR to
	                    // downApkHandler.
	                    Message msg = new Message();
	                    msg.what = DOWN_ERROR;
	                    downApkHandler.sendMessage(msg);
	                    e.printStackTrace();
	                }
	            }
	        }.start();
	    }

	    /**
	     * 显示版本更新对话框
	     *
	     */
	    private void showUpdataDialog() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setTitle("版本升级");
	        builder.setMessage("有新版本 " + _web_apk_info.getVersion());
	        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                // The "下载" button passes the server URL from _web_apk_info to DownloadApk.
	                new DownloadApk(context, _web_apk_info.getUrl());
	            }
	        });
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        AlertDialog mDialog = builder.create();
	        mDialog.show();
	    }

	 
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	
	    	// Runs after super.onDestroy, pairing with the activityList.add in onCreate.
	    	CloseActivityClass.exitClient(this);//退出app
	    }


	
	
}
