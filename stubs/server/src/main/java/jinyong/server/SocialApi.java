package jinyong.server;

import jinyong.server.Catalogue.Section;
import jinyong.server.Http.Req;
import jinyong.server.Http.Router;
import jinyong.server.Store.Comment;
import jinyong.server.Store.Reply;
import jinyong.server.Store.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * What users say and keep about the catalogue: comments and replies (on books, albums, ebooks,
 * comics, cartoons, events and posts), comment likes, reports of comments and accounts, likes and
 * favorites of products, events, history and bookmarks of audiobooks, and the danmaku kept per
 * section (the REST side; the live WebSocket is {@link Danmaku}).
 */
final class SocialApi {
    private SocialApi() {
    }

    static void register(Router r) {
        r.get("books/{id}/comments", q -> comments(q, "book", q.p(0)));
        r.get("music/albums/{id}/comments", q -> comments(q, "album", q.p(0)));
        r.get("ebooks/{id}/comments", q -> comments(q, "ebook", q.p(0)));
        r.get("comics/{id}/comments", q -> comments(q, "comic", q.p(0)));
        r.get("cartoons/{id}/comments", q -> comments(q, "cartoon", q.p(0)));
        r.get("posts/{id}/comments", q -> comments(q, "post", q.p(0)));
        r.get("events/{id}/comments", SocialApi::eventComments);
        r.get("comments/{id}", q -> View.commentFull(q, comment(q, q.p(0))));
        r.post("comments", SocialApi::addComment);
        r.delete("comments/{id}", SocialApi::deleteComment);
        r.post("comments/{id}/reply", SocialApi::addReply);
        r.get("comments/{id}/replies", SocialApi::replies);
        r.delete("replies/{id}", SocialApi::deleteReply);
        r.post("comments/{id}/like", q -> likeComment(q, true));
        r.delete("comments/{id}/like", q -> likeComment(q, false));
        r.post("comments/{id}/report", q -> report(q, "comment", comment(q, q.p(0)).id));
        r.post("account/{id}/report", SocialApi::reportAccount);
        r.post("likes", q -> mark(q, q.need("type", "类型"), q.need("id", "id"), true, true));
        r.delete("likes", q -> mark(q, q.need("type", "类型"), q.need("id", "id"), true, false));
        r.post("favorites", q -> mark(q, q.need("type", "类型"), q.need("id", "id"), false, true));
        r.delete("favorites", q -> mark(q, q.need("type", "类型"), q.need("id", "id"), false, false));
        r.post("events/{id}/like", q -> mark(q, "event", q.p(0), true, true));
        r.delete("events/{id}/like", q -> mark(q, "event", q.p(0), true, false));
        r.post("bookmarks", SocialApi::addBookmark);
        r.delete("bookmarks/{id}", SocialApi::deleteBookmark);
        r.get("books/{id}/bookmarks", SocialApi::bookBookmarks);
        r.post("books/{id}/history", SocialApi::saveHistory);
        r.delete("books/{id}/history", SocialApi::deleteHistory);
        r.get("danmu", SocialApi::danmu);
        r.post("danmu/add", SocialApi::addDanmu);
    }

    // ---- comments -----------------------------------------------------------------------

    /** Does the thing a comment, like or favorite is about exist? */
    static void checkTarget(Req q, String type, String id) {
        Catalogue cat = q.store.cat;
        boolean ok;
        switch (type) {
            case "book":
                ok = cat.book(id) != null;
                break;
            case "album":
                ok = cat.book(id) != null && "album".equals(cat.book(id).kind);
                break;
            case "ebook":
                ok = cat.ebookById.containsKey(id);
                break;
            case "comic":
                ok = cat.comicById.containsKey(id);
                break;
            case "cartoon":
                ok = cat.cartoonById.containsKey(id);
                break;
            case "event":
                ok = cat.eventById.containsKey(id);
                break;
            case "post":
                ok = q.store.posts.containsKey(id);
                break;
            default:
                throw error(400, "不支持的类型: " + type);
        }
        if (!ok) {
            throw error(404, "评论对象不存在");
        }
    }

    static Comment comment(Req q, String id) {
        Comment c = q.store.comments.get(id);
        if (c == null) {
            throw error(404, "评论不存在");
        }
        return c;
    }

    /** Newest first; "timestamp" gives the ones older than it, page/num a page. */
    static List<Object> commentList(Req q, String type, String id) {
        checkTarget(q, type, id);
        List<Comment> all = q.store.commentsOn(type, id);
        String before = q.param("timestamp");
        List<Comment> picked = new ArrayList<>();
        for (Comment c : all) {
            if (before == null || before.isEmpty() || c.created.compareTo(before) < 0) {
                picked.add(c);
            }
        }
        int num = q.intParam("num", 0);
        if (before != null && !before.isEmpty() && num <= 0) {
            num = 20;
        }
        List<Object> out = new ArrayList<>();
        for (Comment c : Http.page(picked, num > 0 ? Math.max(1, q.intParam("page", 1)) : 0, num)) {
            out.add(View.comment(q, c));
        }
        return out;
    }

