/*
 * Checks that a staff user's profile shows the free-area entry, and that the free-area screen
 * lists the lines from the staff record. The set-up builds that record on the stub server from the
 * server's own second line, joining its station names with the separator the screen displays, so
 * the expected text in the test must match the server's line data. The test follows the intent the
 * profile started into a newly built free-area activity. It reads each row's text through a
 * recursive view walk.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** A staff member's profile, refreshed from the server, opens the free-ride area with the lines of their staff record. */
@RunWith(RobolectricTestRunner.class)
public class FreeAreaActivityTest {

    /**
     * Used for the server log-in and as the key into the server's user map.
     */
    private static final String MOBILE = "13800000091";
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        // Marks the privacy terms as accepted in the app's preferences before any screen starts.
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // Since the app stored the user, the user's staff record (free rides on line 2) was entered.
        JsonObject line = server.state.lines.get(1).getAsJsonObject();
        List<String> stations = new ArrayList<>();
        for (JsonElement name : line.getAsJsonArray("stations")) stations.add(name.getAsString());
        Map<String, Object> user = server.state.users.get(MOBILE);
        // The account type and the staff record are changed only on the server, after the app
        // stored the user, so the profile can show them only by refreshing from the server.
        user.put("accountType", 3);
        user.put("employees", Map.of("organization", "运营分公司", "staffCardNo", "S0091", "name", "张三", "department", "客运部", "cardType", "staff",
                "authorityList", List.of(Map.of("lineName", line.get("name").getAsString(), "stations", String.join("、", stations)))));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Collects texts depth-first in child order. A TextView adds its own text, a ViewGroup adds
     * its children's texts, and any other view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result;
    }

    @Test
    public void staffProfileOpensTheFreeRideLines() throws Exception {
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        View freeArea = profile.findViewById(R.id.item_free_area);
        // The entry becomes visible only once the refreshed profile has arrived.
        waitFor(() -> freeArea.getVisibility() == View.VISIBLE);
        freeArea.performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(FreeAreaActivity.class.getName(), intent.getComponent().getClassName());

        FreeAreaActivity area = Robolectric.buildActivity(FreeAreaActivity.class, intent).setup().get();
        RecyclerView lines = area.findViewById(R.id.rv_free_area);
        // More than one child means both the line row and the notice row beneath it are laid out.
        waitFor(() -> lines.getChildCount() > 1);
        // The first row must yield exactly two texts: the line name, then the joined stations.
        assertEquals(List.of("2号线", "中医大省医院、人民公园、天府广场、春熙路、东门大桥、牛王庙、成都东客站"), texts(lines.getChildAt(0)));
        assertTrue(texts(lines.getChildAt(1)).contains("以上区域为站内免费换乘区域，请以现场标识为准"));
    }
}
