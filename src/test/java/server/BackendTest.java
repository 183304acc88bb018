package server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The backend replacement's rules, over real HTTP on a free port. */
public class BackendTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        backend = new Backend(new File("stubs/server/data"), 0).start();
    }

    @AfterClass
    public static void stop() { backend.stop(); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String host, String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // For example, kv {"user", "a b", "source", "100"} gives user=a+b&source=100.
        for (int i = 0; i < kv.length; i += 2) form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection();
        c.setRequestProperty("Host", host);
        // With output enabled, writing the body makes this a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) { os.write(form.toString().getBytes(StandardCharsets.UTF_8)); }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) { byte[] buf = new byte[8192]; for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n); }
        // The body is decoded as UTF-8. A reply that is not a JSON object fails only where the map
        // is used.
        return (Map<String, Object>) Json.parse(b.toString("UTF-8"));
    }

    /** An apidea call with the parameters and token ApiUrls.putActTokenParams adds. */
    private static Map<String, Object> apidea(Map<String, Object> user, String path, String act, String... kv) throws Exception {
        // Without a user, the session id is empty and the student id is 0, as for calls made
        // before login.
        String sid = user == null ? "" : (String) user.get("sessionId"), stu = user == null ? "0" : user.get("studentId").toString();
        // Eight extra slots hold the four name and value pairs appended after the caller's
        // parameters.
        String[] all = new String[kv.length + 8];
        System.arraycopy(kv, 0, all, 0, kv.length);
        // The token is the MD5 of the salt, session id, act and student id joined in that order.
        // With no user and act sendMessage, it hashes the salt followed by sendMessage0.
        String[] tail = {"act", act, "student_id", stu, "session_id", sid, "token", Backend.md5(Backend.SALT + sid + act + stu)};
        System.arraycopy(tail, 0, all, kv.length, 8);
        return call("apidea.eduapp.example", path, all);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) { return (Map<String, Object>) reply.get("data"); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> login(String user, String password) throws Exception {
        // Every login here sends source 100. 11999999 is this API's success code and is checked
        // before the student info is taken from data.
        Map<String, Object> r = call("api.eduapp.example", "/api/member/apideaLogin", "user", user, "password", password, "source", "100");
        assertEquals(11999999L, r.get("code"));
        return (Map<String, Object>) data(r).get("apidea_student_info");
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndAcceptsTheSentOne() throws Exception {
        // The code is read from the backend itself. The wrong code is whichever of 000000 and
        // 111111 differs from it.
        call("galaxy.eduapp.example", "/v1/msg/send", "phone", "13800000002", "source", "100");
        String code = backend.smsCode("13800000002");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals(11999999L, call("galaxy.eduapp.example", "/v1/msg/login", "phone", "13800000002", "code", wrong).get("code"));
        Map<String, Object> ok = call("galaxy.eduapp.example", "/v1/msg/login", "phone", "13800000002", "code", code);
        assertEquals(11999999L, ok.get("code"));
        assertEquals("880002", data(ok).get("m_token"));
        // Using the accepted code a second time is refused, so a code works for one login only.
        assertNotEquals(11999999L, call("galaxy.eduapp.example", "/v1/msg/login", "phone", "13800000002", "code", code).get("code"));
    }

    @Test
    public void passwordResetWithTheSmsCodeReplacesThePassword() throws Exception {
        // A login before registration must fail.
        assertNotEquals(11999999L, call("api.eduapp.example", "/api/member/apideaLogin", "user", "13800000009", "password", "x").get("code"));
        // A code is sent with tag 1 before registering and with tag 2 before the reset, and
        // smsCode is read right after each send.
        apidea(null, "/Members", "sendMessage", "tag", "1", "phone", "13800000009");
        Map<String, Object> reg = call("galaxy.eduapp.example", "/v1/member/apidea-register", "phone", "13800000009",
                "code", backend.smsCode("13800000009"), "password", "first123");
        assertEquals(11999999L, reg.get("code"));
        // The apidea API reports success as status 100, not the 11999999 code the member and
        // galaxy calls use.
        assertEquals(100L, apidea(null, "/Members", "sendMessage", "tag", "2", "phone", "13800000009").get("status"));
        assertEquals(100L, apidea(null, "/Members", "forgetPassword", "phone", "13800000009",
                "code", backend.smsCode("13800000009"), "new_password", "second456").get("status"));
        // The old password is refused. login itself asserts 11999999 for the new one.
        assertNotEquals(11999999L, call("api.eduapp.example", "/api/member/apideaLogin", "user", "13800000009", "password", "first123").get("code"));
        login("13800000009", "second456");
    }

    @Test
    public void aStaleSessionOrTokenIsAnsweredWithTheReloginCodes() throws Exception {
        // Logging in twice as the same user makes the first session stale. A call signed for it
        // gets 105, while a call with the current session but a token that is not the signature
        // gets 104.
        Map<String, Object> first = login("13800000001", "kjzc2024");
        Map<String, Object> second = login("13800000001", "kjzc2024");
        assertEquals(105L, apidea(first, "/Members", "saveUserInfo", "city", "广州").get("status"));
        Map<String, Object> forged = call("apidea.eduapp.example", "/Members", "act", "saveUserInfo", "city", "广州",
                "student_id", second.get("studentId").toString(), "session_id", (String) second.get("sessionId"), "token", "0123456789abcdef");
        assertEquals(104L, forged.get("status"));
    }

    @Test
    public void aProfileWriteIsReadBackAtTheNextLogin() throws Exception {
        Map<String, Object> u = login("13800000001", "kjzc2024");
        assertEquals(100L, apidea(u, "/Members", "saveUserInfo", "nickname", "会计新人").get("status"));
        // The nickname comes back in the student info of a fresh login, so it outlives the session
        // it was written in.
        assertEquals("会计新人", login("13800000001", "kjzc2024").get("nickname"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void submittedAnswersAreScoredAndWrongOnesGoToTheWrongBook() throws Exception {
        Map<String, Object> u = login("13800000001", "kjzc2024");
        // exportPaper with pdid 0 and list 502 returns the pdid that submitPaper then scores.
        String pdid = data(apidea(u, "/", "exportPaper", "pdid", "0", "pdlid", "502")).get("pdid").toString();
        // 201 single right, 202 true/false wrong ("0" is right), 203 multiple right in another order
        Map<String, Object> r = apidea(u, "/tiku", "submitPaper", "pdid", pdid, "answers", "{\"201\":\"A\",\"202\":\"1\",\"203\":\"D,C,B,A\"}");
        // 2100 is the submit success code. Two of the three answers are right, and the score comes
        // back as the string 4.
        assertEquals(2100L, r.get("status"));
        Map<String, Object> paper = (Map<String, Object>) data(r).get("paperData");
        assertEquals(2L, paper.get("right_num"));
        assertEquals("4", paper.get("score"));
        // Only the wrong true/false item 202 lands in the wrong book for subject 132. The
        // multiple-choice answer given in another order counts as right.
        List<Object> wrong = (List<Object>) data(apidea(u, "/", "getUserItem", "r_type", "wrong", "subject_id", "132", "page_num", "1")).get("item");
        assertEquals(1, wrong.size());
        assertEquals(202L, ((Map<String, Object>) wrong.get(0)).get("item_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOrderStaysUnpaidUntilPaid() throws Exception {
        login("13800000001", "kjzc2024");
        // The order goes through the generic galaxy post endpoint, with the real route in uri, and
        // is placed for student 880001.
        Map<String, Object> order = data(call("galaxy.eduapp.example", "/v1/common/post", "uri", "v1/order/create", "student_id", "880001", "goods_id", "1001"));
        assertEquals(false, order.get("pay_status"));
        String[] buyList = {"uri", "v1/course/buy/list", "student_id", "880001"};
        // Goods 1001 must be missing from the bought list before payment. Ids come back as Long,
        // hence 1001L.
        assertTrue(((List<Object>) call("galaxy.eduapp.example", "/v1/common/get", buyList).get("data")).stream().noneMatch(g -> ((Map<String, Object>) g).get("id").equals(1001L)));
        // pay is called on the backend directly with the order number, and it must return true
        // before the goods show as bought.
        assertTrue(backend.pay((String) order.get("order_no")));
        assertTrue(((List<Object>) call("galaxy.eduapp.example", "/v1/common/get", buyList).get("data")).stream().anyMatch(g -> ((Map<String, Object>) g).get("id").equals(1001L)));
    }
}
