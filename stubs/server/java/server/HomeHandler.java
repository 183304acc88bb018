// Stands in for the backend's app-start and home services: app config, subject lists, ads, version check, exam
// date, home sections, the home page's guide courses, messages, settings, events and surveys, daily sign-in with
// points, study time and stats.
package server;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static server.Backend.*;

class HomeHandler implements Backend.Handler {
    private final Backend b;
    /** Per student: sign-in dates with the points each earned. */
    private final Map<Long, TreeMap<LocalDate, Integer>> signs = new ConcurrentHashMap<>();
    /** Per student: seconds studied per day, from the uploaded do-time files. */
    final Map<Long, TreeMap<LocalDate, Long>> doTime = new ConcurrentHashMap<>();
    /** Per community id: read and deleted message ids. */
    private final Map<String, Set<Long>> read = new ConcurrentHashMap<>(), deleted = new ConcurrentHashMap<>();
    private final Set<Long> liked = ConcurrentHashMap.newKeySet(), shared = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> lastRecord = new ConcurrentHashMap<>();
    final List<Object> events = new ArrayList<>(), surveys = new ArrayList<>(), wxMessages = new ArrayList<>();
    /** Calendar activities published while the server runs, after those of the data file. */
    final List<Object> published = new java.util.concurrent.CopyOnWriteArrayList<>();

    HomeHandler(Backend b) { this.b = b; }

    private Map<String, Object> app() { return b.data("app.json"); }

