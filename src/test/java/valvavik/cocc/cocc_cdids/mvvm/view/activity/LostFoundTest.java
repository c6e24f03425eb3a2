/*
 * Checks LostFoundActivity's list against a local StubServer: all items load, a keyword search
 * narrows them, and so do a picked station and a time filter. names forces a measure and layout so
 * the RecyclerView binds its rows without a window, then reads each row's name. waitFor polls that
 * until a predicate on the names holds and returns the names either way, so the following
 * assertEquals shows what was on screen. The station is picked by answering the activity's
 * for-result request with a StationItem; the time comes from a popup.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.data.StationItem;

/** The lost-and-found list; a search by keyword finds the item named so and not the others. */
@RunWith(RobolectricTestRunner.class)
public class LostFoundTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Set before the activity is built, so its list requests reach this server.
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static List<String> names(RecyclerView list) {
        // A RecyclerView only lays out rows that fit, so the 4000 px height leaves room for all
        // five items; a smaller one could undercount.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that are laid out are read, so the result reflects what the list
            // shows.
            result.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        }
        return result;
    }

    private static List<String> waitFor(RecyclerView list, Predicate<List<String>> shown) throws InterruptedException {
        // Up to 80 rounds of 100 ms, about 8 s; the predicate is checked before each sleep, so a
        // list already shown costs no wait.
        for (int i = 0; i < 80 && !shown.test(names(list)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned even when the predicate never held, so a failed assertion prints the actual
        // names.
        return names(list);
    }

    @Test
    public void aKeywordFindsItsItemAndNotAnother() throws Exception {
        LostFoundActivity activity = Robolectric.buildActivity(LostFoundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_content);
        List<String> all = waitFor(list, n -> n.size() == 5);
        assertEquals("棕色皮质钱包", all.get(0)); // newest first

        EditText search = activity.findViewById(R.id.et_lost_found);
        search.setText("钱包");
        // Sends the keyboard's search action, as pressing the search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = waitFor(list, n -> n.size() == 1);
        assertEquals(List.of("棕色皮质钱包"), found);
        // The single match's description names its station.
        String desc = ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_desc)).getText().toString();
        assertTrue(desc, desc.contains("天府广场"));
    }

    @Test
    public void thePickedStationAndTimeNarrowTheList() throws Exception {
        LostFoundActivity activity = Robolectric.buildActivity(LostFoundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_content);
        waitFor(list, n -> n.size() == 5);

        activity.findViewById(R.id.tv_un_limit_station).performClick();
        // The station filter opens StationPickActivity for a result, which is read from the shadow
        // rather than actually run.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StationPickActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult delivers RESULT_OK with the picked station to the activity as if the
        // picker had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("station", new StationItem("0204", "春熙路", "", "", "", "", null)));
        assertEquals(List.of("黑色长柄雨伞", "身份证"), waitFor(list, n -> n.size() == 2));

        activity.findViewById(R.id.tv_un_limit_time).performClick();
        // The time choices are in a popup window; tapping item_yestoday applies that choice on top
        // of the station already picked, narrowing two items to one.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_yestoday).performClick();
        assertEquals(List.of("黑色长柄雨伞"), waitFor(list, n -> n.size() == 1));
    }
}
