/*
 * Drives the ride-code tab from its city picker into the SDK's code page and follows the code to a
 * gate of the stub server. The setup starts a StubServer and points the app at it through system
 * properties. It then logs the user in on the server and copies that user into UserManager, so the
 * app starts signed in. The test picks the city in the picker dialog and builds the SDK activity
 * from the intent the click starts. It then calls the page's JavaScript bridge as the page would
 * and decodes the PNG the SDK returns into the QR payload. Finally it posts that payload to the
 * stub gate twice.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torderix.yisdk.webview.BwtJsObj;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.SdkEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.OpConfig;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;

/**
 * A logged-in user picks another city in the ride-code tab's city picker (the cities of the SDK's server with a
 * metro service) and gets that city's code on the SDK's code page, made by the SDK from the certificate its server
 * issued; a gate accepts it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeSdkCityTest {

    static final String MOBILE = "13800000033";
    StubServer server;
    String userId;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        // Both properties are set before the test builds any activity, so code that reads them
        // already sees the stub's address and the SDK key.
        System.setProperty("metro.server", server.url());
        System.setProperty("metro.sdkkey", SdkEndpoints.platformPublicKey());
        String token = server.state.logIn(MOBILE, "pw");
        userId = (String) server.state.user(token).get("userId");
        // The server's user map is turned into JSON and back into UserInfo, so the app gets the
        // same fields the server holds for this token.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        // Only the SDK key is cleared here; metro.server is set again by the next setup anyway.
        System.clearProperty("metro.sdkkey");
        server.stop();
    }

    /**
     * Gives an empty string instead of null, so the startsWith checks inside waitFor do not throw
     * before the WebView has loaded anything.
     */
    static String lastUrl(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    @Test
    public void picksXianAndShowsTheCodeOfTheIssuedCertificate() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banners = activity.findViewById(R.id.vp_home_banner);
        waitFor(() -> ((ViewPager) banners).getAdapter() != null);
        // The SDK's cities are offered when the home index says so: HomeViewModel keeps its cgyxIsEnable here (the
        // server replacement's index does not hand it out yet).
        OpConfig.INSTANCE.setShowCGYX(true);
        // The flag is set only after the banner pager has an adapter, and before the tab is
        // opened.
        activity.findViewById(R.id.nav_qr_code).performClick();
        activity.findViewById(R.id.tv_logo_city).performClick();
        // If several QrCodeFragments were attached, the last one in the list would be the one
        // kept.
        QrCodeFragment qr = null;
        for (Fragment each : activity.getSupportFragmentManager().getFragments()) {
            if (each instanceof QrCodeFragment) qr = (QrCodeFragment) each;
        }
        // An effectively final copy, because the waitFor lambda below cannot capture the
        // reassigned qr.
        QrCodeFragment fragment = qr;
        // A one-element array lets the lambda store the dialog it finds, so the code after the
        // wait can use it.
        DialogFragment[] picker = new DialogFragment[1];
        waitFor(() -> (picker[0] = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("switch_city")) != null
                && picker[0].getDialog() != null && picker[0].getDialog().isShowing());
        ViewGroup rows = picker[0].getDialog().findViewById(R.id.root_select_city);
        List<String> cities = new ArrayList<>();
        View xian = null;
        // Rows without a tv_city_name view are skipped; for the Xian row the click goes to its
        // tv_city view, not to the name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name == null) continue;
            cities.add(name.getText().toString());
            if (name.getText().toString().equals("西安")) xian = rows.getChildAt(i).findViewById(R.id.tv_city);
        }
        // The server's cities with a metro service (the bus-only one is left out).
        assertEquals(List.of("西安", "贵阳"), cities);
        xian.performClick();

        // The application's shadow records the intent the row click started; the test reads it
        // from there.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BwtQrCodeWebviewActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("url"));
        // This same code is later sent to openForCreateUser and to the gate as city_id.
        assertEquals("610100", url.getQueryParameter("cityCode"));
        BwtQrCodeWebviewActivity sdkPage = Robolectric.buildActivity(BwtQrCodeWebviewActivity.class, page).setup().get();
        // The SDK's WebView is taken as the first child of its container.
        WebView web = (WebView) ((ViewGroup) sdkPage.findViewById(com.torderix.yisdk.R.id.fl_webview_container)).getChildAt(0);
        BwtJsObj bridge = (BwtJsObj) shadowOf(web).getJavascriptInterface("bwtJsObj");

        // What the page (h5/qrcode/index.html) does: asks for the card's code; the user has not opened the service in
        // the city yet, so it opens it through the app and asks again.
        String cardId = url.getQueryParameter("cardId");
        // showCode and showError are callback names; the SDK answers by loading a
        // javascript:<callback>(...) URL, which lastUrl then reads.
        bridge.getQrCode("0100", userId, cardId, "", "", "showCode", "showError");
        waitFor(() -> lastUrl(web).startsWith("javascript:showError("));
        assertTrue(lastUrl(web), lastUrl(web).contains("1402"));
        bridge.openForCreateUser(userId, "610100");
        waitFor(() -> lastUrl(web).startsWith("javascript:bwtNoticeToH5("));
        assertTrue(SdkEndpoints.openedCities(server.state, userId).contains("610100"));
        bridge.getQrCode("0100", userId, cardId, "", "", "showCode", "showError");
        waitFor(() -> lastUrl(web).startsWith("javascript:showCode("));

        String call = lastUrl(web);
        // Cuts the prefix and the closing parenthesis, so "javascript:showCode({...})" leaves
        // "{...}", the JSON argument with the base64 PNG in image_data.
        JsonObject image = new Gson().fromJson(call.substring("javascript:showCode(".length(), call.length() - 1), JsonObject.class);
        byte[] png = Base64.decode(image.get("image_data").getAsString(), Base64.DEFAULT);
        // ISO-8859-1 maps each byte to exactly one char, so the decoded payload goes into the
        // String unchanged.
        String code = new String(QrCodeCdTest.decode(BitmapFactory.decodeByteArray(png, 0, png.length)), StandardCharsets.ISO_8859_1);

        JsonObject gate = tripValidate(code);
        assertEquals(gate.toString(), "0000", gate.get("code").getAsString());
        assertEquals(userId, gate.getAsJsonObject("data").get("user_id").getAsString());
        // The same code presented a second time gets 1507 instead of 0000.
        assertEquals("1507", tripValidate(code).get("code").getAsString());
    }

    /** A gate of the city reads the code. */
    JsonObject tripValidate(String code) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("qrcode_data", code);
        body.addProperty("city_id", "610100");
        // setDoOutput with a body makes this a POST of JSON to the stub's trip-validation path.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "ttsp/api_v3/sdkv2/front/qrcode/tripValidate").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed request fails the test here.
        JsonObject answer = new Gson().fromJson(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        assertNotNull(answer);
        return answer;
    }
}