    @Override
    public Object handle(Req r) {
        switch (r.key) {
            case "Other?getAppSystemConfig": {
                b.auth(r, false);
                String key = r.p("app_config").isEmpty() ? "CONFIG_FOR_APP_KJZC" : r.p("app_config");
                Object c = map(app().get("config")).get(key);
                return c == null ? st(FAIL, "未知配置 " + key, null) : ok(c);
            }
            case "Project?getManySubjectList": {
                b.auth(r, false);
                Object l = map(app().get("subjects")).get(r.p("project_id"));
                return l == null ? st(FAIL, "项目不存在", null) : ok(l);
            }
            case "api/ad/adverts":
                return ads(r);
            case "Version/index?getVersion":
                return version(r);
            case "v1/junior/app/exam/date": {
                Map<String, Object> e = map(app().get("exam"));
                LocalDate d = LocalDate.parse(LocalDate.now().getYear() + "-" + e.get("month_day"));
                if (d.isBefore(LocalDate.now())) d = d.plusYears(1);
                long left = ChronoUnit.DAYS.between(LocalDate.now(), d);
                return gx(Json.obj("exam_info", left > 0 ? "距离" + d.getYear() + "年" + e.get("name") + "还有" + left + "天" : "今天是" + e.get("name") + "，祝考试顺利",
                        "exam_date", d.toString(), "left_days", left));
            }
            case "v1/junior/app/courses": {
                User u = b.galaxyUser(r, false);
                Map<String, Object> z = map(Json.parse(Json.write(b.data("home.json").get("study_zone"))));
                boolean bought = false;
                for (Object g : list(z.get("goods_list"))) bought |= u != null && b.shop().paid(u, num(map(g).get("goods_id")));
                z.put("is_free", !bought);
                z.put("have_data", !list(z.get("goods_list")).isEmpty());
                z.put("sales_man", b.data("home.json").get("sales_man"));
                return gx(z);
            }
            case "v1/junior/app/exam/experience": {
                Map<String, Object> x = map(Json.parse(Json.write(b.data("home.json").get("experience"))));
                x.put("have_data", !list(x.get("news")).isEmpty());
                return gx(x);
            }
            case "v1/junior/salesMan":
                return gx(b.data("home.json").get("sales_man"));
            case "v1/message/list":
                return messages(r);
            case "v1/message/notification/read":
            case "v1/message/notification/delete": {
                User u = b.galaxyUser(r, true);
                boolean del = r.key.endsWith("delete");
                int n = 0;
                for (Map<String, Object> m : visible(u, r.p("type"))) {
                    long id = num(m.get("id"));
                    if (r.n("id") == id || (del && r.n("id") == -1)) {
                        (del ? deleted : read).computeIfAbsent(u.mToken, k -> ConcurrentHashMap.newKeySet()).add(id);
                        n++;
                    }
                }
                if (n == 0) return AccountHandler.galaxyFail("消息不存在");
                return gx(del ? n : unread(u, r.p("type")));
            }
            case "activity?setState": {
                User u = b.auth(r, false);
                if (u != null) shared.add(u.studentId);
                return ok(Json.obj("ActState", u != null && shared.contains(u.studentId) ? 1 : 0));
            }
            case "Other?checkHadCommentApp":
            case "Other?studentLikeApp": {
                User u = b.auth(r, true);
                if (r.act.equals("studentLikeApp")) liked.add(u.studentId);
                return ok(Json.obj("had_commect_app", liked.contains(u.studentId) ? 1 : 0));
            }
            case "Other?getHomePage": {
                // the home's guide courses: the project's legacy courses, each with its subject
                b.auth(r, true);
                List<Object> guide = new ArrayList<>();
                for (Object o : list(b.data("courses.json").get("courses"))) {
                    Map<String, Object> c = map(map(o).get("courseInfo"));
                    if (str(c.get("projectId")).equals(r.p("project_id")))
                        guide.add(Json.obj("course_id", c.get("courseId"), "subject_id", c.get("subjectId")));
                }
                return ok(Json.obj("guide_course", guide, "best_glive", new ArrayList<>()));
            }
            case "Other?wxOnceMessage": {
                b.auth(r, false);
                synchronized (wxMessages) { wxMessages.add(Json.obj("template_id", r.p("template_id"), "openid", r.p("openid"), "scene", r.p("scene"))); }
                return ok(null);
            }
            case "Other?getPhone":
                b.auth(r, false);
                return ok(app().get("hotline"));
            case "Set?livePushSet": {
                User u = b.auth(r, true);
                if (!r.p("setval").matches("[12]")) return Json.obj("status", String.valueOf(FAIL), "desc", "参数错误");
                u.pushLive = r.p("setval").equals("2");
                return Json.obj("status", "100", "desc", u.pushLive ? "已开启直播提醒" : "已关闭直播提醒");
            }
            case "api/event/add":
                synchronized (events) { events.add(Json.obj("event", r.p("event_ename"), "student_id", r.p("student_id"), "extend", r.p("extend_json"))); }
                return gx(null);
            case "api/wj/doSurvey": {
                String key = r.p("paper_id") + "/" + r.p("accidentity");
                synchronized (surveys) {
                    if (r.p("paper_id").isEmpty()) return AccountHandler.galaxyFail("问卷不存在");
                    if (surveys.contains(key)) return Json.obj("code", 11040002, "message", "问卷已提交", "data", null);
                    surveys.add(key);
                }
                return gx(null);
            }
            case "v1/exercise/add/record": {
                User u = b.galaxyUser(r, true);
                // The module is the study right of that type; the subject is the paper's (type 2) or the chapter's.
                Map<String, Object> q = b.data("questions.json");
                String module = "", subject = "";
                for (Object stage : list(q.get("rights")))
                    for (Object right : list(map(stage).get("list"))) if (str(map(right).get("type")).equals(r.p("module_id"))) module = str(map(right).get("typeInfo"));
                // a paper's record names the attempt (pdid): its paper gives the subject
                Map<String, Object> attempt = r.n("type") == 2 ? b.tiku().paperRecord(u, r.n("resource_id")) : null;
                long resource = attempt == null ? r.n("resource_id") : num(attempt.get("paper_id"));
                for (Object o : list(q.get(r.n("type") == 2 ? "papers" : "chapters")))
                    if (num(map(o).get(r.n("type") == 2 ? "paper_id" : "icid")) == resource)
                        for (Object l : map(app().get("subjects")).values())
                            for (Object s : list(l)) if (num(map(s).get("subject_id")) == num(map(o).get("subject_id"))) subject = str(map(s).get("subject_name"));
                lastRecord.put(u.mToken, Json.obj("id", b.nextId(), "uid", u.uid, "type", r.n("type"), "module_id", r.p("module_id"), "module_name", module,
                        "chapter_name", r.p("chapter_name"), "resource_id", r.p("resource_id"), "subject_name", subject));
                return gx(null);
            }
            case "v1/exercise/get/record": {
                User u = b.galaxyUser(r, true);
                Object e = lastRecord.get(u.mToken);
                if (e == null) return gx(Json.obj());
                Object res = num(map(e).get("type")) == 2 ? b.tiku().paperRecord(u, num(map(e).get("resource_id"))) : null;
                return gx(Json.obj("exercise", e, "resource", res));
            }
            case "api/bonuspoints/sign":
                return sign(r);
            case "Sign?week":
                return week(r);
            case "Sign?getSignInfo": {
                User u = b.auth(r, true);
                TreeMap<LocalDate, Integer> s = signs(u);
                int cont = 0;
                for (LocalDate d = s.containsKey(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1); s.containsKey(d); d = d.minusDays(1)) cont++;
                return ok(Json.obj("cont_sign", cont, "count_sign", s.size(), "is_sign", s.containsKey(LocalDate.now()) ? 1 : 0,
                        "points", s.values().stream().mapToInt(Integer::intValue).sum()));
            }
            case "OneWord?getOneWord":
            case "?getOneWord": {
                b.auth(r, false);
                List<Object> words = list(app().get("words"));
                int id = LocalDate.now().getDayOfYear() % words.size();
                return ok(Json.obj("id", id + 1, "word", words.get(id), "had_touch_like_it", 0, "likes", 0));
            }
            case "Other?calender":
                return calendar(r);
            case "DoTime?saveDoTime": {
                User u = b.auth(r, true);
                List<Object> rows;
                try { rows = list(Json.parse(r.p("do_time_data"))); } catch (RuntimeException e) { return st(FAIL, "数据格式错误", null); }
                TreeMap<LocalDate, Long> t = doTime.computeIfAbsent(u.studentId, k -> new TreeMap<>());
                synchronized (t) {
                    for (Object o : rows) {
                        Map<String, Object> m = map(o);
                        LocalDate d = Instant.ofEpochSecond(num(m.get("regdate"))).atZone(ZoneId.systemDefault()).toLocalDate();
                        t.merge(d, Math.max(0, num(m.get("times"))), Long::sum);
                    }
                }
                return ok(null);
            }
            case "DoTime?getStudentDoTimeInfo":
                return doTimeInfo(r);
            case "Other?getStudentDoItemNum": {
                User u = b.auth(r, true);
                int[] n = b.tiku().answerCounts(u);
                return ok(Json.obj("do-num", n[0], "do-all", Json.obj("times", n[1]), "total", n[1]));
            }
            default:
                return null;
        }
    }

