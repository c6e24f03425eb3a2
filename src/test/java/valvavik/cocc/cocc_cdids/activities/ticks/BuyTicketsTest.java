/*
 * Exercises the ticket purchase screen without a server. The Alipay button is tapped before and
 * after an Alipay package is registered with the shadow package manager. Then the other-ticket tab
 * and the history page are opened. Started activities are read from the shadow application's queue
 * of started intents.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

/** Older version: the ticket purchase page as its host (the route panel) starts it, and its history page. */
@RunWith(RobolectricTestRunner.class)
public class BuyTicketsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws InterruptedException {
        AppStatusManager.getInstance().setAppStatus(2);
        // The older toast helper keeps its toast and drops any toast within 1.5 s of the last one (an earlier test's).
        ToastUtil.clear();
        // Waiting past the 1.5 s window keeps this test's first toast from being dropped.
        Thread.sleep(1500);
    }

    @Test
    public void opensAlipayOnlyWhenInstalledAndShowsTheOtherTabAndHistory() {
        BuyTickets buy = Robolectric.buildActivity(BuyTickets.class, new Intent(app, BuyTickets.class)).setup().get();
        assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.fragment_replace) instanceof BuyTicketsFragment);
        buy.findViewById(R.id.image_zhifubao).performClick();
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
        // While Alipay is missing, no activity is started; only the toast is shown.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering this package name is what makes the screen treat Alipay as installed.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        buy.findViewById(R.id.image_zhifubao).performClick();
        // With Alipay present, the tap starts an intent whose data is this scheme URI.
        assertEquals("alipays://platformapi/startapp", shadowOf(app).getNextStartedActivity().getDataString());

        buy.findViewById(R.id.tv_fanxiang).performClick();
        // Fragment transactions commit asynchronously, so the looper must idle before the fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.fragment_replace) instanceof OtherTicketsFragment);

        buy.findViewById(R.id.history).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryTicketsActivity.class.getName(), history.getComponent().getClassName());
        // The started intent is replayed into an activity build to check the history page itself.
        HistoryTicketsActivity page = Robolectric.buildActivity(HistoryTicketsActivity.class, history).setup().get();
        assertEquals("历史记录", ((TextView) page.findViewById(R.id.tv_header)).getText().toString());
    }
}
