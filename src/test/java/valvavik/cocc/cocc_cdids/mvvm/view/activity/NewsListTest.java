/*
 * Opens the news screen against a stub server and checks that the title appears on screen exactly
 * once. It then polls until the last-ordered item is laid out and checks that pinned news comes
 * first and that the first row shows the pin mark. Clicking the second row must start the web
 * screen with that item's page url. No user is logged in, since the list needs none.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;

/** The metro news list, pinned news first, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Texts of every TextView in the tree, depth first in child order, so item texts come out in
     * screen order.
     */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result;
    }

    @Test
    public void showsTheNewsPinnedFirstAndOpensOne() throws Exception {
        SubwayNewsActivity activity = Robolectric.buildActivity(SubwayNewsActivity.class).setup().get();
        // The title shows once, centred where the layout places it, not in the toolbar too.
        String title = ((TextView) activity.findViewById(R.id.top_title)).getText() + "|";
        String screen = AppRunner.texts(activity);
        // The first and last positions are equal only when the title occurs at most once; the next
        // check rules out none.
        assertEquals(screen, screen.indexOf(title), screen.lastIndexOf(title));
        assertTrue(screen, screen.length() > title.length() && screen.contains(title));
        RecyclerView list = activity.findViewById(R.id.rlv_content);
        // Up to 80 rounds of 100 ms, about 8 seconds, until the last-ordered item shows.
        for (int i = 0; i < 80 && !texts(list).contains("1号线列车增购"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round forces a measure and layout at 720 × 4000 pixels so the RecyclerView
            // creates rows for what has loaded; the tall height leaves room for every item.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
        }
        List<String> shown = texts(list);
        // Pinned items first, then the rest, in the order the server ranks them.
        assertTrue(shown.toString(), shown.indexOf("2号线延长运营时间") < shown.indexOf("3号线新站开通")
                && shown.indexOf("3号线新站开通") < shown.indexOf("春运期间客流提示")
                && shown.indexOf("春运期间客流提示") < shown.indexOf("1号线列车增购"));
        // The first row shows the pin mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sub_news_top).getVisibility());

        // The second row is news id 2; its page url is the server's base url plus the news path
        // and id.
        list.getChildAt(1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "op/page/news?id=2", page.getStringExtra("content_url"));
    }
}
