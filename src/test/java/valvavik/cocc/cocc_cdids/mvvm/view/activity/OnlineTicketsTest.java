/*
 * Runs the online card purchase and the my-cards screens against a stub server, with the test
 * acting as the payment platform. payWithAlipay presses buy and the pay-method sheet until an
 * intent with the alipays scheme starts, then pulls the order number from its link. The test
 * decides through PaymentEndpoints.notifyPaid whether that order is paid, and pauses and resumes
 * the screen so it checks again. texts and first read the view tree and the first page fragment,
 * while waitFor, idle and started come from other test helpers.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.idle;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.LoginScreens.started;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.PaymentEndpoints;
import stubserver.RideCodeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.args.OnlineTicketsArgs;
import valvavik.cocc.cocc_cdids.data.MyTicket;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.OnlineTicketsFragment;
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.TicketHistoryFragment;

/**
 * Buying a card online and my cards. Payment is a stand-in: an order stays unpaid until the test, as the
 * payment platform, tells the server it was paid (PaymentEndpoints.notifyPaid).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTicketsTest {

    private static final String MOBILE = "13800000063";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void loggedIn() throws Exception {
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

    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) result.add(((TextView) view).getText().toString());
        // Same depth-first text collection as in the notice test; the ViewGroup check sits in the
        // loop condition, so for a leaf view the loop never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return result;
    }

    /** The view of the first page of that fragment class (the first tab). */
    private static View first(FragmentActivity activity, Class<?> page) {
        // Returns the view of the first fragment of that class in the manager's list; that
        // fragment must already have a view, or requireView throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return fragment.requireView();
        }
        // Fails the test instead of returning null when no such page is attached.
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Buys with the sheet's default (Alipay); returns the out_trade_no of the order the Alipay client was opened with. */
    private String payWithAlipay(OnlineTicketsDetailsActivity detail) throws Exception {
        // The buy button opens the pay-method sheet; the idle lets it attach before it is looked
        // up by its tag.
        detail.findViewById(R.id.btn_buy_now).performClick();
        idle(200);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("select_pay_method");
        sheet.getDialog().findViewById(R.id.bnt_go_pay).performClick();
        // Up to 50 tries, idling 100 ms after each miss, about 5 seconds, for the app to create
        // its order and start the client; other started intents found along the way are consumed
        // and dropped.
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getData() != null && "alipays".equals(next.getData().getScheme())) {
                // The link is decoded twice so an out_trade_no field encoded two levels deep reads
                // as plain JSON; the group captures the word characters of the order number.
                Matcher no = Pattern.compile("\"out_trade_no\":\"(\\w+)\"").matcher(Uri.decode(Uri.decode(next.getDataString())));
                assertTrue(next.getDataString(), no.find());
                return no.group(1);
            }
            idle(100);
        }
        // fail throws, so the null return is never reached.
        fail("the Alipay client was not opened");
        return null;
    }

    @Test
    public void anOrderIsUnpaidUntilThePlatformSaysSoThenItsCardIsInMyCards() throws Exception {
        // Installs a package under that name in the shadow package manager, so the app finds the
        // payment client present.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // OnlineTicketsArgs(1) builds the shop's intent; of the two tabs, the selected one is
        // expected to be the day-ticket tab.
        OnlineTicketsActivity shop = Robolectric.buildActivity(OnlineTicketsActivity.class, new OnlineTicketsArgs(1).intent(app)).setup().get();
        TabLayout tabs = shop.findViewById(R.id.tab_layout_online_tickets);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("日票", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        RecyclerView days = first(shop, OnlineTicketsFragment.class).findViewById(R.id.rv_online_tickets);
        // Two day products are expected; clicking the first opens its detail screen, whose intent
        // is then picked up by started.
        waitFor(() -> days.getChildCount() == 2);
        assertTrue(texts(days).contains("一日票"));
        days.getChildAt(0).performClick();

        ActivityController<OnlineTicketsDetailsActivity> buying = Robolectric.buildActivity(OnlineTicketsDetailsActivity.class,
                started(OnlineTicketsDetailsActivity.class)).setup();
        // First attempt: the order number is thrown away and the server is never told it was paid.
        payWithAlipay(buying.get());
        // Pausing and resuming acts as a return from the payment client; the unpaid order must
        // bring the toast and leave the user with no card.
        buying.pause().resume();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(RideCodeEndpoints.cards(server.state, MOBILE).isEmpty());

        // A second attempt makes a new order; marking it paid before the resume is what moves the
        // screen on to the success page.
        String paid = payWithAlipay(buying.get());
        PaymentEndpoints.notifyPaid(server.state, paid);
        buying.pause().resume();
        OnlineTicketsSucActivity done = Robolectric.buildActivity(OnlineTicketsSucActivity.class, started(OnlineTicketsSucActivity.class)).setup().get();
        assertEquals("购买当日不限次乘车", ((TextView) done.findViewById(R.id.tv_title_pay_ticket_suc)).getText().toString());
        done.findViewById(R.id.bnt_act_now).performClick();
        // The activate button leads to the ticket detail, whose order field must equal the paid
        // order's number.
        MyTicketDetailsActivity ticket = Robolectric.buildActivity(MyTicketDetailsActivity.class, started(MyTicketDetailsActivity.class)).setup().get();
        assertEquals(paid, ((TextView) ticket.findViewById(R.id.tv_ticket_detail_order)).getText().toString());

        MyTicketsActivity mine = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        RecyclerView cards = mine.findViewById(R.id.rcl_tickets);
        waitFor(() -> cards.getChildCount() == 1);
        assertTrue(texts(cards).contains("一日票"));
    }

    @Test
    public void myCardsSwitchTheDefaultAndAUsedUpCardIsInTheHistory() throws Exception {
        List<String> bought = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three orders for product "3" are placed and paid straight on the server, without the
            // UI, each giving the user one card.
            bought.add(PaymentEndpoints.order(server.state, MOBILE, "3", "alipay"));
            PaymentEndpoints.notifyPaid(server.state, bought.get(i));
        }
        List<Map<String, Object>> kept = RideCodeEndpoints.cards(server.state, MOBILE);
        // Later waits read isDefault from these same maps, so this list holds the server's own
        // card entries; setting remain to 0 on the third card marks it used up.
        kept.get(2).put("remain", 0);

        MyTicketsActivity mine = Robolectric.buildActivity(MyTicketsActivity.class).setup().get();
        RecyclerView cards = mine.findViewById(R.id.rcl_tickets);
        // Only the two cards with uses left are listed: the first in use, the second usable.
        waitFor(() -> cards.getChildCount() == 2);
        TextView second = cards.getChildAt(1).findViewById(R.id.tv_ticket_type);
        assertEquals(List.of("使用中", "可使用"), List.of(((TextView) cards.getChildAt(0).findViewById(R.id.tv_ticket_type)).getText().toString(), second.getText().toString()));
        // Tapping the second card's label makes it the default, which is read back from the
        // server's own entries.
        second.performClick();
        waitFor(() -> Boolean.TRUE.equals(kept.get(1).get("isDefault")));
        assertEquals(false, kept.get(0).get("isDefault"));

        mine.findViewById(R.id.right_button).performClick();
        // The history's first page lists the one used-up card; clicking it opens the detail with
        // that card's order number and the isHistory flag set.
        MyTicketHistoryActivity history = Robolectric.buildActivity(MyTicketHistoryActivity.class, started(MyTicketHistoryActivity.class)).setup().get();
        RecyclerView finished = first(history, TicketHistoryFragment.class).findViewById(R.id.rlv_content);
        waitFor(() -> finished.getChildCount() == 1);
        assertTrue(texts(finished).contains("已完成"));
        finished.getChildAt(0).performClick();
        Intent detail = started(MyTicketDetailsActivity.class);
        assertEquals(bought.get(2), ((MyTicket) detail.getSerializableExtra("ticket")).getOutTradeNo());
        assertTrue(detail.getBooleanExtra("isHistory", false));
    }
}
