/*
 * Drives the notification-opened path against a local stub server. A JPush open intent is handed
 * to PushMessageReceiver, and the activity it starts is built from that intent. The test then
 * polls until the list has loaded, and checks its contents and where each row's click leads. Setup
 * starts a fresh server, points the app at it through the metro.server property and stores the
 * logged-in user in UserManager. The screen's requests therefore run as that user, and teardown
 * stops the server after each test.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.NewsEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.service.PushMessageReceiver;

/** A system-message push opens the message list of the logged-in user; a tagged message opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000021", "pw");
        // The server's user record is turned into JSON and read back as the app's UserInfo, so
        // UserManager holds the same fields the server keeps for this token.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Collects the text of every TextView in the subtree, depth first in child order, so index 0
     * is the first text of the first row; a view that is neither TextView nor ViewGroup adds
     * nothing.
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
    public void pushOpensTheUsersMessagesAndATagRoutes() throws Exception {
        // One message for this user tagged USER_CARDS, and one for a different user id that must
        // not show in this user's list.
        NewsEndpoints.addMessage(server.state, "u13800000021", "银行卡绑定成功", "您已绑定新的乘车卡。", "", 1, "USER_CARDS");
        NewsEndpoints.addMessage(server.state, "u13800000099", "他人的消息", "不应显示。", "", 1, "");

        // The extras carry type 9 with an empty url and tag; the assertion below checks that this
        // payload leads to NoticeListActivity.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"contents\":{\"type\":\"9\",\"title\":\"系统消息\",\"url\":\"\",\"tag\":\"\"}}");
        new PushMessageReceiver().onReceive(app, push);
        // The receiver is given the application as its context, so the started intent is read from
        // the application's shadow, not from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent gives the screen whatever extras the receiver put on
        // it.
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_content);
        // Polls up to 80 times at 100 ms, about 8 seconds, until an entry the test did not add
        // appears. Each pass idles the main looper so queued work runs. It then measures and lays
        // out the list at 720 by 4000 pixels, so the RecyclerView creates its child rows for texts
        // to read.
        for (int i = 0; i < 80 && !texts(list).contains("乘车码使用说明"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 4000);
        }
        List<String> shown = texts(list);
        assertEquals(activity.getString(R.string.message), ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        // The message added for this user is expected as the first text in the list.
        assertEquals("银行卡绑定成功", shown.get(0));
        assertTrue(shown.toString(), shown.contains("站点反馈已回复"));
        assertFalse(shown.contains("他人的消息"));

        // Child 0 is the USER_CARDS message and opens MyTicketsActivity; child 2 is expected to
        // open the feedback centre.
        list.getChildAt(0).performClick();
        assertEquals(MyTicketsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(2).performClick();
        assertEquals(FeedBackCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
