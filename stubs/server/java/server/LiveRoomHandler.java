// Stands in for the HTTP side of the live-class room server (a BigBlueButton-style server): join with a checksum,
// the client configuration (config.xml) that points at the RTMP server, the meeting info of the joined user, and
// the slide images of a presentation. The RTMP side is server.rtmp.RtmpServer, started with the backend.
package server;

import server.rtmp.RtmpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static server.Backend.*;

class LiveRoomHandler implements Backend.Handler {
    private static final String HOST = "http://zhibo.eduapp.example/";
    private final Backend b;
    final RtmpServer rtmp = new RtmpServer(0);
    /** Joined users by their session cookie: live, full name, internal user id. */
    private final Map<String, String[]> joined = new ConcurrentHashMap<>();

    LiveRoomHandler(Backend b) { this.b = b; }

    @Override
    public Object handle(Req r) throws Exception {
        String k = r.key;
        if (k.equals("bigbluebutton/api/join")) return join(r);
        if (k.equals("client/conf/config.xml") || k.equals("bigbluebutton/api/configXML")) return config();
        if (k.equals("bigbluebutton/api/enter")) return enter(r);
        if (k.startsWith("bigbluebutton/presentation/")) return slide(k.split("/"));
        return null;
    }

    private Map<String, Object> live(long id) {
        for (Object o : list(b.data("lives.json").get("lives"))) if (num(map(o).get("liveId")) == id) return map(o);
        return null;
    }

    private static Raw xml(String body) { return new Raw(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)); }

    private static Raw failed(String key, String message) {
        return xml("<response><returncode>FAILED</returncode><messageKey>" + key + "</messageKey><message>" + message + "</message></response>");
    }

    /** join?meetingID=&fullName=&password=&checksum= with checksum = sha1("join" + query + salt); a running live only. */
    private Object join(Req r) throws Exception {
        Map<String, Object> z = live(r.n("meetingID"));
        if (z == null) return failed("notFound", "会议不存在");
        String q = "meetingID=" + r.p("meetingID") + "&fullName=" + URLEncoder.encode(r.p("fullName"), "UTF-8") + "&password=" + r.p("password");
        if (!ShopHandler.sha1("join" + q + z.get("liveSalt")).equals(r.p("checksum"))) return failed("checksumError", "校验失败");
        if (!str(z.get("livePwd")).equals(r.p("password"))) return failed("invalidPassword", "密码错误");
        Map<String, Object> state = b.shop().zhibo(null, z);
        long now = System.currentTimeMillis() / 1000;
        if (now < num(state.get("startTime"))) return failed("notStarted", "直播尚未开始");
        if (now >= num(state.get("endTime"))) return failed("ended", "直播已结束");
        String session = Long.toHexString(b.random.nextLong());
        joined.put(session, new String[] { str(z.get("liveId")), r.p("fullName"), "w_" + b.nextId() });
        // Answers with a 200 page that sets the session cookie, whereas a BigBlueButton server by
        // default answers a join by redirecting the browser to its client.
        Raw raw = ShopHandler.html("<p>" + z.get("title") + "</p>");
        raw.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return raw;
    }

    private Raw config() {
        String rtmpHost = "rtmp://zhibo.eduapp.example:" + rtmp.getPort();
        return xml("<config><application uri=\"rtmp://zhibo.eduapp.example/bigbluebutton\" host=\"" + HOST + "bigbluebutton/api/enter\" port=\"" + rtmp.getPort() + "\"/>"
                + "<modules><module name=\"PhoneModule\" uri=\"" + rtmpHost + "/sip\"/>"
                + "<module name=\"VideoconfModule\" uri_r=\"" + rtmpHost + "/video\"/>"
                + "<module name=\"PresentModule\" uri_new=\"" + HOST + "bigbluebutton/presentation/\"/></modules></config>");
    }

    /** The joined user's meeting info: XML for the older rooms (isnewlive 1), {"response": {...}} for the newer. */
    private Object enter(Req r) {
        String cookie = r.headers.getOrDefault("cookie", "").replaceAll(".*JSESSIONID=([0-9a-f]+).*", "$1");
        String[] user = joined.get(cookie);
        if (user == null) return failed("noSession", "请先加入会议");
        Map<String, Object> z = live(Long.parseLong(user[0]));
        String meeting = "live" + user[0];
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("fullname", user[1]);
        info.put("confname", z.get("title"));
        info.put("meetingID", meeting);
        info.put("externMeetingID", user[0]);
        info.put("externUserID", user[2]);
        info.put("internalUserID", user[2]);
        info.put("conference", meeting);
        info.put("voicebridge", "7" + user[0]);
        // Every joined user is a VIEWER here, whereas a BigBlueButton server makes a user
        // MODERATOR when they join with the meeting's moderator password.
        info.put("role", "VIEWER");
        info.put("room", meeting);
        info.put("authToken", rtmp.issueToken(user[2]));
        if (num(z.get("isnewlive")) != 1) return Json.obj("response", info);
        StringBuilder sb = new StringBuilder("<response><returncode>SUCCESS</returncode>");
        info.forEach((key, v) -> sb.append('<').append(key).append('>').append(v).append("</").append(key).append('>'));
        return xml(sb.append("</response>").toString());
    }

    /** presentation/<meeting>/<room>/<name>/thumbnail/<page>: a page of one of the live's presentations. */
    private Object slide(String[] seg) throws Exception {
        Map<String, Object> z = seg.length == 7 && seg[2].startsWith("live") ? live(num(seg[2].substring(4))) : null;
        int pages = z == null ? 0 : (int) num(map(z.get("presentations")).get(seg[4]));
        int page = (int) num(seg[6]);
        if (page < 1 || page > pages) return new Raw(404, "text/plain", new byte[0]);
        // Draws one bar per page number on a blank image, whereas a BigBlueButton server serves
        // thumbnails rendered from the uploaded presentation file.
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        g.setColor(new Color(0x2E7D32));
        for (int i = 0; i < page; i++) g.fillRect(60, 60 + i * 40, 680, 20); // one bar per page number
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }
}
