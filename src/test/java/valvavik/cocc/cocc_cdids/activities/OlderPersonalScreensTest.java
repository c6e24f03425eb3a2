/*
 * Robolectric tests drive the older personal, settings, about, home-grid and invite screens
 * against a StubServer started per test and named by the "metro.server" system property. setUp
 * logs a fixed account in on the stub and stores the token and user id where the screens read
 * them, and sets the app status before any screen is built. Asynchronous work is awaited with
 * idle, which sleeps in real time while draining the main looper, and most checks poll it up to a
 * bound instead of waiting a fixed time. The settings update check reuses
 * OlderStartTest.updateTaken.
 */
package valvavik.cocc.cocc_cdids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.about.AboutActivity;
import valvavik.cocc.cocc_cdids.activities.functions.FunctionActivity;
import valvavik.cocc.cocc_cdids.activities.login.LoginActivity;
import valvavik.cocc.cocc_cdids.activities.personal.PersonalActivity;
import valvavik.cocc.cocc_cdids.activities.setting.SettingActivity;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.services.MqttService;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

/**
 * The older versions' personal page, settings and home-grid customisation, each started by its host once
 * the app's start has loaded the map data, with a login of the server replacement stored as the older login
 * stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPersonalScreensTest {

    private StubServer server;
    /**
     * The same application object gives the screens their preferences and the shadow's queues of
     * started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
        // The stub returns the token for this account, which is then saved where a logged-in
        // session is looked up.
        token = server.state.logIn("13800000005", "secret5");
        SharedPreferencesUtils.SaveData(app, "Token_Key", token);
        SharedPreferencesUtils.SaveData(app, "UserId", "13800000005");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long millis) throws InterruptedException {
        // Each round sleeps 100 ms and then drains the main looper, for example idle(250) runs
        // three rounds and idle(0) runs none.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void personalPageShowsTheProfileOfTheLogin() throws Exception {
        Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView name = personal.findViewById(R.id.login_after_user_name);
        // Polls for at most 50 rounds of about 100 ms, until the profile request has filled the
        // name.
        for (int i = 0; i < 50 && !"用户0005".contentEquals(name.getText()); i++) idle(100);
        assertEquals("用户0005", name.getText().toString());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.login_after).getVisibility());

        personal.findViewById(R.id.ll_setting).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check sees the next
        // start.
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Without the login, points ask for it and open the login screen, also right after another message.
        SharedPreferencesUtils.SaveData(app, "Token_Key", "");
        ToastUtil.showToast(app, "缓存清除成功!");
        personal.findViewById(R.id.ll_integral).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchNoticesClearCacheAndLogOut() throws Exception {
        File cached = new File(app.getCacheDir(), "page.html");
        // createNewFile returns true only for a new file, so the later check proves that clearing
        // the cache deleted it.
        assertTrue(cached.createNewFile());
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Of the layout it shares with the current settings screen, only its own rows show.
        assertEquals(View.GONE, settings.findViewById(R.id.item_account_manager).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_update).getVisibility());

        ((Switch) settings.findViewById(R.id.sw_function)).setChecked(false);
        // Turning the switch off stores "0" and stops the notice service.
        assertEquals("0", app.getSharedPreferences("mqtt_switch", 0).getString("mqtt_switch_key", ""));
        assertEquals(MqttService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        idle(1600); // a toast within 1.5 s of the last one is not shown
        settings.findViewById(R.id.ll_reset).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存清除成功!", ShadowToast.getTextOfLatestToast());

        // The update check offers the server's newer version; taking it downloads the package and offers its install.
        settings.findViewById(R.id.ll_update).performClick();
        AlertDialog offer = null;
        // The offer appears after the update request returns, so it is polled for about five
        // seconds.
        for (int i = 0; i < 50 && offer == null; i++) {
            idle(100);
            offer = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // An effectively final copy for the lambda below.
        AlertDialog taken = offer;
        Intent install = OlderStartTest.updateTaken(app, () -> taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("application/vnd.android.package-archive", install.getType());

        settings.findViewById(R.id.btn_logout).performClick();
        Intent main = null;
        for (int i = 0; i < 50 && main == null; i++) {
            idle(100);
            main = shadowOf(app).getNextStartedActivity();
            // Other started activities are skipped, and only MainActivity ends the loop.
            if (main != null && !main.getComponent().getClassName().endsWith(".MainActivity")) main = null;
        }
        assertTrue(main != null);
        // Logging out leaves the stored token empty.
        assertTrue(TextUtils.isEmpty(SharedPreferencesUtils.getString(app, "Token_Key")));
    }

    @Test
    public void aboutShowsThisBuildsVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号:3.0.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void homeGridCustomisationIsSavedAtOnce() throws Exception {
        // The list the older home saved: the functions in the grid's order, each on or off.
        app.getSharedPreferences("Function", 0).edit().putString("FunctionList",
                "[{\"name\":\"出行规划\",\"selectState\":true},{\"name\":\"站点信息\",\"selectState\":true}]").commit();
        Activity functions = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        RecyclerView list = functions.findViewById(R.id.rv_all_function);
        list.measure(0, 0);
        // Measuring and laying out makes the RecyclerView bind its rows, so child 1 is the second
        // saved entry, "站点信息".
        list.layout(0, 0, 720, 1280);
        ((Switch) list.getChildAt(1).findViewById(R.id.sw_function)).setChecked(false);

        String saved = app.getSharedPreferences("Function", 0).getString("FunctionList", "");
        // The saved string is the failure message; each entry is checked on its own, so their
        // order does not matter.
        assertTrue(saved, saved.contains("{\"name\":\"站点信息\",\"selectState\":false}"));
        assertTrue(saved, saved.contains("{\"name\":\"出行规划\",\"selectState\":true}"));
    }

    @Test
    public void inviteImageCarriesTheCodeAndIsShared() throws Exception {
        // A new process starts with no FileProvider roots; this JVM keeps those of an earlier test's directories.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Activity invite = Robolectric.buildActivity(CodeDownloadActivity.class).setup().get();
        idle(200);
        assertEquals("推荐码：13800000005", ((TextView) invite.findViewById(R.id.tv_person_id)).getText().toString());

        invite.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent as EXTRA_INTENT, whose stream is the generated
        // image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
