package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.answerCaptcha;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.type;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.wxapi.WXEntryActivity;

/**
 * Third-party login on the login screen. The sign-in services are stand-ins: the test plays the user in the
 * Alipay client (its return link carries the auth code) and the WeChat mini program (its answer reaches
 * WXEntryActivity), or a user without WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdPartyTest {

    private static final String MOBILE = "13900000002";
    /**
     * The test application, whose shadow gives both the started activities and the package manager
     * used to install the Alipay client.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Set before any activity is built, so the app's requests reach this test's server.
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Ends the app's timers so none outlive this test.
        AppRunner.endTimers();
    }

    /** Alipay login up to the point the user is back from the Alipay client, which approved as the user "code". */
    private void loginWithAlipay(String code) throws Exception {
        // The controller is kept, rather than just the activity, so the screen's lifecycle can be
        // driven later.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.cb_login_protocol).performClick();
        login.findViewById(R.id.btn_ali_pay_login).performClick();
        Intent alipay = null;
        // Polls up to 50 rounds of about 100 ms each, roughly 5 s, skipping any started intent
        // that is not an alipays link.
        for (int i = 0; i < 50 && alipay == null; i++) {
            LoginScreens.idle(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getData() != null && "alipays".equals(next.getData().getScheme())) alipay = next;
        }
        assertNotNull(alipay);
        // The link is percent-encoded, so it is decoded before looking for the account-auth
        // apiname.
        assertTrue(alipay.getDataString(), Uri.decode(alipay.getDataString()).contains("apiname=com.alipay.account.auth"));

        // Leaving and re-entering the foreground with a replaced intent imitates coming back from
        // the Alipay client; the screen sees the return link on start and resume.
        controller.pause().stop();
        login.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("metro://alipay/auth?auth_code=" + code)));
        controller.start().resume();
    }

    @Test
    public void aNewAlipayUserBindsANumberThenLogsStraightIn() throws Exception {
        // Installs a package named as the Alipay client so the app finds the client present.
        PackageInfo client = new PackageInfo();
        client.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(client);

        loginWithAlipay("alipay-user-1");
        Intent newUser = started(NewUserActivity.class);
        assertNotNull(newUser);
        // The channel extra tells NewUserActivity which sign-in service the user arrived from.
        assertEquals("alipay", newUser.getStringExtra("channel"));

        NewUserActivity bind = Robolectric.buildActivity(NewUserActivity.class, newUser).setup().get();
        type(bind, R.id.et_new_user_account, MOBILE);
        bind.findViewById(R.id.tv_new_user_code).performClick();
        answerCaptcha(bind, true);
        // Binding a number uses a code of the "register" kind.
        waitFor(() -> AccountEndpoints.smsCode(server.state, MOBILE, "register") != null);
        type(bind, R.id.et_new_user_code, AccountEndpoints.smsCode(server.state, MOBILE, "register"));
        bind.findViewById(R.id.tv_login).performClick();
        assertNotNull(started(PaymentGuideActivity.class));
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());

        // After logging out, the same auth code now maps to the bound number, so no
        // NewUserActivity is expected this time.
        UserManager.Companion.getInstance().logOut();
        loginWithAlipay("alipay-user-1");
        assertNotNull(started(PaymentGuideActivity.class));
        assertEquals(MOBILE, UserManager.Companion.getInstance().getUser().getMobile());
    }

    @Test
    public void withoutWeChatTheUserIsToldAndTheMiniProgramsAnswerReachesTheLogin() throws Exception {
        // No WeChat package is installed in this test, which is what makes the screen show the
        // not-installed toast.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.cb_login_protocol).performClick();
        login.findViewById(R.id.btn_we_chat_login).performClick();
        waitFor(() -> login.getString(R.string.not_install_wx).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());

        // WeChat answers the app's WXEntryActivity with what the mini program returned (its login message).
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // extMsg carries the login message the mini program returns.
        resp.extMsg = "wechat-user-1";
        entry.onResp(resp);
        // WXEntryActivity answers by starting LoginActivity with that message.
        Intent back = started(LoginActivity.class);
        assertNotNull(back);
        // Delivers the intent to the existing login screen as a new intent, rather than building a
        // second one.
        controller.newIntent(back);

        Intent newUser = started(NewUserActivity.class);
        assertNotNull(newUser);
        assertEquals("wechat", newUser.getStringExtra("channel"));
        // Once it hands the user to NewUserActivity, the login screen finishes.
        assertTrue(login.isFinishing());
    }
}
