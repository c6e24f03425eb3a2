/*
 * Drives the screen that both registers a number and resets a password, opened with
 * LoginRegisterOrResetArgs against a local StubServer. Each test types the number, passes the
 * captcha and waits until the server state holds an SMS code of the matching kind, "register" or
 * "findpwd". Registration is checked to fail on a wrong code without creating a user, then to
 * succeed with the sent code, leading to PaymentGuideActivity with the user in UserManager. Reset
 * is checked by logging in on LoginActivity with the new password afterwards.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.answerCaptcha;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.type;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;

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
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.args.LoginRegisterOrResetArgs;

/**
 * Register a new number, and reset a forgotten password, on the screen the login pick and the login screen
 * start with LoginRegisterOrResetArgs; then the login screen takes the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterOrResetActivityTest {

    private static final String MOBILE = "13900000003";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Set before any activity is built, so the screens' requests go to this test's server.
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Ends the app's timers so none outlive this test.
        AppRunner.endTimers();
    }

    /**
     * true opens the screen in reset mode and false in registration mode; the flag travels in the
     * intent the args build.
     */
    private LoginRegisterOrResetActivity open(boolean reset) {
        Intent intent = new LoginRegisterOrResetArgs(reset).intent(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(LoginRegisterOrResetActivity.class, intent).setup().get();
    }

    /**
     * type names the kind of code the server records, and the method returns once a code of that
     * kind exists for MOBILE, so callers can read it back.
     */
    private void askForCode(LoginRegisterOrResetActivity screen, String type) throws Exception {
        type(screen, R.id.et_register_account, MOBILE);
        screen.findViewById(R.id.tv_register_code).performClick();
        answerCaptcha(screen, true);
        waitFor(() -> AccountEndpoints.smsCode(server.state, MOBILE, type) != null);
    }

    @Test
    public void aNewNumberRegistersWithTheSentCodeOnly() throws Exception {
        LoginRegisterOrResetActivity register = open(false);
        askForCode(register, "register");
        String sent = AccountEndpoints.smsCode(server.state, MOBILE, "register");
        // The typed code always differs from the sent one: if the server sent "123456" the field
        // gets "654321", otherwise "123456".
        type(register, R.id.et_register_code, sent.equals("123456") ? "654321" : "123456");
        type(register, R.id.et_register_password, "abc12345");
        // The protocol box is ticked, so the only thing wrong with the first submission is the
        // code.
        register.findViewById(R.id.cb_register_protocol).performClick();

        register.findViewById(R.id.tv_register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The rejected code must not have created the user on the server.
        assertFalse(server.state.users.containsKey(MOBILE));

        // Only the code is retyped; the password and the ticked box stay from the first attempt.
        type(register, R.id.et_register_code, sent);
        register.findViewById(R.id.tv_register).performClick();
        assertNotNull(started(PaymentGuideActivity.class));
        // A successful registration also logs the user in, so UserManager holds the new number.
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aResetPasswordIsTheOneTheLoginTakes() throws Exception {
        // An existing account with an old password, marked through "isPassword" as having one, is
        // what the reset changes.
        server.state.logIn(MOBILE, "0ld");
        server.state.users.get(MOBILE).put("isPassword", true);

        LoginRegisterOrResetActivity reset = open(true);
        askForCode(reset, "findpwd");
        type(reset, R.id.et_register_code, AccountEndpoints.smsCode(server.state, MOBILE, "findpwd"));
        type(reset, R.id.et_register_password, "new12345");
        reset.findViewById(R.id.tv_register).performClick();
        // The screen closes on a successful reset, so its finishing is the signal that the server
        // answered.
        waitFor(reset::isFinishing);
        assertTrue(reset.isFinishing());
        assertEquals(reset.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks the protocol box before the password login.
        login.findViewById(R.id.cb_login_protocol).performClick();
        type(login, R.id.et_login_account, MOBILE);
        type(login, R.id.et_login_password, "new12345");
        login.findViewById(R.id.tv_login).performClick();
        assertNotNull(started(PaymentGuideActivity.class));
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());
        // After the reset and the login, no "findpwd" code is left for MOBILE in the server state.
        assertNull(AccountEndpoints.smsCode(server.state, MOBILE, "findpwd"));
    }
}
