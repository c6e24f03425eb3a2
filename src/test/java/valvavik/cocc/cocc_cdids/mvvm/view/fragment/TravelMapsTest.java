/*
 * Exercises the travel tab's three maps and the place search against the stub server. The setup
 * logs a user in, grants coarse location and builds MainActivity. It waits until the map package
 * path is stored, then opens the travel tab and waits until its pager holds three child fragments.
 * Last, it drains the intents started so far. The web maps are driven through the JsInteraction
 * bridge their fragments register: send passes it a JSON message, idles the looper and returns the
 * next started intent. The metro-map test also runs the downloaded page's route.js under node on
 * the server's station list to get the messages the page would send.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.JsInteraction;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ArriveNoticeActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.JourneyShareActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MapRouteActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MapSearchActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationDetailActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity;

/** The three maps of the travel tab (metro map page, real map, sport map) and the place search, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TravelMapsTest {

    private StubServer server;
    private String token;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Fragment travel;

    @Before
    public void travelTab() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        token = server.state.logIn("13800000000", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // Location allowed at an earlier start: entering the travel tab locates at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The start downloads the map package.
        waitFor(() -> SpHelper.Companion.getInstance().getLocalMapPath() != null && !SpHelper.Companion.getInstance().getLocalMapPath().isEmpty());
        activity.findViewById(R.id.nav_station).performClick();
        // travel is assigned inside the condition, so it holds the fragment found in the last
        // check.
        waitFor(() -> (travel = find(activity.getSupportFragmentManager().getFragments(), TravelFragment.class)) != null
                && ((ViewPager) travel.requireView().findViewById(R.id.vp_travel)).getAdapter() != null
                && travel.getChildFragmentManager().getFragments().size() == 3);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static final String TO_HERE = "{\"type\":\"toThisPlace\",\"data\":{\"stationName\":\"春熙路\"}}";

    /**
     * Lists the user's collections with the login token. IOException is rethrown unchecked so that
     * this can run inside BooleanSupplier lambdas.
     */
    private String collections() {
        try {
            HttpURLConnection list = (HttpURLConnection) new URL(server.url() + "platform/users/collection/list").openConnection();
            list.setRequestProperty("token", token);
            return new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (at most 30 s; the tests share the machine). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited 30 s", condition.getAsBoolean());
    }

    /**
     * Returns the first fragment of the given type, or null if there is none.
     */
    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private <T extends Fragment> T map(Class<T> type) {
        return find(travel.getChildFragmentManager().getFragments(), type);
    }

    /**
     * The bridge answers each message it accepts with this fixed JSON. One second of idling lets
     * the posted work start its activity; the result is null if nothing was started.
     */
    private Intent send(JsInteraction js, Object message) {
        assertEquals("{\"code\":200,\"data\":{}}", js.h5ToAppWithData(message.toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void metroMapPlansARouteAndTheAppHandlesItsMessages() throws Exception {
        travel.requireView().findViewById(R.id.tv_metro_map).performClick();
        WebView web = map(MapLocalFragment.class).requireView().findViewById(R.id.wb_map_local);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is a file URL whose path must be the index.html in the stored map
        // directory.
        File page = new File(Uri.parse(url).getPath());
        assertEquals(new File(SpHelper.Companion.getInstance().getLocalMapPath(), "index.html"), page);
        // The page gets the server's address as its server query parameter.
        assertEquals(server.url(), Uri.parse(url).getQueryParameter("server"));

        // The page's route logic (route.js beside it) over the lines it reads from the server, run by node.
        HttpURLConnection lines = (HttpURLConnection) new URL(server.url() + "op/stations").openConnection();
        // With node -e, the first argument after the script, the route.js path, is
        // process.argv[1]. The script reads the station JSON from stdin (fd 0) and plans 升仙湖 to
        // 春熙路 over data.list. It prints the route and its messages as one JSON line. Node's errors
        // go to the same stream as its output.
        Process node = new ProcessBuilder("node", "-e", "const R=require(process.argv[1]);"
                + "const r=R.plan(JSON.parse(require('fs').readFileSync(0,'utf8')).data.list,'升仙湖','春熙路');"
                + "console.log(JSON.stringify({route:r,messages:R.messages(r)}))",
                new File(page.getParentFile(), "route.js").getPath()).redirectErrorStream(true).start();
        node.getOutputStream().write(lines.getInputStream().readAllBytes());
        // Closing stdin ends the readFileSync(0) that node is blocked in.
        node.getOutputStream().close();
        JsonObject planned = new Gson().fromJson(new String(node.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject route = planned.getAsJsonObject("route");
        // Seven stations with one transfer on the way.
        assertEquals("[\"升仙湖\",\"火车北站\",\"人民北路\",\"文殊院\",\"骡马市\",\"天府广场\",\"春熙路\"]", route.get("stations").toString());
        assertEquals(1, route.get("transfers").getAsInt());
        JsonObject messages = planned.getAsJsonObject("messages");

        // The messages the page sends, through the bridge the fragment registered.
        JsInteraction js = (JsInteraction) shadowOf(web).getJavascriptInterface("android");
        Intent reminder = send(js, messages.get("arrivalReminder"));
        assertEquals(ArriveNoticeActivity.class.getName(), reminder.getComponent().getClassName());
        assertTrue(reminder.getStringExtra("data"), reminder.getStringExtra("data").contains("\"endStationName\":\"天府广场\""));
        Intent share = send(js, messages.get("shareRoute"));
        assertEquals(JourneyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("春熙路", share.getStringExtra("endStation"));
        assertEquals(WebActivity.class.getName(), send(js, messages.get("metroCrowdedDegree")).getComponent().getClassName());
        assertEquals(StationDetailActivity.class.getName(), send(js,
                "{\"type\":\"metroStationDetail\",\"data\":{\"stationNo\":\"0106\"}}").getComponent().getClassName());
        assertEquals("春熙路", send(js, TO_HERE)
                .getStringExtra("sport"));
        send(js, messages.get("collectionRoutes"));
        // The collection reaches the server asynchronously, so the test polls the server's list
        // until it shows both station names.
        waitFor(() -> collections().contains("\"stationNames\":\"升仙湖,春熙路\""));
        assertTrue(collections(), collections().contains("\"stationNos\":\"0101,0203\""));
        // Collecting again shows the fragment's toast a second time (one toast, its text replaced).
        int toasts = ShadowToast.shownToastCount();
        send(js, messages.get("collectionRoutes"));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.shownToastCount() > toasts);
        send(js, "{\"type\":\"toggleAppNavBar\",\"data\":\"false\"}");
        // send has already idled the looper, so the title bar's visibility can be read right
        // after.
        assertEquals(View.GONE, travel.requireView().findViewById(R.id.cl_title).getVisibility());

        // A collected route opens the map with both stations, which go to the page.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("go_metro_map", true)
                .putExtra("firstPoint", "升仙湖").putExtra("secondPoint", "春熙路"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript()
                .contains("\"type\":\"updateMetroMap\",\"data\":{\"startStationName\":\"升仙湖\",\"endStationName\":\"春熙路\"}"));
    }

    @Test
    public void realMapShowsTheLocationAndOpensThePlaceSearch() throws Exception {
        MapGDFragment real = map(MapGDFragment.class);
        TextView location = real.requireView().findViewById(R.id.tv_fragment_map_location);
        waitFor(() -> "天府广场".contentEquals(location.getText()));
        MapView mapView = real.requireView().findViewById(R.id.mv_fragment_map);
        // Zoom must be exactly 14, and the latitude must match to within 1e-6.
        assertEquals(14f, mapView.getMap().getCameraPosition().zoom, 0f);
        assertEquals(30.657838, mapView.getMap().getCameraPosition().target.latitude, 1e-6);
        real.requireView().findViewById(R.id.view_fragment_map_guide).performClick();
        assertEquals(MapSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sportMapShowsTheServersPageAndTheScreenCloses() throws Exception {
        travel.requireView().findViewById(R.id.tv_sport_map).performClick();
        WebView web = map(MapSportFragment.class).requireView().findViewById(R.id.wb_map_local);
        assertEquals(server.url() + "op/page/sport-map", shadowOf(web).getLastLoadedUrl());
        JsInteraction js = (JsInteraction) shadowOf(web).getJavascriptInterface("android");
        assertEquals("春熙路", send(js, TO_HERE)
                .getStringExtra("sport"));
        // This test also ends the activity's lifecycle through destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void placeSearchPlansATripShowsItsRouteAndKeepsTheDestination() throws Exception {
        map(MapGDFragment.class).requireView().findViewById(R.id.view_fragment_map_guide).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        assertEquals(search.getString(R.string.map_search_my_location), ((TextView) search.findViewById(R.id.et_map_search_start)).getText().toString());
        RecyclerView list = search.findViewById(R.id.rv_map_search);
        ((TextView) search.findViewById(R.id.et_map_search_end)).setText("春熙");
        // One second of idling after the text change lets the search it starts run before the list
        // is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> HomeFragmentTest.texts(list).contains("春熙路(地铁站)"));
        // The first suggestion is clicked, the 春熙路 station the wait above looked for.
        list.getChildAt(0).performClick();
        // The plans from the location to the place, and the stations near it (the server's nearby stations).
        waitFor(() -> list.findViewById(R.id.tv_map_search_route_desc) != null && HomeFragmentTest.texts(list).contains("春熙路"));
        // Every route row is clicked, and getNextStartedActivity then returns the first intent
        // those clicks started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_map_search_route_desc) != null) list.getChildAt(i).performClick();
        }
        Intent routeIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(MapRouteActivity.class.getName(), routeIntent.getComponent().getClassName());
        MapRouteActivity route = Robolectric.buildActivity(MapRouteActivity.class, routeIntent).setup().get();
        java.util.List<String> shown = HomeFragmentTest.texts(route.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("地铁2号线") && shown.contains("开往春熙路方向，下一站：春熙路"));

        // The destination is kept in the search history, shown when the search opens again.
        RecyclerView history = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get().findViewById(R.id.rv_map_search);
        waitFor(() -> HomeFragmentTest.texts(history).contains("春熙路(地铁站)"));
        assertTrue(HomeFragmentTest.texts(history).toString(), HomeFragmentTest.texts(history).contains("春熙路(地铁站)"));
    }
}
