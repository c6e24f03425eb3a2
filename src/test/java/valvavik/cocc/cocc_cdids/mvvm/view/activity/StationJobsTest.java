/*
 * Robolectric tests of the station screens against a StubServer started fresh for each test. The
 * setup points the app at the server through the metro.server system property, logs in through the
 * stub's state, and stores the returned user with the face and inspector flags set. Tests find
 * views by the text they show, using texts, withText and click, wait on asynchronous loads with
 * waitFor, and then check both the screen and the stub's per-user state, such as the collected
 * list and the commuting stations. After each test the server is stopped.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StationEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.MetroPosition;
import valvavik.cocc.cocc_cdids.data.StationItem;
import valvavik.cocc.cocc_cdids.data.StationItemCq;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.model.StationPickModel;
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.MetroPositionDetailFragment;

/** Station lists, station detail, train positions, arrival reminder, commuting stations and collections of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {

    /**
     * The stub keys its per-user state by this mobile number, for example
     * StationEndpoints.collected and commutingStations.
     */
    private static final String MOBILE = "13800000021";
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        // Set before any activity is built, so every request in the test goes to this stub.
        System.setProperty("metro.server", server.url());
        // logIn returns a token, and user(token) returns the stub's map for that account, which is
        // edited below.
        String token = server.state.logIn(MOBILE, "pw");
        Map<String, Object> user = server.state.user(token);
        // Both flags are forced to true; the train-position test relies on the inspector flag to
        // show train numbers.
        user.put("isBindFace", true);
        user.put("isInspector", true);
        // Converting the map to JSON and back is what turns it into a UserInfo.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(user), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // The picked station is kept in a static field, so it is cleared here to stop one test's
        // pick from leaking into the next.
        StationPickModel.Companion.setStationPick(null);
    }

    @After
    public void stopServer() {
        // Each test gets its own server and state, so nothing the stub recorded carries over.
        server.stop();
    }

    /**
     * Collects the text of every shown TextView in depth-first tree order; EditText counts too,
     * because it is a TextView.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result;
    }

    /**
     * Returns the first shown TextView, depth-first, whose whole text equals the given text, or
     * null if there is none.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the shown text's nearest view that takes clicks. */
    private static void click(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the label to the first ancestor with a click listener, such
        // as a list row, because labels inside rows usually take no clicks themselves.
        view.performClick();
        // Runs the work the click posted, such as starting an activity or showing a dialog, before
        // the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View content(Activity activity) {
        // The content root covers the activity's whole layout but not dialogs, which have windows
        // of their own.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void stationListByLineAndSearchReturnsThePick() throws Exception {
        // hasReturn makes the picker hand the chosen station back as its result rather than going
        // on.
        Intent intent = new Intent().putExtra("isShowYG2", false).putExtra("hasReturn", true).putExtra("isOnlyOne", false);
        Activity activity = Robolectric.buildActivity(StationPickActivity.class, intent).setup().get();
        TabLayout lines = activity.findViewById(R.id.tab_layout);
        // Waits for six line tabs and for a known station in the pager; tab index 2 is the third
        // line.
        waitFor(() -> lines.getTabCount() == 6 && texts(activity.findViewById(R.id.vp_content)).contains("华西坝"));
        assertEquals("3号线", lines.getTabAt(2).getText().toString());
        assertEquals("搜索站点", ((EditText) activity.findViewById(R.id.et_station_pick)).getHint().toString());

        // Tapping the search bar opens search mode, and typing a partial name fills rlv_content
        // with matches.
        activity.findViewById(R.id.view_station_pick_search).performClick();
        ((EditText) activity.findViewById(R.id.et_station_pick)).setText("春熙");
        waitFor(() -> texts(activity.findViewById(R.id.rlv_content)).contains("春熙路"));
        click(activity.findViewById(R.id.rlv_content), "春熙路");

        // Picking a result finishes the picker with the station as a serializable extra, here
        // number "0203".
        assertTrue(activity.isFinishing());
        assertEquals("0203", ((StationItem) shadowOf(activity).getResultIntent().getSerializableExtra("station")).getStationNo());
    }

    @Test
    public void aNewerStationTableThatFailedIsAskedForAgain() throws Exception {
        // A cached table with version "older" stands in the preferences before the screen asks for
        // a newer one.
        SpHelper.Companion.getInstance().saveMetroLine("{\"list\":[]}");
        SpHelper.Companion.getInstance().saveMetroLineVersion("older");
        // Overrides the stations endpoint so that every request fails with status 500.
        server.route("GET", "op/stations", request -> {
            throw new StubServer.Failure(500, "busy");
        });
        Robolectric.buildActivity(StationPickActivity.class, new Intent().putExtra("hasReturn", true)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure shows a toast and must leave the stored version at "older", so a later start
        // asks for the table again.
        assertEquals("older", SpHelper.Companion.getInstance().getMetroLineVersion());
    }

    @Test
    public void cqStationListReturnsThePick() throws Exception {
        // The "cq" city extra selects the other-city list, and its result is a StationItemCq read
        // through getStation_no.
        Activity activity = Robolectric.buildActivity(StationPickOtherCityActivity.class, new Intent().putExtra("city", "cq")).setup().get();
        waitFor(() -> texts(content(activity)).contains("小什字"));
        click(content(activity), "小什字");

        assertTrue(activity.isFinishing());
        assertEquals("0102", ((StationItemCq) shadowOf(activity).getResultIntent().getSerializableExtra("station")).getStation_no());
    }

    @Test
    public void stationDetailShowsTrainsTransferFacilitiesAndCollects() throws Exception {
        // Only the station number and name matter here; the other fields are empty and the last
        // one is null.
        Intent intent = new Intent().putExtra("station", new StationItem("0106", "天府广场", "", "", "", "", null));
        Activity activity = Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
        // Waits until both the exit list ("A口") and the arrival directions have loaded.
        waitFor(() -> texts(content(activity)).contains("A口") && texts(activity.findViewById(R.id.ll_station_detail_arrive)).contains("开往成都东客站方向"));
        assertTrue(texts(activity.findViewById(R.id.ll_station_detail_lines)).containsAll(List.of("1号线", "2号线")));
        // Towards 升仙湖 the first train leaves five minutes after 06:30 from the terminal.
        assertTrue(texts(activity.findViewById(R.id.ll_station_detail_direction)).contains("首班 06:35　末班 22:35"));

        // Clicking a direction opens a dialog with its transfer lines and which side the doors
        // open on.
        click(activity.findViewById(R.id.ll_station_detail_direction), "开往升仙湖方向");
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("换乘2号线：往中医大省医院方向、往成都东客站方向"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("左侧车门开启"));
        ShadowDialog.getLatestDialog().dismiss();

        ((TabLayout) activity.findViewById(R.id.tab_station_detail)).getTabAt(1).select();
        // Selecting the second tab switches to facilities; idling lets that page render.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(content(activity)).contains("站厅非付费区A端"));
        // The facility image opens BigImageActivity, and the extra under the transition-name key
        // holds an image address containing "plan-0106".
        activity.findViewById(R.id.iv_facility).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra(activity.getString(R.string.avatar_transition_name)).contains("plan-0106"));

        activity.findViewById(R.id.iv_station_detail_collect).performClick();
        // This is the stub's own list, so waitFor sees the collection arrive once the request is
        // handled.
        List<JsonObject> collected = StationEndpoints.collected(server.state, MOBILE);
        waitFor(() -> collected.size() == 1);
        assertEquals("天府广场", collected.get(0).get("stationNames").getAsString());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h1000dp")
    public void trainPositionsFromTheHomeEntry() throws Exception {
        // Line and station names in Chinese, as the app's language setting chooses.
        SpHelper.Companion.getInstance().saveLanguage("zh");
        // Mid-morning on the server, when trains run.
        server.state.clock = java.time.Clock.fixed(java.time.LocalDate.now().atTime(10, 3).atZone(java.time.ZoneId.systemDefault()).toInstant(), java.time.ZoneId.systemDefault());
        // The zh-rCN-w360dp-h1000dp qualifiers and the fixed 10:03 clock give a Chinese-language
        // screen tall enough for the list, at a time when trains run.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main.findViewById(R.id.rv_home_function)).contains("列车位置"));
        click(main.findViewById(R.id.rv_home_function), "列车位置");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MetroPositionDetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MetroPositionDetailActivity> controller = Robolectric.buildActivity(MetroPositionDetailActivity.class, started).setup();
        FragmentActivity activity = controller.get();
        // The line summary shows its two terminals once the position data has loaded.
        waitFor(() -> texts(content(activity)).contains("升仙湖 — 华西坝"));
        click(content(activity), "1号线");
        // Picks the MetroPositionDetailFragment from those the activity holds; lineFragment is an
        // effectively final copy so the lambda can use it.
        MetroPositionDetailFragment fragment = null;
        for (Object shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof MetroPositionDetailFragment) fragment = (MetroPositionDetailFragment) shown;
        }
        MetroPositionDetailFragment lineFragment = fragment;
        // Waits for both the view model's position data and a distance label to be shown.
        waitFor(() -> lineFragment.getMViewModel().getMMetroPosition().getValue() != null && texts(content(activity)).contains("1967米"));
        assertTrue(texts(content(activity)).containsAll(List.of("开往华西坝方向", "开往升仙湖方向", "骡马市")));

        // Every train the app got stands in a slot, its number shown to this inspector.
        List<String> shownNumbers = new ArrayList<>();
        // Each row has six train places, three left and three right; slots and trainViews are
        // parallel arrays indexed by k.
        int[] slots = {R.id.tv_metro_position_metro_main_left1, R.id.tv_metro_position_metro_main_left2, R.id.tv_metro_position_metro_main_left3,
                R.id.tv_metro_position_metro_main_right1, R.id.tv_metro_position_metro_main_right2, R.id.tv_metro_position_metro_main_right3};
        int[] trainViews = {R.id.view_metro_position_metro_main_left1, R.id.view_metro_position_metro_main_left2, R.id.view_metro_position_metro_main_left3,
                R.id.view_metro_position_metro_main_right1, R.id.view_metro_position_metro_main_right2, R.id.view_metro_position_metro_main_right3};
        View firstTrain = null;
        ViewGroup list = activity.findViewById(R.id.rv_position_detail);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int k = 0; k < slots.length; k++) {
                TextView number = list.getChildAt(i).findViewById(slots[k]);
                // Only numbers that are actually shown are counted, so hidden places add nothing.
                if (number.isShown()) shownNumbers.add(number.getText().toString());
                View train = list.getChildAt(i).findViewById(trainViews[k]);
                // Keeps the first shown train view so it can be clicked later.
                if (firstTrain == null && train.isShown()) firstTrain = train;
            }
        }
        List<String> trains = new ArrayList<>();
        MetroPosition position = fragment.getMViewModel().getMMetroPosition().getValue();
        // Gathers the train id of every train in every direction the app received.
        position.getDirections().forEach(d -> d.getTrainsLos().forEach(t -> trains.add(t.getTrainId())));
        shownNumbers.sort(null);
        trains.sort(null);
        // After sorting, equal lists mean each received train is shown once and nothing extra is
        // shown; e.g., two trains but three shown numbers fails.
        assertEquals(trains, shownNumbers);

        // A train opens its detail: the station it is at or goes to, and when it gets there.
        assertFalse(trains.isEmpty());
        firstTrain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet fills in the arriving time asynchronously, so the test waits for it to be
        // non-empty.
        waitFor(() -> !((TextView) sheet.findViewById(R.id.tv_dialog_position_arriving_time)).getText().toString().isEmpty());
        String at = ((TextView) sheet.findViewById(R.id.tv_dialog_position_station)).getText().toString();
        // The quotes force a whole-name match against the first line's station array; the message
        // reports the shown name if it fails.
        assertTrue(at, server.state.lines.get(0).getAsJsonObject().getAsJsonArray("stations").toString().contains("\"" + at + "\""));
        controller.pause();
    }

    @Test
    public void arrivalReminderStartsAndCancels() throws Exception {
        String plan = "[{\"startStationName\":\"升仙湖\",\"endStationName\":\"天府广场\",\"lineNo\":\"01\",\"time\":12},"
                + "{\"startStationName\":\"天府广场\",\"endStationName\":\"春熙路\",\"lineNo\":\"02\",\"time\":3}]";
        Activity activity = Robolectric.buildActivity(ArriveNoticeActivity.class, new Intent().putExtra("data", plan)).setup().get();
        // The null check covers views that are not yet in the layout while the plan loads.
        waitFor(() -> activity.findViewById(R.id.tv_notice_start) != null && activity.findViewById(R.id.tv_notice_start).isShown());
        assertEquals(List.of("升仙湖", "天府广场", "春熙路"), List.of(((TextView) activity.findViewById(R.id.tv_notice_start_title)).getText().toString(),
                ((TextView) activity.findViewById(R.id.tv_notice_exchange_title)).getText().toString(),
                ((TextView) activity.findViewById(R.id.tv_notice_end_title)).getText().toString()));

        // Starting the reminder brings up the end time and the cancel button; cancelling finishes
        // the screen.
        activity.findViewById(R.id.tv_notice_start).performClick();
        waitFor(() -> activity.findViewById(R.id.tv_notice_end_time) != null && activity.findViewById(R.id.tv_notice_end_time).isShown());
        assertTrue(activity.findViewById(R.id.tv_arrive_notice_cancel).isShown());

        activity.findViewById(R.id.tv_arrive_notice_cancel).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commutingStationIsAddedAndSaved() throws Exception {
        // In this state the check screen immediately starts TopStationActivity, whose intent is
        // then used to build it.
        Activity check = Robolectric.buildActivity(TopStationCheckActivity.class).setup().get();
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(TopStationActivity.class.getName(), next.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(TopStationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_top_station_add).performClick();
        // Adding opens the picker for a result; receiveResult then returns 春熙路 as if the picker
        // had finished with RESULT_OK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StationPickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("station", new StationItem("0203", "春熙路", "", "", "", "", null)));
        waitFor(() -> texts(activity.findViewById(R.id.rv_top_station)).contains("春熙路"));

        // The add must reach the server, with 0203 as the first commuting station stored for this
        // user.
        assertEquals("0203", server.state.commutingStations.get(MOBILE).get(0).getAsJsonObject().get("stationNo").getAsString());
    }

    @Test
    public void collectionsAreShownAndCancelled() throws Exception {
        List<JsonObject> collected = StationEndpoints.collected(server.state, MOBILE);
        Gson gson = new Gson();
        // Type "1" holds one station, and type "3" holds a route with two comma-separated station
        // numbers and names.
        collected.add(gson.fromJson("{\"id\":7,\"type\":\"1\",\"stationNos\":\"0106\",\"stationNames\":\"天府广场\",\"collection\":true}", JsonObject.class));
        collected.add(gson.fromJson("{\"id\":8,\"type\":\"3\",\"stationNos\":\"0101,0203\",\"stationNames\":\"升仙湖,春熙路\",\"collection\":true}", JsonObject.class));
        Activity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitFor(() -> texts(content(activity)).contains("天府广场"));

        // Climbs from the station label to the row that holds the delete icon.
        View row = withText(content(activity), "天府广场");
        while (row.findViewById(R.id.iv_del) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the stub's list has shrunk to one and the row is gone from the screen.
        waitFor(() -> collected.size() == 1 && !texts(content(activity)).contains("天府广场"));

        // Only the route survives, and the route tab shows its two names joined by an arrow.
        assertEquals("升仙湖,春熙路", collected.get(0).get("stationNames").getAsString());
        ((TabLayout) activity.findViewById(R.id.tab_layout_my_collection)).getTabAt(1).select();
        waitFor(() -> texts(content(activity)).contains("升仙湖 → 春熙路"));
        assertTrue(texts(content(activity)).contains("升仙湖 → 春熙路"));
    }
}
