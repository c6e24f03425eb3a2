/*
 * Drives the older account screens against the stub server. The first test registers a new number:
 * a wrong SMS code shows an error toast and creates no user, then the right code opens login. It
 * then logs in, changes the password and logs in again with the new password, getting a different
 * token. The second test stores a token directly, then shows and saves the nickname on the profile
 * edit screen and reads it back. started drains the recorded activity starts until one matches a
 * class, and waitFor polls until a condition holds.
 */
package valvavik.cocc.cocc_cdids.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.AccountEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.userinfo.ModifyPwdActivity;
import valvavik.cocc.cocc_cdids.activities.userinfo.UserinfoEditActivity;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

/**
 * The older versions' account screens as their hosts start them (the personal page opens login and the
 * profile edit; login opens register; the profile edit opens the password change), over net/ApiService against
 * the server replacement; the login is kept as the older login keeps it (Token_Key, UserId, LoginTime).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountScreensTest {

    /**
     * The last four digits, 0012, make the default nickname "用户0012" that the profile test
     * expects.
     */
    private static final String MOBILE = "13900000012";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Set before any screen in the test is built, so each screen's creation sees it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 50 rounds, about 5 s. Each round drains every recorded start and returns the
     * first intent whose component class matches. Non-matching and component-less intents are
     * discarded, so a later call does not see them. Between rounds it sleeps 100 ms and runs the
     * main looper. It returns null if nothing matched in time.
     */
    private Intent started(Class<?> cls) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * A started MainActivity is how the test tells that the login succeeded; the assertion fails
     * if it did not start within started's wait.
     */
    private void logIn(Activity login, String password) throws InterruptedException {
        type(login, R.id.et_user_tel, MOBILE);
        type(login, R.id.et_user_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(started(valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity.class));
    }

    @Test
    public void aNewNumberRegistersLogsInChangesItsPasswordAndLogsInWithIt() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Of the layout it shares with the current login screen, only its own form shows.
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_form).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_older).getVisibility());
        login.findViewById(R.id.tv_regist).performClick();
        Intent toRegister = started(RegistActivity.class);
        Activity register = Robolectric.buildActivity(RegistActivity.class, toRegister).setup().get();
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_referee).getVisibility());

        type(register, R.id.et_user_tel, MOBILE);
        register.findViewById(R.id.tv_get_code).performClick();
        // Waits until the stub has recorded a code for this number under the "register" purpose,
        // since the request is sent asynchronously.
        waitFor(() -> AccountEndpoints.smsCode(server.state, MOBILE, "register") != null);
        String sent = AccountEndpoints.smsCode(server.state, MOBILE, "register");
        type(register, R.id.et_user_pwd, "abc12345");
        // Picks a code that surely differs from the sent one: if the stub sent 123456, 654321 is
        // typed; otherwise 123456 is typed.
        type(register, R.id.et_user_code, sent.equals("123456") ? "654321" : "123456");
        Thread.sleep(1600); // the older toasts skip one within 1.5 s of the last
        register.findViewById(R.id.btn_regist).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave the stub without a user for this number.
        assertFalse(server.state.users.containsKey(MOBILE));

        type(register, R.id.et_user_code, sent);
        register.findViewById(R.id.btn_regist).performClick();
        // Success opens login and finishes registration; the returned intent is used below, so the
        // new login screen gets its extras.
        Intent toLogin = started(LoginActivity.class);
        assertNotNull(toLogin);
        assertTrue(register.isFinishing());

        Activity registered = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // This tag shows on the login screen opened from registration, but not on one built
        // without that intent.
        assertEquals(View.VISIBLE, registered.findViewById(R.id.tv_regist_tag).getVisibility());
        logIn(registered, "abc12345");
        String token = SharedPreferencesUtils.getString(app, "Token_Key");
        // The stored token must be one the stub issued and still holds.
        assertTrue(server.state.tokens.containsKey(token));
        assertEquals(MOBILE, SharedPreferencesUtils.getString(app, "UserId"));
        // The login time is stored as a long, so any successful login leaves it above zero.
        assertTrue(SharedPreferencesUtils.getlong(app, "LoginTime") > 0);

        // Built without an intent; it relies on the login stored in preferences above.
        Activity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(modify, R.id.tv_old_pwd, "abc12345");
        type(modify, R.id.tv_new_pwd, "xyz98765");
        type(modify, R.id.tv_re_new_pwd, "xyz98765");
        modify.findViewById(R.id.btn_submit).performClick();
        waitFor(modify::isFinishing);
        assertTrue(modify.isFinishing());

        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "xyz98765");
        // A fresh login with the new password must store a new token that the stub also holds.
        assertNotEquals(token, SharedPreferencesUtils.getString(app, "Token_Key"));
        assertTrue(server.state.tokens.containsKey(SharedPreferencesUtils.getString(app, "Token_Key")));
    }

    @Test
    public void theProfileEditShowsAndSavesTheNickname() throws Exception {
        // Logs in on the stub's state directly, with no password, so the test needs no login
        // screen; the token is stored as the older login stores it.
        String token = server.state.logIn(MOBILE, null);
        SharedPreferencesUtils.SaveData(app, "Token_Key", token);
        SharedPreferencesUtils.SaveData(app, "UserId", MOBILE);

        Activity edit = Robolectric.buildActivity(UserinfoEditActivity.class).setup().get();
        TextView nickname = edit.findViewById(R.id.tv_nicheng);
        // The profile loads asynchronously, so the test waits for the default nickname derived
        // from the number's last four digits.
        waitFor(() -> "用户0012".contentEquals(nickname.getText()));
        assertEquals("用户0012", nickname.getText().toString());
        assertEquals(MOBILE, ((TextView) edit.findViewById(R.id.tv_phonenum)).getText().toString());

        nickname.setText("小王");
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // The save must reach the stub's stored user, not only the screen.
        assertEquals("小王", server.state.users.get(MOBILE).get("nickname"));

        Activity again = Robolectric.buildActivity(UserinfoEditActivity.class).setup().get();
        TextView shown = again.findViewById(R.id.tv_nicheng);
        waitFor(() -> "小王".contentEquals(shown.getText()));
        assertEquals("小王", shown.getText().toString());
        // A field the edit left alone still shows the stub's value after the reload.
        assertEquals("男", ((TextView) again.findViewById(R.id.tv_gender)).getText().toString());
    }
}
