package jinyong.server;

import jinyong.server.Catalogue.Book;
import jinyong.server.Catalogue.Cartoon;
import jinyong.server.Catalogue.Chapter;
import jinyong.server.Catalogue.Comic;
import jinyong.server.Catalogue.Ebook;
import jinyong.server.Catalogue.Episode;
import jinyong.server.Catalogue.Event;
import jinyong.server.Catalogue.Pack;
import jinyong.server.Catalogue.Ref;
import jinyong.server.Catalogue.Section;
import jinyong.server.Http.Req;
import jinyong.server.Store.Comment;
import jinyong.server.Store.Post;
import jinyong.server.Store.Reply;
import jinyong.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static jinyong.server.Http.obj;

/**
 * The JSON shapes of the app's TO and entity classes (field names as Gson maps them), built for
 * the caller: has_purchased, has_liked, history and file addresses depend on who asks and on the
 * address the caller used to reach this server. Also the access rules for paid content.
 */
final class View {
    static Media media;

    private View() {
    }

    // ---- access -------------------------------------------------------------------------

    static boolean ownsBook(Req r, Book b) {
        User u = r.user;
        if (r.store.owns(u, "book", b.id) || r.store.owns(u, "album", b.id)) {
            return true;
        }
        for (Pack p : r.store.cat.packsOf(b)) {
            if (r.store.owns(u, "package", p.id)) {
                return true;
            }
        }
        return false;
    }

    static boolean ownsSection(Req r, Section s) {
        return r.store.owns(r.user, "section", s.id) || r.store.owns(r.user, "song", s.id) || ownsBook(r, s.book);
    }

    static boolean canPlay(Req r, Section s) {
        return s.price == 0 || ownsSection(r, s) || r.store.vipActive(r.user);
    }

    static boolean ownsChapter(Req r, Chapter c) {
        return r.store.owns(r.user, "chapter", c.id) || r.store.owns(r.user, "comic", c.comic.id);
    }

    static boolean ownsEpisode(Req r, Episode e) {
        return r.store.owns(r.user, "episode", e.id) || r.store.owns(r.user, "cartoon", e.cartoon.id);
    }

    static boolean ownsEbook(Req r, Ebook e) {
        return r.store.owns(r.user, "ebook", e.id);
    }

    // ---- addresses ----------------------------------------------------------------------

    static String image(Req r, String kind, String id) {
        return r.abs("/files/image/" + kind + "-" + id + ".png");
    }

    static String cover(Req r, String id) {
        return image(r, "cover", id);
    }

    static String head(Req r, User u) {
        if (u == null) {
            return null;
        }
        return r.abs(u.head != null ? u.head : "/files/image/avatar-" + u.id + ".png");
    }

    static String signed(Req r, String path) {
        return r.abs(media.sign(path));
    }

    // ---- accounts -----------------------------------------------------------------------

    static Map<String, Object> login(Req r, User u, String token) {
        return obj("id", u.id, "username", u.username, "zone", u.zone, "phone", u.phone,
                "account_type", u.accountType, "balance", u.balance, "email", u.email,
                "nickname", u.nickname, "head", head(r, u), "token", token, "level", u.level,
                "subscription", u.vipUntil == null ? null : obj("expired_at", u.vipUntil, "auto_renew", false));
    }

    static Map<String, Object> account(Req r, User u) {
        if (u == null) {
            return obj("id", "0", "nickname", "已注销用户");
        }
        return obj("id", u.id, "nickname", u.nickname, "head", head(r, u));
    }

    // ---- audiobooks and albums -----------------------------------------------------------

    static Map<String, Object> bookSimple(Req r, Book b) {
        return obj("id", b.id, "title", b.title, "cover", cover(r, b.id), "recorder", b.recorder,
                "bundle_title", b.bundleTitle);
    }

    static Map<String, Object> bookBase(Req r, Book b) {
        return obj("id", b.id, "title", b.title, "price", b.price, "has_purchased", ownsBook(r, b),
                "cover", cover(r, b.id), "recorder", b.recorder);
    }

    static Map<String, Object> sectionBase(Section s) {
        return obj("id", s.id, "title", s.title, "number", s.number);
    }

    static Map<String, Object> section(Req r, Section s) {
        Map<String, Object> m = sectionBase(s);
        m.put("is_free", s.price == 0);
        m.put("has_purchased", ownsSection(r, s));
        m.put("price", s.price);
        m.put("full_price", s.full_price);
        m.put("descriptor", s.descriptor);
        m.put("length", s.length);
        m.put("file_size", media.audioSize(s.length));
        return m;
    }

