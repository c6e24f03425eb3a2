/*
 * Runs the main screen against a stub server with a user already logged in, then checks the
 * discover tab. It expects two category tabs, a first list page of 10 items, a second page loaded
 * by scrolling to the end, and the other category's items loaded when its tab is picked. Setup
 * starts the server and sets the metro.server property to its URL before any activity is built.
 * Teardown stops the server after each test.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;

/** The discover tab lists the server's categories and pages through a category's items. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000002", "pw");
        // The server's record for this token goes through a JSON round trip into the app's
        // UserInfo, so the app starts with the same user the server holds.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Casts the pager's child at that index. A child that is not a RecyclerView throws
     * ClassCastException.
     */
    private static RecyclerView page(ViewPager pager, int index) {
        return (RecyclerView) pager.getChildAt(index);
    }

    private static int items(ViewPager pager, int index) {
        // Returns 0 instead of failing while the page is not yet added or has no adapter, so it
        // can be polled inside waitFor before the data arrives.
        RecyclerView list = pager.getChildCount() > index ? page(pager, index) : null;
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsTheCategoriesAndLoadsTheNextPageOfItems() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_find).performClick();
        TabLayout tabs = activity.findViewById(R.id.tab_discover);
        ViewPager pager = activity.findViewById(R.id.vp_discover);
        // Waits for both the tabs and the first 10 items, because asserting right after the click
        // would race the loads.
        waitFor(() -> tabs.getTabCount() == 2 && items(pager, 0) == 10);

        assertEquals("美食", tabs.getTabAt(0).getText().toString());
        assertEquals("购物", tabs.getTabAt(1).getText().toString());
        // The first page of 10 of the 12 items of 美食.
        assertEquals(10, items(pager, 0));
        RecyclerView food = page(pager, 0);
        // Gives the list an exact 320 by 470 size and lays it out, so scrollBy has laid-out
        // children to scroll past and can reach the end.
        food.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        food.layout(0, 0, 320, 470);

        // Scrolling to the end asks for page 2, which holds the last 2 items.
        food.scrollBy(0, 100000);
        // The 2 items of page 2 are added to the first 10, giving 12.
        waitFor(() -> items(pager, 0) == 12);
        assertEquals(12, items(pager, 0));

        // The other category is loaded when its tab is picked.
        tabs.getTabAt(1).select();
        waitFor(() -> items(pager, 1) == 2);
        assertEquals(2, items(pager, 1));
        // Runs the main looper's pending tasks before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
