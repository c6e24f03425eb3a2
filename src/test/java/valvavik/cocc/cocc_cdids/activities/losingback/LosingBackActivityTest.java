/*
 * Checks the older found-articles screen against the stub server. The screen first lists all five
 * articles, then typing a word narrows the list to the one article named with it, showing its
 * pick-up station and state. names lays the list out tall enough for every row and reads each
 * row's name. waitFor polls until a condition on those names holds.
 */
package valvavik.cocc.cocc_cdids.activities.losingback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

/** Older version: the found articles; typing a word finds the article named so and not the others. */
@RunWith(RobolectricTestRunner.class)
public class LosingBackActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Set before the activity is built, so its creation sees it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * An exact 4000 px height lets all five rows be created and read; each row's tv_name gives its
     * name.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return result;
    }

    /**
     * Tries up to 80 rounds, about 8 s. Each round stops early once the list exists and the
     * condition holds on its names; otherwise it sleeps 100 ms and runs the main looper. It
     * returns the names even on timeout, so the caller's assertion shows the list that was
     * actually there.
     */
    private static List<String> waitFor(LosingBackActivity activity, Predicate<List<String>> shown) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            RecyclerView list = activity.findViewById(R.id.rlv_losingback);
            if (list != null && shown.test(names(list))) break;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return names(activity.findViewById(R.id.rlv_losingback));
    }

    @Test
    public void typingAWordFindsTheArticleNamedSo() throws Exception {
        LosingBackActivity activity = Robolectric.buildActivity(LosingBackActivity.class).setup().get();
        // The stub holds five found articles, so the full list is awaited before the search is
        // typed.
        List<String> all = waitFor(activity, n -> n.size() == 5);
        assertEquals(5, all.size());

        ((EditText) activity.findViewById(R.id.losing_back_search)).setText("雨伞");
        // Only the text is set and no button is pressed; the wait is for the list to shrink to one
        // row.
        List<String> found = waitFor(activity, n -> n.size() == 1);
        assertEquals(List.of("黑色长柄雨伞"), found);
        RecyclerView list = activity.findViewById(R.id.rlv_losingback);
        // The first and only row's place and state come from that article's stub record.
        assertEquals("领取车站：春熙路", ((TextView) list.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
        assertEquals("未领取", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
    }
}
