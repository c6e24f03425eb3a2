/*
 * Logs a user in on the stub server, marks them a civilization supervisor, copies them into the
 * app, then raises their points on the server only. The test checks that the me tab shows the
 * server's newer value and that UserManager and the app database both take it up. It also checks
 * that the supervisor item opens WebActivity with a URL ending in the user's mobile and access
 * code. The expected access code is read straight from the stub's HTTP endpoint with the same
 * token, outside the app.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.db.AppDatabase;
import valvavik.cocc.cocc_cdids.db.dao.UserDao;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity;
import valvavik.cocc.cocc_cdids.widget.ItemInfoView;

/** The me tab of a logged-in civilization supervisor shows the user, the server's points, and opens the volunteer page with the server's access code. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private static final String MOBILE = "13800000006";
    private StubServer server;
    private String token;

    @Before
    public void loggedInSupervisor() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        token = server.state.logIn(MOBILE, "pw");
        // Set on the server record before the user is copied into the app, so the stored user is a
        // supervisor too.
        server.state.users.get(MOBILE).put("isCivilizationSupervisor", true);
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // Points earned since the app stored the user.
        server.state.users.get(MOBILE).put("integral", 120);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheUserAndTheServersPointsAndOpensTheVolunteerPage() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_me).performClick();
        ItemInfoView points = activity.findViewById(R.id.item_my_points);
        // getRightText may be null before the tab fills it, so it is checked before toString.
        waitFor(() -> points.getRightText() != null && points.getRightText().toString().equals("当前积分 120"));

        assertEquals("当前积分 120", points.getRightText().toString());
        assertEquals(120, UserManager.Companion.getInstance().getUser().getIntegral());
        // The stored user (the app's database) has them too.
        UserDao users = AppDatabase.Companion.getInstance(activity).userDao();
        // Polled because the stored row may be written after the tab shows the points. Index 0
        // takes the first user the DAO emits.
        waitFor(() -> users.getAllUser().blockingFirst()[0].getIntegral() == 120);
        assertEquals(120, users.getAllUser().blockingFirst()[0].getIntegral());
        assertEquals("用户0006", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // Mobile 13800000006 is shown with only its first 3 and last 4 digits.
        assertEquals("138****0006", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.item_civilization_supervisor).performClick();
        // A one-element array lets the lambda keep the intent, since a lambda cannot assign a
        // local variable.
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent. It is removed from
        // the queue, so it cannot be fetched again.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), started[0].getComponent().getClassName());
        // Reads data.access_code from the stub's endpoint with the user's token, using the JDK
        // HTTP client outside the app.
        String code = new Gson().fromJson(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "platform/users/volunteer/accesscode"))
                .header("token", token).build(), HttpResponse.BodyHandlers.ofString()).body(), JsonObject.class).getAsJsonObject("data").get("access_code").getAsString();
        String url = started[0].getStringExtra("content_url");
        // endsWith checks only the tail, with username before accessCode. The rest of the URL is
        // not checked.
        assertTrue(url, url.endsWith("?username=" + MOBILE + "&accessCode=" + code));
    }
}
