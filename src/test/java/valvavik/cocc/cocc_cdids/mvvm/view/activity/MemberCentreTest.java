/*
 * Checks the member centre against a stub server with a logged-in user. The goods list loads, and
 * a check-in raises the points both on screen and in the server's record. A second check-in on the
 * same day is refused and leaves the points alone. The all-goods screen then lists its sections.
 * Each load or click is followed by a waitFor poll, because the answers arrive after the call
 * returns.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The member centre, as the me tab opens it: recommended goods, a check-in once a day, all goods. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

    /**
     * Key of this user's record in server.state.users, where the points are read back.
     */
    private static final String MOBILE = "13800000013";
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        // Each test gets its own server; SpHelper and UserManager are app-wide singletons, so the
        // user is stored again each time.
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

    @Test
    public void checksInOnceADayAndShowsTheGoods() throws Exception {
        MemberCentreActivity centre = Robolectric.buildActivity(MemberCentreActivity.class).setup().get();
        RecyclerView goods = centre.findViewById(R.id.rv_member_centre_goods);
        // The screen has its balance refreshed from the server (an answer after the check-in's would show the older one).
        waitFor(() -> goods.getAdapter().getItemCount() == 2 && centre.getMViewModel().getMOpenResult().getValue() != null);
        assertEquals(2, goods.getAdapter().getItemCount());

        TextView checkIn = centre.findViewById(R.id.tv_member_centre_check_in);
        // The check-in answer comes back later; the label is polled below rather than read at
        // once.
        checkIn.performClick();
        TextView integral = centre.findViewById(R.id.tv_member_centre_integral);
        // Waits until the label shows 10 points, the same total the server's record must hold.
        waitFor(() -> "当前积分 10".equals(integral.getText().toString()));
        assertEquals("当前积分 10", integral.getText().toString());
        // The button's label turns to the checked-in text once the check-in succeeds.
        assertEquals("已签到", checkIn.getText().toString());
        assertEquals(10, ((Number) server.state.users.get(MOBILE).get("integral")).intValue());

        // The same day again: the server answers 1102, the points stay.
        MemberCentreActivity again = Robolectric.buildActivity(MemberCentreActivity.class).setup().get();
        TextView checkInAgain = again.findViewById(R.id.tv_member_centre_check_in);
        checkInAgain.performClick();
        // The refusal shows only as the button being disabled, so that is what is awaited.
        waitFor(() -> !checkInAgain.isEnabled());
        assertFalse(checkInAgain.isEnabled());
        // Still 10, because a refused check-in adds nothing.
        assertEquals(10, ((Number) server.state.users.get(MOBILE).get("integral")).intValue());

        again.findViewById(R.id.tv_member_centre_all_goods).performClick();
        // The intent the all-goods link started; the screen is built from it.
        Intent all = started(ExchangeAllActivity.class);
        assertNotNull(all);
        ExchangeAllActivity allGoods = Robolectric.buildActivity(ExchangeAllActivity.class, all).setup().get();
        RecyclerView list = allGoods.findViewById(R.id.rlv_content);
        // Two headings, the two exchangeable (or soon) goods and the three others.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
