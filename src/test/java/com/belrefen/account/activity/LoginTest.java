package com.belrefen.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.User;
import com.ixberix.tiku.kjzc.host.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class LoginTest extends AppTest {

    /** This device is a phone with an IMEI, which the login forms send. */
    @Before
    public void phone() {
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("IMEI-861234500000009");
    }

    /** Taps the link a text shows (the guide's "账号登录"). */
    static void tapLink(Activity a, int id) {
        TextView view = a.findViewById(id);
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean toasted(String text) {
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A code differing from the one sent in every digit. */
    static String wrong(String code) {
        StringBuilder s = new StringBuilder();
        for (char c : code.toCharArray()) s.append((char) ('0' + (c - '0' + 1) % 10));
        return s.toString();
    }

    @Test
    public void smsLoginRefusesAWrongCodeThenLogsIn() throws Exception {
        Backend backend = backend();
        Activity guide = start();
        tapLink(guide, R.id.tv_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_phone_num, "13800000002");
        click(login, R.id.btn_send_verification_code);
        VerificationCodeActivity codePage = next(VerificationCodeActivity.class);
        String code = backend.smsCode("13800000002");
        type(codePage, R.id.verification_view, wrong(code));
        assertTrue(toasted("验证码错误或已失效"));
        assertFalse(User.me().isLogin());
        type(codePage, R.id.verification_view, code);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("880002", User.me().getSheQunStudentId());
        assertFalse(User.me().accessToken.isEmpty());
    }
}
