/*
 * Tests the profile screen and the screens it opens, with a stub server as the backend. Each child
 * screen is built from the intent the profile started. Its result is handed back with
 * receiveResult, so the profile's result handling runs as after a real return. The test then
 * checks that the view, the server's user map and UserManager agree. Setup registers an inviter
 * with a known code before logging in the user under test.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.mvvm.view.fragment.SelectImageDialog;
import valvavik.cocc.cocc_cdids.widget.ItemInfoView;

/** The personal profile, as the me tab opens it: a new nickname, the inviter's code and a new avatar go to the server and show. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private static final String MOBILE = "13800000007";
    private static final String INVITER = "13800000070";
    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // The inviter is logged in only so the server holds a record to put the code on.
        server.state.logIn(INVITER, "pw");
        // A registered user's invite code, 6 characters as the app asks for.
        server.state.users.get(INVITER).put("inviteCode", "Q7K2M9");
        String token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesTheNicknameAndGivesTheInvitersCode() throws Exception {
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ItemInfoView nickname = profile.findViewById(R.id.item_nice_name);
        // Both values end in the number's last four digits, as the server's fresh record sets
        // them; the phone is shown masked.
        assertEquals("用户0007", nickname.getRightText().toString());
        assertEquals("138****0007", ((ItemInfoView) profile.findViewById(R.id.item_phone)).getRightText().toString());

        // The nickname screen, opened for its result with the current nickname.
        profile.findViewById(R.id.item_nice_name).performClick();
        Intent request = shadowOf(profile).getNextStartedActivity();
        // Built from the captured request, the modify screen starts with the current nickname as
        // its text.
        Activity modify = Robolectric.buildActivity(InfoModifyActivity.class, request).setup().get();
        EditText field = modify.findViewById(R.id.et_info);
        assertEquals("用户0007", field.getText().toString());
        field.setText("晚班乘客");
        modify.findViewById(R.id.btn_modify).performClick();
        // Saving finishes the modify screen at once; its result code and intent are then passed
        // back to the profile by hand.
        assertTrue(modify.isFinishing());
        shadowOf(profile).receiveResult(request, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        // The new name reaches the row only after the profile's server call completes, hence the
        // wait.
        waitFor(() -> "晚班乘客".contentEquals(nickname.getRightText()));

        assertEquals("晚班乘客", nickname.getRightText().toString());
        assertEquals("晚班乘客", server.state.users.get(MOBILE).get("nickname"));
        assertEquals("晚班乘客", UserManager.Companion.getInstance().getUser().getNickname());

        // The inviter's code, typed on its own screen.
        profile.findViewById(R.id.item_inviter).performClick();
        Intent invite = shadowOf(profile).getNextStartedActivity();
        assertEquals(InputInvitationCodeActivity.class.getName(), invite.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(InputInvitationCodeActivity.class, invite).setup().get();
        ((EditText) input.findViewById(R.id.et_invitation_code)).setText("q7k2m9");
        // The code is typed in lower case yet stored as Q7K2M9, so the difference in case does not
        // stop the match.
        input.findViewById(R.id.tv_submit_invitation_code).performClick();
        waitFor(input::isFinishing);

        assertTrue(input.isFinishing());
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Q7K2M9", server.state.users.get(MOBILE).get("otherInviteCode"));
        // The profile, opened again, shows the inviter's code in place of the entry.
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("Q7K2M9", ((TextView) again.findViewById(R.id.tv_inviter_code)).getText().toString());
        again.findViewById(R.id.item_inviter).performClick();
        // Once an inviter code is stored, tapping the row starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void refusesTheUsersOwnInviteCodeAndStaysOpen() throws Exception {
        // Built with no intent; the user's own code is put on the server after the screen is up
        // and before submitting.
        Activity input = Robolectric.buildActivity(InputInvitationCodeActivity.class).setup().get();
        // The user's own code, 6 characters as the app asks for.
        server.state.users.get(MOBILE).put("inviteCode", "OWN123");
        ((EditText) input.findViewById(R.id.et_invitation_code)).setText("OWN123");
        input.findViewById(R.id.tv_submit_invitation_code).performClick();
        waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("不能填写自己的邀请码", ShadowToast.getTextOfLatestToast());
        // Refusal shows the toast, keeps the screen open and leaves otherInviteCode unset.
        assertFalse(input.isFinishing());
        assertNull(server.state.users.get(MOBILE).get("otherInviteCode"));
    }

    @Test
    public void uploadsATakenPhotoToTheFileStoreAsTheAvatar() throws Exception {
        // Camera permission is granted up front so choosing to take a picture goes straight to the
        // camera intent.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the directories of the first test of this process that used it; this test's are others.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.tv_avatar).performClick();
        // Idling lets the picture dialog attach before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        SelectImageDialog dialog = (SelectImageDialog) profile.getSupportFragmentManager().findFragmentByTag("select_picture");
        dialog.requireDialog().findViewById(R.id.tv_take_picture).performClick();

        // The camera writes its photo into the file the screen made for it.
        Intent camera = shadowOf(profile).getNextStartedActivity();
        // The screen is expected to make exactly one file in its pictures directory; the test
        // writes a 64 by 48 JPEG at quality 90 into it.
        File[] photos = profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen must find the photo through the file it
        // made.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // String.valueOf turns a null avatar into the text null, so the wait keeps polling instead
        // of throwing.
        waitFor(() -> String.valueOf(UserManager.Companion.getInstance().getUser().getAvatar()).startsWith(server.url()));

        String avatar = UserManager.Companion.getInstance().getUser().getAvatar();
        // The stored URL starts with the server's address followed by the user's number, and
        // equals the string the server saved.
        assertTrue(avatar, avatar.startsWith(server.url() + MOBILE));
        assertEquals(avatar, server.state.users.get(MOBILE).get("avatar"));
        // Fetching the URL from the stub server must give a non-empty body, showing the upload
        // reached the file store.
        try (InputStream stored = new URL(avatar).openStream()) {
            assertTrue(stored.readAllBytes().length > 0);
        }
    }
}
