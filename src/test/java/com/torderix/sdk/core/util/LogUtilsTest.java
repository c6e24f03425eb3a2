/*
 * Checks that LogUtils.checkUser calls a stored session valid only within its validity: each case
 * builds a session from JSON, stores it in AuthStore under "user", and compares the message half
 * of the returned pair.
 */
package com.torderix.sdk.core.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.torderix.auth.helper.AuthStore;
import com.torderix.sdk.core.model.SdkAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's session check of a user, as the session authorization's own check: valid only within its validity. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    private static String check(long createdSecondsAgo, int validSeconds) {
        // create_time is in milliseconds: 60 seconds ago is now minus 60000.
        SdkAuth session = new Gson().fromJson("{\"access_app_id\":\"app\",\"access_id\":\"id\",\"public_key\":\"pub\",\"private_key\":\"pri\","
                + "\"create_time\":" + (System.currentTimeMillis() - createdSecondsAgo * 1000) + ",\"valid_seconds\":" + validSeconds + "}", SdkAuth.class);
        AuthStore.getInstance().putSession("user", session);
        return LogUtils.checkUser("user").second;
    }

    @Test
    public void aSessionIsValidOnlyWithinItsValiditySeconds() {
        assertEquals("ok", check(60, 600));
        assertEquals("session authorization expired", check(700, 600));
        // Zero validity seconds expires a session at once, even one made 60 seconds ago.
        assertEquals("session authorization expired", check(60, 0));
    }
}
