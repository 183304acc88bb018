/*
 * Robolectric tests that drive the account screens the way a user would: password login, SMS-code
 * login, registration, password reset, WeChat login with phone or password binding, and the
 * device-limit page. Each test opens a screen, types into its fields with type(), taps with
 * click(), and gets the screen that opens next with next(). It then waits on the latest toast or
 * on the state of User.me(). The static helpers are public so that screens reached through login
 * can be opened the same way. Taps on the same login button are spaced with pause().
 */
package com.belrefen.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belrefen.account.R;
import com.belrefen.account.model.User;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class LoginTest extends AppTest {

    /** This device is a phone with an IMEI, which the login forms send. */
    @Before
    public void phone() {
        // The ID is set on the shadow of the same system service the app gets from its
        // application, so the app's own getDeviceId calls return it.
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("IMEI-861234500000009");
    }

    /** Taps the link a text shows (the guide's "账号登录"). */
    public static void tapLink(Activity a, int id) {
        // Expects a Spanned text with at least one ClickableSpan. A plain string fails the cast,
        // and a text without spans fails on index 0.
        TextView view = a.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // Calling onClick directly runs the link's action without any touch handling.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * setText fires any TextWatcher the screen attached. The code page reacts to typed text alone,
     * with no button tap.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static boolean toasted(String text) {
        // Only the latest toast is compared, so a matching toast that a later one replaced does
        // not count. The result is false if no match appears while waitUntil polls.
        return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A code differing from the one sent in every digit. */
    public static String wrong(String code) {
        StringBuilder s = new StringBuilder();
        for (char c : code.toCharArray()) s.append((char) ('0' + (c - '0' + 1) % 10));
        return s.toString();
    }

    /** The login buttons take one tap in two seconds. */
    public static void pause() throws InterruptedException {
        // Sleeps 100 ms past the two-second window in real time, so the next tap on the same
        // button is not dropped.
        Thread.sleep(2100);
    }

    /** Asks the page for a code sent to the phone; the code page opens. */
    private static VerificationCodeActivity askCode(Activity page, String phone) {
        // The phone must be typed before the send button is tapped, because the send reads the
        // field.
        type(page, R.id.et_phone_num, phone);
        click(page, R.id.btn_send_verification_code);
        return next(VerificationCodeActivity.class);
    }

    public static LoginActivity loginPage() throws Exception {
        backend();
        // start() gives the first screen, and the link in its tv_login text leads to the SMS login
        // page.
        tapLink(start(), R.id.tv_login);
        return next(LoginActivity.class);
    }

    static PasswordLoginActivity passwordPage() throws Exception {
        // The password page is reached from the SMS login page, so it also goes through
        // loginPage() and its backend() call.
        click(loginPage(), R.id.tv_password_login);
        return next(PasswordLoginActivity.class);
    }

    @Test
    public void passwordLoginAsksForThePhoneAndRefusesAWrongPassword() throws Exception {
        PasswordLoginActivity page = passwordPage();
        // Only the password is filled, so the empty username is refused with a toast.
        type(page, R.id.et_password, "kjzc2024");
        click(page, R.id.btn_login);
        assertTrue(toasted("请输入手机号或邮箱"));
        // Each later tap on btn_login is preceded by pause(), or the button would ignore it.
        pause();
        type(page, R.id.et_username, "13800000001");
        type(page, R.id.et_password, "kjzc2025");
        click(page, R.id.btn_login);
        assertTrue(toasted("账号或密码错误"));
        pause();
        // with the server out of reach the failure is told and the progress goes
        stopBackend();
        type(page, R.id.et_password, "kjzc2024");
        click(page, R.id.btn_login);
        // The latest dialog is the progress shown during the request, and it must close even
        // though the request failed.
        assertTrue(waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // The failure toast names the host it could not reach.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("api.eduapp.example"));
        backend();
        pause();
        // The password field still holds the right password typed before the server stopped, so
        // tapping again with the server back is enough.
        click(page, R.id.btn_login);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("张小会", User.me().getNickname());
    }

    @Test
    public void registrationGoesOnToBindWeChat() throws Exception {
        Backend backend = backend();
        click(start(), R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        VerificationCodeActivity codePage = askCode(register, "13900000061");
        // Typing the code the backend sent completes registration, and the bind screen opens next.
        type(codePage, R.id.verification_view, backend.smsCode("13900000061"));
        BindWeChatActivity bind = next(BindWeChatActivity.class);
        assertTrue(User.me().isLogin());
        click(bind, R.id.btn_bind_wechat);
        // Binding runs in the background, so the test polls until User.me() reports the bind
        // status as 1.
        assertTrue(waitUntil(() -> User.me().getBindStatus() == 1));
        assertFalse(User.me().getSheQunStudentId().isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetWithACodeAndMatchingPasswords() throws Exception {
        Backend backend = backend();
        click(passwordPage(), R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        VerificationCodeActivity codePage = askCode(forget, "13800000004");
        type(codePage, R.id.verification_view, backend.smsCode("13800000004"));
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // The confirmation differs from the new password by its last character, so the mismatch
        // toast must come first.
        type(change, R.id.et_new_pwd, "renewed66");
        type(change, R.id.et_confirm_new_pwd, "renewed67");
        click(change, R.id.btn_finish);
        assertTrue(toasted("两次输入密码不一致"));
        pause();
        type(change, R.id.et_confirm_new_pwd, "renewed66");
        click(change, R.id.btn_finish);
        // A matching pair returns the user to the password login page.
        next(PasswordLoginActivity.class);
        // Logging in with the new password shows the backend stored the reset.
        loginStored("13800000004", "renewed66");
    }

    @Test
    public void smsLoginRefusesAWrongCodeThenLogsIn() throws Exception {
        Backend backend = backend();
        LoginActivity login = loginPage();
        VerificationCodeActivity codePage = askCode(login, "13800000002");
        String code = backend.smsCode("13800000002");
        // A code that differs in every digit is refused and leaves the user logged out.
        type(codePage, R.id.verification_view, wrong(code));
        assertTrue(toasted("验证码错误或已失效"));
        assertFalse(User.me().isLogin());
        // Replacing the field's text with the right code logs in without reopening the page.
        type(codePage, R.id.verification_view, code);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("880002", User.me().getSheQunStudentId());
        assertFalse(User.me().accessToken.isEmpty());
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsStraightIn() throws Exception {
        Backend backend = backend();
        click(loginPage(), R.id.iv_wechat_login);
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        // The WeChat login already put a student id in User.me() before binding, and binding must
        // keep it.
        String weChatId = User.me().getSheQunStudentId();
        type(bind, R.id.phoneEditText, "13900000062");
        click(bind, R.id.sendCodeBtn);
        // The returned boolean is ignored. This only waits until the backend holds a code for the
        // phone, so the next line does not type null.
        waitUntil(() -> backend.smsCode("13900000062") != null);
        type(bind, R.id.codeEditText, backend.smsCode("13900000062"));
        click(bind, R.id.confirm_btn);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("13900000062", User.me().getPhone());
        assertEquals(weChatId, User.me().getSheQunStudentId());
        // The access token arrives after login is reported, so it is polled separately.
        assertTrue(waitUntil(() -> User.me().accessToken != null && !User.me().accessToken.isEmpty()));
        // After logout a second WeChat login skips the bind page because the phone is already
        // bound.
        User.me().logout(app());
        click(loginPage(), R.id.iv_wechat_login);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("13900000062", User.me().getPhone());
    }

    @Test
    public void weChatBindsAnExistingAccountByItsPassword() throws Exception {
        click(loginPage(), R.id.iv_wechat_login);
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        ((TabLayout) bind.findViewById(R.id.tab_layout)).getTabAt(1).select();
        type(bind, R.id.phoneEditText, "13800000001");
        type(bind, R.id.passwdEditText, "kjzc2025");
        // A wrong password for an existing account gives the same toast as the password page.
        click(bind, R.id.confirm_btn);
        assertTrue(toasted("账号或密码错误"));
        type(bind, R.id.passwdEditText, "kjzc2024");
        click(bind, R.id.confirm_btn);
        assertTrue(waitUntil(() -> User.me().isLogin()));
        assertEquals("张小会", User.me().getNickname());
    }

    @Test
    public void aLoginFromOneDeviceTooManyOpensTheUnbindPage() throws Exception {
        PasswordLoginActivity page = passwordPage();
        type(page, R.id.et_username, "13800000003");
        type(page, R.id.et_password, "pass5678");
        // This account hits the device limit, so login opens the unbind web page instead of
        // completing.
        click(page, R.id.btn_login);
        WebViewActivity web = next(WebViewActivity.class);
        // The URL starts with the account number, and further query parameters follow the trailing
        // ampersand.
        assertTrue(web.getIntent().getStringExtra("url").startsWith("http://courses.example/pj/unbind?account=13800000003&"));
        assertFalse(User.me().isLogin());
    }
}
