/*
 * Drives the flow-limit screen through its three pages: regular limits, temporary limits and the
 * user's subscriptions. On the subscription page it subscribes to a station through the station
 * picker, then deletes the subscription. setUp loads the map data, logs a user in on the stub's
 * state and stores the token and user id under the keys the screens read. The rows helper waits,
 * then lays a list out at phone size and collects its row views. The controller is paused while
 * the picker is in front and resumed afterwards, as on a device.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.LimitSelectActivity;
import valvavik.cocc.cocc_cdids.adapters.LimitInfoFragmentAdapter;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

/**
 * The flow-limit lists and the station subscriptions, started by their host once the app's start has loaded
 * the map data, with a login of the server replacement stored as the older login stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitInfoActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Map data must be loaded before the screens build, since the picker searches stations by
        // name.
        AppRunner.runStart();
        // Logs in on the stub's state directly rather than through a login screen; the returned
        // token is what the server accepts for this user's subscription calls.
        String token = server.state.logIn("13800000019", "secret19");
        SharedPreferencesUtils.SaveData(app, "Token_Key", token);
        SharedPreferencesUtils.SaveData(app, "UserId", "13800000019");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps in 100 ms steps and runs the main looper's queued tasks after each one. This gives
     * background network threads real time to finish and lets their posted results run. A call of
     * 800 ms makes about 8 steps; zero or negative millis makes none.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows of a list, laid out as on a phone screen, after the list has had time to load. */
    private static List<View> rows(RecyclerView list) throws InterruptedException {
        // A fixed wait rather than a poll: if a list loads in more than about 800 ms, fewer rows
        // are returned and the size assertions fail.
        idle(800);
        // An exact 720 by 1280 layout creates only the rows that fit on that screen; any further
        // rows are not counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void limitListsThenSubscribeToAStationAndDeleteIt() throws Exception {
        ActivityController<LimitInfoActivity> controller = Robolectric.buildActivity(LimitInfoActivity.class).setup();
        // The pager's adapter hands out its three pages by index: 0 for regular limits, 1 for
        // temporary and 2 for subscriptions.
        LimitInfoFragmentAdapter pages = (LimitInfoFragmentAdapter) ((ViewPager) controller.get().findViewById(R.id.cv_limit_info)).getAdapter();

        // Regular limits with their workday and weekend times; the temporary limit still in force.
        List<View> normal = rows(pages.getItem(0).getView().findViewById(R.id.rcl_limit_normal));
        assertEquals(2, normal.size());
        assertEquals("天府广场", name(normal.get(0)));
        assertEquals("07:30--09:30", ((TextView) normal.get(0).findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("14:00--18:00", ((TextView) normal.get(0).findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("火车北站", name(normal.get(1)));
        List<View> temporary = rows(pages.getItem(1).getView().findViewById(R.id.rcl_limit_normal));
        assertEquals(1, temporary.size());
        assertEquals("春熙路", name(temporary.get(0)));

        // Subscribing: the station pick opens, the user finds a station, ticks it and confirms.
        View subscribed = pages.getItem(2).getView();
        // The subscription list starts empty for this user, so the single row checked later can
        // only come from the subscription made below.
        assertEquals(0, rows(subscribed.findViewById(R.id.rcl_limit_subscriber)).size());
        controller.get().findViewById(R.id.tv_limit_subscribe).performClick();
        subscribed.findViewById(R.id.iv_add).performClick();
        // The intent is read back and then used to build the picker, so the picker receives the
        // same extras the page sent.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(LimitSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The list screen is paused while the picker is in front and resumed below, matching the
        // lifecycle of returning from the picker.
        controller.pause();
        LimitSelectActivity select = Robolectric.buildActivity(LimitSelectActivity.class, pick).setup().get();
        ((EditText) select.findViewById(R.id.station_select_search)).setText("春熙");
        List<View> found = rows(select.findViewById(R.id.station_select_all_station_list));
        // The search text "春熙" matches one row per line that the station lies on, so there are two
        // rows; the first is ticked.
        assertEquals(2, found.size()); // on lines 2 and 3
        found.get(0).performClick();
        select.findViewById(R.id.tv_makesure).performClick();
        // Polls up to 50 times, 100 ms each, because confirming the pick completes asynchronously
        // before the picker finishes.
        for (int i = 0; i < 50 && !select.isFinishing(); i++) idle(100);
        assertEquals(true, select.isFinishing());

        // Back on the list, the subscription shows with the station's limits.
        controller.resume();
        List<View> mine = rows(subscribed.findViewById(R.id.rcl_limit_subscriber));
        assertEquals(1, mine.size());
        assertEquals("春熙路", name(mine.get(0)));
        // The time text is the date range, three spaces, then the time range, taken from the
        // station's limit.
        assertEquals("01-01~12-31   18:00~22:00", ((TextView) mine.get(0).findViewById(R.id.tv_time)).getText().toString());

        // Deleting it ends the subscription on the server too.
        mine.get(0).findViewById(R.id.iv_del).performClick();
        // The first check shows the row removed from the page; the second, after a pause and
        // resume, shows the list still empty once the screen comes back.
        assertEquals(0, rows(subscribed.findViewById(R.id.rcl_limit_subscriber)).size());
        controller.pause().resume();
        assertEquals(0, rows(subscribed.findViewById(R.id.rcl_limit_subscriber)).size());
    }
}
