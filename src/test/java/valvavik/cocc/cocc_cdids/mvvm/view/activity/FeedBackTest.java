/*
 * Drives the feedback screen end to end against a stub server started for each test. The set-up
 * logs a user in on the server and copies that user into the app's user manager. The test waits
 * for the server's type list, picks a type, hands a generated JPEG back as the picker's result,
 * fills the text fields and submits. Success is checked twice: the screen must start the success
 * activity, and the server's one stored feedback record must carry each submitted field plus an
 * image URL under the server address. Each wait polls the main looper, because network answers
 * arrive on other threads.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.NewsEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/**
 * The app feedback of a logged-in user, with a type from the server, a picture and a phone for the reply, is stored by the
 * server. Native graphics, as the start command draws: the picture file is decoded as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {

    /**
     * A new stub server for each test; its state holds the users and the stored feedback that the
     * assertions read.
     */
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        // The app reads the server address from this system property, so it must be set before any
        // activity is built.
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000031", "pw");
        // A Gson round trip turns the server's user record into the app's UserInfo, so the screen
        // starts logged in with the token the server issued.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call gives background work 100 ms, then runs everything posted to the main looper. A
     * loop bounded at 80 rounds therefore waits about 8 seconds before its assertion runs.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackSentIsStoredByTheServer() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.spinner_feed_type);
        // The spinner gets its adapter only after the type list arrives from the server; four
        // types are expected.
        for (int i = 0; i < 80 && types.getAdapter() == null; i++) idle();
        assertEquals(4, types.getAdapter().getCount());
        // Selecting index 1 makes the screen write that type's label into the text view, which is
        // polled until it is non-empty.
        types.setSelection(1);
        TextView type = activity.findViewById(R.id.tv_select_type);
        for (int i = 0; i < 30 && type.getText().length() == 0; i++) idle();
        assertEquals("乘车码问题", type.getText().toString());

        // A picture from the picker, uploaded to the file store when the feedback is sent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The click starts the picker; its intent is taken below as the one whose result is
        // delivered.
        activity.findViewById(R.id.iv_feed_back).performClick();
        File picture = new File(activity.getCacheDir(), "gate.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 JPEG on disk, so the native graphics mode has a decodable file to
            // load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(picture.getPath()));
        // Returns the picked path under the "result" key, as the picker's OK result would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", picked));

        ((EditText) activity.findViewById(R.id.et_content_feed_back)).setText("乘车码在闸机上偶尔刷不出来");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13900000001");
        activity.findViewById(R.id.btn_feed_back).performClick();

        Intent success = null;
        // Stops at the first started activity or after 80 rounds; if nothing starts, success stays
        // null and the next line throws.
        for (int i = 0; i < 80 && success == null; i++) {
            idle();
            success = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MySuccessActivity.class.getName(), success.getComponent().getClassName());
        // Every posted feedback is kept on the server; exactly one must be there.
        List<Map<String, Object>> stored = NewsEndpoints.feedback(server.state);
        assertEquals(1, stored.size());
        assertEquals("乘车码在闸机上偶尔刷不出来", stored.get(0).get("content"));
        assertEquals("乘车码问题", stored.get(0).get("type"));
        // The reply flag is expected true because a contact number was typed.
        assertEquals(true, stored.get(0).get("isPhoneReply"));
        assertEquals("13900000001", stored.get(0).get("mobile"));
        assertEquals("u13800000031", stored.get(0).get("userId"));
        // The uploaded picture's URL must begin with the server address followed by the logged-in
        // mobile.
        assertTrue(String.valueOf(stored.get(0).get("image")).startsWith(server.url() + "13800000031"));
    }
}
