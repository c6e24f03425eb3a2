/*
 * Covers a logged-in user's station complaint from the form, through the feedback centre, to
 * rating the operator's answer, and checks that a form sent without a station is refused. The stub
 * server stores each complaint, lets the test write a reply and records the rating, so each stage
 * is checked both on screen and in the stub's feedback list. Activities are chained by reading the
 * intent each one starts and building the next activity from it. The push is simulated by calling
 * the receiver directly with a notification-opened intent.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.ServiceEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.StationItem;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.service.PushMessageReceiver;

/**
 * A station complaint sent by a logged-in user appears in the feedback centre; the operator's reply arrives by
 * push, opens the centre, and the user rates it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFeedBackActivityTest {

    private static final String MOBILE = "13800000012";
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Collects the text of visible TextViews only, depth-first, so a label the row hides is
     * missing from the list rather than present as an empty string.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result;
    }

    /**
     * Waits until the list has an adapter with at least one item and at least one laid-out child,
     * because getChildAt(0) needs a bound view and not only data.
     */
    private static RecyclerView list(Activity centre) throws InterruptedException {
        RecyclerView list = centre.findViewById(R.id.rlv_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void sentComplaintIsListedAnsweredAndRated() throws Exception {
        StationFeedBackActivity form = Robolectric.buildActivity(StationFeedBackActivity.class).setup().get();
        form.findViewById(R.id.tv_feed_back_station).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(StationPickActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds a result back to the form as if a station had been chosen in the picker; the test
        // later checks only the station's name.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("station", new StationItem("0106", "天府广场", "", "", "", "", null)));
        assertEquals("天府广场", ((TextView) form.findViewById(R.id.tv_feed_back_station)).getText().toString());
        form.findViewById(R.id.rb_complaint).performClick();
        ((EditText) form.findViewById(R.id.et_feed_back_content)).setText("B口扶梯停运半小时无人处理");
        ((EditText) form.findViewById(R.id.et_feed_back_phone)).setText(MOBILE);
        form.findViewById(R.id.tv_feed_back_commit).performClick();
        // A one-slot array lets the lambda keep the intent it found, because a lambda can capture
        // only effectively final locals.
        Intent[] done = new Intent[1];
        waitFor(() -> (done[0] = shadowOf(form).getNextStartedActivity()) != null);

        assertEquals(StationFeedBackSucActivity.class.getName(), done[0].getComponent().getClassName());
        // Both values are compared as strings: "2" as the title extra and "1" as the status of the
        // stub's first stored record.
        assertEquals("2", done[0].getStringExtra("title"));
        JsonObject stored = ServiceEndpoints.stationFeedbacks(server.state).get(0);
        assertEquals("天府广场", stored.get("stationName").getAsString());
        assertEquals("1", stored.get("status").getAsString());

        // The success screen's "see detail" opens the centre, which lists the complaint as submitted.
        Activity success = Robolectric.buildActivity(StationFeedBackSucActivity.class, done[0]).setup().get();
        success.findViewById(R.id.btn_feed_back_see_detail).performClick();
        Intent centreIntent = shadowOf(success).getNextStartedActivity();
        assertEquals(FeedBackCenterActivity.class.getName(), centreIntent.getComponent().getClassName());
        List<String> row = texts(list(Robolectric.buildActivity(FeedBackCenterActivity.class, centreIntent).setup().get()).getChildAt(0));
        // Before any answer the row shows only two texts, the type label and the content.
        assertEquals(List.of("我的投诉", "B口扶梯停运半小时无人处理"), row);

        // The operator answers and adopts it; the push of the answer opens the centre.
        ServiceEndpoints.reply(server.state, stored.get("id").getAsInt(), "已安排维修人员处理，扶梯已恢复运行", true);
        Application app = RuntimeEnvironment.getApplication();
        // Calls the receiver directly with a notification-opened intent whose extra carries the
        // station-feedback tag; the receiver starts the centre from the application, so the test
        // reads the application's shadow.
        new PushMessageReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"contents\":{\"type\":\"1\",\"tag\":\"STATION_FEEDBACK\"}}"));
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackCenterActivity.class.getName(), pushed.getComponent().getClassName());
        FeedBackCenterActivity centre = Robolectric.buildActivity(FeedBackCenterActivity.class, pushed).setup().get();
        View item = list(centre).getChildAt(0);
        // Once the answer is adopted, a third text appears between the type label and the content.
        assertEquals(List.of("我的投诉", "已采纳", "B口扶梯停运半小时无人处理"), texts(item));

        item.performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        StationFeedBackResponseActivity response = Robolectric.buildActivity(StationFeedBackResponseActivity.class, detail).setup().get();
        // The title is built from the station name chosen on the form.
        assertEquals("关于天府广场的投诉", ((TextView) response.findViewById(R.id.tv_response_title)).getText().toString());
        assertEquals("已安排维修人员处理，扶梯已恢复运行", ((TextView) response.findViewById(R.id.tv_response)).getText().toString());
        response.findViewById(R.id.tv_response_evaluate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a rating option in the dialog sends the rating; the screen then finishes with a
        // success toast, and the stub stores that option's label as the comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_generally_satisfied).performClick();
        waitFor(response::isFinishing);

        assertTrue(response.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("基本满意", ServiceEndpoints.stationFeedbacks(server.state).get(0).get("comment").getAsString());
    }

    @Test
    public void feedbackWithoutAStationIsRefused() throws Exception {
        StationFeedBackActivity form = Robolectric.buildActivity(StationFeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_feed_back_content)).setText("站内指示牌不清楚");
        ((EditText) form.findViewById(R.id.et_feed_back_phone)).setText(MOBILE);
        form.findViewById(R.id.tv_feed_back_commit).performClick();
        // Waits for the refusal toast; after it, no activity may have started and the stub's list
        // must still be empty, which shows nothing was sent.
        waitFor(() -> "请选择车站".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("请选择车站", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertTrue(ServiceEndpoints.stationFeedbacks(server.state).isEmpty());
    }
}
