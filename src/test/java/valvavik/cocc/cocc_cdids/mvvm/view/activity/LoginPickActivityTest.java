package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.utils.LanguageUtil;

/**
 * A5: the login pick the launcher opens for a user who is not logged in: login, register or guest; and the way
 * back to the login screen after its language switch restarted the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPickActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void picksLoginRegisterOrGuest() throws Exception {
        LoginPickActivity pick = Robolectric.buildActivity(LoginPickActivity.class).setup().get();

        pick.findViewById(R.id.tv_login_pick).performClick();
        assertNotNull(started(LoginActivity.class));
        pick.findViewById(R.id.tv_login_pick_register).performClick();
        Intent register = started(LoginRegisterOrResetActivity.class);
        assertFalse(register.getBooleanExtra("isReset", true));
        assertFalse(pick.isFinishing());

        pick.findViewById(R.id.tv_login_pick_guest).performClick();
        assertNotNull(started(MainActivity.class));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void theLanguageSwitchOnTheLoginScreenComesBackToIt() throws Exception {
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        boolean chinese = LanguageUtil.INSTANCE.isChinese();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_language).performClick();
        waitFor(() -> "login".equals(SpHelper.Companion.getInstance().getLanguageChangeLocation()) && LanguageUtil.INSTANCE.isChinese() != chinese);
        assertEquals(!chinese, LanguageUtil.INSTANCE.isChinese());
        assertNotNull(started(SplashActivity.class));

        // The restarted app's launcher reaches the login pick, which goes on to the login screen once.
        Robolectric.buildActivity(LoginPickActivity.class).setup();
        assertNotNull(started(LoginActivity.class));
        waitFor(() -> "".equals(SpHelper.Companion.getInstance().getLanguageChangeLocation()));
        assertEquals("", SpHelper.Companion.getInstance().getLanguageChangeLocation());
    }
}
