/*
 * Checks the points history screen opened from the member centre. The set-up logs a user in on the
 * stub server, then uses that token to call the server directly over HTTP: once to check in and
 * once to exchange a goods item. This leaves two history entries dated today. The test opens the
 * history from the centre's click and waits for three rows. It expects a date heading, then the
 * exchange, then the check-in, with each row flattened to one space-joined string of its texts.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** The points history, opened from the member centre: today's heading over the exchange and the check-in. */
@RunWith(RobolectricTestRunner.class)
public class IntegralHistoryTest {

    private static final String MOBILE = "13800000015";
    private StubServer server;
    /**
     * Kept for the direct HTTP calls in the set-up.
     */
    private String token;

    @Before
    public void userWhoCheckedInAndExchanged() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // The check-in is a GET carrying the token header; it earns the +10 entry seen in the last
        // row.
        send(HttpRequest.newBuilder(URI.create(server.url() + "platform/users/user/sign-in-integral")).header("token", token).GET());
        // Exchanging goods item 1 at station 0106 as a form post spends the 10 points shown in the
        // middle row.
        send(HttpRequest.newBuilder(URI.create(server.url() + "platform/shop/integral-goods/exchange")).header("token", token)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("goodsId=1&stationNo=0106")));
    }

    /**
     * Sends synchronously and ignores the response, so a failed call shows up only as missing rows
     * later.
     */
    private void send(HttpRequest.Builder request) throws Exception {
        HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTodaysHeadingOverBothEntries() throws Exception {
        MemberCentreActivity centre = Robolectric.buildActivity(MemberCentreActivity.class).setup().get();
        centre.findViewById(R.id.tv_member_centre_history).performClick();
        // The history activity is built with the intent that the centre's click started, so it
        // gets the same extras a real start would.
        IntegralHistoryActivity history = Robolectric.buildActivity(IntegralHistoryActivity.class, started(IntegralHistoryActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.rlv_content);
        // Three rows: one date heading and two entries.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        LocalDate today = LocalDate.now();
        // Year and month are unpadded and the day has two digits, so a fifth day of the fifth
        // month reads 5月05日.
        assertEquals(String.format("%d年%d月%02d日", today.getYear(), today.getMonthValue(), today.getDayOfMonth()), texts(list.getChildAt(0)));
        assertEquals("兑换地铁纪念徽章 -10", texts(list.getChildAt(1)));
        assertEquals("每日签到 +10", texts(list.getChildAt(2)));
    }

    /**
     * A TextView returns its own text. A group joins its children's non-empty texts with single
     * spaces, so empty views add no extra spaces. Any other view gives an empty string.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = texts(((android.view.ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) all.append(all.length() > 0 ? " " : "").append(text);
        }
        return all.toString();
    }
}