    static Map<String, Object> pack(Req r, Pack p) {
        List<Object> books = new ArrayList<>();
        for (String id : p.books) {
            Book b = r.store.cat.book(id);
            if (b != null) {
                books.add(bookBase(r, b));
            }
        }
        return obj("id", p.id, "title", p.title, "price", p.price, "has_purchased", r.store.owns(r.user, "package", p.id),
                "full_price", p.full_price, "descriptor", p.descriptor,
                "package_order", r.store.cat.packages.indexOf(p) + 1, "books", books);
    }

    /** BookDetailsTo; for albums also the AlbumsEntity fields (songs), since both read one path. */
    static Map<String, Object> bookDetails(Req r, Book b) {
        List<Object> sections = new ArrayList<>();
        int total = 0;
        long size = 0;
        for (Section s : b.sections) {
            sections.add(section(r, s));
            total += s.length;
            size += media.audioSize(s.length);
        }
        List<Object> labels = new ArrayList<>();
        for (String id : b.labels) {
            Catalogue.Label l = r.store.cat.labelById.get(id);
            if (l != null) {
                labels.add(obj("id", l.id, "name", l.name));
            }
        }
        List<Object> packs = new ArrayList<>();
        for (Pack p : r.store.cat.packsOf(b)) {
            packs.add(pack(r, p));
        }
        List<Object> images = new ArrayList<>();
        for (Catalogue.Image i : b.images) {
            Section s = r.store.cat.sectionById.get(i.section);
            images.add(obj("id", i.id, "url", image(r, "scene", i.id), "title", i.title,
                    "section", s == null ? null : section(r, s), "offset", i.offset));
        }
        String type = b.kind;
        List<Comment> all = r.store.commentsOn(type, b.id);
        List<Object> firstComments = new ArrayList<>();
        for (Comment c : Http.page(all, 1, 3)) {
            firstComments.add(comment(r, c));
        }
        Map<String, Object> m = obj("id", b.id, "title", b.title, "author", b.author, "recorder", b.recorder,
                "dialect", b.dialect == null ? null : obj("name", b.dialect), "publisher", b.publisher,
                "total_length", total, "price", b.price, "full_price", b.full_price,
                "count_of_sections", b.sections.size(), "has_purchased", ownsBook(r, b),
                "bundle_labels", labels, "packages", packs, "sections", sections,
                "count_of_shares", 0, "count_of_comments", all.size(), "total_file_size", size,
                "images", images, "comments", firstComments, "bundle_title", b.bundleTitle,
                "status_label", b.status_label, "status", b.status, "descriptor", b.descriptor,
                "cover", cover(r, b.id));
        if (r.user != null) {
            Store.History h = r.user.history.get(b.id);
            if (h != null) {
                m.put("history", history(r, h));
            }
        }
        if ("album".equals(b.kind)) {
            List<Object> songs = new ArrayList<>();
            List<Object> lrcs = new ArrayList<>();
            for (Section s : b.sections) {
                songs.add(obj("uid", s.id, "title", s.title, "is_free", s.price == 0, "has_purchased", ownsSection(r, s),
                        "price", s.price, "artist", obj("name", s.artist, "uid", "artist-" + s.id),
                        "file_size", media.audioSize(s.length), "length", s.length));
                lrcs.add(obj("section", obj("id", s.id, "title", s.title, "section_number", s.number),
                        "account", obj("has_purchased", ownsSection(r, s)),
                        "pricing", obj("price", s.price, "raw_price", s.full_price, "is_free", s.price == 0)));
            }
            m.put("songs", songs);
            m.put("section_lrcs", lrcs);
            m.put("raw_price", b.full_price);
            m.put("is_free", b.price == 0);
            m.put("detail", b.detail);
        }
        return m;
    }

    static Map<String, Object> history(Req r, Store.History h) {
        Section s = r.store.cat.sectionById.get(h.sectionId);
        return obj("last_modified", h.time, "section", s == null ? null : section(r, s),
                "offset", h.offset, "progress", h.progress);
    }

    // ---- ebooks, comics, cartoons -----------------------------------------------------------

    static Map<String, Object> ebookSimple(Req r, Ebook e) {
        return obj("id", e.id, "title", e.title, "cover", cover(r, e.id));
    }

    static Map<String, Object> ebookDetails(Req r, Ebook e) {
        List<Object> labels = new ArrayList<>();
        for (String id : e.labels) {
            Catalogue.Label l = r.store.cat.labelById.get(id);
            if (l != null) {
                labels.add(obj("id", l.id, "name", l.name));
            }
        }
        return obj("id", e.id, "labels", labels, "title", e.title, "cover", cover(r, e.id), "detail", e.detail,
                "price", e.price, "has_purchased", ownsEbook(r, e), "file_size", media.ebook(e, false).length,
                "trial_file", r.abs("/files/trial/" + e.id + ".epub"),
                "trial_file_hash", Media.md5(media.ebook(e, true)));
    }

