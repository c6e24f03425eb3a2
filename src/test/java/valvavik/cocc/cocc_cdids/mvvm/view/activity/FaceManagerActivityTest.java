/*
 * Follows face ride from the face manager screen through the ID checks to the face collection
 * screen, where the liveness engine's licence is refused under the test runtime. setUp logs in,
 * grants the camera, and loads the home settings so that OpConfig holds the opening tips. It
 * blocks with waitFor until those tips arrive. Each screen is built from the intent the previous
 * one started, which next reads and checks. The stub server's user and real-name maps are edited
 * directly to set up each case. The second test starts from a user whose face is already bound,
 * updates it, then closes it.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.FaceEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.OpConfig;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.HomeViewModel;

/** Face ride, as the ride-code tab opens it, up to the liveness engine's licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerActivityTest {

    /**
     * A mobile number of its own keeps this test's records apart on the stub server.
     */
    private static final String MOBILE = "13800000009";
    private StubServer server;

    @Before
    public void loggedInUserWithTheHomeSettings() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The tips are cleared first, so the wait below can only succeed on tips fetched by this
        // getHomeIndexData call.
        OpConfig.INSTANCE.setMOpenTips(null);
        new HomeViewModel().getHomeIndexData();
        waitFor(() -> OpConfig.INSTANCE.getMOpenTips() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls until the activity has started something, keeping it in a one-element array that the
     * lambda can write to, and fails if the screen is not the expected one.
     */
    private static Intent next(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Puts a name and ID number into the server's real-name record for this user, so the screens
     * show a masked record.
     */
    private void realNameOnRecord() {
        FaceEndpoints.realName(server.state, MOBILE).put("certName", "王小明");
        FaceEndpoints.realName(server.state, MOBILE).put("certNo", "11010519491231002X");
    }

    /** The face screen's mask prompt confirmed: the engine is set up, and its licence refused. */
    private static void refused(Intent collect) throws InterruptedException {
        // waitFor is used because the finish may come after the click on the alert has returned.
        Activity face = Robolectric.buildActivity(FaceCollectActivity.class, collect).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(face::isFinishing);
        assertTrue(face.isFinishing());
        assertEquals("人脸识别组件初始化失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensWithACorrectedIdUpToTheLicenceRefusal() throws Exception {
        realNameOnRecord();
        Activity manager = Robolectric.buildActivity(FaceManagerActivity.class).setup().get();
        TextView welcome = manager.findViewById(R.id.tv_face_manager_welcome);
        // The welcome line masks the recorded name except its last character; waiting for it shows
        // the real-name record has loaded.
        waitFor(() -> welcome.getText().toString().startsWith("**明"));
        manager.findViewById(R.id.tv_face_manager_station).performClick();
        Dialog ensure = ShadowDialog.getLatestDialog();
        // The confirm dialog's message is the openFaceTip value the server sent with the home
        // settings.
        assertEquals(server.state.home.get("openFaceTip").getAsString(), ((TextView) ensure.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ensure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity protocol = Robolectric.buildActivity(FaceProtocolActivity.class, next(manager, FaceProtocolActivity.class)).setup().get();
        WebView page = protocol.findViewById(R.id.wb_face_protocol);
        // Progress is pushed to 100 by hand because the shadow web view loads nothing; the
        // following click then goes on to the ID confirmation.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        protocol.findViewById(R.id.tv_face_protocol).performClick();

        // The masked record is shown; the user changes the ID after confirming the old one.
        Activity confirm = Robolectric.buildActivity(FaceIDConfirmActivity.class, next(protocol, FaceIDConfirmActivity.class)).setup().get();
        // The number keeps its first four and last four characters, with the ten in between
        // masked.
        assertEquals("1101**********002X", ((TextView) confirm.findViewById(R.id.tv_id_confirm_num)).getText().toString());
        confirm.findViewById(R.id.tv_id_confirm_update).performClick();
        Activity update = Robolectric.buildActivity(FaceIDUpdateActivity.class, next(confirm, FaceIDUpdateActivity.class)).setup().get();
        TextView error = update.findViewById(R.id.tv_id_update_error);
        // The first number differs from the record only in its last character and is rejected with
        // the mismatch error. The second matches the record, and the flow then goes on to ID
        // collection.
        for (String no : new String[]{"110105194912310021", "11010519491231002X"}) {
            update.findViewById(R.id.tv_id_update_name).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_dialog_name)).setText("王小明");
            ((EditText) input.findViewById(R.id.et_dialog_id)).setText(no);
            input.findViewById(R.id.tv_dialog_confirm).performClick();
            update.findViewById(R.id.tv_id_update_next).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Only the mismatching number, the one ending in 1, is checked for the error text.
            if (no.endsWith("1")) {
                waitFor(() -> error.length() > 0);
                assertEquals("姓名或证件号码与原实名信息不一致", error.getText().toString());
            }
        }

        // The collection screen is given a new name, number and address; its commit starts face
        // collection with isWhole set.
        Activity id = Robolectric.buildActivity(FaceIDCollectActivity.class, next(update, FaceIDCollectActivity.class)).setup().get();
        ((EditText) id.findViewById(R.id.et_id_collect_name)).setText("王小明");
        ((EditText) id.findViewById(R.id.et_id_collect_num)).setText("110105195001010012");
        ((EditText) id.findViewById(R.id.et_id_collect_address)).setText("北京市朝阳区");
        id.findViewById(R.id.tv_id_collect_commit).performClick();
        Intent collect = next(id, FaceCollectActivity.class);
        assertTrue(collect.getBooleanExtra("isWhole", false));
        refused(collect);
    }

    @Test
    public void updatesThenClosesAnOpenedFace() throws Exception {
        realNameOnRecord();
        // Marks the face as bound on the server and copies the same record into UserManager, so
        // the manager screen opens in its bound state.
        server.state.users.get(MOBILE).put("isBindFace", true);
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.users.get(MOBILE)), UserInfo.class));

        Activity manager = Robolectric.buildActivity(FaceManagerActivity.class).setup().get();
        TextView welcome = manager.findViewById(R.id.tv_face_manager_welcome);
        waitFor(() -> welcome.getText().toString().startsWith("**明"));
        assertEquals("**明，您好", welcome.getText().toString());
        manager.findViewById(R.id.tv_face_manager_update).performClick();
        // Updating an already bound face goes straight to collection with isOpened set, skipping
        // the ID steps.
        Intent collect = next(manager, FaceCollectActivity.class);
        assertTrue(collect.getBooleanExtra("isOpened", false));
        refused(collect);

        manager.findViewById(R.id.tv_face_manager_close).performClick();
        // After the close is confirmed, the test waits for the open button's label to return and
        // then checks that isBindFace is false on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_face_close_positive).performClick();
        TextView open = manager.findViewById(R.id.tv_face_manager_station);
        waitFor(() -> open.getText().toString().equals("立即开通"));
        assertEquals("立即开通", open.getText().toString());
        assertFalse((Boolean) server.state.users.get(MOBILE).get("isBindFace"));
    }
}
