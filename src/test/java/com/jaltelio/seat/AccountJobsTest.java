package com.jaltelio.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltelio.seat.activity.LoginActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.activity.RegistActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: log in (second launch, errors), register, change avatar, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void server() throws Exception {
        TestSupport.freshServer();
    }

    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps a view, then runs the app's HTTP until a new toast or a started activity shows up. */
    private static void tap(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestSupport.waitFor(() -> toast() != null || shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Opens the popup a view shows and picks a list row once the server's list is in. */
    private static void pick(Activity a, int id, int row) throws Exception {
        a.findViewById(id).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) p.getContentView().findViewById(R.id.lv_regist_school);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, row, row);
    }

    private static Intent login(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return LoginTest.logIn(login, account, password);
    }

    private static MainActivity main(String account, String password) throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, login(account, password)).setup().get();
        TestSupport.waitFor(() -> true);
        return m;
    }

    private static MainActivity settings(String account, String password) throws Exception {
        MainActivity m = main(account, password);
        MainActivity.mTabHost.setCurrentTabByTag("设置");
        TestSupport.waitFor(() -> m.findViewById(R.id.tv_exit) != null);
        return m;
    }

    @Test
    public void aSavedLoginFlagSkipsTheFormOnTheNextLaunch() throws Exception {
        assertEquals(MainActivity.class.getName(), login("zhangsan", "123456").getComponent().getClassName());
        assertTrue(user().getBoolean("loginFlag", false));
        assertEquals(1, user().getInt("userInfoId", 0));
        assertEquals(1, user().getInt("campusId", 0));
        assertFalse(user().getString("token", "").isEmpty());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(again.findViewById(R.id.bt_login));
    }

    @Test
    public void loginRefusesNoSchoolEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_zhanghu, "zhangsan");
        type(login, R.id.et_mima, "123456");
        tap(login, R.id.bt_login);
        assertEquals("请选择学校", toast());
        pick(login, R.id.ll_login_school, 1);
        type(login, R.id.et_mima, "");
        tap(login, R.id.bt_login);
        assertEquals("账号和密码不能为空", toast());
        type(login, R.id.et_mima, "654321");
        tap(login, R.id.bt_login);
        assertEquals("密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(user().getBoolean("loginFlag", false));
    }

    /** Fills the registration form from the login screen; returns it before the last tap. */
    private static RegistActivity registForm(String num, String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_regist).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class, i).setup().get();
        pick(r, R.id.ll_regist_school, 1);
        pick(r, R.id.ll_regist_campus, 2);
        type(r, R.id.et_regist_number, num);
        type(r, R.id.et_regist_account, name);
        type(r, R.id.et_regist_password, "pw1");
        type(r, R.id.et_regist_password2, "pw1");
        r.findViewById(R.id.rb_regist_woman).performClick();
        return r;
    }

    @Test
    public void registeringANewStudentLetsThemLogInWithTheDefaultAvatar() throws Exception {
        RegistActivity r = registForm("20240002", "lisi");
        tap(r, R.id.bt_regist_regist);
        assertEquals("注册成功", toast());
        assertTrue(r.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), login("20240002", "pw1").getComponent().getClassName());
        assertEquals("lisi", user().getString("userName", ""));
        assertEquals(2, user().getInt("campusId", 0));
        assertFalse(user().getString("headPortrait", "").isEmpty());
    }

    @Test
    public void registrationRefusesEachMissingFieldDifferingPasswordsNoSexAndATakenNumber() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_regist).performClick();
        RegistActivity r = Robolectric.buildActivity(RegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        tap(r, R.id.ll_regist_campus);
        assertEquals("请选择学校", toast());
        tap(r, R.id.bt_regist_regist);
        assertEquals("请选择学校", toast());
        pick(r, R.id.ll_regist_school, 1);
        tap(r, R.id.bt_regist_regist);
        assertEquals("请选择校区", toast());
        pick(r, R.id.ll_regist_campus, 1);
        String[][] steps = {{"学号不能为空"}, {"用户名不能为空", "20240001"}, {"密码不能为空", "lisi"},
                {"请确认密码", "pw1"}, {"密码不一致", "pw2"}, {"请选择性别", "pw1"}};
        int[] fields = {0, R.id.et_regist_number, R.id.et_regist_account, R.id.et_regist_password, R.id.et_regist_password2,
                R.id.et_regist_password2};
        for (int k = 0; k < steps.length; k++) {
            if (k > 0) type(r, fields[k], steps[k][1]);
            tap(r, R.id.bt_regist_regist);
            assertEquals(steps[k][0], toast());
        }
        r.findViewById(R.id.rb_regist_man).performClick();
        tap(r, R.id.bt_regist_regist);
        assertEquals("该学号或用户名已被注册", toast());
        assertFalse(r.isFinishing());
    }
}
