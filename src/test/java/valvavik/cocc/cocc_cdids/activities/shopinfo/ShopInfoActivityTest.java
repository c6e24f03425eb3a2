/*
 * Checks the service network screen against the StubServer. The line list fills from the server;
 * tapping a line opens its detail with that line's radio button checked, and the TFT outlet and
 * ATM sections expand to show station entries. The texts and tap helpers find rows by the visible
 * text inside them, so the test does not depend on row positions. The test also checks that
 * switching lines replaces the detail, and how the back key moves from detail to list to exit.
 */
package valvavik.cocc.cocc_cdids.activities.shopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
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
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

/** Older version: the service network of a line picked from the server's line list: its TFT outlets and bank points by station. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects, depth first, the text of every shown TextView under view, so labels come out in
     * layout order; hidden views are left out, which is why a collapsed section yields only its
     * heading.
     */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result;
    }

    /** Taps the row of the shown list whose texts contain text. */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with the list's shown texts, so a missing row can be told apart from a wrong
        // label.
        throw new AssertionError(text + " not in " + texts(list));
    }

    @Test
    public void showsTheServiceNetworkOfTheLinePicked() throws Exception {
        ShopInfoActivity shops = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        RecyclerView lines = shops.findViewById(R.id.button_next);
        // The line list fills asynchronously from the server; 6 is the line count the test expects
        // from it.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 6);
        assertEquals(6, lines.getAdapter().getItemCount());
        assertTrue(texts(lines).toString(), texts(lines).contains("中医大省医院—成都东客站"));

        tap(lines, "中医大省医院—成都东客站");
        RecyclerView detail = shops.findViewById(R.id.service_network_detail_list);
        assertTrue(((RadioButton) shops.findViewById(R.id.radio_lin2)).isChecked());
        assertEquals(View.VISIBLE, shops.findViewById(R.id.radio_lin4).getVisibility());
        waitFor(() -> shops.getSharedPreferences("SharedPreferencesServiceNetWork", 0).contains("02tft")
                && shops.getSharedPreferences("SharedPreferencesServiceNetWork", 0).contains("02bank"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(detail, "天府通服务网点");
        tap(detail, "ATM");
        String shown = texts(detail).toString();
        assertTrue(shown, shown.contains("站厅B口天府通网点"));
        assertTrue(shown, shown.contains("站厅A口通道"));

        // Line 3 has neither outlet nor bank point in the seed: nothing under them.
        shops.findViewById(R.id.radio_lin3).performClick();
        waitFor(() -> !texts(detail).toString().contains("站厅B口天府通网点"));
        tap(detail, "天府通服务网点");
        assertEquals(List.of("商铺", "天府通服务网点", "ATM"), texts(detail));

        // Back from the detail returns to the line list, back again leaves; from the discount tab back leaves at once.
        shops.onBackPressed();
        assertFalse(shops.isFinishing());
        shops.onBackPressed();
        assertTrue(shops.isFinishing());
        ShopInfoActivity again = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        again.findViewById(R.id.shop_discount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_data).getVisibility());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
