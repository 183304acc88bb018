// Stands in for the backend's question bank: chapters, questions with answers and analyses, papers, answer
// submission with scoring of single, multiple and true/false questions, reports, history, favourites, the wrong-question
// book, notes, error reports, exam-point books, study rights and the space-metis question-bank lists.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static server.Backend.*;

class TikuHandler implements Backend.Handler {
    private static final String[] TYPE_NAMES = {"", "单选题", "多选题", "判断题", "", "不定项选择题"};
    private final Backend b;
    private final Map<Long, Map<String, Object>> items = new LinkedHashMap<>();
    /** Per student: the last answer to each question, and whether it was right. */
    private final Map<Long, Map<Long, String[]>> answers = new ConcurrentHashMap<>();
    private final Map<Long, Map<LocalDate, Integer>> answerDays = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> wrong = new ConcurrentHashMap<>(), favs = new ConcurrentHashMap<>(), known = new ConcurrentHashMap<>();
    private final Map<Long, Long> bookStep = new ConcurrentHashMap<>();
    private final Set<String> tagCollections = ConcurrentHashMap.newKeySet(), feedback = ConcurrentHashMap.newKeySet();
    final List<Map<String, Object>> corrections = Collections.synchronizedList(new ArrayList<>());
    private final List<Note> notes = Collections.synchronizedList(new ArrayList<>());
    private final List<Rec> recs = Collections.synchronizedList(new ArrayList<>());

    /** A paper attempt or a chapter practice of one student (its id is the app's pdid). */
    static final class Rec {
        long pdid, paperId, icid, student, cost, start = System.currentTimeMillis() / 1000, sub, timeLimit;
        String title;
        int etype, status;
        List<Long> items = new ArrayList<>();
        final Map<Long, String> answers = new LinkedHashMap<>();
        double score;
        int right;
    }

    static final class Note {
        long id, item, student, regdate = System.currentTimeMillis() / 1000;
        String content;
        int isself;
        final Set<Long> collectors = ConcurrentHashMap.newKeySet();
    }

    TikuHandler(Backend b) {
        this.b = b;
        for (Object o : list(b.data("questions.json").get("questions"))) items.put(num(map(o).get("item_id")), map(o));
    }

    private Map<String, Object> q() { return b.data("questions.json"); }