    private Object ads(Req r) {
        User u = b.auth(r, false);
        List<String> pos = new ArrayList<>();
        for (String p : r.p("pa_ids").split("-")) if (!p.trim().isEmpty()) pos.add(p.trim());
        List<Object> out = new ArrayList<>();
        for (Object o : list(b.data("ads.json").get("ads"))) {
            Map<String, Object> a = map(o);
            String subs = str(a.get("subject_ids"));
            if (pos.contains(str(a.get("position_id"))) && str(a.get("project_id")).equals(r.p("project_id"))
                    && (subs.isEmpty() || ("," + subs + ",").contains("," + r.p("subject_id") + ","))
                    && (u != null || num(a.get("need_login")) != 1)) out.add(a);
        }
        return gx(out);
    }

    private Object version(Req r) {
        b.auth(r, false);
        long current = r.n("appVersion");
        Map<String, Object> newest = null;
        boolean forced = false;
        for (Object o : list(app().get("versions"))) {
            Map<String, Object> v = map(o);
            if (num(v.get("appVersion")) <= current) continue;
            forced |= num(v.get("vtype")) == 2;
            if (newest == null || num(v.get("appVersion")) > num(newest.get("appVersion"))) newest = v;
        }
        if (newest == null) return ok(Json.obj("listReturn", Json.obj("vtype", 0, "vtitle", "", "vinfo", "已是最新版本", "vpath", "", "appVersion", current)));
        Map<String, Object> l = Json.obj();
        l.putAll(newest);
        l.put("vtype", forced ? 2 : 1);
        return ok(Json.obj("listReturn", l));
    }

    private List<Map<String, Object>> visible(User u, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Long> del = deleted.getOrDefault(u.mToken, Collections.emptySet());
        for (Object o : list(b.data("messages.json").get("messages"))) {
            Map<String, Object> m = map(o);
            String to = str(m.get("to"));
            if (str(m.get("type")).equals(type) && (to.isEmpty() || to.equals(u.mToken)) && !del.contains(num(m.get("id")))) out.add(m);
        }
        return out;
    }

    private int unread(User u, String type) {
        int n = 0;
        for (Map<String, Object> m : visible(u, type)) if (!read.getOrDefault(u.mToken, Collections.emptySet()).contains(num(m.get("id")))) n++;
        return n;
    }

