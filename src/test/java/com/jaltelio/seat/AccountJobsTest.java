/*
 * Robolectric tests that drive the account screens against a server built before each test:
 * logging in, skipping the form once a login is saved, registering, replacing the avatar through
 * gallery, camera and crop results, changing the password and logging out. Helpers type into
 * fields and click views, then call TestSupport.waitFor until a toast, a started activity or a
 * filled list appears, so the app's network replies are in before anything is asserted. Results
 * are read from toasts, from the intents the app starts and from the "userInfo" shared
 * preferences, which the login screen also reads, so a test that logs in a second time first
 * clears the saved login flag.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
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
import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import seatserver.SeatServer;

/** Account jobs: log in (second launch, errors), register, change avatar, change password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Kept so the password-change test can hold this object's lock while a request is in flight.
     */
    private SeatServer server;

    @Before
    public void server() throws Exception {
        server = TestSupport.freshServer();
    }

    private static SharedPreferences user() {
        // The preferences file the app fills at login and changes at logout; the tests read the
        // flag, ids, token, user name and avatar from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Replaces the whole text of the field with this id; an empty string clears it, which the
     * refusal tests use to reach the empty-field checks.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps a view, then runs the app's HTTP until a new toast or a started activity shows up. */
    private static void tap(Activity a, int id) throws Exception {
        // With earlier toasts cleared, toast() stays null until the click makes a new one, so the
        // wait below cannot end on a toast from a previous step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // peek leaves the started intent queued, so callers can still take it later with
        // getNextStartedActivity.
        TestSupport.waitFor(() -> toast() != null || shadowOf(a).peekNextStartedActivity() != null);
    }

    /** Opens the popup a view shows and picks a list row once the server's list is in. */
    private static void pick(Activity a, int id, int row) throws Exception {
        a.findViewById(id).performClick();
        // The latest popup the application shadow recorded is the one the click just opened.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The school and campus popups on both the login and register screens are searched for
        // their list under lv_regist_school, so this one helper serves all of them.
        ListView lv = (ListView) p.getContentView().findViewById(R.id.lv_regist_school);
        // The adapter is set once the server's list has arrived; clicking before that would find
        // no rows.
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        // Position and id are passed as the same number, so row 1 clicks the second entry.
        lv.performItemClick(null, row, row);
    }

    /**
     * Logs in from a newly launched login screen and returns the intent it starts, a MainActivity
     * intent on success.
     */
    private static Intent login(String account, String password) throws Exception {
        ShadowToast.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return LoginTest.logIn(login, account, password);
    }

    private static MainActivity main(String account, String password) throws Exception {
        MainActivity m = TestSupport.main(account, password);
        // waitFor runs the app's pending work until its condition holds; with a condition that is
        // already true it serves as a settle step before the drain below.
        TestSupport.waitFor(() -> true);
        while (shadowOf(m).getNextStartedActivityForResult() != null) continue;
        return m;
    }

    private static MainActivity settings(String account, String password) throws Exception {
        MainActivity m = main(account, password);
        // Switches tabs through the static tab host; the tab's page is built afterwards, so the
        // wait below looks for its exit view.
        MainActivity.mTabHost.setCurrentTabByTag("设置");
        TestSupport.waitFor(() -> m.findViewById(R.id.tv_exit) != null);
        return m;
    }

    @Test
    public void aSavedLoginFlagSkipsTheFormOnTheNextLaunch() throws Exception {
        // The first login stores the flag, the user and campus ids and a non-empty token; a second
        // LoginActivity then finishes at once, forwards to MainActivity and never shows its form,
        // so bt_login is not found.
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
        // The refusals come in this order: a school is asked for even with both fields filled,
        // then an empty password is refused, then the server's wrong-password reply arrives, after
        // which no activity starts and no login flag is stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_zhanghu, "zhangsan");
        type(login, R.id.et_mima, "123456");
        tap(login, R.id.bt_login);
        assertEquals("请选择学校", toast());
        pick(login, R.id.ll_login_school, 1);
        // After the school is picked the password is cleared, so this tap reaches the empty-field
        // check and not the server.
        type(login, R.id.et_mima, "");
        tap(login, R.id.bt_login);
        assertEquals("账号和密码不能为空", toast());
        type(login, R.id.et_mima, "654321");
        tap(login, R.id.bt_login);
        assertEquals("密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(user().getBoolean("loginFlag", false));
    }

    /**
     * Reaches the register screen the way a user does, through the login screen's register button,
     * and builds RegistActivity from the intent that click started.
     */
    private static RegistActivity regist() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_regist).performClick();
        return Robolectric.buildActivity(RegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void registeringANewStudentLetsThemLogInWithTheDefaultAvatar() throws Exception {
        // Registers a student with school row 1, campus row 2 and the woman option, then logs in
        // using the student number as the account.
        RegistActivity r = regist();
        pick(r, R.id.ll_regist_school, 1);
        pick(r, R.id.ll_regist_campus, 2);
        type(r, R.id.et_regist_number, "20240002");
        type(r, R.id.et_regist_account, "lisi");
        type(r, R.id.et_regist_password, "pw1");
        type(r, R.id.et_regist_password2, "pw1");
        r.findViewById(R.id.rb_regist_woman).performClick();
        // the camera, opened from the avatar and closed without a photo, leaves the default avatar
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        while (shadowOf(r).getNextStartedActivityForResult() != null) continue;
        // The storage is marked mounted and older result requests are drained, so the camera
        // request is the next one; answering it with null sends RESULT_CANCELED.
        avatarChoice(r, R.id.civ_regist_photo, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(r, null).getAction());
        // A cancelled camera starts no crop request.
        assertNull(shadowOf(r).getNextStartedActivityForResult());
        tap(r, R.id.bt_regist_regist);
        assertEquals("注册成功", toast());
        // A successful registration finishes the register screen and starts LoginActivity.
        assertTrue(r.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // Logging in by student number works, and the stored campusId is 2 for the campus picked
        // at row 2.
        assertEquals(MainActivity.class.getName(), login("20240002", "pw1").getComponent().getClassName());
        assertEquals("lisi", user().getString("userName", ""));
        assertEquals(2, user().getInt("campusId", 0));
        // The stored avatar is Base64 text; decoded, it has the width and height of the denglu.png
        // asset, which shows the default picture was sent.
        byte[] avatar = Base64.getDecoder().decode(user().getString("headPortrait", ""));
        Bitmap got = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        Bitmap asset = BitmapFactory.decodeStream(r.getAssets().open("denglu.png"));
        assertEquals(asset.getWidth(), got.getWidth());
        assertEquals(asset.getHeight(), got.getHeight());
    }

    @Test
    public void registrationRefusesEachMissingFieldDifferingPasswordsNoSexAndATakenNumber() throws Exception {
        // Picking a campus or registering before a school is chosen both give the school prompt;
        // with a school chosen, the campus prompt follows.
        RegistActivity r = regist();
        tap(r, R.id.ll_regist_campus);
        assertEquals("请选择学校", toast());
        tap(r, R.id.bt_regist_regist);
        assertEquals("请选择学校", toast());
        pick(r, R.id.ll_regist_school, 1);
        tap(r, R.id.bt_regist_regist);
        assertEquals("请选择校区", toast());
        pick(r, R.id.ll_regist_campus, 1);
        // Each row holds the expected toast and, from the second row on, the text typed into the
        // field at the same index in fields before the tap; k = 0 taps with nothing typed, so
        // fields[0] is not read. For example, k = 4 types pw2 into the confirm field and gets the
        // mismatch toast, and k = 5 types pw1 back so the next missing item is the sex.
        String[][] steps = {{"学号不能为空"}, {"用户名不能为空", "20240001"}, {"密码不能为空", "lisi"},
                {"请确认密码", "pw1"}, {"密码不一致", "pw2"}, {"请选择性别", "pw1"}};
        int[] fields = {0, R.id.et_regist_number, R.id.et_regist_account, R.id.et_regist_password, R.id.et_regist_password2,
                R.id.et_regist_password2};
        for (int k = 0; k < steps.length; k++) {
            if (k > 0) type(r, fields[k], steps[k][1]);
            tap(r, R.id.bt_regist_regist);
            assertEquals(steps[k][0], toast());
        }
        // With every field valid, the server refuses student number 20240001 as already registered
        // and the screen stays open.
        r.findViewById(R.id.rb_regist_man).performClick();
        tap(r, R.id.bt_regist_regist);
        assertEquals("该学号或用户名已被注册", toast());
        assertFalse(r.isFinishing());
    }

    /** Taps the avatar view, then a button of the picture-source popup it opens. */
    private static void avatarChoice(Activity a, int avatar, int button) {
        a.findViewById(avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** The other programs (gallery, camera, crop) answer the request the app started last. */
    private static Intent answer(Activity a, Intent data) throws Exception {
        // Takes, and so removes, the oldest pending result request; a null data answers it as
        // cancelled, anything else as RESULT_OK.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        ShadowToast.reset();
        // The result is delivered with the request's own intent, so the activity gets back the
        // request code it used.
        shadowOf(a).receiveResult(req.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        TestSupport.waitFor(() -> true);
        // Returned so the caller can check what was asked for, such as the crop action and its
        // data URI.
        return req.intent;
    }

    /** Drops the saved login flag (as on another device), so the next launch shows the form. */
    private static void clearLoginFlag() {
        // commit() writes synchronously, so the next LoginActivity reads the cleared flag.
        user().edit().putBoolean("loginFlag", false).commit();
    }

    @Test
    public void anAvatarPickedFromTheGalleryAndCroppedIsUploadedShownAndComesBackAtTheNextLogin() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        // The default "x" tells a stored empty avatar apart from a missing key: this account
        // starts with an empty one.
        assertEquals("", user().getString("headPortrait", "x"));
        // a picture from another documents provider is cropped as it is; a crop that sends no picture changes nothing
        avatarChoice(m, R.id.civ_photo, R.id.btn_pick_photo);
        // A document URI from a documents authority other than the media one.
        Uri other = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fa.jpg");
        answer(m, new Intent().setData(other));
        // That URI goes to the crop request unchanged; the crop then answers OK with empty extras,
        // which shows no toast and leaves the stored avatar empty.
        assertEquals(other, answer(m, new Intent().putExtras(new Bundle())).getData());
        assertNull(toast());
        assertEquals("", user().getString("headPortrait", "x"));
        m.findViewById(R.id.civ_photo).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // Choosing a picture source closes the popup.
        assertFalse(p.isShowing());
        Intent gallery = answer(m, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A42")));
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The crop answers with this 250×250 bitmap in its "data" extra.
        Bitmap b = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        Intent cropReq = answer(m, new Intent().putExtra("data", b));
        assertEquals("com.android.camera.action.CROP", cropReq.getAction());
        assertEquals("content://media/external/images/media/42", cropReq.getData().toString());
        // The bitmap is uploaded before the success toast shows, so the toast comes after the crop
        // result.
        TestSupport.waitFor(() -> toast() != null);
        assertEquals("头像修改成功", toast());
        // An identity check: the avatar view shows the same bitmap object the crop returned.
        assertTrue(((BitmapDrawable) ((ImageView) m.findViewById(R.id.civ_photo)).getDrawable()).getBitmap() == b);
        assertFalse(user().getString("headPortrait", "").isEmpty());
        // uploadFile holds the path of the file the home fragment sent; its bytes, Base64-encoded,
        // must equal the avatar the next login stores.
        byte[] sent = Files.readAllBytes(Paths.get((String) org.robolectric.util.ReflectionHelpers.getField(MainActivity.fragment_home, "uploadFile")));
        clearLoginFlag();
        login("zhangsan", "123456");
        assertEquals(Base64.getEncoder().encodeToString(sent), user().getString("headPortrait", ""));
    }

    /** The device's media scanner: Intent has it index a file:// EXTRA_OUTPUT (target API < 30) and gets a content URI. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Records the path argument the app passes when it asks for a content URI, so the test can
         * write the photo to that file.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle b = new Bundle();
            // Every call answers with the same media URI, which the camera request must then carry
            // as EXTRA_OUTPUT.
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return b;
        }
        /**
         * The remaining provider operations return null or 0.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCameraPhotoGoesToTheCropButACancelledCropOrGalleryChangesNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering under the MediaStore authority routes the app's call to MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity m = main("zhangsan", "123456");
        avatarChoice(m, R.id.civ_photo, R.id.btn_take_photo);
        // peek leaves the camera request queued for the answer below.
        Intent camera = shadowOf(m).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content://media/external/images/media/7", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writes a 960×1280 JPEG to the recorded path, as the camera would.
        try (FileOutputStream f = new FileOutputStream(MediaScanner.path)) {
            Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The camera answers OK with an empty intent; the app then asks for a crop of the file at
        // that path, and that crop is cancelled.
        answer(m, new Intent());
        Intent cropReq = answer(m, null);
        assertEquals("com.android.camera.action.CROP", cropReq.getAction());
        assertEquals(Uri.fromFile(new java.io.File(MediaScanner.path)), cropReq.getData());
        // A cancelled gallery pick starts no further request, shows no toast and leaves the avatar
        // empty.
        avatarChoice(m, R.id.civ_photo, R.id.btn_pick_photo);
        answer(m, null);
        assertNull(shadowOf(m).getNextStartedActivityForResult());
        assertNull(toast());
        assertEquals("", user().getString("headPortrait", "x"));
    }

    @Test
    public void changingThePasswordMakesTheNewOneTheLoginPassword() throws Exception {
        // The change-password screen reuses the register field ids: the number field takes the old
        // password, the password field the new one and password2 its confirmation.
        MainActivity m = settings("zhangsan", "123456");
        m.findViewById(R.id.tv_change_password).performClick();
        TestSupport.waitFor(() -> m.findViewById(R.id.et_regist_password2) != null);
        type(m, R.id.et_regist_number, "123456");
        type(m, R.id.et_regist_password, "abc789");
        type(m, R.id.et_regist_password2, "abc789");
        tap(m, R.id.bt_regist_regist);
        assertEquals("修改密码成功", toast());
        // a second change, whose screen is left before the server answers
        type(m, R.id.et_regist_number, "abc789");
        type(m, R.id.et_regist_password, "xyz000");
        type(m, R.id.et_regist_password2, "xyz000");
        ShadowToast.reset();
        // Clicking, pressing back and running the main looper for a second all happen while this
        // test holds the server object's lock; settle afterwards lets the server's reply through.
        synchronized (server) {
            m.findViewById(R.id.bt_regist_regist).performClick();
            m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestSupport.settle();
        // No toast shows once the screen is left, yet the logins below prove the server applied
        // the second change: abc789 is refused and xyz000 is accepted.
        assertNull(toast());
        clearLoginFlag();
        login("zhangsan", "abc789");
        assertEquals("密码错误", toast());
        assertEquals(MainActivity.class.getName(), login("zhangsan", "xyz000").getComponent().getClassName());
    }

    @Test
    public void changingThePasswordRefusesEmptyFieldsDifferingNewPasswordsAndAWrongOldOne() throws Exception {
        MainActivity m = settings("zhangsan", "123456");
        m.findViewById(R.id.tv_change_password).performClick();
        TestSupport.waitFor(() -> m.findViewById(R.id.et_regist_password2) != null);
        // Uses the same table scheme as registration: empty old, new and confirm fields in turn,
        // then confirm abc780 against new abc789, then a matching confirm with old password
        // 654321, which the server refuses; the final login with 123456 shows nothing changed.
        String[][] steps = {{"原密码不能为空"}, {"新密码不能为空", "654321"}, {"请输入确认密码", "abc789"},
                {"新密码/确认密码不一致", "abc780"}, {"原密码错误", "abc789"}};
        int[] fields = {0, R.id.et_regist_number, R.id.et_regist_password, R.id.et_regist_password2, R.id.et_regist_password2};
        for (int k = 0; k < steps.length; k++) {
            if (k > 0) type(m, fields[k], steps[k][1]);
            tap(m, R.id.bt_regist_regist);
            assertEquals(steps[k][0], toast());
        }
        clearLoginFlag();
        assertEquals(MainActivity.class.getName(), login("zhangsan", "123456").getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsTheFlagAndTheLoginScreenShowsTheFormAgain() throws Exception {
        MainActivity m = settings("zhangsan", "123456");
        m.findViewById(R.id.tv_exit).performClick();
        // The exit view asks for confirmation in an AlertDialog, and its positive button logs out.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // The defaults true and -1 make these checks pass only if the app wrote false and 0, not
        // if it removed the keys.
        assertFalse(user().getBoolean("loginFlag", true));
        assertEquals(0, user().getInt("userInfoId", -1));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the logout started, the login screen stays open and shows its form
        // instead of forwarding.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.bt_login).isShown());
    }
}
