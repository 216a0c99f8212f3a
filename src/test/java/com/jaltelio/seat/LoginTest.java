/*
 * Checks logging in through LoginActivity: logIn picks the school from its popup, types the
 * account and password, and returns the intent that the login starts. The test checks that the
 * logged-in main screen has four tabs and that the home page fragment sits under the first tag.
 */
package com.jaltelio.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltelio.seat.activity.LoginActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.fragment.FragmentHomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void server() throws Exception {
        // A fresh server per test, so each login reads only the seeded data.
        TestSupport.freshServer();
    }

    /** Picks the seeded school in the popup, types the account and logs in; returns the started intent. */
    static Intent logIn(LoginActivity login, String account, String password) throws Exception {
        login.findViewById(R.id.ll_login_school).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView schools = (ListView) popup.getContentView().findViewById(R.id.lv_regist_school);
        // The school list is filled after a server reply, so the click waits for its adapter.
        TestSupport.waitFor(() -> schools.getAdapter() != null);
        schools.performItemClick(null, 1, 1);
        ((EditText) login.findViewById(R.id.et_zhanghu)).setText(account);
        ((EditText) login.findViewById(R.id.et_mima)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        TestSupport.settle(); // the login's own answer: a late toast from an earlier test's request is not it
        // Null when the login started nothing, for example after a refused login.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginReachesTheMainScreenWithFourTabs() throws Exception {
        MainActivity main = TestSupport.main("zhangsan", "123456");
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        String[] tags = {"首页", "预约", "记录", "设置"};
        // Each tag must be registered as a tab spec on the tab host.
        for (String tag : tags) assertEquals(tag, shadowOf(tabs).getSpecByTag(tag).getTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof FragmentHomePage);
    }
}