    static Map<String, Object> comic(Req r, Comic c) {
        long size = 0;
        for (Chapter ch : c.chapters) {
            size += ch.pages * (long) media.pageSize();
        }
        return obj("id", c.id, "title", c.title, "price", c.price, "raw_price", c.raw_price, "is_free", c.price == 0,
                "detail", c.detail, "cover", cover(r, c.id), "file_size", size, "file_hash", Media.md5(c.id.getBytes()),
                "has_purchased", r.store.owns(r.user, "comic", c.id), "packages", new ArrayList<>(),
                "count_of_chapters", c.chapters.size());
    }

    static Map<String, Object> chapter(Req r, Chapter ch) {
        return obj("id", ch.id, "title", ch.title, "price", ch.price, "detail", ch.detail, "pages", ch.pages,
                "has_purchased", ownsChapter(r, ch), "is_free", ch.price == 0, "cover", image(r, "page", ch.id));
    }

    static Map<String, Object> episode(Req r, Episode e) {
        return obj("id", e.id, "title", e.title, "price", e.price, "raw_price", e.price, "is_free", e.price == 0,
                "detail", e.detail, "cover", image(r, "still", e.id), "has_purchased", ownsEpisode(r, e),
                "file_size", media.video(e).length, "length", e.length);
    }

    static Map<String, Object> cartoon(Req r, Cartoon c) {
        List<Object> episodes = new ArrayList<>();
        for (Episode e : c.episodes) {
            episodes.add(episode(r, e));
        }
        return obj("id", c.id, "title", c.title, "price", c.price, "raw_price", c.raw_price, "is_free", c.price == 0,
                "detail", c.detail, "cover", cover(r, c.id), "promo_title", c.promo_title,
                "has_purchased", r.store.owns(r.user, "cartoon", c.id), "episodes", episodes);
    }

    // ---- discovery ----------------------------------------------------------------------

    static Map<String, Object> event(Req r, Event e) {
        return obj("id", e.id, "title", e.title, "subtitle", e.subtitle, "thumbnail", image(r, "event", e.id));
    }

    static Map<String, Object> bundleSimple(Req r, Catalogue.Bundle b) {
        return obj("id", b.id, "title", b.title, "cover", cover(r, b.id));
    }

    /** HomeProductTo: the one field that names what the row opens. */
    static Map<String, Object> product(Req r, Ref ref) {
        if (ref == null) {
            return null;
        }
        Catalogue cat = r.store.cat;
        switch (ref.type) {
            case "book":
            case "album":
                Book b = cat.book(ref.id);
                return b == null ? obj() : obj("book", bookBase(r, b));
            case "ebook":
                Ebook e = cat.ebookById.get(ref.id);
                return e == null ? obj() : obj("ebook", ebookSimple(r, e));
            case "comic":
                Comic c = cat.comicById.get(ref.id);
                return c == null ? obj() : obj("comic", comic(r, c));
            case "cartoon":
                Cartoon ca = cat.cartoonById.get(ref.id);
                return ca == null ? obj() : obj("cartoon", cartoon(r, ca));
            case "bundle":
                Catalogue.Bundle bu = cat.bundleById.get(ref.id);
                return bu == null ? obj() : obj("bundle", bundleSimple(r, bu));
            case "event":
                Event ev = cat.eventById.get(ref.id);
                return ev == null ? obj() : obj("event", event(r, ev));
            default:
                return obj("url", r.abs(ref.url));
        }
    }

    static Map<String, Object> banner(Req r, Catalogue.Banner b, int i) {
        return obj("title", b.title, "cover", image(r, "banner", String.valueOf(i + 1)), "product", product(r, b.product));
    }

    static Map<String, Object> topic(Req r, Catalogue.Topic t) {
        List<Object> contents = new ArrayList<>();
        for (Catalogue.TopicContent c : t.contents) {
            contents.add(obj("content", c.content, "product", product(r, c.product)));
        }
        return obj("id", t.id, "title", t.title, "display", t.display, "topic_contents", contents);
    }

    static String todayAt(String hhmm) {
        return dayAt(LocalDate.now(), hhmm);
    }

    static String dayAt(LocalDate day, String hhmm) {
        if ("24:00".equals(hhmm)) {
            return day.format(Store.DAY) + " 23:59:59";
        }
        return day.format(Store.DAY) + " " + hhmm + ":00";
    }

