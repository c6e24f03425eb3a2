/*
 * Builds the main screen for a logged-in user against the stub server and compares the home tab
 * with the server's state. It checks the function titles in order, the information items newest
 * first, the unread badge against the server's notice count, and where two banners lead. Function
 * titles and the badge count are read from server.state; the other expected texts are literals.
 * The texts helper collects the strings of every TextView in a view tree, and QrCodeCdTest reuses
 * it to find dialogs.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.StationFeedBackActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.WebActivity;

/** The home tab of a logged-in user shows the server's banners, functions and informations. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000001", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Walks the tree depth first, a parent before its children, so the list follows view order. A
     * view with no TextView inside gives an empty list.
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
    public void showsTheServersHomeAndOpensATopBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View functions = activity.findViewById(R.id.rv_home_function);
        View infos = activity.findViewById(R.id.rv_home_info);
        ViewPager banners = activity.findViewById(R.id.vp_home_banner);
        // Polls until an information item, a function title and the banner adapter are all
        // present. The checks below would otherwise see partly filled views.
        waitFor(() -> texts(infos).contains("乘车码使用说明") && texts(functions).contains("失物招领") && banners.getAdapter() != null);

        List<String> functionTitles = new ArrayList<>();
        // Expected titles keep the server's array order. Comparing the two lists checks both the
        // titles and their order, and fails on any extra text in the functions list.
        for (JsonElement function : server.state.home.getAsJsonArray("functions")) {
            functionTitles.add(function.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(functionTitles, texts(functions));
        List<String> infoTexts = texts(infos);
        // Newest first, as the server pages them.
        assertTrue(infoTexts.toString(), infoTexts.indexOf("地铁开通新线路") < infoTexts.indexOf("春运期间运营安排")
                && infoTexts.indexOf("春运期间运营安排") < infoTexts.indexOf("乘车码使用说明"));
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The unread count of the logged-in user, as the server counts it.
        TextView count = activity.findViewById(R.id.tv_home_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The badge shows notices.size() as a decimal string.
        assertEquals(String.valueOf(server.state.notices.size()), count.getText().toString());

        // The first banner opens its page.
        View first = null;
        // Picks the first child whose id is 0. If none matches, first stays null and performClick
        // throws.
        for (int i = 0; i < banners.getChildCount() && first == null; i++) {
            if (banners.getChildAt(i).getId() == 0) first = banners.getChildAt(i);
        }
        first.performClick();
        // getNextStartedActivity removes the intent from the queue, so the later call sees only
        // the next start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2号线延长运营", started.getStringExtra("title"));
        // startsWith lets extra query text follow the news path.
        assertTrue(started.getStringExtra("content_url").startsWith("https://h5.example/op/news/1"));

        // The banner tagged for station feedback opens station feedback.
        banners.setCurrentItem(2, false);
        View feedback = null;
        for (int i = 0; i < banners.getChildCount() && feedback == null; i++) {
            if (banners.getChildAt(i).getId() == 2) feedback = banners.getChildAt(i);
        }
        feedback.performClick();
        assertEquals(StationFeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
