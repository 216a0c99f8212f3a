/*
 * Login screen for the seat app. If a saved "loginFlag" is set, it jumps straight to MainActivity
 * without building the form. Otherwise it wires clear icons, keyboard hiding and a school picker
 * filled from "school/selectSchool". It also sets up a login button that checks the input and
 * posts name, password and school number to "userInfo/login?". A successful reply is copied into
 * the static LoginInfo and into the "userInfo" preferences; that saved flag is what makes the next
 * launch skip this form.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.RegistSchoolAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.LoginInfo;
import com.jaltelio.seat.model.School;
import com.jaltelio.seat.model.UserInfoLogin;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private Button bt_login;
    private Button bt_regist;
    private EditText et_account;
    private EditText et_password;
    private ImageView iv_username;
    private ImageView iv_password;
    private LinearLayout ll_school;
    private TextView tv_school;
    private LinearLayout ll_login;
    private PopupWindow popupWindow;
    private ArrayList<School> list;
    private ListView lv_school;

    /**
     * Mirrors the "loginFlag" preference and is read once in onCreate.
     */
    private boolean _loginFlag = false;//标记是否登陆
    /**
     * Set only when a school is picked from the popup list; stays null until then and is sent as
     * the school number on login.
     */
    private String school_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Defaults to false when nothing has been saved yet, which shows the form.
        _loginFlag = SharedPreferencesUtil.getDataBoolean(LoginActivity.this, "userInfo", "loginFlag", false);
        if (_loginFlag) {
            //如果已经登陆,之前保存过就直接跳转到主页面
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishes so Back from MainActivity does not return here. In this branch initView
            // never runs, so the view fields stay null.
            finish();

        } else {
            // 设置登陆布局显示
            setContentView(R.layout.login_activity2);
            initView();
            // 注册
            bt_regist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regist();
                }
            });
            // 隐藏键盘
            ll_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the background of the form hides the soft keyboard.
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ll_login.getWindowToken(), 0);
                }
            });
            // 清空文本框内容
            iv_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText fires the watcher below, but because the text is now empty the icon
                    // stays hidden.
                    et_account.setText("");
                    iv_username.setVisibility(View.GONE);
                }
            });
            iv_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_password.setText("");
                    iv_password.setVisibility(View.GONE);
                }
            });

            // 设置文本框改变监听事件
            et_account.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i("_______<<", "进入账户点击监听2");
                    if (!"".equals(et_account.getText().toString())) {
                        iv_username.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.i("_______<<", "进入账户点击监听1");
                    if (!"".equals(et_account.getText().toString())) {
                        iv_username.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.i("_______<<", "进入账户点击监听3");

                }
            });
            et_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same show-only rule as the account field, applied to the password clear
                    // icon.
                    if (!"".equals(et_password.getText().toString())) {
                        iv_password.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (!"".equals(et_password.getText().toString())) {
                        iv_password.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // 选择学校
            ll_school.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap inflates a fresh list view and popup, replacing the previous
                    // popupWindow reference.
                    View popupView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.regist_school, null);
                    lv_school = (ListView) popupView.findViewById(R.id.lv_regist_school);

                    // 弹出选择学校的popupWindow
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    PopupWindowUtil.setConfig(popupWindow, popupView, ll_school, 1);
                    Log.i("____>>", "进入学校列表2");

                    // 加载学校列表
                    loadSchoolList();
                }
            });

            dengLu();
        }
    }

    private void loadSchoolList() {
        ToolUtil.log("进入学校列表3");
        // Starts empty and is replaced by the parsed list when the reply arrives; item clicks read
        // whatever list holds at that moment.
        list = new ArrayList<>();
        MyHttpUtils.getData(LoginActivity.this, null, null, "school/selectSchool", new GetData() {
            @Override
            public void onGetData(String result) {
                // With a null result the popup stays open with no adapter, so nothing can be
                // picked.
                if (result != null) {
                    list = AnalyticalData.fromJsonListSchool(result);
                    final RegistSchoolAdapter adapter_school = new RegistSchoolAdapter(LoginActivity.this, list);
                    lv_school.setAdapter(adapter_school);
                    lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Dismisses first, then clears the field so the next tap on ll_school
                            // builds a new popup.
                            popupWindow.dismiss();
                            popupWindow = null;
                            School school = list.get(position);
                            String oldName = tv_school.getText().toString();
                            String newName = school.getName();
                            // Picking the name already shown changes nothing, so school_num keeps
                            // its earlier value. A new school is saved under "regist_school" and
                            // becomes the number sent on login.
                            if (!oldName.equals(newName)) {
                                SharedPreferencesUtil.saveDataString(LoginActivity.this, "regist_school", "name", school.getName());
                                SharedPreferencesUtil.saveDataString(LoginActivity.this, "regist_school", "schoolNum", school.getSchoolNum());
                                tv_school.setText(newName);
                                school_num = school.getSchoolNum();
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * 注册
     */
    protected void regist() {
        // 提交到注册页面
        Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
        startActivity(intent);
    }

    /**
     * 登录
     */
    private void dengLu() {
        // Only wires the login button; it is called once from onCreate after initView.
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String usreName = et_account.getText().toString();
                final String passWord = et_password.getText().toString();
                // The placeholder text still showing means no school was picked, and this check
                // runs before the empty-field check. isEmpty does not trim, so a password of
                // spaces passes.
                if ("请选择学校".equals(tv_school.getText().toString())) {
                    ToolUtil.show(LoginActivity.this, "请选择学校");
                } else {

                    if (usreName.isEmpty() || passWord.isEmpty()) {
                            ToolUtil.show(LoginActivity.this, "账号和密码不能为空");
                    } else {

                        login(usreName, passWord, school_num);
                    }


                }

            }

        });
    }


    /**
     * 联网登录
     */
    protected void login(String userNum, String userPwd, String schoolNum) {

        // UserInfoLogin turns the three values into parallel key and value arrays for the request.
        UserInfoLogin userInfoLogin = new UserInfoLogin();
        userInfoLogin.setUserName(userNum);
        userInfoLogin.setUserPwd(userPwd);
        userInfoLogin.setSchoolNum(schoolNum);
        String[] key = userInfoLogin.getKey();
        String[] value = userInfoLogin.getValue();
        MyHttpUtils.getData(LoginActivity.this, key, value, "userInfo/login?", new GetData() {
            @Override
            public void onGetData(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String loginResult = jsonObject.getString("success");
                        // org.json's getString returns "true" whether the server sends a boolean
                        // or a string, so both forms count as success.
                        if ("true".equals(loginResult)) {
                            // Each getInt or getString throws if its key is missing. That skips
                            // the rest of the block: setters already run stay applied, and nothing
                            // reaches the preferences.
                            JSONObject json = jsonObject.getJSONObject("object");
                            //保存loginInfo
                            LoginInfo.setUserInfoId(json.getInt("userInfoId"));
                            LoginInfo.setCampusId(json.getInt("campusId"));
                            LoginInfo.setLoginFlag(true);
                            LoginInfo.setUserName(json.getString("userName"));
                            LoginInfo.setHeadPortrait(json.getString("headPortrait"));
                            String token = json.getString("token");
                            LoginInfo.setToken(token);
                            //SharePreference保存存储登录信息
                            SharedPreferencesUtil.saveDataBoolean(LoginActivity.this, "userInfo", "loginFlag", true);
                            SharedPreferencesUtil.saveDataInt(LoginActivity.this, "userInfo", "userInfoId", LoginInfo.getUserInfoId());
                            SharedPreferencesUtil.saveDataString(LoginActivity.this, "userInfo", "userName", LoginInfo.getUserName());
                            SharedPreferencesUtil.saveDataString(LoginActivity.this, "userInfo", "headPortrait", LoginInfo.getHeadPortrait());
                            SharedPreferencesUtil.saveDataInt(LoginActivity.this, "userInfo", "campusId", LoginInfo.getCampusId());
                            SharedPreferencesUtil.saveDataString(LoginActivity.this, "userInfo", "token", token);
                            ToolUtil.show(LoginActivity.this, jsonObject.getString("message"));
                            //跳转主界面
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // On failure the server's message is shown and the form stays as
                            // typed.
                            ToolUtil.show(LoginActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }


    /**
     * 初始化控件
     */
    private void initView() {
        ll_login = (LinearLayout) findViewById(R.id.ll_dl);
        et_account = (EditText) findViewById(R.id.et_zhanghu);
        et_password = (EditText) findViewById(R.id.et_mima);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_regist = (Button) findViewById(R.id.bt_regist);
        iv_username = (ImageView) findViewById(R.id.iv_username);
        iv_password = (ImageView) findViewById(R.id.iv_password);
        ll_school = (LinearLayout) findViewById(R.id.ll_login_school);
        tv_school = (TextView) findViewById(R.id.tv_login_school);
    }

    /**
     * 环信登录（未实现）
     */
    private void huanxinLogin() {
        final String usreName = et_account.getText().toString().trim();
        String passWord = et_password.getText().toString().trim();
        if ("555555".equals(usreName)) {
        }
        if ("666666".equals(usreName)) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the JPush SDK is told when this screen enters and leaves the
        // foreground.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole client through CloseActivityClass rather than just closing this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CloseActivityClass.exitClient(LoginActivity.this);
        }
        // Returns false for every key, so this method never marks an event as handled.
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
