/*
 * Runs the ride-code tab for a certified user with Chongqing as the city, along three paths. A
 * registered user with Alipay signed for Chongqing gets a code with version byte F0, which
 * checkCode verifies against the server's cq seeds and key, and a new code on refresh. An
 * unregistered user sees the server's register text and a 去注册 button, whose click registers them
 * and shows the open-payment layout. A user who starts on Chongqing, registers and is then signed
 * gets a code after a pause and resume. Setup clears phone state through QrCodeCdTest.freshPhone,
 * and each test keeps its controller in started so teardown can stop the screen.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.bitmap;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.checkCode;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.decode;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.City;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;

/** A certified user picks Chongqing on the ride-code tab: a registered user with a signed Chongqing payment sees a signed code; an unregistered one registers there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
public class QrCodeCqTest {

    static final String MOBILE = "13800000023";
    StubServer server;
    ActivityController<MainActivity> started;
    String token;

    @Before
    public void certifiedUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        token = server.state.logIn(MOBILE, "pw");
        server.state.users.get(MOBILE).put("isCertified", true);
        // Runs after logIn but before any user is stored. Each test stores the user itself, after
        // changing the server record.
        QrCodeCdTest.freshPhone();
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    /**
     * Copies the server's current record for the token into UserManager by a JSON round trip. The
     * app sees a change to the record only after this call.
     */
    void storeUser() {
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
    }

    @After
    public void stopServer() {
        // The screen is left (stopped), so that its timers and observers do not act in later tests.
        if (started != null) started.pause().stop();
        server.stop();
    }

    static View screen(MainActivity activity) {
        // Fetches the fragment's root view on each call instead of holding one.
        return QrCodeCdTest.tab(activity).requireView();
    }

    /** Opens the ride-code tab and picks Chongqing in the city picker. */
    MainActivity openChongqing() throws Exception {
        // Kept in started, so stopServer can pause and stop it.
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        QrCodeFragment qr = QrCodeCdTest.tab(activity);
        qr.requireView().findViewById(R.id.tv_logo_city).performClick();
        DialogFragment[] picker = new DialogFragment[1];
        // Waits for the child fragment tagged switch_city, then for its dialog to exist and be
        // showing. The cast fails if that tag names another fragment type.
        waitFor(() -> (picker[0] = (DialogFragment) qr.getChildFragmentManager().findFragmentByTag("switch_city")) != null
                && picker[0].getDialog() != null && picker[0].getDialog().isShowing());
        // Picks Chongqing in the picker dialog's own view.
        picker[0].getDialog().findViewById(R.id.tv_city_cq).performClick();
        return activity;
    }

    @Test
    public void showsASignedChongqingCodeAndANewOneOnDemand() throws Exception {
        // LinkedHashMap keeps insertion order, so the cq JSON lists the keys in the order they
        // were put.
        Map<String, Object> cq = new LinkedHashMap<>();
        // Registered, with password-free Alipay signed for Chongqing ("02"), as the payment screens leave the user.
        cq.put("wechatFreePaymentStatus", 0);
        cq.put("alipayFreePaymentStatus", 1);
        cq.put("currentPayway", "02");
        // Both fields are set on the server record before storeUser, so the app starts with a
        // registered user.
        server.state.users.get(MOBILE).put("isRegisterCqMetro", true);
        server.state.users.get(MOBILE).put("cqMetro", cq);
        storeUser();

        MainActivity activity = openChongqing();
        ImageView code = screen(activity).findViewById(R.id.iv_qr_code_cq);
        // Waits for a code made from a cq seed before reading the ticket title. The bitmap is
        // decoded again below.
        QrCodeCdTest.codeOf(code, server.state, MOBILE, "cq");
        assertEquals("重庆地铁乘车码", ((TextView) screen(activity).findViewById(R.id.tv_ticket_type)).getText().toString());
        byte[] first = decode(bitmap(code));
        // F0 is the version byte expected for Chongqing codes, where the ride-code tests for the
        // default city expect 80.
        checkCode(first, "F0", server.state, MOBILE, "cq");

        Bitmap shown = bitmap(code);
        screen(activity).findViewById(R.id.tv_refresh_cq).performClick();
        // Compares bitmap identity, so the refresh must set a new bitmap.
        waitFor(() -> bitmap(code) != null && bitmap(code) != shown);
        byte[] second = decode(bitmap(code));
        checkCode(second, "F0", server.state, MOBILE, "cq");
        // Two codes from the same seed must differ in at least one byte, whether in the time field
        // or the signature.
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void anUnregisteredUserRegistersFromTheTab() throws Exception {
        // Stored without isRegisterCqMetro, so the tab sees an unregistered user.
        storeUser();
        MainActivity activity = openChongqing();
        TextView text = screen(activity).findViewById(R.id.tv_error);
        // The expected text is the content of the last entry in the server's app config.
        String registerText = server.state.appConfig.get(server.state.appConfig.size() - 1).getAsJsonObject().get("content").getAsString();
        waitFor(() -> text.getText().toString().equals(registerText));
        assertEquals(registerText, text.getText().toString());
        TextView button = screen(activity).findViewById(R.id.btn_error_refresh);
        assertEquals("去注册", button.getText().toString());

        button.performClick();
        // Registered, the user has no Chongqing payment method signed yet: the tab offers to open one.
        waitFor(() -> screen(activity).findViewById(R.id.cl_open_pay_method).getVisibility() == View.VISIBLE);
        // Comparing with a boxed true also fails when the key is missing and get returns null.
        assertEquals(true, server.state.users.get(MOBILE).get("isRegisterCqMetro"));
        assertTrue(UserManager.Companion.getInstance().getUser().isRegisterCqMetro());
        assertEquals(View.VISIBLE, screen(activity).findViewById(R.id.cl_open_pay_method).getVisibility());
    }

    @Test
    public void aUserStartingOnTheRegisterLayoutGetsTheCodeOnceRegisteredAndSigned() throws Exception {
        // Chongqing is the stored city: the tab starts on the register layout, the code's view hidden.
        SpHelper.Companion.getInstance().saveCity(City.CQ.INSTANCE);
        storeUser();
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        TextView button = screen(activity).findViewById(R.id.btn_error_refresh);
        // Waits for the register button, because the tab chooses its layout only after loading.
        waitFor(() -> "去注册".contentEquals(button.getText()));
        button.performClick();
        waitFor(() -> screen(activity).findViewById(R.id.cl_open_pay_method).getVisibility() == View.VISIBLE);

        // Signed for Chongqing by Alipay, as the payment screens leave the user; back on the tab, its code shows.
        Map<String, Object> cq = new LinkedHashMap<>();
        cq.put("wechatFreePaymentStatus", 0);
        cq.put("alipayFreePaymentStatus", 1);
        cq.put("currentPayway", "02");
        // Only cqMetro is set here: isRegisterCqMetro is already on the record from the register
        // click, and storeUser copies both into the app.
        server.state.users.get(MOBILE).put("cqMetro", cq);
        storeUser();
        // Pauses and resumes the activity, as when the user comes back from another screen. The
        // tab must then show the code.
        started.pause().resume();
        ImageView code = screen(activity).findViewById(R.id.iv_qr_code_cq);
        // codeOf with no issued count accepts any cq seed the server issued to this user.
        checkCode(QrCodeCdTest.codeOf(code, server.state, MOBILE, "cq"), "F0", server.state, MOBILE, "cq");
    }
}
