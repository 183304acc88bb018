// Stands in for the backend's course, video, goods, order and live services: legacy courses and subscription
// columns, video keys, download logs, goods and columns with orders (unpaid until paid), SaaS course catalogues with
// study progress, legacy pay orders, live lists with booking, the live entry URL and the H5 checkout pages.
package server;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import static server.Backend.*;

class ShopHandler implements Backend.Handler {
    private final Backend b;
    private final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, Set<Long>> booked = new ConcurrentHashMap<>(), subscribed = new ConcurrentHashMap<>();
    /** Per student: syllabus item id → study status (1 viewed, 2 finished), and the last study position. */
    private final Map<Long, Map<Long, Long>> progress = new ConcurrentHashMap<>();
    final Map<Long, Object> positions = new ConcurrentHashMap<>();
    final List<Object> downLogs = Collections.synchronizedList(new ArrayList<>());

    /** A goods order (goodsId) or a legacy order for a course, live or paper (kind, rid). */
    static final class Order {
        long id, student, goodsId, rid, created = System.currentTimeMillis() / 1000;
        String no, kind, title, pic;
        double price;
        int status; // 0 unpaid, 1 paid, 2 cancelled
    }

    ShopHandler(Backend b) { this.b = b; }

    private Map<String, Object> d(String f) { return b.data(f); }