    private static Object comments(Req q, String type, String id) {
        return obj("comments", commentList(q, type, id));
    }

    private static Object addComment(Req q) {
        User u = q.me();
        String type = q.need("type", "类型");
        String id = q.need("id", "id");
        String content = q.need("content", "评论内容");
        if (content.length() > 1000) {
            throw error(400, "评论不能超过 1000 字");
        }
        checkTarget(q, type, id);
        Comment c = new Comment();
        c.id = q.store.nextId();
        c.type = type;
        c.target = id;
        c.author = u;
        c.content = content;
        c.created = Store.now();
        q.store.comments.put(c.id, c);
        return new Http.Answer(201, View.comment(q, c));
    }

    private static Object deleteComment(Req q) {
        User u = q.me();
        Comment c = comment(q, q.p(0));
        if (c.author != u) {
            throw error(403, "只能删除自己的评论");
        }
        q.store.comments.remove(c.id);
        for (Reply x : c.replies) {
            q.store.replies.remove(x.id);
        }
        return obj();
    }

    private static Object addReply(Req q) {
        User u = q.me();
        Comment c = comment(q, q.p(0));
        String content = q.need("content", "回复内容");
        User to = c.author;
        String replyId = q.param("reply_id");
        if (replyId != null && !replyId.isEmpty() && !replyId.equals(c.id)) {
            Reply target = q.store.replies.get(replyId);
            if (target == null || target.comment != c) {
                throw error(404, "要回复的内容不存在");
            }
            to = target.author;
        }
        Reply x = new Reply();
        x.id = q.store.nextId();
        x.comment = c;
        x.author = u;
        x.replyTo = to;
        x.content = content;
        x.created = Store.now();
        c.replies.add(x);
        q.store.replies.put(x.id, x);
        // CommentEntity: the reply, with the comment's counts.
        Map<String, Object> m = View.reply(q, x);
        m.put("count_of_replies", 0);
        m.put("count_of_likes", 0);
        m.put("has_liked", false);
        m.put("root_comment", View.comment(q, c));
        return new Http.Answer(201, m);
    }

    /** Oldest first, after "timestamp" when given. */
    private static Object replies(Req q) {
        Comment c = comment(q, q.p(0));
        String after = q.param("timestamp");
        List<Object> out = new ArrayList<>();
        for (Reply x : c.replies) {
            if (after == null || after.isEmpty() || x.created.compareTo(after) > 0) {
                out.add(View.reply(q, x));
            }
        }
        return obj("replies", out);
    }

    private static Object deleteReply(Req q) {
        User u = q.me();
        Reply x = q.store.replies.get(q.p(0));
        if (x == null) {
            throw error(404, "回复不存在");
        }
        if (x.author != u) {
            throw error(403, "只能删除自己的回复");
        }
        q.store.replies.remove(x.id);
        x.comment.replies.remove(x);
        return obj();
    }

    private static Object likeComment(Req q, boolean like) {
        User u = q.me();
        Comment c = comment(q, q.p(0));
        if (like) {
            c.likedBy.add(u.id);
        } else {
            c.likedBy.remove(u.id);
        }
        return obj();
    }

    static Object report(Req q, String type, String id) {
        Store.Report rep = new Store.Report();
        rep.by = q.me();
        rep.type = type;
        rep.target = id;
        rep.reason = q.need("reason", "举报理由");
        rep.created = Store.now();
        q.store.reports.add(rep);
        Main.log("[report] " + type + " " + id + " by account " + rep.by.id + ": " + rep.reason);
        return new Http.Answer(201, obj());
    }

    private static Object reportAccount(Req q) {
        User target = q.store.users.get(q.p(0));
        if (target == null) {
            throw error(404, "用户不存在");
        }
        return report(q, "account", target.id);
    }

    // ---- likes and favorites ----------------------------------------------------------------

    /** Likes (like=true) or favorites of a product; on=false takes it back. */
    static Object mark(Req q, String type, String id, boolean like, boolean on) {
        User u = q.me();
        checkTarget(q, type, id);
        String key = type + ":" + id;
        Map<String, String> mine = like ? u.likes : u.favorites;
        Map<String, Set<String>> counts = like ? q.store.likedBy : q.store.favoredBy;
        if (on) {
            mine.remove(key);
            mine.put(key, Store.now());
            counts.computeIfAbsent(key, k -> new HashSet<>()).add(u.id);
        } else {
            mine.remove(key);
            counts.computeIfAbsent(key, k -> new HashSet<>()).remove(u.id);
        }
        return obj();
    }

    // ---- events -------------------------------------------------------------------------

