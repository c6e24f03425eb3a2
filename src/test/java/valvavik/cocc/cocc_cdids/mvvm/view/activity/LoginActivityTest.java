/*
 * Runs the login screen against a stub server on which the user is registered with a password, and
 * logs the app out before each test. The first test covers password login, which completes only
 * after the terms dialog is accepted and then opens the payment guide. The second covers code
 * login, which rejects a wrong code and accepts the one the server recorded. The third uses up the
 * number's daily codes through direct HTTP calls, so the app shows a limit dialog whose confirm
 * switches to the password form.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.answerCaptcha;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.type;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AccountEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.UserManager;

/** The login screen, as the login pick starts it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String MOBILE = "13900000001";
    private StubServer server;

    @Before
    public void registeredUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // The mobile is registered without a password, then gets one stored as the MD5 hex that
        // md5 below produces, and a flag saying it has a password.
        server.state.logIn(MOBILE, null);
        server.state.passwords.put(MOBILE, md5("abc12345"));
        server.state.users.get(MOBILE).put("isPassword", true);
        // Starting logged out lets the tests assert that no user exists until a login succeeds.
        UserManager.Companion.getInstance().logOut();
    }

    @After
    public void stopServer() {
        server.stop();
        AppRunner.endTimers();
    }

    /**
     * Two lowercase hex digits per byte, so the 16-byte digest gives 32 characters and a byte of
     * 10 becomes "0a".
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void passwordLoginWaitsForTheTermsThenOpensThePaymentGuide() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Of the layout it shares with the older login screen, only its own form shows.
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_older).getVisibility());
        type(login, R.id.et_login_account, MOBILE);
        type(login, R.id.et_login_password, "abc12345");

        // With the protocol box unchecked, the click only shows the terms dialog, and the user
        // stays null until the terms are agreed.
        login.findViewById(R.id.tv_login).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertNull(UserManager.Companion.getInstance().getUser());
        terms.findViewById(R.id.tv_user_agree).performClick();

        assertNotNull(started(PaymentGuideActivity.class));
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());
        // Agreeing to the terms also ticks the protocol box.
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.cb_login_protocol)).isChecked());
        loginAnswered();
    }

    /** The login's last answer closes its loading dialog within the test, not in the next one's set-up. */
    private static void loginAnswered() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void codeLoginRefusesAWrongCodeAndTakesTheSentOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In the code form the protocol box is ticked directly, so no terms dialog interrupts the
        // login.
        login.findViewById(R.id.tv_login_switch).performClick();
        login.findViewById(R.id.cb_login_protocol).performClick();
        type(login, R.id.et_login_account, MOBILE);
        login.findViewById(R.id.tv_login_code).performClick();
        answerCaptcha(login, true);
        TextView getCode = login.findViewById(R.id.tv_login_code);
        // The button shows a countdown only after the server has accepted the send.
        waitFor(() -> getCode.getText().toString().contains("秒后"));
        assertEquals(login.getString(R.string.send_sms_success), ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.getText().toString(), !getCode.isEnabled() && getCode.getText().toString().contains("秒后重新获取"));

        // The code the server recorded for this mobile and the login purpose.
        String sent = AccountEndpoints.smsCode(server.state, MOBILE, "login");
        // Always differs from the sent code: 000001 if the sent one is 000000, otherwise 000000.
        type(login, R.id.et_login_code, sent.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the app logged out.
        assertNull(UserManager.Companion.getInstance().getUser());

        type(login, R.id.et_login_code, sent);
        login.findViewById(R.id.tv_login).performClick();
        assertNotNull(started(PaymentGuideActivity.class));
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());
        loginAnswered();
    }

    @Test
    public void theDaysLastCodeGoneOffersPasswordLogin() throws Exception {
        // The number has had its codes for the day (asked for on another phone, captcha passed).
        HttpClient http = HttpClient.newHttpClient();
        // Goes through the server's captcha-then-send path SMS_PER_DAY times, so the number has no
        // codes left today.
        for (int i = 0; i < AccountEndpoints.SMS_PER_DAY; i++) {
            String page = http.send(HttpRequest.newBuilder(URI.create(server.url() + "verification/index.html")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
            // The page poses an addition; for example, "3 + 4" gives a Sig of 7.
            Matcher q = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(page);
            assertTrue(q.find());
            int sum = Integer.parseInt(q.group(1)) + Integer.parseInt(q.group(2));
            // The session id and token sit in escaped JSON inside the page, hence the escaped
            // quotes in the pattern.
            Matcher ids = Pattern.compile("sessionId\\\\\":\\\\\"(\\w+)\\\\\".*?token\\\\\":\\\\\"(\\w+)").matcher(page);
            assertTrue(page, ids.find());
            String form = "mobile=" + MOBILE + "&type=login&SessionId=" + ids.group(1) + "&Sig=" + sum + "&Token=" + ids.group(2);
            String answer = http.send(HttpRequest.newBuilder(URI.create(server.url() + "platform/users/sms/sendCodeWithCheck"))
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
            // Each send must succeed, or the daily limit would never be reached.
            assertTrue(answer, answer.contains("\"code\":0"));
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_switch).performClick();
        type(login, R.id.et_login_account, MOBILE);
        login.findViewById(R.id.tv_login_code).performClick();
        answerCaptcha(login, true);
        // Waits for a showing dialog that has the platform's positive-button id, taken here as the
        // limit dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        // The code button stays enabled because no countdown started.
        assertTrue(login.findViewById(R.id.tv_login_code).isEnabled());

        limit.findViewById(android.R.id.button1).performClick();
        // Runs the form switch that the confirm posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_login_password).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.et_login_code).getVisibility());
    }
}