    @Override
    public Object handle(Req r) throws Exception {
        String k = r.key;
        if (k.startsWith("study-api/") || k.startsWith("resource-api/")) return gateway(r);
        if (k.startsWith("m.php/")) return checkout(r);
        if (k.startsWith("index/applaying/")) return livePage(r);
        switch (k) {
            case "Live/getLiveUploadPic": {
                if (!md5("KEY_SALT_PLACEHOLDER" + r.p("id")).equals(r.p("key"))) return Json.obj("ret", 1, "msg", "key error");
                String name = "chat-" + b.nextId() + ".jpg";
                b.uploads.put(name, Base64.getMimeDecoder().decode(r.p("image")));
                return Json.obj("ret", 0, "picurl", "/files/" + name);
            }
            case "v1/goods/details": {
                User u = b.galaxyUser(r, false);
                Map<String, Object> g = goods(r.n("goods_id"));
                return g == null ? AccountHandler.galaxyFail("商品不存在") : gx(Json.obj("info", goodsJson(u, g)));
            }
            case "v1/order/create":
                return createGoodsOrder(r);
            case "v1/pay/preorder": {
                User u = b.galaxyUser(r, true);
                Order o = order(u, r.n("order_id"));
                if (o == null || o.status == 2) return AccountHandler.galaxyFail("订单不存在");
                if (o.status == 1) return AccountHandler.galaxyFail("订单已支付");
                return gx(Json.obj("pay_url", "http://v.eduapp.example/m.php/pay/" + o.no, "order_id", o.id));
            }
            case "v1/order/goodslist":
            case "v1/column/orderlist":
            case "v1/course/buy/list": {
                User u = b.galaxyUser(r, true);
                List<Object> out = new ArrayList<>();
                for (Order o : orders(u)) {
                    Map<String, Object> g = o.goodsId == 0 || o.status != 1 ? null : goods(o.goodsId);
                    if (g == null) continue;
                    Map<String, Object> j = goodsJson(u, g);
                    j.put("order_id", o.id);
                    out.add(j);
                }
                return gx(out);
            }
            case "v1/column/goodslist":
            case "v1/junior/column/goods/list": {
                User u = b.galaxyUser(r, false);
                Map<String, Object> c = find(list(d("goods.json").get("columns")), "id", r.n("column_id"));
                if (c == null) return AccountHandler.galaxyFail("专栏不存在");
                if (!r.p("goods_ids").isEmpty()) {
                    // goods_ids, when sent, names the column's goods to list
                    List<String> asked = Arrays.asList(r.p("goods_ids").split(","));
                    Map<String, Object> only = Json.obj();
                    only.putAll(c);
                    only.put("goods_ids", list(c.get("goods_ids")).stream().filter(id -> asked.contains(str(id))).collect(Collectors.toList()));
                    c = only;
                }
                return gx(Json.obj("info", columnJson(u, c)));
            }
            case "v1/column/list": {
                List<Object> out = new ArrayList<>();
                for (Object c : list(d("goods.json").get("columns"))) out.add(columnJson(null, map(c)));
                return gx(Json.obj("list", out));
            }
            case "v1/course/syllabus":
                return syllabus(r);
            case "v1/course/list":
                return packageList(r);
            case "v1/live/list": {
                User u = b.galaxyUser(r, false);
                List<Object> out = new ArrayList<>();
                for (Object o : list(d("lives.json").get("lives"))) {
                    Map<String, Object> z = zhibo(u, map(o));
                    if (num(z.get("nowStatus")) == 4 || num(z.get("nowStatus")) == 5) continue;
                    out.add(Json.obj("id", z.get("liveId"), "goods_id", 0, "play_id", "0", "pic", z.get("imgUrl"), "project_id", z.get("project_id"),
                            "starttime", str(z.get("startTime")), "endtime", str(z.get("endTime")), "group_statr_time", z.get("startTime"), "group_end_time", z.get("endTime"),
                            "live_count_down_time", Math.max(0, num(z.get("startTime")) - now()), "now_time", now(), "status", num(z.get("nowStatus")) == 3 ? 1 : 0,
                            "reservation", z.get("countBespeak"), "title", z.get("title"),
                            "live_route_url", "http://zhibo.eduapp.example/index/applaying/id/" + z.get("liveId")
                                    + (u == null ? "" : "/studentID/" + u.studentId + "/token/" + md5(u.studentId + str(z.get("liveId")) + SALT)), "route_url", "", "goods_route_url", ""));
                }
                return gx(Json.obj("recentlist", Json.obj("count", out.size(), "list", out), "hflist", Json.obj("count", 0, "list", Collections.emptyList())));
            }
            default:
                break;
        }
        if (!r.apidea()) return null;
        switch (k) {
            case "Course?getCourseInfoForTiku":
            case "Course?getSaasCourseInfo":
            case "Course?getCourseInfo": {
                User u = b.auth(r, false);
                Map<String, Object> c = course(r.n("course_id"));
                if (c == null) return st(FAIL, "课程不存在", null);
                Map<String, Object> info = courseInfo(u, c);
                return ok(k.endsWith("?getCourseInfo") ? Json.obj("courseInfo", info) : Json.obj("courseInfo", info, "studyStatus", Json.obj("next", Json.obj())));
            }
            case "Course?CourseListOvertime": {
                User u = b.auth(r, true);
                List<Object> out = new ArrayList<>();
                for (Object o : list(d("courses.json").get("courses")))
                    if (bought(u, "course", num(map(map(o).get("courseInfo")).get("courseId")))) out.add(courseInfo(u, map(o)));
                return ok(Json.obj("courseList", out));
            }
            case "DownLog?synchroDownLog": {
                User u = b.auth(r, true);
                String rows = r.p.containsKey("course_list") ? r.p("course_list") : r.p("live_list");
                try { downLogs.add(Json.obj("student_id", u.studentId, "rows", Json.parse(rows))); } catch (RuntimeException e) { return st(FAIL, "数据格式错误", null); }
                return st(2100, "同步成功", null);
            }
            case "CourseLearning?getSewiseKey":
            case "TkCourse?getSewiseKey":
            case "?getSewiseKey": {
                User u = b.auth(r, true);
                String key = videoKey(r.p("sourceid"), md5(SALT + u.session + "getSewiseKey" + u.studentId));
                return k.startsWith("CourseLearning") ? st(100, "ok", Json.obj("sewise", Json.obj("key_iv", key), "key_iv", key)) : ok(Json.obj("key_iv", key, "sewise", Json.obj("key_iv", key)));
            }
            case "TkCourse?getCourseList":
            case "TkCourse?getCourseSubList": {
                User u = b.auth(r, false);
                List<Object> out = new ArrayList<>();
                for (Object o : list(d("courses.json").get("columns"))) {
                    Map<String, Object> s = sub(u, map(o));
                    if (str(s.get("subject_id")).equals(r.p("subject_id")) && (k.endsWith("getCourseList") || num(s.get("has_sub")) == 1)) out.add(s);
                }
                return ok(Json.obj("course_list", out));
            }
            case "TkCourse?getCourseInfo": {
                User u = b.auth(r, false);
                Map<String, Object> c = find(list(d("courses.json").get("columns")), "tk_course_id", r.n("course_id"));
                return c == null ? st(FAIL, "专栏不存在", null) : ok(sub(u, c));
            }
            case "TkCourse?courseSub": {
                User u = b.auth(r, true);
                if (find(list(d("courses.json").get("columns")), "tk_course_id", r.n("course_id")) == null) return st(FAIL, "专栏不存在", null);
                Set<Long> s = subscribed.computeIfAbsent(u.studentId, x -> ConcurrentHashMap.newKeySet());
                if ("1".equals(r.p("sub_course"))) s.add(r.n("course_id")); else s.remove(r.n("course_id"));
                return st(100, "1".equals(r.p("sub_course")) ? "订阅成功" : "已取消订阅", null);
            }
            case "TkCourse?getCourseAppraisalList": {
                b.auth(r, false);
                List<Object> out = new ArrayList<>();
                for (Object o : list(d("courses.json").get("appraisals"))) if (num(map(o).get("course_id")) == r.n("course_id")) out.add(o);
                return ok(Json.obj("appraisal_list", out));
            }
            case "Pay?createOrder":
                return createLegacyOrder(r);
            case "Pay?myOrder": {
                User u = b.auth(r, true);
                List<Object> out = new ArrayList<>();
                for (Order o : orders(u)) if (o.kind != null && !o.kind.equals("paper")) out.add(legacyJson(o));
                return ok(Json.obj("listReturn", out));
            }
            case "Pay?accessCompleteOrder": {
                User u = b.auth(r, true);
                List<Object> out = new ArrayList<>();
                for (Order o : orders(u)) {
                    if (!"paper".equals(o.kind) || o.status != 1) continue;
                    Map<String, Object> rec = b.tiku().paperRecord(u, o.rid);
                    out.add(Json.obj("paper_title", o.title, "courseId", o.rid, "orderId", o.no, "payPrice", o.price, "paper_mj", Collections.singletonList(Json.obj("paper_id", o.rid,
                            "title", o.title, "status", rec == null ? -1 : num(rec.get("status")), "pdid", rec == null ? 0 : num(rec.get("pdid")), "type", 1))));
                }
                return ok(Json.obj("listComplete", out));
            }
            case "Pay?cancelOrder": {
                User u = b.auth(r, true);
                Order o = byNo(u, r.p("orderid"));
                if (o == null) return st(FAIL, "订单不存在", null);
                if (o.status != 0) return st(FAIL, o.status == 1 ? "订单已支付，不能取消" : "订单已取消", null);
                o.status = 2;
                return st(100, "订单已取消", null);
            }
            case "Order?orderDetail": {
                User u = b.auth(r, true);
                Order o = byNo(u, r.p("order_id"));
                return o == null ? st(FAIL, "订单不存在", null) : ok(Json.obj("listReturn", legacyJson(o)));
            }
            case "Pay?getAlipayKey": {
                User u = b.auth(r, true);
                if (byNo(u, r.p("order_id")) == null) return st(FAIL, "订单不存在", null);
                String json = Json.write(Json.obj("partner", "", "seller", "", "rsa_private", ""));
                return ok(Json.obj("info", encrypt(json, md5(SALT + u.session + "getAlipayKey" + u.studentId))));
            }
            case "TkZhibo?getListLive":
            case "TkZhibo?getMyLiveList": {
                User u = b.auth(r, k.endsWith("getMyLiveList"));
                List<Object> out = new ArrayList<>();
                boolean replay = "1".equals(r.p("is_playback"));
                for (Object o : list(d("lives.json").get("lives"))) {
                    Map<String, Object> z = zhibo(u, map(o));
                    boolean ended = num(z.get("nowStatus")) == 4 || num(z.get("nowStatus")) == 5;
                    if (k.endsWith("getMyLiveList") ? isBooked(u, num(z.get("liveId"))) || num(z.get("isBuy")) == 1 : "0".equals(r.p("subject_id")) || str(z.get("subject_id")).equals(r.p("subject_id")))
                        if (r.p("is_playback").isEmpty() && k.endsWith("getListLive") || ended == replay) out.add(z);
                }
                int page = (int) Math.max(1, r.n("page_num")), size = 10;
                List<Object> rows = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
                return rows.isEmpty() ? st(101, "暂无直播", Json.obj("listReturn", rows)) : ok(Json.obj("listReturn", rows));
            }
            case "TkZhibo?getLiveInfo": {
                User u = b.auth(r, false);
                Map<String, Object> z = find(list(d("lives.json").get("lives")), "liveId", r.n("live_id"));
                return z == null ? st(FAIL, "直播不存在", null) : ok(Json.obj("listReturn", zhibo(u, z)));
            }
            case "TkZhibo?bespeakLive": {
                User u = b.auth(r, true);
                Map<String, Object> z = find(list(d("lives.json").get("lives")), "liveId", r.n("live_id"));
                if (z == null) return st(FAIL, "直播不存在", null);
                if (num(z.get("isNeedPay")) == 1 && !bought(u, "live", r.n("live_id"))) return st(FAIL, "请先购买该直播", null);
                if (now() > num(zhibo(u, z).get("endTime"))) return st(FAIL, "直播已结束", null);
                return booked.computeIfAbsent(u.studentId, x -> ConcurrentHashMap.newKeySet()).add(r.n("live_id")) ? st(100, "预约成功", null) : st(FAIL, "您已预约", null);
            }
            case "TkZhibo?bbbLiveUrl": {
                User u = b.auth(r, true);
                Map<String, Object> z = find(list(d("lives.json").get("lives")), "liveId", r.n("live_id"));
                if (z == null || num(z.get("isnewlive")) != 2) return st(FAIL, "直播不存在", null);
                if (num(z.get("isNeedPay")) == 1 && !bought(u, "live", r.n("live_id"))) return st(FAIL, "请先购买该直播", null);
                String q = "meetingID=" + z.get("liveId") + "&fullName=" + URLEncoder.encode(r.p("nickname").isEmpty() ? u.nickname : r.p("nickname"), "UTF-8")
                        + "&password=" + z.get("livePwd");
                String url = str(z.get("liveConfirm")) + q + "&checksum=" + sha1("join" + q + z.get("liveSalt"));
                return st(2100, "ok", Json.obj("returnList", Json.obj("live_url", url)));
            }
            default:
                return null;
        }
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static Map<String, Object> find(List<Object> l, String key, long id) {
        for (Object o : l) if (num(map(o).get(key)) == id) return map(o);
        return null;
    }

    private Map<String, Object> goods(long id) { return find(list(d("goods.json").get("goods")), "id", id); }

    private Map<String, Object> course(long id) {
        for (Object o : list(d("courses.json").get("courses"))) if (num(map(map(o).get("courseInfo")).get("courseId")) == id) return map(o);
        return null;
    }

    // ---- orders ---------------------------------------------------------------------------------------

    private List<Order> orders(User u) {
        List<Order> out = new ArrayList<>();
        synchronized (orders) { for (Order o : orders) if (o.student == u.studentId) out.add(o); }
        return out;
    }

    private Order order(User u, long id) { for (Order o : orders(u)) if (o.id == id) return o; return null; }

    private Order byNo(User u, String no) { for (Order o : orders(u)) if (o.no.equals(no)) return o; return null; }

    boolean paid(User u, long goodsId) { for (Order o : orders(u)) if (o.goodsId == goodsId && o.status == 1) return true; return false; }

    private boolean bought(User u, String kind, long rid) {
        if (u == null) return false;
        for (Order o : orders(u)) if (kind.equals(o.kind) && o.rid == rid && o.status == 1) return true;
        return false;
    }

    /** Marks an unpaid order paid; what a payment provider's notification would do. */
    boolean pay(String orderNo) {
        synchronized (orders) {
            for (Order o : orders) if (o.no.equals(orderNo) && o.status == 0) { o.status = 1; log("order " + orderNo + " paid"); return true; }
        }
        return false;
    }

    private Order newOrder(User u, double price, String title, String pic) {
        Order o = new Order();
        o.id = b.nextId(); o.no = LocalDate.now().toString().replace("-", "") + o.id; o.student = u.studentId;
        o.price = price; o.title = title; o.pic = pic;
        o.status = price <= 0 ? 1 : 0;
        orders.add(o);
        return o;
    }

    private Object createGoodsOrder(Req r) {
        User u = b.galaxyUser(r, true);
        Map<String, Object> g = goods(r.n("goods_id"));
        if (g == null) return AccountHandler.galaxyFail("商品不存在");
        if (paid(u, r.n("goods_id"))) return AccountHandler.galaxyFail("您已购买过该商品");
        Order o = newOrder(u, ((Number) g.get("price")).doubleValue(), str(g.get("title")), str(g.get("horizontal_img")));
        o.goodsId = r.n("goods_id");
        return gx(Json.obj("order_id", o.id, "order_no", o.no, "pay_status", o.status == 1, "pay_channel", 1,
                "pay_url", "http://v.eduapp.example/m.php/pay/" + o.no));
    }

    private Object createLegacyOrder(Req r) {
        User u = b.auth(r, true);
        String kind = "1".equals(r.p("ret")) ? "live" : r.p("type");
        long rid = r.n(kind.equals("live") ? "live_id" : kind.equals("paper") ? "paper_id" : "course_id");
        Map<String, Object> item = kind.equals("live") ? find(list(d("lives.json").get("lives")), "liveId", rid)
                : kind.equals("course") ? map(map(course(rid)).get("courseInfo")) : kind.equals("paper") ? find(list(b.data("questions.json").get("papers")), "paper_id", rid) : null;
        if (item == null || item.isEmpty()) return st(FAIL, "商品不存在", null);
        if (bought(u, kind, rid)) return st(FAIL, "您已购买", null);
        double price = ((Number) item.getOrDefault(kind.equals("course") ? "appPrice" : "price", 0L)).doubleValue();
        try {
            if (Math.abs(Double.parseDouble(r.p("price")) - price) > 0.001) return st(FAIL, "价格已变动，请刷新后重试", null);
        } catch (NumberFormatException e) {
            return st(FAIL, "价格错误", null);
        }
        Order o = newOrder(u, price, str(item.getOrDefault("courseName", item.getOrDefault("title", ""))), str(item.getOrDefault("picUrl", item.getOrDefault("imgUrl", ""))));
        o.kind = kind;
        o.rid = rid;
        return ok(Json.obj("order_id", o.no, "rid", String.valueOf(o.id)));
    }

    /** orderstatus in the app's codes: 0 cancelled, 1 unpaid, 2 paid. */
    private Map<String, Object> legacyJson(Order o) {
        return Json.obj("courseName", o.title, "payprice", o.price, "orderstatus", o.status == 0 ? 1 : o.status == 1 ? 2 : 0, "picUrl", o.pic, "orderid", o.no, "paytype", 1, "rid", String.valueOf(o.id),
                "subjectId", 0, "price", String.valueOf(o.price), "consume_total", "0", "edit_price", "0",
                "orderTime", java.time.Instant.ofEpochSecond(o.created).atZone(ZoneId.systemDefault()).toLocalDateTime().toString().replace('T', ' '),
                "bill_title", "", "bill_name", "", "bill_code", "", "bill_phone", "", "bill_address", "");
    }

    // ---- goods, courses, columns ---------------------------------------------------------------------------

    private Map<String, Object> goodsJson(User u, Map<String, Object> g) {
        Map<String, Object> j = Json.obj();
        j.putAll(g);
        j.put("goods_id", g.get("id"));
        j.put("is_buy", u != null && paid(u, num(g.get("id"))));
        long buyers = 0;
        synchronized (orders) { for (Order o : orders) if (o.goodsId == num(g.get("id")) && o.status == 1) buyers++; }
        j.put("buy_num", num(g.get("buy_num")) + buyers);
        return j;
    }

    private Map<String, Object> columnJson(User u, Map<String, Object> c) {
        Map<String, Object> j = Json.obj();
        j.putAll(c);
        List<Object> gl = new ArrayList<>();
        for (Object id : list(c.get("goods_ids"))) { Map<String, Object> g = goods(num(id)); if (g != null) gl.add(goodsJson(u, g)); }
        j.remove("goods_ids");
        j.put("goods_list", gl);
        j.put("has_list", gl.isEmpty() ? 0 : 1);
        return j;
    }

    private Map<String, Object> courseInfo(User u, Map<String, Object> c) {
        Map<String, Object> info = map(Json.parse(Json.write(c.get("courseInfo"))));
        long id = num(info.get("courseId"));
        boolean buy = ((Number) info.getOrDefault("appPrice", 0L)).doubleValue() <= 0 || bought(u, "course", id);
        info.put("isPurchase", buy ? 1 : 0);
        info.put("isBuy", buy ? 1 : 0);
        return info;
    }

    private Map<String, Object> sub(User u, Map<String, Object> c) {
        Map<String, Object> j = Json.obj();
        j.putAll(c);
        long id = num(c.get("tk_course_id")), subs = 0;
        for (Set<Long> s : subscribed.values()) if (s.contains(id)) subs++;
        j.put("has_sub", u != null && subscribed.getOrDefault(u.studentId, Collections.emptySet()).contains(id) ? 1 : 0);
        j.put("sub_num", num(c.get("sub_num")) + subs);
        return j;
    }

    /** The SaaS catalogue of a course, each node's progress from the study-api reports of this student. */
    private Object syllabus(Req r) {
        User u = b.galaxyUser(r, false);
        Object stages = map(d("goods.json").get("syllabus")).get(r.p("course_id"));
        if (stages == null) return AccountHandler.galaxyFail("课程不存在");
        Object copy = Json.parse(Json.write(stages));
        Map<Long, Long> p = u == null ? Collections.emptyMap() : progress.getOrDefault(u.studentId, Collections.emptyMap());
        for (Object s : list(copy)) for (Object ch : list(map(s).get("syllabus"))) mark(list(map(ch).get("children")), p);
        return gx(copy);
    }

    private static int[] mark(List<Object> nodes, Map<Long, Long> p) {
        int[] dn = new int[2];
        for (Object o : nodes) {
            Map<String, Object> n = map(o);
            int[] sub = mark(list(n.get("children")), p);
            boolean leaf = list(n.get("children")).isEmpty();
            boolean done = p.getOrDefault(num(n.get("item_id")), 0L) > 0;
            n.put("progress", leaf ? (done ? 1.0 : 0.0) : sub[1] == 0 ? 0.0 : (double) sub[0] / sub[1]);
            dn[0] += leaf ? (done ? 1 : 0) : sub[0];
            dn[1] += leaf ? 1 : sub[1];
        }
        return dn;
    }

    private Object packageList(Req r) {
        User u = b.galaxyUser(r, false);
        Map<String, Object> pk = map(map(d("goods.json").get("packages")).get(r.p("goods_id")));
        if (pk.isEmpty()) return AccountHandler.galaxyFail("课程包不存在");
        Map<String, Object> out = map(Json.parse(Json.write(pk)));
        Map<Long, Long> p = u == null ? Collections.emptyMap() : progress.getOrDefault(u.studentId, Collections.emptyMap());
        for (Object c : list(out.get("SaasCourses"))) {
            Object stages = map(d("goods.json").get("syllabus")).get(str(map(c).get("CourseId")));
            int[] dn = new int[2];
            for (Object s : list(Json.parse(Json.write(stages == null ? Collections.emptyList() : stages))))
                for (Object ch : list(map(s).get("syllabus"))) { int[] x = mark(list(map(ch).get("children")), p); dn[0] += x[0]; dn[1] += x[1]; }
            map(c).put("AllChapter", dn[1]);
            map(c).put("Progress", dn[1] == 0 ? 0.0 : (double) dn[0] / dn[1]);
        }
        return gx(out);
    }

    private Object gateway(Req r) throws Exception {
        User u = b.gatewayUser(r);
        String k = r.key;
        if (k.equals("resource-api/getsewisekey")) {
            String token = md5(SALT + u.session + "getsewisekey" + u.studentId);
            if (!token.equals(r.p("token"))) throw new Fail(RELOGIN_TOKEN, "登录信息校验失败");
            return Json.obj("status", 0, "message", "ok", "result", videoKey(r.p("source_id"), token));
        }
        if (k.startsWith("study-api/resource/")) {
            Object res = map(d("goods.json").get("resources")).get(k.substring("study-api/resource/".length()));
            return res == null ? Json.obj("status", FAIL, "message", "资源不存在", "result", null) : gw(Json.obj("resource", res));
        }
        if (k.matches("study-api/course/\\d+/progress")) {
            if (r.n("cs_item_id") <= 0) return Json.obj("status", FAIL, "message", "cs_item_id 不能为空", "result", null);
            progress.computeIfAbsent(u.studentId, x -> new ConcurrentHashMap<>()).merge(r.n("cs_item_id"), Math.max(1, r.n("status")), Math::max);
            return gw(Json.obj("cs_item_id", r.n("cs_item_id"), "status", r.n("status")));
        }
        if (k.equals("study-api/study/position")) {
            positions.put(u.studentId, Json.obj("course_id", r.n("course_id"), "cs_item_id", r.n("cs_item_id"), "resource_id", r.p("resource_id"), "resource_name", r.p("resource_name")));
            return gw(positions.get(u.studentId));
        }
        return null;
    }

    /** A video's "hexKey|hexIV", AES-CBC encrypted with the halves of the request token, as the app decrypts it. */
    private static String videoKey(String sourceId, String token) throws Exception {
        return encrypt(md5("key" + sourceId) + "|" + md5("iv" + sourceId), token);
    }

    /**
     * An MP4 encrypted as the app's player decrypts it: the first box stays plain, the body of the second box is
     * AES-CBC encrypted (its whole 16-byte blocks) with the source's key and IV, and every byte after that box is
     * masked with the inverted bytes of the encrypted body, in turn.
     */
    static byte[] encryptVideo(byte[] mp4, String sourceId) throws Exception {
        byte[] out = mp4.clone();
        int first = java.nio.ByteBuffer.wrap(mp4).getInt(0);
        int start = first + 4, body = java.nio.ByteBuffer.wrap(mp4).getInt(first) - 4, aligned = body / 16 * 16;
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(md5("key" + sourceId)), "AES"), new IvParameterSpec(hex(md5("iv" + sourceId))));
        System.arraycopy(c.doFinal(mp4, start, aligned), 0, out, start, aligned);
        for (int i = start + body, k = 0; i < out.length; i++, k = (k + 1) % body) out[i] = (byte) (mp4[i] ^ ~out[start + k]);
        return out;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static String encrypt(String plain, String token) throws Exception {
        byte[] p = plain.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(p.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(p, 0, padded, 0, p.length);
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(token.substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(token.substring(16, 32).getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(c.doFinal(padded));
    }

    static String sha1(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("GB2312"))) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---- lives ----------------------------------------------------------------------------------------

    private boolean isBooked(User u, long liveId) { return u != null && booked.getOrDefault(u.studentId, Collections.emptySet()).contains(liveId); }

    /** A live with its times placed relative to today (day_offset and start "HH:mm", or start_minutes from now; minutes) and its state for this student. */
    Map<String, Object> zhibo(User u, Map<String, Object> z) {
        Map<String, Object> j = Json.obj();
        j.putAll(z);
        String[] hm = str(z.get("start")).split(":");
        long start = z.containsKey("start_minutes") ? (now() / 60 + num(z.get("start_minutes"))) * 60 : LocalDate.now().plusDays(num(z.get("day_offset"))).atTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])).atZone(ZoneId.systemDefault()).toEpochSecond();
        long end = start + num(z.get("minutes")) * 60, now = now();
        boolean bk = isBooked(u, num(z.get("liveId")));
        int state = now >= end ? (num(z.get("isPlayback")) == 1 ? 4 : 5) : now >= start ? 3 : start - now <= 900 ? (bk ? 2 : 1) : (bk ? 6 : 7);
        j.put("startTime", start);
        j.put("endTime", end);
        j.put("nowStatus", state);
        j.put("countBespeak", num(z.get("countBespeak")) + booked.values().stream().filter(s -> s.contains(num(z.get("liveId")))).count());
        j.put("isBuy", num(z.get("isNeedPay")) != 1 || bought(u, "live", num(z.get("liveId"))) ? 1 : 0);
        return j;
    }

    private Object livePage(Req r) {
        String[] seg = r.key.split("/");
        String id = "", student = "", token = "";
        for (int i = 2; i + 1 < seg.length; i += 2) {
            if (seg[i].equals("id")) id = seg[i + 1];
            if (seg[i].equals("studentID")) student = seg[i + 1];
            if (seg[i].equals("token")) token = seg[i + 1];
        }
        Map<String, Object> z = find(list(d("lives.json").get("lives")), "liveId", num(id));
        String body = z == null ? "直播不存在" : !md5(student + id + SALT).equals(token) ? "登录信息校验失败，请重新登录"
                : "<h3>" + z.get("title") + "</h3><p>" + z.get("teacherName") + "</p><video src=\"http://v.eduapp.example/files/" + z.get("vid") + "\" controls></video>";
        return html(body);
    }

    /** The H5 checkout pages: they show the order and its state; paying happens only through Backend.pay. */
    private Object checkout(Req r) {
        String no = r.key.replaceAll(".*/", "");
        if (r.key.contains("/rid/")) {
            User u = b.byStudent(r.n("student_id"));
            if (u == null || !md5(SALT + u.session + "index" + u.studentId).equals(r.p("token"))) return html("登录信息校验失败，请重新登录");
            Order o = null;
            String rid = r.key.replaceAll(".*/rid/", "").replaceAll("/.*", "");
            for (Order x : orders(u)) if (String.valueOf(x.id).equals(rid)) o = x;
            return html(o == null ? "订单不存在" : orderHtml(o));
        }
        synchronized (orders) { for (Order o : orders) if (o.no.equals(no)) return html(orderHtml(o)); }
        return html("订单不存在");
    }

    private static String orderHtml(Order o) {
        return "<h3>" + o.title + "</h3><p>订单号 " + o.no + "</p><p>金额 ¥" + o.price + "</p><p id=\"status\">"
                + (o.status == 1 ? "已支付" : o.status == 2 ? "已取消" : "待支付") + "</p>"
                + (o.status == 0 ? "<a href=\"http://wappaygw.alipay.com/service/rest.htm?out_trade_no=" + o.no + "\">支付宝支付</a>" : "");
    }

    static Raw html(String body) {
        return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
