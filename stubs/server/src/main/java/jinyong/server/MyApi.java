package jinyong.server;

import jinyong.server.Http.Req;
import jinyong.server.Http.Router;
import jinyong.server.Store.Comment;
import jinyong.server.Store.Feedback;
import jinyong.server.Store.Reply;
import jinyong.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * The "my" pages (AccountListApi, AccountApi, MyDataService, MeService): likes, favorites,
 * listening history, bookmarks and comments of the caller; feedback threads with images; daily
 * check-in and its records.
 */
final class MyApi {
    private MyApi() {
    }

    static void register(Router r) {
        r.get("account/likes", q -> obj("likes", marks(q, q.me().likes)));
        r.get("account/favorites", q -> obj("favorites", marks(q, q.me().favorites)));
        r.get("account/history", MyApi::history);
        r.get("account/bookmarks", MyApi::bookmarks);
        r.get("account/comments", MyApi::comments);
        r.get("feedbacks", MyApi::feedbacks);
        r.get("feedbacks/{id}", q -> feedback(q, mine(q, q.p(0)), true));
        r.get("feedbacks/{id}/replies", MyApi::feedbackReplies);
        r.post("feedbacks/add", MyApi::addFeedback);
        r.post("feedback", MyApi::addFeedback); // HttpHelper.feedback2 (api/v2), a JSON body
        r.post("feedbacks/{id}/reply", MyApi::replyFeedback);
        r.get("account/checkin", q -> checkinState(q, q.me(), false));
        r.post("account/checkin", MyApi::checkin);
        r.get("account/checkin/records", MyApi::checkinRecords);
    }

