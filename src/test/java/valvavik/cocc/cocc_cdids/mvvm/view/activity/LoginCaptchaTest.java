/*
 * Drives the login screen's SMS-code request through its captcha sheet against a local StubServer.
 * The test switches the screen, types the number, taps the code button and checks that the sheet's
 * WebView loaded the server's verification page. It then answers through
 * LoginScreens.answerCaptcha, first wrongly and then rightly. A wrong answer must leave no login
 * code in the server state, keep the button enabled and remove the sheet. The right answer must
 * get a code recorded and the success toast shown.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.answerCaptcha;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.type;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;

/**
 * The captcha sheet before an SMS code: its page comes from the server replacement, and only the right
 * answer, handed back through the page bridge, gets the code sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCaptchaTest {

    private static final String MOBILE = "13900000004";
    private StubServer server;

    @Before
    public void registeredUser() throws Exception {
        server = StubServer.start();
        // Points the app at this server's URL through the metro.server property, set before the
        // test builds any activity.
        System.setProperty("metro.server", server.url());
        // Gives the server state an entry for MOBILE, with null as the second argument, so the
        // number exists before a code is asked for.
        server.state.logIn(MOBILE, null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Ends timers the app started during the test so they do not carry into the next one.
        AppRunner.endTimers();
    }

    @Test
    public void aWrongAnswerSendsNoCodeAndTheNextRightOneDoes() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_switch).performClick();
        type(login, R.id.et_login_account, MOBILE);

        login.findViewById(R.id.tv_login_code).performClick();
        // Idling the main looper lets the pending fragment transaction run, without which
        // findFragmentByTag("verify") would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("verify");
        WebView web = sheet.getDialog().findViewById(R.id.wb_machine);
        // This is the page answerCaptcha later downloads and parses for the sum and the answer
        // buttons.
        assertEquals(server.url() + "verification/index.html", shadowOf(web).getLastLoadedUrl());

        // With false, answerCaptcha hands back the message of a button whose number differs from
        // the sum.
        answerCaptcha(login, false);
        waitFor(() -> "安全验证未通过，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("安全验证未通过，请重新验证", ShadowToast.getTextOfLatestToast());
        // A null code means the server was never asked to send one for this number and the "login"
        // kind.
        assertNull(AccountEndpoints.smsCode(server.state, MOBILE, "login"));
        assertTrue(login.findViewById(R.id.tv_login_code).isEnabled());
        // The sheet is gone, so the next tap opens a fresh one and answerCaptcha reads a newly
        // loaded page.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("verify"));

        login.findViewById(R.id.tv_login_code).performClick();
        answerCaptcha(login, true);
        // The code appears in the server state only after the right answer reaches the sheet's
        // bridge.
        waitFor(() -> AccountEndpoints.smsCode(server.state, MOBILE, "login") != null);
        assertNotNull(AccountEndpoints.smsCode(server.state, MOBILE, "login"));
        waitFor(() -> login.getString(R.string.send_sms_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.send_sms_success), ShadowToast.getTextOfLatestToast());
    }
}