    private Object messages(Req r) {
        User u = b.galaxyUser(r, true);
        List<Map<String, Object>> all = visible(u, r.p("type"));
        int limit = 10, page = (int) Math.max(1, r.n("page"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            Map<String, Object> m = Json.obj();
            m.putAll(all.get(i));
            m.remove("to");
            m.put("is_read", read.getOrDefault(u.mToken, Collections.emptySet()).contains(num(m.get("id"))) ? 1 : 0);
            list.add(m);
        }
        return gx(Json.obj("page", page, "limit", limit, "all_page", (all.size() + limit - 1) / limit, "all_num", all.size(), "list", list));
    }

    private TreeMap<LocalDate, Integer> signs(User u) { return signs.computeIfAbsent(u.studentId, k -> new TreeMap<>()); }

    private boolean doubled(LocalDate d) { return list(map(app().get("sign")).get("double_weekdays")).contains((long) d.getDayOfWeek().getValue()); }

    /** Points for signing in on a day: the configured base, doubled on the configured weekdays. */
    private int points(LocalDate d) { return (int) num(map(app().get("sign")).get("points")) * (doubled(d) ? 2 : 1); }

    private Object sign(Req r) {
        User u = b.auth(r, true);
        TreeMap<LocalDate, Integer> s = signs(u);
        LocalDate today = LocalDate.now();
        synchronized (s) {
            if (s.containsKey(today)) return gx(Json.obj("bonus_points_number", 0, "hint_message", "今天已经签到过了", "sign", 1));
            s.put(today, points(today));
        }
        return gx(Json.obj("bonus_points_number", points(today), "hint_message", "签到成功，获得" + points(today) + "积分", "sign", 1));
    }

    private Object week(Req r) {
        User u = b.auth(r, true);
        TreeMap<LocalDate, Integer> s = signs(u);
        List<Object> days = new ArrayList<>();
        for (LocalDate d = LocalDate.now().with(DayOfWeek.MONDAY), end = d.plusDays(7); d.isBefore(end); d = d.plusDays(1))
            days.add(Json.obj("clock_status", s.containsKey(d) ? 1 : 0, "num", s.getOrDefault(d, points(d)), "date", d.toString(), "times", doubled(d) ? 2 : 1));
        return ok(Json.obj("list", days, "activity_info", Json.obj("activity_list", activities())));
    }

    private Object calendar(Req r) {
        User u = b.auth(r, true);
        LocalDate from = month(r.p("start_month"), LocalDate.now().withDayOfMonth(1)), to = month(r.p("end_month"), from).plusMonths(1);
        TreeMap<LocalDate, Integer> s = signs(u);
        List<Object> list = new ArrayList<>(), points = new ArrayList<>();
        for (LocalDate d : s.subMap(from, to).keySet()) list.add(Json.obj("today", d.toString()));
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) if (doubled(d)) points.add(Json.obj("date", d.format(DateTimeFormatter.BASIC_ISO_DATE)));
        List<Object> acts = activities();
        return ok(Json.obj("sign_info", Json.obj("sign_list", list, "first_sign", s.isEmpty() ? null : Json.obj("today", s.firstKey().toString())),
                "about_point", points, "activity_info", Json.obj("activity_list", acts, "last_activity", acts.isEmpty() ? null : acts.get(acts.size() - 1))));
    }

    private List<Object> activities() {
        List<Object> acts = new ArrayList<>(list(app().get("activities")));
        acts.addAll(published);
        return acts;
    }

    private static LocalDate month(String yyyymmdd, LocalDate dflt) {
        return yyyymmdd.matches("\\d{8}") ? LocalDate.of(Integer.parseInt(yyyymmdd.substring(0, 4)), Integer.parseInt(yyyymmdd.substring(4, 6)), 1) : dflt;
    }

    private Object doTimeInfo(Req r) {
        User u = b.auth(r, true);
        TreeMap<LocalDate, Long> t = doTime.getOrDefault(u.studentId, new TreeMap<>());
        List<Object> week = new ArrayList<>();
        for (LocalDate d = LocalDate.now().minusDays(6); !d.isAfter(LocalDate.now()); d = d.plusDays(1))
            week.add(Json.obj("times", t.getOrDefault(d, 0L), "todaydate", d.toString()));
        long all = t.values().stream().mapToLong(Long::longValue).sum(), max = t.values().stream().mapToLong(Long::longValue).max().orElse(0);
        int less = 0, others = 0;
        for (Map.Entry<Long, TreeMap<LocalDate, Long>> e : doTime.entrySet()) {
            if (e.getKey() == u.studentId) continue;
            others++;
            if (e.getValue().values().stream().mapToLong(Long::longValue).sum() < all) less++;
        }
        return ok(Json.obj("do-list", week, "do-all", Json.obj("times", all), "advise-time", num(app().get("advise_seconds")),
                "average-time", t.isEmpty() ? 0 : all / t.size(), "max-time", max, "beat", others == 0 ? (all > 0 ? 100 : 0) : less * 100 / others));
    }
}
