/*
 * Checks how request parameters are signed. For a guest, the token covers salt, act and student id
 * 0. For a logged-in user, it covers salt, session id, act and student id, all read from the
 * shared User.
 */
package com.belrefen.common.api;

import static org.junit.Assert.assertEquals;

import com.belrefen.account.model.User;
import com.belrefen.common.util.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import com.ixberix.tiku.kjzc.host.AppTest;

/** The token the apidea endpoints check: md5 of the salt, session_id, act and student_id that are sent. */
public class ApiUrlsTest extends AppTest {

    /**
     * User.me() is shared across tests, so its student and session ids are reset after each run.
     */
    @After
    public void logOut() {
        User.me().setStudentId(0);
        User.me().setSessionId("");
    }

    @Test
    public void tokenSignsTheSentSessionActAndStudent() {
        Map<String, String> guest = new HashMap<>();
        ApiUrls.putGuestActParams(guest, "getAppSystemConfig");
        assertEquals("0", guest.get("student_id"));
        // The guest token has no session part: md5 of the salt, then "getAppSystemConfig", then
        // "0", joined with no separator.
        assertEquals(Md5Util.md5("YOUR_TOKEN_SALT" + "getAppSystemConfig" + "0"), guest.get("token"));

        User.me().setStudentId(57);
        User.me().setSessionId("s9");
        Map<String, String> user = new HashMap<>();
        ApiUrls.putLoginParams(user, "modifyPassword");
        assertEquals("57", user.get("student_id"));
        assertEquals("s9", user.get("session_id"));
        assertEquals("modifyPassword", user.get("act"));
        // The strings are joined with no separators, so the signed text is the salt followed by
        // "s9modifyPassword57".
        assertEquals(Md5Util.md5("YOUR_TOKEN_SALT" + "s9" + "modifyPassword" + "57"), user.get("token"));
        // The token is 32 characters, as a hex md5 digest is.
        assertEquals(32, user.get("token").length());
    }
}
