package com.jaltelio.seat;

import static org.junit.Assert.assertTrue;

import com.jaltelio.seat.activity.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the stub server runs and the launcher activity shows its screen; prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        TestSupport.freshServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> texts = TestSupport.visibleTexts(login.getWindow().getDecorView());
        System.out.println("LoginActivity shows: " + texts);
        assertTrue(texts.contains("请选择学校"));
        assertTrue(login.findViewById(R.id.bt_login).isShown());
    }
}
