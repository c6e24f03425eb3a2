/*
 * Exercises the settings screen for a user logged in on the stub server: it turns push off through
 * a confirm dialog, chooses a default start page and logs out. Setup logs in on the stub and loads
 * that user into UserManager. Each test then clicks views and calls settle to wait for the
 * asynchronous result. The push test checks the stub's stored user as well as the switch, and both
 * tests check what logout resets in UserManager.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CompoundButton;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** The settings screen of a logged-in user against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final String MOBILE = "13800000000";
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
     * Polls up to 50 rounds of 100 ms, about 5 s, sleeping so background work can run and then
     * idling the main looper; on timeout it returns silently, so the assertion after each call
     * reports the failure.
     */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void turnsPushOffOnTheServerAfterConfirmingThenLogsOut() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Of the layout it shares with the older settings screen, only its own rows show, each with its label.
        String shown = AppRunner.texts(activity);
        assertTrue(shown, shown.contains("清除缓存|") && shown.contains("默认启动页|") && !shown.contains("检查更新") && !shown.contains("消息推送"));
        CompoundButton push = activity.findViewById(R.id.sc_setting_notice);
        // Push is expected to start switched on for the newly logged-in user.
        assertTrue(push.isChecked());

        activity.findViewById(R.id.view_setting_notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The switch changes only after the dialog's positive button is pressed, and
        // asynchronously, so it is read only after settle.
        confirm.findViewById(android.R.id.button1).performClick();
        settle(() -> !push.isChecked());

        assertFalse(push.isChecked());
        // The stub's record for this user must now hold false under isEnablePush, which shows the
        // change reached the server.
        assertEquals(Boolean.FALSE, server.state.users.get(MOBILE).get("isEnablePush"));

        activity.findViewById(R.id.btn_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout is expected to clear UserManager's user and close the screen within one looper
        // pass.
        assertNull(UserManager.Companion.getInstance().getUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChosenStartPageIsKeptAndShownUntilLogout() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The stored start page is 0 before any choice; picking the QR code page in the dialog is
        // expected to store 2.
        assertEquals(0, UserManager.Companion.getInstance().defaultStartPage());

        activity.findViewById(R.id.item_default_start_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a DialogFragment found by its tag select_page; its options are in the
        // fragment's dialog, not among the activity's views.
        androidx.fragment.app.DialogFragment pick =
                (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("select_page");
        pick.getDialog().findViewById(R.id.tv_qr_code_page).performClick();
        settle(() -> UserManager.Companion.getInstance().defaultStartPage() == 2);

        assertEquals(2, UserManager.Companion.getInstance().defaultStartPage());
        android.view.View item = activity.findViewById(R.id.item_default_start_page);
        assertTrue(textsOf(item).contains(activity.getString(R.string.qr_code_page)));

        activity.findViewById(R.id.btn_logout).performClick();
        // Logout is expected to set the stored start page back to 0.
        settle(() -> UserManager.Companion.getInstance().defaultStartPage() == 0);
        assertEquals(0, UserManager.Companion.getInstance().defaultStartPage());
    }

    /**
     * Collects the text of every TextView under view, depth-first and including hidden ones, so
     * the check passes wherever in the row the label sits.
     */
    private static java.util.List<String> textsOf(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
