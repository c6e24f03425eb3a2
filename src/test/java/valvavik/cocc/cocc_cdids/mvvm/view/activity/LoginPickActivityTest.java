package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.extentions.StringExKt;
import valvavik.cocc.cocc_cdids.utils.LanguageUtil;

/**
 * The login pick the launcher opens for a user who is not logged in: login, register or guest; and the way
 * back to the login screen after its language switch restarted the app in the other language, where the register
 * screen shows its labels in that language too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPickActivityTest {

    private StubServer server;
    private Locale deviceLocale;

    @Before
    public void startServer() throws Exception {
        // Taken before anything in the test can change the default locale, so the teardown can
        // restore it.
        deviceLocale = Locale.getDefault();
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // The app's stores and the process's locale outlive a test: later ones follow the device again.
        SpHelper.Companion.getInstance().saveLanguage("");
        waitFor(() -> SpHelper.Companion.getInstance().getLanguage().isEmpty());
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void picksLoginRegisterOrGuest() throws Exception {
        LoginPickActivity pick = Robolectric.buildActivity(LoginPickActivity.class).setup().get();

        pick.findViewById(R.id.tv_login_pick).performClick();
        assertNotNull(started(LoginActivity.class));
        pick.findViewById(R.id.tv_login_pick_register).performClick();
        Intent register = started(LoginRegisterOrResetActivity.class);
        // The default of true makes a missing extra fail the check, not pass it.
        assertFalse(register.getBooleanExtra("isReset", true));
        // Register and login leave the pick open underneath; only the guest entry finishes it.
        assertFalse(pick.isFinishing());

        pick.findViewById(R.id.tv_login_pick_guest).performClick();
        assertNotNull(started(MainActivity.class));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void theLanguageSwitchOnTheLoginScreenShowsTheAppInEnglishAndBackInChinese() throws Exception {
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        assertTrue(LanguageUtil.INSTANCE.isChinese()); // the device's language until the user picks one
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_language).performClick();
        // The switch records "login" as the place it happened, which the restarted app uses to
        // return to the login screen.
        waitFor(() -> "login".equals(SpHelper.Companion.getInstance().getLanguageChangeLocation()) && !LanguageUtil.INSTANCE.isChinese());
        assertFalse(LanguageUtil.INSTANCE.isChinese());
        assertNotNull(started(SplashActivity.class));
        AppRunner.startAgain();
        // Resources now resolve in English; "Redeemable" is exchange_enable's English text.
        assertEquals("Redeemable", StringExKt.getStringWithStringDefault(R.string.exchange_enable, ""));

        // The restarted app's launcher reaches the login pick, which goes on to the login screen once; both in English.
        LoginPickActivity pick = Robolectric.buildActivity(LoginPickActivity.class).setup().get();
        // The trailing "|" makes the match end where one of the screen's texts ends.
        assertTrue(AppRunner.texts(pick), AppRunner.texts(pick).contains("Continue as guest|"));
        // Built from the intent the pick itself started, as the launcher's path would.
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        assertTrue(AppRunner.texts(english), AppRunner.texts(english).contains("Forgot password|"));
        // The location clears once the login screen has used it, so later starts do not go back to
        // it again.
        waitFor(() -> "".equals(SpHelper.Companion.getInstance().getLanguageChangeLocation()));
        assertEquals("", SpHelper.Companion.getInstance().getLanguageChangeLocation());
        // The register screen's fixed labels too: no Chinese left.
        pick.findViewById(R.id.tv_login_pick_register).performClick();
        String register = AppRunner.texts(Robolectric.buildActivity(LoginRegisterOrResetActivity.class, started(LoginRegisterOrResetActivity.class)).setup().get());
        // \p{IsHan} matches any Han character, and (?s) lets "." cross line breaks, so the check
        // covers every text.
        assertTrue(register, register.contains("Welcome, sign up|") && !register.matches("(?s).*\\p{IsHan}.*"));

        // Switching again shows it in Chinese.
        english.findViewById(R.id.view_language).performClick();
        waitFor(() -> LanguageUtil.INSTANCE.isChinese());
        assertNotNull(started(SplashActivity.class));
        AppRunner.startAgain();
        LoginPickActivity chinese = Robolectric.buildActivity(LoginPickActivity.class).setup().get();
        assertTrue(AppRunner.texts(chinese), AppRunner.texts(chinese).contains("游客进入|"));
    }
}