    /** MyLikeTo / MyFavoriteTo rows, newest first; gone products are skipped. */
    private static List<Object> marks(Req q, LinkedHashMap<String, String> marks) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : marks.entrySet()) {
            String[] key = e.getKey().split(":", 2);
            Map<String, Object> product = View.productOf(q, key[0], key[1]);
            if (product != null) {
                out.add(0, obj("id", key[1], "type", key[0], "created", e.getValue(), "product", product));
            }
        }
        return Http.page(out, q.intParam("page", 0), q.intParam("num", 0));
    }

    private static Object history(Req q) {
        User u = q.me();
        List<Object> out = new ArrayList<>();
        for (Store.History h : u.history.values()) {
            Catalogue.Book b = q.store.cat.book(h.bookId);
            Catalogue.Section s = q.store.cat.sectionById.get(h.sectionId);
            out.add(0, obj("book", View.bookSimple(q, b), "section", View.sectionBase(s), "offset", h.offset,
                    "progress", h.progress, "last_modified", h.time));
        }
        return obj("histories", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    /** MyBookMarkTo: bookmarks grouped by book, the most recently marked book first. */
    private static Object bookmarks(Req q) {
        User u = q.me();
        LinkedHashMap<String, List<Object>> byBook = new LinkedHashMap<>();
        for (int i = u.bookmarks.size() - 1; i >= 0; i--) {
            Store.Bookmark b = u.bookmarks.get(i);
            byBook.computeIfAbsent(b.bookId, k -> new ArrayList<>()).add(SocialApi.bookmark(q, b));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byBook.entrySet()) {
            Catalogue.Book b = q.store.cat.book(e.getKey());
            out.add(obj("id", b.id, "title", b.title, "cover", View.cover(q, b.id), "bookmarks", e.getValue()));
        }
        return obj("books", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    /**
     * MyCommentTo rows: the caller's comments (reply_to names the product) and replies (reply_to
     * holds only root_comment, which the app deletes through replies/{id}), newest first.
     */
    private static Object comments(Req q) {
        User u = q.me();
        List<Object[]> rows = new ArrayList<>();
        for (Comment c : q.store.comments.values()) {
            if (c.author == u) {
                Map<String, Object> m = View.comment(q, c);
                m.put("reply_to", View.productOf(q, c.type, c.target));
                rows.add(new Object[]{c.created, m});
            }
        }
        for (Reply x : q.store.replies.values()) {
            if (x.author == u) {
                Map<String, Object> root = obj("id", x.comment.id, "content", x.comment.content,
                        "created_at", x.comment.created, "account", View.account(q, x.comment.author));
                Map<String, Object> m = obj("id", x.id, "created_at", x.created, "content", x.content,
                        "account", View.account(q, u), "count_of_replies", 0, "count_of_likes", 0, "has_liked", false,
                        "replies", new ArrayList<>(), "reply_to", obj("root_comment", root));
                rows.add(new Object[]{x.created, m});
            }
        }
        rows.sort((a, b) -> ((String) b[0]).compareTo((String) a[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] row : rows) {
            out.add(row[1]);
        }
        return obj("comments", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    // ---- feedback -----------------------------------------------------------------------

    private static Feedback mine(Req q, String id) {
        User u = q.me();
        Feedback f = q.store.feedbacks.get(id);
        if (f == null || f.user != u) {
            throw error(404, "反馈不存在");
        }
        return f;
    }

    private static Map<String, Object> feedback(Req q, Feedback f, boolean read) {
        Map<String, Object> m = obj("id", f.id, "content", f.content, "created_at", f.created,
                "attachments", urls(q, f.attachments), "has_solved", f.solved, "has_new_reply", f.newReply);
        if (read) {
            f.newReply = false;
        }
        return m;
    }

    private static List<String> urls(Req q, List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) {
            out.add(q.abs(p));
        }
        return out;
    }

    /** FeedbackListTo is a bare JSON array. */
    private static Object feedbacks(Req q) {
        User u = q.me();
        List<Object> out = new ArrayList<>();
        for (Feedback f : q.store.feedbacks.values()) {
            if (f.user == u) {
                out.add(0, feedback(q, f, false));
            }
        }
        return Http.page(out, q.intParam("page", 0), q.intParam("num", 0));
    }

    private static Object feedbackReplies(Req q) {
        Feedback f = mine(q, q.p(0));
        List<Object> out = new ArrayList<>();
        for (Store.FeedbackReply x : f.replies) {
            out.add(obj("id", x.id, "content", x.content, "nickname", x.nickname, "created_at", x.created,
                    "attachments", urls(q, x.attachments)));
        }
        f.newReply = false;
        return Http.page(out, q.intParam("page", 0), q.intParam("num", 0));
    }

    private static List<String> images(Req q) {
        List<String> out = new ArrayList<>();
        List<Http.Part> files = q.files();
        if (files.size() > 9) {
            throw error(400, "最多 9 张图片");
        }
        for (Http.Part p : files) {
            out.add(View.media.upload(q.store.nextId(), p.filename, p.data));
        }
        return out;
    }

    private static Object addFeedback(Req q) {
        User u = q.me();
        Feedback f = new Feedback();
        f.id = q.store.nextId();
        f.user = u;
        f.content = q.need("content", "反馈内容");
        f.contact = q.param("contact");
        f.created = Store.now();
        f.attachments.addAll(images(q));
        q.store.feedbacks.put(f.id, f);
        Main.log("[feedback] " + f.id + " from account " + u.id + ": " + f.content);
        return new Http.Answer(201, obj());
    }

    private static Object replyFeedback(Req q) {
        User u = q.me();
        Feedback f = mine(q, q.p(0));
        Store.FeedbackReply x = new Store.FeedbackReply();
        x.id = q.store.nextId();
        x.content = q.need("content", "回复内容");
        x.nickname = u.nickname;
        x.created = Store.now();
        x.attachments.addAll(images(q));
        f.replies.add(x);
        return new Http.Answer(201, obj("id", x.id, "content", x.content, "nickname", x.nickname,
                "created_at", x.created, "attachments", urls(q, x.attachments)));
    }

    // ---- check-in -----------------------------------------------------------------------

    /** Days in a row up to today (or up to yesterday, when today is not checked in yet). */
    private static int streak(User u) {
        LocalDate day = LocalDate.now();
        if (!u.checkins.contains(day.format(Store.DAY))) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (u.checkins.contains(day.format(Store.DAY))) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private static Object checkinState(Req q, User u, boolean already) {
        List<Object> bonuses = new ArrayList<>();
        for (Catalogue.Bonus b : q.store.cat.checkin_bonuses) {
            bonuses.add(obj("days", b.days, "bonus", b.bonus));
        }
        String msg = u.checkins.contains(Store.today()) ? (already ? "今天已经签到过了" : "签到成功") : "今天还没有签到";
        return obj("days", streak(u), "last_checkin", u.checkins.isEmpty() ? null : u.checkins.last(),
                "bonuses", bonuses, "msg", msg);
    }

    private static Object checkin(Req q) {
        User u = q.me();
        boolean already = !u.checkins.add(Store.today());
        return checkinState(q, u, already);
    }

    /** Check-in days, newest first, as "yyyy-MM-dd" (MyselfFragment compares the first with today). */
    private static Object checkinRecords(Req q) {
        User u = q.me();
        return obj("records", new ArrayList<>(u.checkins.descendingSet()));
    }
}