    /** TodayTo: the daily schedule on today, or on the day given as "date" (yyyy-MM-dd). */
    static Map<String, Object> today(Req r) {
        LocalDate day = LocalDate.now();
        String date = r.param("date");
        if (date != null && date.length() >= 10) {
            try {
                day = LocalDate.parse(date.substring(0, 10), Store.DAY);
            } catch (java.time.format.DateTimeParseException e) {
                throw Http.error(400, "日期格式应为 yyyy-MM-dd");
            }
        }
        List<Object> programs = new ArrayList<>();
        for (Catalogue.Program p : r.store.cat.schedule) {
            Book b = r.store.cat.book(p.book);
            if (b == null) {
                continue;
            }
            List<Object> schedules = new ArrayList<>();
            for (String id : p.sections) {
                Section s = r.store.cat.sectionById.get(id);
                if (s != null) {
                    schedules.add(obj("section", sectionBase(s)));
                }
            }
            programs.add(obj("book", bookBase(r, b), "start", dayAt(day, p.start), "end", dayAt(day, p.end), "schedules", schedules));
        }
        return obj("date", day.format(Store.DAY), "programs", programs);
    }

    // ---- comments and posts ----------------------------------------------------------------

    static Map<String, Object> reply(Req r, Reply x) {
        return obj("id", x.id, "content", x.content, "account", account(r, x.author),
                "reply_to_whom", account(r, x.replyTo), "created_at", x.created);
    }

    static Map<String, Object> comment(Req r, Comment c) {
        return comment(r, c, 3);
    }

    /** A comment with all its replies (GET comments/{id}). */
    static Map<String, Object> commentFull(Req r, Comment c) {
        return comment(r, c, 0);
    }

    static Map<String, Object> comment(Req r, Comment c, int replyCount) {
        List<Object> replies = new ArrayList<>();
        for (Reply x : Http.page(c.replies, replyCount > 0 ? 1 : 0, replyCount)) {
            replies.add(reply(r, x));
        }
        return obj("id", c.id, "created_at", c.created, "content", c.content, "account", account(r, c.author),
                "count_of_replies", c.replies.size(), "count_of_likes", c.likedBy.size(),
                "has_liked", r.user != null && c.likedBy.contains(r.user.id), "replies", replies);
    }

    static Map<String, Object> post(Req r, Post p) {
        int count = r.store.commentsOn("post", p.id).size();
        return obj("id", p.id, "title", p.title, "count_of_comments", String.valueOf(count), "content", p.content,
                "modified", p.modified, "account", account(r, p.author),
                "cover", p.attachments.isEmpty() ? null : r.abs(p.attachments.get(0).path));
    }

    static Map<String, Object> postDetails(Req r, Post p) {
        Map<String, Object> m = post(r, p);
        List<Object> attachments = new ArrayList<>();
        for (Store.Attachment a : p.attachments) {
            attachments.add(obj("id", a.id, "image", r.abs(a.path)));
        }
        String key = "post:" + p.id;
        m.put("created", p.created);
        m.put("attachments", attachments);
        m.put("count_of_likes", String.valueOf(r.store.likedBy.getOrDefault(key, java.util.Set.of()).size()));
        m.put("count_of_shares", String.valueOf(p.shares));
        m.put("is_favorite", r.user != null && r.store.favoredBy.getOrDefault(key, java.util.Set.of()).contains(r.user.id));
        m.put("has_liked", r.user != null && r.store.likedBy.getOrDefault(key, java.util.Set.of()).contains(r.user.id));
        return m;
    }

    /**
     * AccountDataProductTo / HomeProductTo for a product key ("book:101"); null when the product
     * is gone (a deleted post or comment).
     */
    static Map<String, Object> productOf(Req r, String type, String id) {
        Catalogue cat = r.store.cat;
        switch (type) {
            case "book":
            case "album": {
                Book b = cat.book(id);
                return b == null ? null : obj("book", bookSimple(r, b));
            }
            case "ebook": {
                Ebook e = cat.ebookById.get(id);
                return e == null ? null : obj("ebook", ebookDetails(r, e));
            }
            case "comic": {
                Comic c = cat.comicById.get(id);
                return c == null ? null : obj("comic", comic(r, c));
            }
            case "cartoon": {
                Cartoon c = cat.cartoonById.get(id);
                return c == null ? null : obj("cartoon", cartoon(r, c));
            }
            case "event": {
                Event e = cat.eventById.get(id);
                return e == null ? null : obj("event", event(r, e));
            }
            case "post": {
                Post p = r.store.posts.get(id);
                return p == null ? null : obj("post", post(r, p));
            }
            default:
                return null;
        }
    }

    /** LinkEntity rows: the related products, each with a page on this server. */
    static Map<String, Object> link(Req r, String type, String id, String title, int price, String detail) {
        return obj("url", r.abs("/static/product/" + type + "-" + id + ".html"), "title", title, "price", price,
                "detail", detail, "cover", cover(r, id), "link", r.abs("/static/product/" + type + "-" + id + ".html"));
    }
}