    @Override
    public Object handle(Req r) {
        if (!r.apidea() && !r.key.startsWith("space-metis")) return null;
        if (r.key.startsWith("space-metis")) return metis(r);
        switch (r.act) {
            case "doItemOneByOne": {
                User u = b.auth(r, false);
                List<Object> out = new ArrayList<>();
                for (long id : chapterItems(r.n("icid"))) out.add(qitem(u, id));
                return out.isEmpty() ? st(FAIL, "该章节暂无试题", null) : ok(out);
            }
            case "getItemInfoByUrl": {
                b.auth(r, false);
                Map<String, Object> it = item(r.n("item_id"));
                String body = str(it.get("analysis".equals(r.p("type")) ? "analysis" : "title"));
                return new Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><div id=\"content\">"
                        + body + "</div></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            case "getItemInfo": {
                b.auth(r, false);
                Map<String, Object> it = item(r.n("item_id"));
                // The options go in the stem's text and are answered with the app's own option buttons.
                StringBuilder options = new StringBuilder();
                for (Object o : list(it.get("options"))) options.append("<p>").append(map(o).get("option")).append(". ").append(map(o).get("item_option")).append("</p>");
                return ok(Json.obj("title", it.get("title"), "option", options.toString(), "correctRate", rate(num(it.get("item_id"))),
                        "analysis", it.get("analysis"), "isvideo", it.containsKey("video") ? 1 : 0, "app_video", Json.obj("vid", it.get("video")), "translate", "", "partnum", list(it.get("options")).size()));
            }
            case "getOneItemDetails": {
                User u = b.auth(r, false);
                long id = r.n("item_id");
                Map<String, Object> d = details(u, id);
                List<Object> sons = new ArrayList<>();
                for (long c : children(id)) sons.add(details(u, c));
                d.put("sonitem", sons);
                return ok(d);
            }
            case "getUserItem":
                return userItems(r);
            case "cancelErrorItem": {
                User u = b.auth(r, true);
                if (!set(wrong, u).remove(r.n("item_id"))) return st(FAIL, "该题不在错题本中", null);
                return st(3666, "已移出错题本", null);
            }
            case "favoriteExam": {
                User u = b.auth(r, true);
                long id = item(r.n("item_id")) == null ? 0 : r.n("item_id");
                if ("2".equals(r.p("isdel"))) return set(favs, u).add(id) ? st(100, "收藏成功", null) : st(2300, "已收藏", null);
                return set(favs, u).remove(id) ? st(100, "已取消收藏", null) : st(FAIL, "未收藏该题", null);
            }
            case "getHistoryPaperList":
            case "exerciesHistoryListFund":
                return history(r);
            case "getFirstCate": {
                User u = b.auth(r, false);
                List<Object> out = new ArrayList<>();
                for (Object o : list(q().get("chapters"))) {
                    Map<String, Object> c = map(o);
                    if (num(c.get("parent")) == 0 && str(c.get("subject_id")).equals(r.p("subject_id"))) out.add(chapterJson(u, c));
                }
                return ok(out);
            }
            case "exportPaper": {
                User u = b.auth(r, true);
                Rec rec = rec(u, r.n("pdid"));
                if (rec == null) rec = start(u, paper(r.n("pdlid")) != null ? r.n("pdlid") : r.n("pdid"), false);
                return rec == null ? st(FAIL, "试卷不存在", null) : ok(paperJson(u, rec));
            }
            case "repeatExam": {
                User u = b.auth(r, true);
                Rec old = rec(u, r.n("pdid"));
                Rec rec = old == null ? null : old.paperId > 0 ? start(u, old.paperId, true) : old.icid > 0 ? practice(u, old.icid, true) : again(old);
                return rec == null ? st(FAIL, "试卷不存在", null) : ok(paperJson(u, rec));
            }
            case "testReport": {
                User u = b.auth(r, true);
                Rec rec = rec(u, r.n("pdid"));
                return rec == null ? st(FAIL, "没有找到做题记录", null) : ok(report(u, rec));
            }
            case "testPaper":
                return papers(r);
            case "submitPaper":
                return submit(r);
            case "createPaper":
                return createPaper(r);
            case "tagQuestions": {
                User u = b.auth(r, false);
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> it : items.values())
                    if (num(it.get("pid")) == 0 && num(it.get("item_id")) != r.n("item_id") && list(it.get("tags")).contains(r.n("tag_id"))) out.add(qitem(u, num(it.get("item_id"))));
                return out.isEmpty() ? st(FAIL, "暂无相似题目", null) : ok(out);
            }
            case "correct": {
                User u = b.auth(r, true);
                if (r.p("error_string").isEmpty() && r.p("error_type").isEmpty()) return st(FAIL, "请填写纠错内容", null);
                corrections.add(Json.obj("student_id", u.studentId, "question_id", r.n("question_id"), "error_type", r.p("error_type"), "error_string", r.p("error_string")));
                return st(100, "感谢您的反馈", null);
            }
            case "addCollection":
            case "cancelCollection": {
                User u = b.auth(r, true);
                String k = u.studentId + "/" + r.n("item_id");
                boolean changed = r.act.equals("addCollection") ? tagCollections.add(k) : tagCollections.remove(k);
                return changed ? ok(null) : st(FAIL, r.act.equals("addCollection") ? "已收藏" : "未收藏", null);
            }
            case "noteList":
            case "noteListType":
                return noteList(r);
            case "collect": {
                User u = b.auth(r, true);
                Note n = note(r.n("note_id"));
                if (n == null) return st(FAIL, "笔记不存在", null);
                if ("0".equals(r.p("status"))) n.collectors.add(u.studentId); else n.collectors.remove(u.studentId);
                return st(100, "0".equals(r.p("status")) ? "收藏成功" : "已取消收藏", null);
            }
            case "deleteNote": {
                User u = b.auth(r, true);
                Note n = note(r.n("note_id"));
                if (n == null || n.student != u.studentId) return st(FAIL, "只能删除自己的笔记", null);
                notes.remove(n);
                return st(100, "删除成功", null);
            }
            case "noteHandle": {
                User u = b.auth(r, true);
                if (r.p("content").isEmpty()) return st(FAIL, "笔记内容不能为空", null);
                Note n = r.n("type") == 0 ? new Note() : note(r.n("type"));
                if (n == null || (n.id != 0 && n.student != u.studentId)) return st(FAIL, "笔记不存在", null);
                if (n.id == 0) {
                    if (item(r.n("item_id")) == null) return st(FAIL, "试题不存在", null);
                    n.id = b.nextId(); n.item = r.n("item_id"); n.student = u.studentId;
                    notes.add(n);
                }
                n.content = r.p("content");
                n.isself = "1".equals(r.p("isself")) ? 1 : 0;
                return st(100, "保存成功", Json.obj("note_id", n.id));
            }
            case "post":
            case "get": {
                User u = b.auth(r, true);
                String k = u.studentId + "/" + r.p("partner_key") + "/" + r.p("partner_id") + "/" + r.p("question");
                if (r.act.equals("post")) {
                    if (r.p("context").isEmpty()) return st(FAIL, "请填写内容", null);
                    feedback.add(k);
                    return Json.obj("status", 100, "ret", "ok", "code", 0, "message", "ok", "data", null);
                }
                int code = feedback.contains(k) ? 0 : 1;
                return Json.obj("status", 100, "ret", "ok", "code", code, "message", code == 0 ? "已评价" : "未评价", "data", null);
            }
            case "getPaperStatus": {
                User u = b.auth(r, true);
                Rec last = null;
                for (Rec x : recs(u)) if (x.paperId == r.n("paper_id")) last = x;
                if (last == null) last = start(u, r.n("paper_id"), false);   // a paper not yet taken gets its attempt here
                return ok(Json.obj("pdid", last == null ? "0" : String.valueOf(last.pdid), "pstatus", last != null && last.status == 1 ? 1 : 0));
            }
            case "getList":
            case "getOne":
            case "getAllChapterAndStudentInfo":
            case "studentKnowIt":
            case "recordChapterPoint":
                return books(r);
            case "getRights":
            case "getSyllabus":
                return rights(r);
            default:
                return null;
        }
    }

    // ---- questions ---------------------------------------------------------------------------------------

    private Map<String, Object> item(long id) {
        Map<String, Object> it = items.get(id);
        if (it == null) throw new Fail(FAIL, "试题不存在");
        return it;
    }

    private List<Long> children(long id) {
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) if (num(it.get("pid")) == id) out.add(num(it.get("item_id")));
        return out;
    }

    private Set<Long> chapterIds(long icid) {
        Set<Long> ids = new LinkedHashSet<>(Collections.singleton(icid));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Object o : list(q().get("chapters"))) if (ids.contains(num(map(o).get("parent")))) grew |= ids.add(num(map(o).get("icid")));
        }
        return ids;
    }

    private List<Long> chapterItems(long icid) {
        Set<Long> ids = chapterIds(icid);
        List<Long> out = new ArrayList<>();
        for (Map<String, Object> it : items.values()) if (ids.contains(num(it.get("icid")))) out.add(num(it.get("item_id")));
        return out;
    }

    /** The share of all submitted answers to a question that were right, e.g. "67%"; blank before any answer. */
    private String rate(long id) {
        int all = 0, right = 0;
        for (Map<Long, String[]> m : answers.values()) {
            String[] a = m.get(id);
            if (a != null) { all++; if ("1".equals(a[1])) right++; }
        }
        return all == 0 ? "" : Math.round(right * 100.0 / all) + "%";
    }

    private int noteNum(User u, long id) {
        int n = 0;
        synchronized (notes) { for (Note x : notes) if (x.item == id && (x.isself == 0 || u != null && x.student == u.studentId)) n++; }
        return n;
    }

    private List<Object> tags(Map<String, Object> it) {
        List<Object> out = new ArrayList<>();
        for (Object t : list(q().get("tags"))) if (list(it.get("tags")).contains(map(t).get("knowledge_id"))) out.add(t);
        return out;
    }

    private Map<String, Object> qitem(User u, long id) {
        Map<String, Object> it = item(id);
        String[] a = u == null ? null : answers.getOrDefault(u.studentId, Collections.emptyMap()).get(id);
        return Json.obj("item_id", id, "type", it.get("type"), "correctRate", rate(id), "pid", num(it.get("pid")), "partnum", list(it.get("options")).size(),
                "correct_answer", it.get("answer"), "userAnswer", a == null ? "" : a[0], "istrue", a == null ? 0 : "1".equals(a[1]) ? 1 : 2,
                "is_favorite", u != null && set(favs, u).contains(id) ? 2 : 0, "notenum", noteNum(u, id), "knowledge_point_tag", tags(it));
    }

    private Map<String, Object> details(User u, long id) {
        Map<String, Object> it = item(id);
        return Json.obj("item_id", id, "type", it.get("type"), "correctRate", rate(id), "yanswer", it.get("answer"),
                "isfavorite", u != null && set(favs, u).contains(id) ? 2 : 0, "notenum", noteNum(u, id), "knowledge_point_tag", tags(it));
    }

    /** Scores one answer: exact for single and true/false ("1"/"0"), the same set of letters for multiple choice. */
    static boolean right(Map<String, Object> it, String answer) {
        String a = answer.replaceAll("[,\\s]", "").toUpperCase(), c = str(it.get("answer")).replaceAll("[,\\s]", "").toUpperCase();
        if (a.isEmpty()) return false;
        if (num(it.get("type")) == 2 || num(it.get("type")) == 4) {
            char[] x = a.toCharArray(), y = c.toCharArray();
            java.util.Arrays.sort(x);
            java.util.Arrays.sort(y);
            return new String(x).equals(new String(y));
        }
        return a.equals(c);
    }

    private static <T> Set<T> set(Map<Long, Set<T>> m, User u) { return m.computeIfAbsent(u.studentId, k -> Collections.synchronizedSet(new LinkedHashSet<>())); }

    private Object userItems(Req r) {
        User u = b.auth(r, true);
        boolean fav = "favorite".equals(r.p("r_type"));
        List<Long> ids = new ArrayList<>(set(fav ? favs : wrong, u));
        Collections.reverse(ids);
        Map<Long, Integer> perType = new TreeMap<>();
        List<Object> out = new ArrayList<>();
        for (long id : ids) {
            Map<String, Object> it = items.get(id);
            if (it == null || !str(subjectOf(it)).equals(r.p("subject_id"))) continue;
            perType.merge(num(it.get("type")), 1, Integer::sum);
            if (r.p("type").isEmpty() || r.p("type").equals(str(it.get("type"))))
                out.add(Json.obj("item_id", id, "title", str(it.get("title")).replaceAll("<[^>]*>", ""), "type", it.get("type")));
        }
        List<Object> types = new ArrayList<>();
        perType.forEach((t, n) -> types.add(Json.obj("name", TYPE_NAMES[(int) (long) t], "num", String.valueOf(n), "type", t, "color", 0)));
        int page = (int) Math.max(1, r.n("page_num")), size = 20;
        List<Object> pageItems = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
        return ok(Json.obj("num", out.size(), "item_type_num", types, "item", pageItems));
    }

    private Object subjectOf(Map<String, Object> it) {
        for (Object o : list(q().get("chapters"))) if (num(map(o).get("icid")) == num(it.get("icid"))) return map(o).get("subject_id");
        return "";
    }

    private Map<String, Object> chapterJson(User u, Map<String, Object> c) {
        List<Long> ids = new ArrayList<>();
        for (long id : chapterItems(num(c.get("icid")))) if (num(item(id).get("type")) != 5) ids.add(id);
        int done = 0, right = 0;
        Map<Long, String[]> mine = u == null ? Collections.emptyMap() : answers.getOrDefault(u.studentId, Collections.emptyMap());
        for (long id : ids) if (mine.containsKey(id)) { done++; if ("1".equals(mine.get(id)[1])) right++; }
        return Json.obj("icid", c.get("icid"), "title", c.get("title"), "num", ids.size(), "donum", done, "isexam", done > 0 ? 1 : 0,
                "exam_rate", done == 0 ? 0 : right * 100 / done, "status", done == 0 ? "0" : done < ids.size() ? "1" : "2", "type", str(c.get("type")));
    }

    // ---- papers and records ----------------------------------------------------------------------------

    private Map<String, Object> paper(long id) {
        for (Object o : list(q().get("papers"))) if (num(map(o).get("paper_id")) == id) return map(o);
        return null;
    }

    private List<Rec> recs(User u) {
        List<Rec> out = new ArrayList<>();
        synchronized (recs) { for (Rec x : recs) if (x.student == u.studentId) out.add(x); }
        return out;
    }

    private Rec rec(User u, long pdid) {
        for (Rec x : recs(u)) if (x.pdid == pdid) return x;
        return null;
    }

    /** The student's unfinished attempt at a paper, or a new one (always new when `fresh`). */
    private Rec start(User u, long paperId, boolean fresh) {
        Map<String, Object> p = paper(paperId);
        if (p == null) return null;
        if (!fresh) for (Rec x : recs(u)) if (x.paperId == paperId && x.status == 0) return x;
        Rec rec = new Rec();
        rec.pdid = b.nextId(); rec.paperId = paperId; rec.student = u.studentId; rec.title = str(p.get("title")); rec.etype = (int) num(p.get("type"));
        for (Object o : list(p.get("items"))) { rec.items.add(num(o)); rec.items.addAll(children(num(o))); }
        recs.add(rec);
        return rec;
    }

    private Rec practice(User u, long icid, boolean fresh) {
        if (!fresh) for (Rec x : recs(u)) if (x.icid == icid && x.status == 0) return x;
        Map<String, Object> c = null;
        for (Object o : list(q().get("chapters"))) if (num(map(o).get("icid")) == icid) c = map(o);
        if (c == null) return null;
        Rec rec = new Rec();
        rec.pdid = b.nextId(); rec.icid = icid; rec.student = u.studentId; rec.title = str(c.get("title")); rec.etype = 1;
        rec.items = chapterItems(icid);
        recs.add(rec);
        return rec;
    }

    /** A new attempt at a created (combo) paper: the same questions and title. */
    private Rec again(Rec old) {
        Rec rec = new Rec();
        rec.pdid = b.nextId(); rec.student = old.student; rec.title = old.title; rec.etype = old.etype; rec.timeLimit = old.timeLimit;
        rec.items = new ArrayList<>(old.items);
        recs.add(rec);
        return rec;
    }

    private Map<String, Object> paperJson(User u, Rec rec) {
        List<Object> qs = new ArrayList<>();
        for (long id : rec.items) {
            Map<String, Object> j = qitem(u, id);
            String a = rec.answers.get(id);
            j.put("userAnswer", a == null ? "" : a);
            j.put("istrue", a == null ? 0 : right(item(id), a) ? 1 : 2);
            qs.add(j);
        }
        Map<String, Object> p = paper(rec.paperId);
        return Json.obj("pdid", rec.pdid, "pdlid", rec.paperId, "title", rec.title, "etype", rec.etype, "status", rec.status,
                "time_limit", p == null ? rec.timeLimit : num(p.get("minutes")) * 60, "questions", qs);
    }

    /**
     * Takes answers for a paper attempt (`pdid`, or `paper_id` to start one) or a chapter practice (`icid`):
     * `answers` is a JSON array of {item_id, answer} or an object item_id → answer; `is_submit=0` only saves them.
     * Each answer is scored, kept as the student's last answer and goes into or out of the wrong-question book.
     */
    private Object submit(Req r) {
        User u = b.auth(r, true);
        Rec rec = r.n("pdid") > 0 ? rec(u, r.n("pdid")) : r.n("paper_id") > 0 ? start(u, r.n("paper_id"), false) : practice(u, r.n("icid"), false);
        if (rec == null) return st(FAIL, "没有找到试卷", null);
        if (rec.status == 1) return st(FAIL, "试卷已提交", null);
        Map<Long, String> given = new LinkedHashMap<>();
        try {
            Object a = Json.parse(r.p("answers").isEmpty() ? "[]" : r.p("answers"));
            if (a instanceof Map) map(a).forEach((k, v) -> given.put(num(k), str(v)));
            else for (Object o : list(a)) given.put(num(map(o).get("item_id")), str(map(o).get("answer")));
        } catch (RuntimeException e) {
            return st(FAIL, "答案格式错误", null);
        }
        synchronized (rec) {
            for (Map.Entry<Long, String> e : given.entrySet()) {
                if (!rec.items.contains(e.getKey())) return st(FAIL, "试题 " + e.getKey() + " 不在本试卷中", null);
                boolean ok = right(item(e.getKey()), e.getValue());
                rec.answers.put(e.getKey(), e.getValue());
                answers.computeIfAbsent(u.studentId, k -> new ConcurrentHashMap<>()).put(e.getKey(), new String[]{e.getValue(), ok ? "1" : "2"});
                answerDays.computeIfAbsent(u.studentId, k -> new ConcurrentHashMap<>()).merge(LocalDate.now(), 1, Integer::sum);
                if (ok) set(wrong, u).remove(e.getKey()); else set(wrong, u).add(e.getKey());
            }
            rec.cost += Math.max(0, r.n("cost_times"));
            if ("0".equals(r.p("is_submit"))) return st(100, "答案已保存", Json.obj("pdid", rec.pdid, "answered", rec.answers.size()));
            rec.right = 0;
            rec.score = 0;
            Map<String, Object> p = paper(rec.paperId);
            for (Map.Entry<Long, String> e : rec.answers.entrySet()) {
                Map<String, Object> it = item(e.getKey());
                if (!right(it, e.getValue())) continue;
                rec.right++;
                rec.score += p == null ? 1 : ((Number) map(p.get("scores")).getOrDefault(str(it.get("type")), 1L)).doubleValue();
            }
            rec.status = 1;
            rec.sub = System.currentTimeMillis() / 1000;
        }
        Map<String, Object> rep = report(u, rec);
        rep.put("pdid", rec.pdid);
        rep.put("pdlid", rec.paperId);
        rep.put("share_info", Json.obj("share_url", str(q().get("share_url")) + rec.pdid, "share_title", rec.title, "share_content", "我的成绩：" + fmt(rec.score)));
        return st(2100, "提交试卷成功", rep);
    }

    /**
     * A custom paper from the subject's questions (or the chapters in icids): contrapose_mode 3 only wrong ones, 2 only
     * ones not answered yet, 1 only answered ones, 0 any; at most `count`; time_limit in minutes. A combo paper (etype 20).
     */
    private Object createPaper(Req r) {
        User u = b.auth(r, true);
        Set<Long> chapters = new LinkedHashSet<>();
        for (String id : r.p("icids").split(",")) if (!id.trim().isEmpty()) chapters.addAll(chapterIds(Long.parseLong(id.trim())));
        if (chapters.isEmpty()) for (Object o : list(q().get("chapters"))) if (str(map(o).get("subject_id")).equals(r.p("subject_id"))) chapters.add(num(map(o).get("icid")));
        Map<Long, String[]> mine = answers.getOrDefault(u.studentId, Collections.emptyMap());
        long mode = r.n("contrapose_mode"), count = r.n("count") > 0 ? r.n("count") : 10;
        Rec rec = new Rec();
        for (Map<String, Object> it : items.values()) {
            long id = num(it.get("item_id"));
            if (num(it.get("pid")) != 0 || !chapters.contains(num(it.get("icid"))) || rec.items.size() >= count) continue;
            if (mode == 3 && !set(wrong, u).contains(id) || mode == 2 && mine.containsKey(id) || mode == 1 && !mine.containsKey(id)) continue;
            rec.items.add(id);
        }
        if (rec.items.isEmpty()) return st(FAIL, "没有符合条件的试题", null);
        for (long id : new ArrayList<>(rec.items)) rec.items.addAll(children(id));
        rec.pdid = b.nextId(); rec.student = u.studentId; rec.etype = 20;
        rec.title = r.p("paper_name").isEmpty() ? "智能组卷" : r.p("paper_name");
        rec.timeLimit = r.n("time_limit") * 60;
        recs.add(rec);
        return ok(paperJson(u, rec));
    }

    private List<Long> scorable(Rec rec) {
        List<Long> out = new ArrayList<>();
        for (long id : rec.items) if (num(item(id).get("type")) != 5) out.add(id);
        return out;
    }

    private Map<String, Object> report(User u, Rec rec) {
        Map<Long, List<Object>> groups = new TreeMap<>();
        Map<Long, int[]> stats = new HashMap<>();
        Map<Long, double[]> scores = new HashMap<>();
        Map<Object, Integer> weak = new LinkedHashMap<>();
        Map<String, Object> p = paper(rec.paperId);
        for (long id : rec.items) {
            Map<String, Object> it = item(id);
            if (num(it.get("pid")) != 0) continue;
            long type = num(it.get("type"));
            Map<String, Object> j = reportItem(u, rec, id);
            List<Object> sons = new ArrayList<>();
            List<Long> members = type == 5 ? children(id) : Collections.singletonList(id);
            for (long c : type == 5 ? children(id) : Collections.<Long>emptyList()) sons.add(reportItem(u, rec, c));
            j.put("sonitem", sons);
            groups.computeIfAbsent(type, k -> new ArrayList<>()).add(j);
            for (long m : members) {
                Map<String, Object> mi = item(m);
                boolean ok = rec.answers.containsKey(m) && right(mi, rec.answers.get(m));
                double s = p == null ? 1 : ((Number) map(p.get("scores")).getOrDefault(str(mi.get("type")), 1L)).doubleValue();
                stats.computeIfAbsent(type, k -> new int[2])[0] += ok ? 1 : 0;
                stats.get(type)[1]++;
                double[] sc = scores.computeIfAbsent(type, k -> new double[2]);
                sc[0] += ok ? s : 0;
                sc[1] += s;
                if (!ok) for (Object t : list(mi.get("tags"))) weak.merge(t, 1, Integer::sum);
            }
        }
        List<Object> paperData = new ArrayList<>();
        groups.forEach((type, list) -> {
            int[] s = stats.get(type);
            paperData.add(Json.obj("examtype", TYPE_NAMES[(int) (long) type], "usertypesocre", (int) scores.get(type)[0], "isture", s[0], "len", s[1],
                    "typesocre", (int) scores.get(type)[1], "typepercentum", String.valueOf(s[1] == 0 ? 0 : s[0] * 100 / s[1]), "pdata", list));
        });
        List<Object> top = new ArrayList<>();
        weak.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(5).forEach(e -> {
            for (Object t : list(q().get("tags"))) if (map(t).get("knowledge_id").equals(e.getKey()))
                top.add(Json.obj("id", e.getKey(), "title", map(t).get("title"), "defination", map(t).get("definition")));
        });
        int count = scorable(rec).size(), takers = 0, below = 0, above = 0;
        double sum = 0;
        synchronized (recs) {
            for (Rec x : recs) if (x.status == 1 && x.paperId == rec.paperId && x.icid == rec.icid && x != rec) {
                takers++; sum += x.score;
                if (x.score < rec.score) below++; else if (x.score > rec.score) above++;
            }
        }
        int accuracy = count == 0 ? 0 : rec.right * 100 / count;
        return Json.obj("is_go_on", rec.status == 0 ? 0 : 1,
                "share_paper_info", Json.obj("name", rec.title, "url", str(q().get("share_url")) + rec.pdid),
                "paperDetail", Json.obj("jb", takers == 0 ? 100 : below * 100 / takers, "pnum", above + 1, "avgnum", takers == 0 ? "0" : String.format("%.1f", sum / takers), "userScore", fmt(rec.score)),
                "paperData", Json.obj("score", fmt(rec.score), "type", rec.etype, "itemcount", count, "right_num", rec.right, "accuracy", accuracy,
                        "title", rec.title, "cost_times", rec.cost, "ads", q().getOrDefault("report_ads", Collections.emptyList()),
                        "wrong_knowledge_point", Json.obj("top5", top), "paper_data", paperData));
    }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private Map<String, Object> reportItem(User u, Rec rec, long id) {
        Map<String, Object> it = item(id);
        String a = rec.answers.getOrDefault(id, "");
        return Json.obj("type", it.get("type"), "ExamID", id, "userAnswer", a, "yanswer", it.get("answer"), "istrue", right(it, a) ? 1 : 2,
                "correctRate", rate(id), "partnum", list(it.get("options")).size(), "is_favorite", set(favs, u).contains(id) ? 2 : 0,
                "notenum", noteNum(u, id), "knowledge_point_tag", tags(it));
    }

    private Map<String, Object> recJson(Rec x) {
        Map<String, Object> p = paper(x.paperId);
        return Json.obj("pdid", x.pdid, "pdId", x.pdid, "pdlid", x.paperId, "paper_id", x.paperId, "icid", x.icid, "title", x.title, "status", x.status,
                "type", x.etype, "etype", x.etype, "project_id", 14, "subject_id", p == null ? 0 : num(p.get("subject_id")), "score", fmt(x.score),
                "right_num", x.right, "itemcount", scorable(x).size(), "answered", x.answers.size(), "sub_time", x.sub > 0 ? x.sub : x.start, "regdate", x.start,
                "paper_data_id", x.pdid, "paper_data_log_id", x.paperId, "modifydate", x.sub > 0 ? x.sub : x.start);
    }

    private Object history(Req r) {
        User u = b.auth(r, true);
        List<Object> out = new ArrayList<>();
        List<Rec> mine = recs(u);
        Collections.reverse(mine);
        for (Rec x : mine) {
            Map<String, Object> p = paper(x.paperId);
            if (p != null && !str(p.get("subject_id")).equals(r.p("subject_id"))) continue;
            if (r.act.equals("getHistoryPaperList") && x.etype != r.n("etype")) continue;
            out.add(recJson(x));
        }
        int page = (int) Math.max(1, r.n("page_num")), size = 20;
        return ok(out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size)));
    }

    private Map<String, Object> mockPaper(User u, Map<String, Object> p) {
        Rec last = null;
        if (u != null) for (Rec x : recs(u)) if (x.paperId == num(p.get("paper_id"))) last = x;
        int takers = 0;
        double sum = 0;
        synchronized (recs) { for (Rec x : recs) if (x.status == 1 && x.paperId == num(p.get("paper_id"))) { takers++; sum += x.score; } }
        return Json.obj("paper_id", p.get("paper_id"), "paperId", p.get("paper_id"), "title", p.get("title"), "paperTitle", p.get("title"),
                "pdid", last == null ? 0 : last.pdid, "pdId", last == null ? 0 : last.pdid, "pdlid", p.get("paper_id"), "etype", p.get("type"),
                "stuStatus", last == null ? 999 : last.status == 1 ? 1 : 0, "score", last == null ? 0 : (long) last.score, "people_num", takers,
                "avg_score", takers == 0 ? "0" : String.format("%.1f", sum / takers), "item_num", list(p.get("items")).size(), "minutes", p.get("minutes"), "year", p.get("year"));
    }

    private Object papers(Req r) {
        User u = b.auth(r, false);
        List<Object> out = new ArrayList<>();
        for (Object o : list(q().get("papers"))) {
            Map<String, Object> p = map(o);
            if (str(p.get("subject_id")).equals(r.p("subject_id")) && (r.p("type").isEmpty() || "0".equals(r.p("type")) || r.p("type").equals(str(p.get("type"))))
                    && (r.p("year").isEmpty() || r.p("year").equals(str(p.get("year"))))) out.add(mockPaper(u, p));
        }
        return ok(out);
    }

    /** Stats for the "mine" page: questions answered today and in all. */
    int[] answerCounts(User u) {
        Map<LocalDate, Integer> d = answerDays.getOrDefault(u.studentId, Collections.emptyMap());
        return new int[]{d.getOrDefault(LocalDate.now(), 0), d.values().stream().mapToInt(Integer::intValue).sum()};
    }

    /** The student's latest attempt at a paper, for the continue-learning record. */
    Map<String, Object> paperRecord(User u, long paperId) {
        Rec last = null;
        for (Rec x : recs(u)) if (x.paperId == paperId || x.pdid == paperId) last = x;
        return last == null ? null : recJson(last);
    }

    // ---- notes ----------------------------------------------------------------------------------------

    private Note note(long id) {
        synchronized (notes) { for (Note n : notes) if (n.id == id) return n; }
        return null;
    }

    private Map<String, Object> noteJson(User u, Note n) {
        User w = b.byStudent(n.student);
        return Json.obj("item_id", n.item, "note_id", n.id, "num", n.collectors.size(), "content", n.content, "student_id", n.student, "isself", n.isself,
                "img", w == null ? "" : w.img, "nickname", w == null ? "" : w.nickname, "cai", n.collectors.contains(u.studentId) ? 1 : 0, "regdate", n.regdate);
    }

    /** noteList: the notes on one question the student may see; noteListType: the student's own notes by question type. */
    private Object noteList(Req r) {
        User u = b.auth(r, true);
        List<Object> out = new ArrayList<>();
        Map<Long, Integer> perType = new TreeMap<>();
        List<Note> all;
        synchronized (notes) { all = new ArrayList<>(notes); }
        Collections.reverse(all);
        for (Note n : all) {
            if (r.act.equals("noteList")) {
                if (n.item == r.n("item_id") && (n.isself == 0 || n.student == u.studentId)) out.add(noteJson(u, n));
                continue;
            }
            Map<String, Object> it = items.get(n.item);
            if ((n.student != u.studentId && !n.collectors.contains(u.studentId)) || it == null) continue;
            if (!str(subjectOf(it)).equals(r.p("subject_id")) || (r.n("item_id") > 0 && n.item != r.n("item_id"))) continue;
            perType.merge(num(it.get("type")), 1, Integer::sum);
            if (r.n("type") == 0 || r.n("type") == num(it.get("type"))) out.add(noteJson(u, n));
        }
        int page = (int) Math.max(1, r.n("page_num")), size = 20;
        List<Object> pageNotes = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
        if (r.act.equals("noteList")) return ok(pageNotes);
        List<Object> types = new ArrayList<>();
        perType.forEach((t, n) -> types.add(Json.obj("name", TYPE_NAMES[(int) (long) t], "num", String.valueOf(n), "type", t)));
        return st(0, "ok", Json.obj("item_type_num", types, "list", pageNotes));
    }

    // ---- exam-point books, study rights, space-metis ------------------------------------------------------

    private Map<String, Object> point(User u, Map<String, Object> c) {
        Map<String, Object> out = Json.obj();
        out.putAll(c);
        List<Object> sons = new ArrayList<>();
        int knownCount = 0, all = 0;
        for (Object s : list(c.get("son_chapter"))) {
            Map<String, Object> sj = point(u, map(s));
            sons.add(sj);
            knownCount += (int) num(sj.get("known"));
            all += (int) num(sj.get("all"));
        }
        boolean k = set(known, u).contains(num(c.get("id")));
        if (sons.isEmpty()) { all = 1; knownCount = k ? 1 : 0; }
        out.put("son_chapter", sons);
        out.put("student_know", k ? 1 : 0);
        out.put("known", knownCount);
        out.put("all", all);
        return out;
    }

    private Object books(Req r) {
        User u = b.auth(r, true);
        List<Object> books = list(q().get("books"));
        switch (r.act) {
            case "getList":
                return ok(Json.obj("booklist", books));
            case "getOne":
                for (Object o : books) if (num(map(o).get("id")) == r.n("book_id")) return ok(Json.obj("book_info", o));
                return st(FAIL, "图书不存在", null);
            case "studentKnowIt":
                if (r.n("know_it") == 1) set(known, u).add(r.n("chapter_id")); else set(known, u).remove(r.n("chapter_id"));
                return ok(null);
            case "recordChapterPoint":
                bookStep.put(u.studentId, r.n("point_id"));
                return ok(null);
            default: {
                List<Object> out = new ArrayList<>();
                for (Object o : list(q().get("points"))) {
                    Map<String, Object> c = map(o);
                    if (r.n("book_id") >= 2 ? num(c.get("book_id")) == r.n("book_id") : str(c.get("subject_id")).equals(r.p("subject_id"))) out.add(point(u, c));
                }
                return ok(Json.obj("step", bookStep.getOrDefault(u.studentId, 0L), "chapter_list", out));
            }
        }
    }

    private Object rights(Req r) {
        User u = b.auth(r, true);
        List<Object> rights = list(q().get("rights"));
        if (r.act.equals("getRights")) {
            List<Object> out = new ArrayList<>();
            for (Object o : rights) if (str(map(o).get("subject_id")).equals(r.p("subject_id"))) out.add(o);
            return ok(Json.obj("list", out));
        }
        for (Object stage : rights)
            for (Object o : list(map(stage).get("list"))) {
                Map<String, Object> right = map(o);
                if (num(right.get("id")) != r.n("right_id")) continue;
                // a right not open is opened by buying its goods (course_ids); the app then offers the boutique courses
                if (num(right.get("status")) != 1 && !b.shop().paid(u, num(right.get("course_ids")))) return st(501, "请先开通精品课程", null);
                long type = num(right.get("paper_type"));
                Map<String, Object> rj = Json.obj("paper_type", type, "syllabus_id", str(right.get("syllabus_id")), "course_ids", right.get("course_ids"), "status", str(right.get("status")));
                List<Object> syl = new ArrayList<>();
                if (type == 1) for (Object pid : list(right.get("papers"))) {
                    Map<String, Object> p = paper(num(pid));
                    if (p != null) syl.add(Json.obj("title", p.get("title"), "depth", 1, "resource_id", p.get("paper_id"), "resource_type", "paper",
                            "isexam", paperRecord(u, num(pid)) == null ? 0 : 1, "paper_detail", mockPaper(u, p)));
                } else if (type == 2) for (Object c : list(q().get("chapters"))) {
                    if (num(map(c).get("parent")) == 0 && str(map(c).get("subject_id")).equals(str(right.get("subject_id")))) syl.add(chapterJson(u, map(c)));
                }
                return ok(Json.obj("right", rj, "syllabus", syl));
            }
        return st(FAIL, "权益不存在", null);
    }

    private Object metis(Req r) {
        User u = b.gatewayUser(r);
        String what = r.key.substring(r.key.lastIndexOf('/') + 1);
        List<Object> out = new ArrayList<>();
        switch (what) {
            case "list":
                return Json.obj("status", 0, "code", 0, "message", "ok", "data", q().get("index"), "result", q().get("index"));
            case "knowledge-pointList":
                for (Object c : list(q().get("chapters")))
                    if (num(map(c).get("parent")) == 0 && str(map(c).get("subject_id")).equals(r.p("subject_id"))) out.add(chapterJson(u, map(c)));
                break;
            case "paper-list":
                for (Object o : list(q().get("papers")))
                    if (str(map(o).get("subject_id")).equals(r.p("subject_id")) && (r.p("paper_type_id").isEmpty() || r.p("paper_type_id").equals(str(map(o).get("type"))))) out.add(mockPaper(u, map(o)));
                break;
            case "syllabus-list":
                for (Object c : list(q().get("chapters")))
                    if (num(map(c).get("parent")) == 0 && str(map(c).get("subject_id")).equals(r.p("subject_id"))) out.add(syllabus(u, map(c)));
                break;
            default:
                return null;
        }
        Map<String, Object> res = Json.obj("result", out);
        return Json.obj("status", 0, "code", 0, "message", "ok", "result", res, "data", res);
    }

    private Map<String, Object> syllabus(User u, Map<String, Object> c) {
        List<Object> kids = new ArrayList<>();
        for (Object o : list(q().get("chapters"))) if (num(map(o).get("parent")) == num(c.get("icid"))) kids.add(syllabus(u, map(o)));
        Map<String, Object> j = chapterJson(u, c);
        Rec last = null;
        for (Rec x : recs(u)) if (x.icid == num(c.get("icid"))) last = x;
        return Json.obj("id", str(c.get("icid")), "name", c.get("title"), "paper_id", 0, "isexam", j.get("isexam"), "paper_status", last == null ? 0 : last.status == 1 ? 2 : 1,
                "paper_etype", 1, "paper_pdid", last == null ? 0 : last.pdid, "paper_num", j.get("num"), "children", kids);
    }
}
