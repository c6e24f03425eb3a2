package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.args.AdArgs;
import valvavik.cocc.cocc_cdids.data.AdStart;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.db.AppDatabase;
import valvavik.cocc.cocc_cdids.db.dao.AdStartDao;
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.SplashViewModel;

/** The start-up ad stored on the device is picked by SplashViewModel; AdActivity, started with its args, counts down and goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000000", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
        // Ends the timers AppRunner tracks, so a running countdown does not outlive the test.
        AppRunner.endTimers();
    }

    /** Stores the ad through the app's AdStartDao, then asks SplashViewModel.getAd for the ad to show. */
    private static kotlin.Pair<Boolean, AdStart> adToShow(AdStart ad) throws Exception {
        AdStartDao dao = AppDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).adStartDao();
        // The writes run on their own thread and are joined, so they are done before getAd reads.
        Thread writer = new Thread(() -> {
            // Clears earlier ads first, so getAd can pick only this one.
            dao.deleteAllAds();
            dao.insertAd(ad);
        });
        writer.start();
        writer.join();
        SplashViewModel viewModel = new SplashViewModel();
        viewModel.getAd();
        // Up to 50 rounds (about 5 s); the method returns null if getAd never answers.
        for (int i = 0; i < 50 && viewModel.getGoAdView().getValue() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getGoAdView().getValue();
    }

    private File downloadedPicture(String name) throws Exception {
        // The ad picture, downloaded from the server to the device, as the ad is shown only from a local file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // The server serves a picture under any name; the bytes are saved to the cache dir.
        try (InputStream in = new URL(server.url() + "stub/image.png?name=" + name).openStream()) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        return picture;
    }

    @Test
    public void theStoredAdCountsDownAndGoesOnToTheMainScreen() throws Exception {
        // Seconds, as the ads' end times below are: now - 60 has ended, now + 3600 runs another
        // hour.
        long now = System.currentTimeMillis() / 1000;
        // An expired ad is not shown, and its picture is removed.
        File old = downloadedPicture("old");
        // An ad of 3 seconds whose end time passed a minute ago.
        kotlin.Pair<Boolean, AdStart> expired = adToShow(new AdStart(1, 3, now - 60, "", "旧广告", 0, old.getPath()));
        assertFalse(expired.getFirst());
        // The picture is removed in the background, so the test polls up to about 2 s.
        for (int i = 0; i < 20 && old.exists(); i++) Thread.sleep(100);
        assertFalse(old.exists());

        kotlin.Pair<Boolean, AdStart> current = adToShow(new AdStart(2, 5, now + 3600, "https://h5.example/op/act/1", "开屏", 0, downloadedPicture("start").getPath()));
        assertTrue(current.getFirst());
        Intent intent = new AdArgs(current.getSecond()).intent(RuntimeEnvironment.getApplication());
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        TextView skip = activity.findViewById(R.id.tv_skip);
        // The label counts down from the ad's 5 seconds (not the default 3), one a second.
        java.util.List<String> seen = new java.util.ArrayList<>();
        seen.add(skip.getText().toString());
        // A tick may pass before the label is read, so 4 is accepted as well as 5.
        assertTrue(seen.get(0), seen.get(0).equals(activity.getString(R.string.skip_time, 5)) || seen.get(0).equals(activity.getString(R.string.skip_time, 4)));

        Intent next = null;
        // Up to 90 rounds (about 9 s). The next screen may be started from the application or from
        // the activity, so both queues are checked.
        for (int i = 0; i < 90 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Keeps only changes of the label, so each count is recorded once.
            if (!seen.get(seen.size() - 1).equals(skip.getText().toString())) seen.add(skip.getText().toString());
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
        }
        // The countdown reached 0 before it went on; the user is logged in, so it goes to the main screen.
        assertEquals(activity.getString(R.string.skip_time, 0), skip.getText().toString());
        // From 5 down to 0 gives six labels; at least four allows for ticks missed between
        // samples.
        assertTrue(seen.toString(), seen.size() >= 4);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
