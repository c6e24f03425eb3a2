/*
 * Drives the chat screen end to end under Robolectric. Before each test a stub server starts and
 * its user is stored as the app's current user. The test taps the main screen's me tab, then the
 * online-service row, and replays the intent that row fires to build the chat activity directly.
 * The input, the send button and the shown messages are found by walking the view tree by class
 * and text, not by id. The server is stopped after each test, so the next test starts its own.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** The me tab's online service opens the customer chat (the Meiqia stand-in), without its transfer to a human agent; a message sent shows. */
@RunWith(RobolectricTestRunner.class)
public class MQChatActivityTest {

    /**
     * Started fresh for each test and stopped in stopServer; its url goes into the metro.server
     * system property.
     */
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        // Set before any activity is built, so whatever reads metro.server during setup sees this
        // test's server.
        System.setProperty("metro.server", server.url());
        // Logs the number in on the server side; the returned token selects the user record copied
        // below.
        String token = server.state.logIn("13800000082", "pw");
        // Round-trips the server's user record through Gson JSON to turn it into the app's
        // UserInfo, then stores it as the current user, so the app starts logged in without the
        // login screens.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, even a failing one, so a server never outlives its
        // test.
        server.stop();
    }

    /**
     * Collects the view and every descendant that is an instance of type, depth first in child
     * order. A matching ViewGroup is both added and searched. Asked for TextView.class, a Button
     * inside a LinearLayout comes back and the layout does not, since Button extends TextView.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(view)) result.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return result;
    }

    @Test
    public void onlineServiceOpensTheChatWhereAMessageSentShows() throws Exception {
        // setup() takes the main screen through create, start and resume, so its tabs are inflated
        // and clickable.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_me).performClick();
        // Runs what the tab click queued on the main looper, so the me page is in place before its
        // row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.item_on_line_server).performClick();
        // A one-element array lets the lambda below store the intent it finds, since a local
        // captured by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        // Polls until the main activity has recorded a started intent; each call to
        // getNextStartedActivity takes one intent off the record.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MQChatActivity.class.getName(), started[0].getComponent().getClassName());

        // Builds the chat from the very intent the main screen sent, so the chat receives the same
        // extras.
        ActivityController<MQChatActivity> controller = Robolectric.buildActivity(MQChatActivity.class, started[0]).setup();
        MQChatActivity chat = controller.get();
        TextView human = chat.findViewById(R.id.redirect_human_tv);
        assertFalse(human.isEnabled());
        // The unsigned shift by 24 leaves the alpha byte of the ARGB colour. Alpha 0 means the
        // disabled switch's text is fully transparent.
        assertEquals(0, human.getCurrentTextColor() >>> 24);
        // The search starts from the content root because the input and button are found by type
        // and label.
        View root = chat.findViewById(android.R.id.content);
        views(root, EditText.class).get(0).setText("请问乘车码怎么开通？");
        // Clicks every button labelled with the send text; if none matches, nothing is sent and
        // the checks below fail.
        for (Button button : views(root, Button.class)) if (button.getText().toString().equals("发送")) button.performClick();

        List<String> shown = new ArrayList<>();
        // EditText extends TextView, so the input's own text is collected too. The later check
        // that the input is empty keeps the input alone from satisfying the contains check.
        for (TextView text : views(root, TextView.class)) shown.add(text.getText().toString());
        assertTrue(shown.toString(), shown.contains("请问乘车码怎么开通？"));
        assertEquals("", views(root, EditText.class).get(0).getText().toString());
        // Takes the chat through pause, stop and destroy, so what it started on create is torn
        // down before the server stops.
        controller.pause().stop().destroy();
    }
}
