/*
 * Seeds a token, a login time and a user id straight into shared preferences under the keys
 * UserInfoManager reads, then checks that clearLoginInfo resets the first two while the id
 * survives.
 */
package valvavik.cocc.cocc_cdids.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

/** The older version's logged-in state: a stored token; logout clears token and login time, keeps the user id. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    @Test
    public void logoutClearsTokenAndLoginTimeButKeepsUserId() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.SaveData(context, "Token_Key", "t-1");
        SharedPreferencesUtils.SaveData(context, "LoginTime", 1700000000L);
        SharedPreferencesUtils.SaveData(context, "UserId", "13800000000");
        // The manager is created after the values are saved, so its getters see them.
        UserInfoManager manager = new UserInfoManager(context);
        assertEquals("t-1", manager.getToken());

        manager.clearLoginInfo();

        // After clearing, the token reads back as an empty string and the time as 0 rather than
        // null.
        assertEquals("", manager.getToken());
        assertEquals(0L, manager.getLoginTime());
        assertEquals("13800000000", manager.getUserName());
    }
}
