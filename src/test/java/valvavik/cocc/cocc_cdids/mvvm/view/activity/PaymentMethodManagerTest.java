/*
 * Exercises the sign, cancel and switch flows of password-free payment against a stub server whose
 * user map the test reads and edits directly. logIn sets the Alipay status on the server record
 * before copying it into UserManager, so app and server start out agreeing. Each test then acts as
 * the outside app by feeding a return link or SDK response back into a screen. It checks both the
 * server record and UserManager afterwards, and the user field is the server's own map, so it
 * reflects every change the app makes there.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.PaymentEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.wxapi.WXEntryActivity;

/**
 * Password-free payment. The sign pages of Alipay and WeChat are stand-ins: nothing is signed until the test
 * plays the user who approves (Alipay's return link, the mini program's answer to WXEntryActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodManagerTest {

    private static final String MOBILE = "13800000061";
    private StubServer server;
    private Map<String, Object> user;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    /** A logged-in user with Alipay in the given status (0 not signed, 2 being cancelled). */
    private void logIn(int alipayStatus) {
        // Logging in creates the server record that the next line fetches and edits.
        String token = server.state.logIn(MOBILE, "pw");
        user = server.state.users.get(MOBILE);
        user.put("alipayFreePaymentStatus", alipayStatus);
        // The record is copied into UserInfo only after the status is set, so the app sees the
        // chosen status.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signsAlipayOnItsReturnThenCancelsInTheDetail() throws Exception {
        logIn(0);
        ActivityController<PaymentMethodManagerActivity> controller = Robolectric.buildActivity(PaymentMethodManagerActivity.class).setup();
        PaymentMethodManagerActivity manager = controller.get();
        manager.findViewById(R.id.item_ali_pay).performClick();
        // The click asks the server for a contract; waiting for the pending contract number makes
        // sure it exists before the sign link is checked against it.
        waitFor(() -> PaymentEndpoints.pendingContract(server.state, MOBILE, "alipay") != null);
        String no = PaymentEndpoints.pendingContract(server.state, MOBILE, "alipay");
        Intent signPage = null;
        // Up to 50 looks, idling 100 ms between misses, for a started intent with the alipays
        // scheme; other started intents are dropped.
        for (int i = 0; i < 50 && signPage == null; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getData() != null && "alipays".equals(next.getData().getScheme())) signPage = next;
            else LoginScreens.idle(100);
        }
        assertNotNull(signPage);
        // The sign link carries the same agreement number, and the server status stays 0 until the
        // return link arrives.
        assertTrue(Uri.decode(signPage.getDataString()).contains("external_agreement_no=" + no));
        assertEquals(0, user.get("alipayFreePaymentStatus"));

        // The user approves in Alipay, whose page returns to the screen's scheme with the agreement.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cd.metro.return.payment.manager://?external_agreement_no=" + no + "&status=NORMAL")));
        assertNotNull(started(MainActivity.class));
        assertEquals(1, user.get("alipayFreePaymentStatus"));
        assertEquals("01", user.get("currentPayway"));
        assertEquals(1, UserManager.Companion.getInstance().getUser().getAlipayFreePaymentStatus());

        // After pause and resume the Alipay row is expected to read as signed before the detail is
        // opened from it.
        controller.pause().resume();
        TextView state = manager.findViewById(R.id.item_ali_pay).findViewById(R.id.tv_payment_method_state);
        waitFor(() -> state.getText().toString().equals(manager.getString(R.string.has_singed)));
        manager.findViewById(R.id.item_ali_pay).performClick();
        Intent detailIntent = started(PaymentMethodDetailActivity.class);
        PaymentMethodDetailActivity detail = Robolectric.buildActivity(PaymentMethodDetailActivity.class, detailIntent).setup().get();
        TextView signTime = detail.findViewById(R.id.tv_payment_method_sign_time);
        // The sign time is filled in only after the detail has loaded, so the wait ends once it is
        // non-empty and the release can proceed.
        waitFor(() -> signTime.getText().length() > 0);
        // Release asks for confirmation; pressing the positive button of the latest dialog
        // finishes the detail and clears both the status and the pay way on the server.
        detail.findViewById(R.id.btn_release_payment_method).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(0, user.get("alipayFreePaymentStatus"));
        assertEquals("", user.get("currentPayway"));
    }

    @Test
    public void changesTheDefaultToAnotherSignedMethod() throws Exception {
        // The record gets a signed WeChat and pay way 01 first; logIn(1) then sets Alipay to 1, so
        // both methods are signed when the screen opens.
        server.state.logIn(MOBILE, "pw");
        server.state.users.get(MOBILE).put("wechatFreePaymentStatus", 1);
        server.state.users.get(MOBILE).put("currentPayway", "01");
        logIn(1);
        ChangePaymentMethodActivity change = Robolectric.buildActivity(ChangePaymentMethodActivity.class).setup().get();
        // Picking WeChat must close the screen and set the pay way to 02 on the server and in
        // UserManager.
        change.findViewById(R.id.ll_change_we_chat).performClick();
        waitFor(change::isFinishing);
        assertEquals("02", user.get("currentPayway"));
        assertEquals("02", UserManager.Companion.getInstance().getUser().getCurrentPayway());
    }

    /** The guide's WeChat button looks at WeChat's own status: Alipay being cancelled does not stop it. */
    @Test
    public void theGuideSignsWeChatThroughTheMiniProgramsAnswer() throws Exception {
        // The WeChat client is not installed here, so the button is expected to toast that and
        // leave WeChat unsigned, yet a pending WeChat contract is still created and used below.
        logIn(2);
        ActivityController<PaymentGuideActivity> controller = Robolectric.buildActivity(PaymentGuideActivity.class).setup();
        PaymentGuideActivity guide = controller.get();
        guide.findViewById(R.id.tv_guide_wechat).performClick();
        waitFor(() -> guide.getString(R.string.not_install_wx).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(guide.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.get("wechatFreePaymentStatus"));

        // The mini program (played here) signs and answers WeChat's callback screen with its token.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // extMsg carries the pending WeChat contract number as the token plus an openid; onResp
        // passes it to the app as the mini program's reply.
        resp.extMsg = "{\"token\":\"" + PaymentEndpoints.pendingContract(server.state, MOBILE, "wechat") + "\",\"ccm_openid\":\"o-61\"}";
        entry.onResp(resp);
        // Giving the guide its own started intent again brings it back, after which MainActivity
        // is expected and WeChat is signed with pay way 02.
        controller.newIntent(started(PaymentGuideActivity.class));
        assertNotNull(started(MainActivity.class));
        assertEquals(1, user.get("wechatFreePaymentStatus"));
        assertEquals("02", user.get("currentPayway"));
    }
}