    static Map<String, Object> eventDetail(Req q) {
        Catalogue.Event e = q.store.cat.eventById.get(q.p(0));
        if (e == null) {
            throw error(404, "活动不存在");
        }
        String key = "event:" + e.id;
        Set<String> likes = q.store.likedBy.getOrDefault(key, Set.of());
        Set<String> favs = q.store.favoredBy.getOrDefault(key, Set.of());
        List<Comment> all = q.store.commentsOn("event", e.id);
        List<Object> first = new ArrayList<>();
        for (Comment c : Http.page(all, 1, 3)) {
            first.add(View.comment(q, c));
        }
        return obj("id", e.id, "title", e.title, "subtitle", e.subtitle, "cover", View.image(q, "event", e.id),
                "detail", e.detail, "audio_file", View.signed(q, "/files/audio/" + e.id + ".mp3"),
                "event_time", e.event_time, "creator", e.creator, "link_title", e.link_title,
                "link_url", q.abs("/static/event-" + e.id + ".html"), "count_of_likes", likes.size(),
                "count_of_comments", all.size(), "has_liked", q.user != null && likes.contains(q.user.id),
                "is_favorite", q.user != null && favs.contains(q.user.id), "comments", first);
    }

    /** Read as CommentTo by some callers and as EventDetailTo by others: both shapes in one. */
    private static Object eventComments(Req q) {
        Map<String, Object> m = eventDetail(q);
        m.put("comments", commentList(q, "event", q.p(0)));
        return m;
    }

    // ---- bookmarks and history ----------------------------------------------------------------

    static Section section(Req q, String id) {
        Section s = id == null ? null : q.store.cat.sectionById.get(id);
        if (s == null) {
            throw error(404, "章节不存在");
        }
        return s;
    }

    private static Object addBookmark(Req q) {
        User u = q.me();
        Section s = section(q, q.need("section_id", "section_id"));
        Store.Bookmark b = new Store.Bookmark();
        b.id = q.store.nextId();
        b.bookId = s.book.id;
        b.sectionId = s.id;
        b.offset = Math.max(0, q.intParam("offset", 0));
        b.time = Store.now();
        u.bookmarks.add(b);
        return new Http.Answer(201, obj("id", b.id, "last_modified", b.time));
    }

    private static Object deleteBookmark(Req q) {
        User u = q.me();
        boolean removed = u.bookmarks.removeIf(b -> b.id.equals(q.p(0)));
        if (!removed) {
            throw error(404, "书签不存在");
        }
        return obj();
    }

    static Map<String, Object> bookmark(Req q, Store.Bookmark b) {
        return obj("id", b.id, "section", View.section(q, q.store.cat.sectionById.get(b.sectionId)),
                "offset", b.offset, "last_modified", b.time);
    }

    private static Object bookBookmarks(Req q) {
        User u = q.me();
        CatalogueApi.book(q, q.p(0), null);
        List<Object> out = new ArrayList<>();
        for (int i = u.bookmarks.size() - 1; i >= 0; i--) {
            Store.Bookmark b = u.bookmarks.get(i);
            if (b.bookId.equals(q.p(0))) {
                out.add(bookmark(q, b));
            }
        }
        return obj("bookmarks", out);
    }

    private static Object saveHistory(Req q) {
        User u = q.me();
        Catalogue.Book book = CatalogueApi.book(q, q.p(0), null);
        Section s = section(q, q.need("section_id", "section_id"));
        if (s.book != book) {
            throw error(400, "章节不属于这本书");
        }
        Store.History h = new Store.History();
        h.bookId = book.id;
        h.sectionId = s.id;
        h.offset = Math.max(0, q.intParam("offset", 0));
        double within = s.length <= 0 ? 0 : Math.min(1.0, h.offset / (double) s.length);
        h.progress = Math.round((s.number - 1 + within) / book.sections.size() * 1000) / 1000.0;
        h.time = Store.now();
        u.history.remove(book.id);
        u.history.put(book.id, h);
        return View.history(q, h);
    }

    private static Object deleteHistory(Req q) {
        User u = q.me();
        if (u.history.remove(q.p(0)) == null) {
            throw error(404, "没有这本书的收听记录");
        }
        return obj();
    }

    // ---- danmaku kept per section -----------------------------------------------------------

    /** DanMuTo: the AcFun loader's {c: "time,colour,mode,size,user,stamp", m: text}, from the offset on. */
    private static Object danmu(Req q) {
        Section s = section(q, q.need("section_id", "section_id"));
        int offset = q.intParam("offset", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Danmu d : q.store.danmu.getOrDefault(s.id, List.of())) {
            if (d.offset >= offset) {
                out.add(obj("c", d.offset + ",16777215,1,25," + d.userId + "," + d.time / 1000, "m", d.content));
            }
        }
        return obj("danmus", out);
    }

    private static Object addDanmu(Req q) {
        User u = q.me();
        Section s = section(q, q.need("section_id", "section_id"));
        String content = q.need("content", "弹幕内容");
        if (content.length() > 100) {
            throw error(400, "弹幕不能超过 100 字");
        }
        Store.Danmu d = new Store.Danmu();
        d.offset = Math.max(0, q.intParam("offset", 0));
        d.content = content;
        d.userId = u.id;
        d.time = System.currentTimeMillis();
        List<Store.Danmu> list = q.store.danmu.computeIfAbsent(s.id, k -> new ArrayList<>());
        list.add(d);
        list.sort((a, b) -> Integer.compare(a.offset, b.offset));
        return new Http.Answer(201, obj("id", q.store.nextId(), "content", content, "created_at", Store.now(),
                "account", View.account(q, u), "count_of_replies", 0, "count_of_likes", 0, "has_liked", false));
    }
}
