/*
 * Exercises the account screens against a stub server whose state the tests both seed and inspect.
 * Each test starts with a logged-in user who has no password. It moves through the screens by
 * building each started intent into the next activity, then checks server.state rather than only
 * the UI. Passwords are compared as lowercase MD5 hex, the form the server's password map holds.
 * Steps that wait on server answers are polled with waitFor, while starts made directly on a click
 * are read at once.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubserver.AccountEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** Account management, as the settings screen opens it: set and change the password, cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAccountTest {

    /**
     * Key under which server.state holds this user's record, password hash and SMS codes.
     */
    private static final String MOBILE = "13800000008";
    private StubServer server;

    @Before
    public void loggedInUserWithoutPassword() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Logs in with no password, so in the first test the password row leads to the set screen.
        String token = server.state.logIn(MOBILE, null);
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
        // Ends AppRunner's timers, so none runs on into the next test.
        AppRunner.endTimers();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits. Signum 1 makes BigInteger read the digest
     * as non-negative. %032x restores the leading zeros BigInteger drops, so a digest beginning
     * 0x0f still yields 32 characters.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** Taps the password row of a fresh account screen and starts the screen it opens. */
    private Activity passwordScreen() {
        Activity account = Robolectric.buildActivity(ManagerAccountActivity.class).setup().get();
        // The row opens either the set screen or the update screen, depending on whether the user
        // has a password. The intent's class name decides which activity is built from it.
        account.findViewById(R.id.tv_account_manager_code).performClick();
        // Read without polling: the tests rely on the row starting its screen during the click
        // itself.
        Intent next = shadowOf(account).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(ManagerCodeSetActivity.class.getName())) {
            return Robolectric.buildActivity(ManagerCodeSetActivity.class, next).setup().get();
        }
        // Any target other than the set screen is built as the update screen.
        return Robolectric.buildActivity(ManagerCodeUpdateActivity.class, next).setup().get();
    }

    /**
     * Waits for the activity to start any screen and insists it is the success screen. The intent
     * is returned so the caller can build that screen or simply ignore it.
     */
    private static Intent successScreen(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MySuccessActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void setsAPasswordThenChangesIt() throws Exception {
        Activity set = passwordScreen();
        assertTrue(set instanceof ManagerCodeSetActivity);
        ((EditText) set.findViewById(R.id.et_set_code)).setText("metro2024");
        // Submits the password. The server's answer comes later, hence the polling in
        // successScreen.
        set.findViewById(R.id.tv_set_code_ensure).performClick();
        Intent done = successScreen(set);

        // Built from the intent the set screen sent; that intent decides the title checked below.
        Activity success = Robolectric.buildActivity(MySuccessActivity.class, done).setup().get();
        assertEquals("设置密码", ((TextView) success.findViewById(R.id.tv_success_title)).getText().toString());
        // The server keeps the MD5 hex of the typed password, not the text.
        assertEquals(md5("metro2024"), server.state.passwords.get(MOBILE));
        // The local user now counts as having a password, so the next passwordScreen call opens
        // the update screen.
        assertTrue(UserManager.Companion.getInstance().getUser().isPassword());

        // Now the row changes the password, with the old one.
        Activity update = passwordScreen();
        assertTrue(update instanceof ManagerCodeUpdateActivity);
        ((EditText) update.findViewById(R.id.et_code_update_old_pwd)).setText("metro2024");
        ((EditText) update.findViewById(R.id.et_code_update_new_pwd)).setText("night2025");
        update.findViewById(R.id.tv_code_update_ensure).performClick();
        // Only the start of the success screen is checked; the stored hash below proves the
        // change.
        successScreen(update);

        assertEquals(md5("night2025"), server.state.passwords.get(MOBILE));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        // Seeds the password state in all three places it lives: the server's hash, the server's
        // user record and the app's current user. The last makes the row open the update screen.
        server.state.passwords.put(MOBILE, md5("metro2024"));
        server.state.users.get(MOBILE).put("isPassword", true);
        UserManager.Companion.getInstance().getUser().setPassword(true);

        Activity update = passwordScreen();
        ((EditText) update.findViewById(R.id.et_code_update_old_pwd)).setText("metro2023");
        ((EditText) update.findViewById(R.id.et_code_update_new_pwd)).setText("night2025");
        update.findViewById(R.id.tv_code_update_ensure).performClick();
        // The refusal arrives as a toast, so any toast ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // No success screen was started, and the stored hash is still the old one.
        assertNull(shadowOf(update).getNextStartedActivity());
        assertEquals(md5("metro2024"), server.state.passwords.get(MOBILE));
    }

    @Test
    public void setsANewPasswordWithAnSmsCodeWhenTheOldOneIsForgotten() throws Exception {
        server.state.passwords.put(MOBILE, md5("metro2024"));
        server.state.users.get(MOBILE).put("isPassword", true);
        UserManager.Companion.getInstance().getUser().setPassword(true);

        ManagerCodeUpdateActivity update = (ManagerCodeUpdateActivity) passwordScreen();
        // Switches to the forgot path, which shows the button that requests an SMS code.
        update.findViewById(R.id.tv_code_update_forget).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_code_update_get).getVisibility());
        update.findViewById(R.id.tv_code_update_get).performClick();
        // Passes the captcha that the code request puts up.
        LoginScreens.answerCaptcha(update, true);
        // Polls until the server has issued a code for this number under the findpwd purpose, then
        // types that same code.
        waitFor(() -> AccountEndpoints.smsCode(server.state, MOBILE, "findpwd") != null);
        ((EditText) update.findViewById(R.id.et_code_update_sms)).setText(AccountEndpoints.smsCode(server.state, MOBILE, "findpwd"));
        ((EditText) update.findViewById(R.id.et_code_update_new_pwd)).setText("night2025");
        // The code and the new password alone enable confirm; no old password is typed.
        assertTrue(update.findViewById(R.id.tv_code_update_ensure).isEnabled());
        update.findViewById(R.id.tv_code_update_ensure).performClick();
        successScreen(update);

        assertEquals(md5("night2025"), server.state.passwords.get(MOBILE));
    }

    @Test
    public void movesTheAccountToANewNumberWithItsSmsCode() throws Exception {
        String newMobile = "13900000008";
        Activity account = Robolectric.buildActivity(ManagerAccountActivity.class).setup().get();
        account.findViewById(R.id.tv_account_manager_phone).performClick();
        ManagerPhoneActivity phone = Robolectric.buildActivity(ManagerPhoneActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The current number is shown with its middle four digits masked: 13800000008 becomes
        // 138****0008.
        assertEquals("138****0008", ((TextView) phone.findViewById(R.id.tv_account_phone)).getText().toString());

        phone.findViewById(R.id.tv_account_phone_update).performClick();
        ((EditText) phone.findViewById(R.id.et_account_phone1)).setText(newMobile);
        phone.findViewById(R.id.tv_account_phone1_get).performClick();
        LoginScreens.answerCaptcha(phone, true);
        // The code goes to the new number, under the change_mobile purpose.
        waitFor(() -> AccountEndpoints.smsCode(server.state, newMobile, "change_mobile") != null);
        ((EditText) phone.findViewById(R.id.et_account_phone1_code)).setText(AccountEndpoints.smsCode(server.state, newMobile, "change_mobile"));
        phone.findViewById(R.id.tv_account_phone_ensure).performClick();
        Intent[] started = new Intent[1];
        // The change waits on the server, so the next start is polled.
        waitFor(() -> (started[0] = shadowOf(phone).getNextStartedActivity()) != null);

        // Logged out, on the home page, to log in with the new number.
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("手机号更换成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The user is logged out locally and the old number's record is gone. The record under the
        // new number keeps userId "u13800000008", so it is the same account moved.
        assertNull(UserManager.Companion.getInstance().getUser());
        assertFalse(server.state.users.containsKey(MOBILE));
        assertEquals("u" + MOBILE, server.state.users.get(newMobile).get("userId"));
    }

    @Test
    public void cancelsTheAccountWithItsReason() throws Exception {
        Activity account = Robolectric.buildActivity(ManagerAccountActivity.class).setup().get();
        // From here on, each step is built from the intent the previous step started.
        account.findViewById(R.id.tv_account_manager_destroy).performClick();
        Activity step1 = Robolectric.buildActivity(AccountDestroyStep1Activity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        step1.findViewById(R.id.tv_account_destroy_next).performClick();
        Intent[] started = new Intent[1];
        // Step 1 waits for the server before moving on (see the contract test below), so its start
        // is polled.
        waitFor(() -> (started[0] = shadowOf(step1).getNextStartedActivity()) != null);

        Activity step2 = Robolectric.buildActivity(AccountDestroyStep2Activity.class, started[0]).setup().get();
        ((EditText) step2.findViewById(R.id.et_account_destroy)).setText("换了城市");
        step2.findViewById(R.id.tv_account_destroy_next).performClick();
        // Step 2 starts step 3 right away, passing the typed reason as the reason extra.
        Intent toStep3 = shadowOf(step2).getNextStartedActivity();
        assertEquals("换了城市", toStep3.getStringExtra("reason"));
        Activity step3 = Robolectric.buildActivity(AccountDestroyStep3Activity.class, toStep3).setup().get();
        step3.findViewById(R.id.tv_account_destroy_ensure).performClick();
        // Reuses the same array to capture step 3's first start.
        waitFor(() -> (started[0] = shadowOf(step3).getNextStartedActivity()) != null);

        // The home page, with the login page over it.
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // A second start is recorded too, the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserManager.Companion.getInstance().getUser());
        assertFalse(server.state.users.containsKey(MOBILE));
        // No token maps to the number any more, so earlier sessions are gone as well.
        assertFalse(server.state.tokens.containsValue(MOBILE));
    }

    @Test
    public void anOpenPasswordFreeContractKeepsTheAccount() throws Exception {
        // Status 1 on the server record marks an open password-free contract, which blocks
        // cancelling.
        server.state.users.get(MOBILE).put("alipayFreePaymentStatus", 1);
        // Step 1 is built without an intent, since the refusal needs nothing from the account
        // screen.
        Activity step1 = Robolectric.buildActivity(AccountDestroyStep1Activity.class).setup().get();
        step1.findViewById(R.id.tv_account_destroy_next).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请先解约免密支付后再注销账户", ShadowToast.getTextOfLatestToast());
        // Nothing is started and the server still has the account.
        assertNull(shadowOf(step1).getNextStartedActivity());
        assertTrue(server.state.users.containsKey(MOBILE));
    }
}
