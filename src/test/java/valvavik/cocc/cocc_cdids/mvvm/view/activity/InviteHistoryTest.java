/*
 * Checks the invite flow around a user logged in on the stub server. The set-up logs in a second
 * mobile on the server only, and that friend posts the user's invite code directly over HTTP. The
 * test checks that the server credited 50 points and that the invite history shows the friend's
 * masked mobile and the points. It then checks that the me tab's share dialog, when its
 * invite-picture option is tapped, ends with the not-installed toast.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** A friend gives the user's invite code; the invite history lists the friend and the points; the me tab shares the invite picture. */
@RunWith(RobolectricTestRunner.class)
public class InviteHistoryTest {

    private static final String MOBILE = "13800000016";
    private StubServer server;

    @Before
    public void aFriendGivesTheUsersInviteCode() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        // Only the user goes into the app; the friend exists only on the server.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // The friend needs just a server token to call the invite endpoint.
        String friend = server.state.logIn("13800000099", "pw");
        // The code is read from the server's record of the user, so it matches whatever the stub
        // generated.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "platform/users/user/replenish-inviteCode")).header("token", friend)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("inviteCode=" + server.state.users.get(MOBILE).get("inviteCode"))).build(), HttpResponse.BodyHandlers.ofString());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheFriendAndSharesTheInvitePicture() throws Exception {
        // The server must already have credited the user 50 points before any screen opens.
        assertEquals(50, ((Number) server.state.users.get(MOBILE).get("integral")).intValue());
        InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rlv_content);
        // Exactly one row, for the one friend.
        waitFor(() -> list.getChildCount() == 1);
        // The friend's mobile is shown with its middle four digits masked.
        assertEquals("138****0099", ((TextView) list.getChildAt(0).findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("+50积分", ((TextView) list.getChildAt(0).findViewById(R.id.tv_integral)).getText().toString());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_me).performClick();
        // The me tab's views exist only once its content is created, so this polls until the share
        // item can be found.
        waitFor(() -> main.findViewById(R.id.item_share_friends) != null);
        main.findViewById(R.id.item_share_friends).performClick();
        // The share item opens a dialog, and the latest dialog is taken to be that one.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.view_chat_dialog_share_invite).performClick();
        // The server's picture arrived; without the WeChat client the user is told so.
        waitFor(() -> main.getString(R.string.not_install_wx).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
    }
}
