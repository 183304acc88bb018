/*
 * Tests the settings page reached from 我的, each after a fresh login. The hotline from the backend
 * is dialled after confirmation, and a file placed in the disk files directory raises the cache
 * size, which clearing brings back to 0K. The push switch must be stored off under open_push, and
 * logout after confirmation opens the login page and leaves the user logged out. settings, confirm
 * and shown are shared helpers for opening the page, accepting the latest dialog and reading a
 * TextView.
 */
package com.belrefen.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.belrefen.account.activity.LoginActivity;
import com.belrefen.account.model.User;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.PrefsUtil;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.OptionActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 我的 → 设置, for a logged-in user. */
public class SettingTest extends AppTest {

    static OptionActivity settings() throws Exception {
        MainActivity main = startAs("13800000001", "kjzc2024");
        click(main, R.id.rl_op_mine);
        click(main, R.id.tv_mine_settings);
        return next(OptionActivity.class);
    }

    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
    }

    static String shown(OptionActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void hotlineFromTheBackendIsCalledOnConfirm() throws Exception {
        OptionActivity page = settings();
        assertTrue(waitUntil(() -> shown(page, R.id.hotline_text).equals("400-618-0618")));
        // CALL_PHONE is granted first so that, after confirming, the app starts an ACTION_CALL
        // intent, which the shadow application records.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(page, R.id.st_hotline);
        confirm();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-618-0618", call.getDataString());
    }

    @Test
    public void cacheIsCountedAndCleared() throws Exception {
        File junk = new File(FileUtils.getDiskFilesDir(app(), ""), "junk.bin");
        // setLength gives a 300 KB file without writing any data, so the shown cache size cannot
        // be 0K.
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            f.setLength(300 * 1024);
        }
        OptionActivity page = settings();
        // The shown size may change after the page opens, so the test waits for a K value before
        // comparing it.
        assertTrue(waitUntil(() -> shown(page, R.id.cache_size_text).endsWith("K")));
        assertNotEquals("0K", shown(page, R.id.cache_size_text));
        click(page, R.id.st_clear_cache);
        assertTrue(waitUntil(() -> shown(page, R.id.cache_size_text).equals("0K")));
        assertFalse(junk.exists());
    }

    @Test
    public void pushSwitchIsTurnedOffAndKept() throws Exception {
        OptionActivity page = settings();
        click(page, R.id.switch_btn);
        // With a default of true, a missing key would fail the assertion, so the switch must write
        // false.
        assertFalse(PrefsUtil.getBoolean2(page, "open_push", true));
    }

    @Test
    public void logoutAsksThenOpensTheLoginPage() throws Exception {
        OptionActivity page = settings();
        click(page, R.id.logout);
        confirm();
        next(LoginActivity.class);
        assertFalse(User.me().isLogin());
    }
}
