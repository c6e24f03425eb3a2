/*
 * Walks one logged-in user through a points exchange: check in at the member centre, open the
 * first recommended good, pick a pick-up station and confirm. The result is then read on the
 * success screen, in the list of the user's exchanges and in the member centre's balance. Each
 * next screen is built from the intent the previous one started, fetched by LoginScreens.started.
 * The stub server's user map is read directly to check the points balance. waitFor and idle poll
 * for the asynchronous network replies.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.idle;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.ExchangeResult;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** Check in, exchange the recommended badge at a station, see it in my exchanges and the points spent. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /**
     * A mobile number of its own gives this test a separate user record on the stub server.
     */
    private static final String MOBILE = "13800000014";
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

    @Test
    public void exchangesTheBadgeForTheCheckInsPoints() throws Exception {
        MemberCentreActivity centre = Robolectric.buildActivity(MemberCentreActivity.class).setup().get();
        // The screen has its balance refreshed from the server first (an answer after the check-in's would show the older one).
        waitFor(() -> centre.getMViewModel().getMOpenResult().getValue() != null);
        centre.findViewById(R.id.tv_member_centre_check_in).performClick();
        // The check-in is confirmed on the server side, where the user's integral field has become
        // 10.
        waitFor(() -> ((Number) server.state.users.get(MOBILE).get("integral")).intValue() == 10);
        RecyclerView goods = centre.findViewById(R.id.rv_member_centre_goods);
        // Both goods rows must be bound before the first one can be clicked.
        waitFor(() -> goods.getChildCount() == 2);
        goods.getChildAt(0).performClick();

        // Built from the intent that the goods click started, so the detail screen opens on that
        // good.
        ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, started(ExchangeDetailActivity.class)).setup().get();
        TextView ensure = detail.findViewById(R.id.tv_exchange_detail_ensure);
        // Waiting for the good's name shows that the detail request has answered before the
        // confirm button's state is checked.
        waitFor(() -> "地铁纪念徽章".equals(((TextView) detail.findViewById(R.id.tv_exchange_detail_name)).getText().toString()));
        assertTrue(ensure.isEnabled());
        ensure.performClick();

        ExchangeStationActivity station = Robolectric.buildActivity(ExchangeStationActivity.class, started(ExchangeStationActivity.class)).setup().get();
        station.findViewById(R.id.tv_exchange_station_choose).performClick();
        idle(300);
        // The station picker is a DialogFragment found by its tag; the 300 ms idle lets it be
        // shown before its views are read.
        DialogFragment dialog = (DialogFragment) station.getSupportFragmentManager().findFragmentByTag("exchange");
        String picker = AppRunner.texts(dialog.getDialog().getWindow().getDecorView());
        // AppRunner.texts gathers the dialog's texts into one string, so the check only looks for
        // the station label followed by its separator.
        assertTrue(picker, picker.contains("领取站点|"));
        dialog.getDialog().findViewById(R.id.tv_dialog_station_ensure).performClick();
        // Confirming the picker as shown writes that station into the choose field.
        assertEquals("天府广场", ((TextView) station.findViewById(R.id.tv_exchange_station_choose)).getText().toString());
        station.findViewById(R.id.tv_exchange_station_ensure).performClick();

        Intent success = started(ExchangeSuccessActivity.class);
        assertNotNull(success);
        // The server's reply reaches the success screen as a Serializable extra, and its exchange
        // code must be the one displayed.
        ExchangeResult result = (ExchangeResult) success.getSerializableExtra("success");
        ExchangeSuccessActivity shown = Robolectric.buildActivity(ExchangeSuccessActivity.class, success).setup().get();
        assertEquals(result.getExchangeCode(), ((TextView) shown.findViewById(R.id.tv_exchange_code_number)).getText().toString());
        // On the server, the exchange used all ten points earned by the check-in.
        assertEquals(0, ((Number) server.state.users.get(MOBILE).get("integral")).intValue());

        ExchangeMineActivity mine = Robolectric.buildActivity(ExchangeMineActivity.class).setup().get();
        // The list sits inside the first fragment of the exchanges screen, so it is reached
        // through the fragment manager.
        RecyclerView exchanges = mine.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rlv_content);
        // The month heading and the badge.
        waitFor(() -> exchanges.getAdapter().getItemCount() == 2);
        assertEquals(2, exchanges.getAdapter().getItemCount());

        // Back from the success screen: the member centre shows the points left.
        shown.onBackPressed();
        // Going back from the success screen starts the member centre again, and it is rebuilt
        // from that intent to read the balance.
        MemberCentreActivity back = Robolectric.buildActivity(MemberCentreActivity.class, started(MemberCentreActivity.class)).setup().get();
        TextView integral = back.findViewById(R.id.tv_member_centre_integral);
        waitFor(() -> "当前积分 0".equals(integral.getText().toString()));
        assertEquals("当前积分 0", integral.getText().toString());
    }
}
