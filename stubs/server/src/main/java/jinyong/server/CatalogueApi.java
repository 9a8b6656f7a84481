package jinyong.server;

import jinyong.server.Catalogue.Book;
import jinyong.server.Catalogue.Cartoon;
import jinyong.server.Catalogue.Comic;
import jinyong.server.Catalogue.Ebook;
import jinyong.server.Catalogue.Program;
import jinyong.server.Catalogue.Section;
import jinyong.server.Http.Req;
import jinyong.server.Http.Router;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * The catalogue (BookCommentApi, CatalogApi, ComicApi, EbookApi, DiscoveryApi, SearchApi and
 * their v3/net/service twins): the bookstore and ebook store, book, album, ebook, comic and cartoon
 * details, chapters, related products and store links, discovery, topics, bundles, events, today's
 * schedule and the live program, pop-ups, search, QR scanning, the update check, terms and coupons.
 */
final class CatalogueApi {
    private CatalogueApi() {
    }

    static void register(Router r) {
        r.get("bookstore", q -> store(q, q.store.cat.collections, true));
        r.get("ebooks", q -> store(q, q.store.cat.ebook_collections, false));
        r.get("books/{id}", q -> View.bookDetails(q, book(q, q.p(0), "book")));
        r.get("books/{id}/relevant", q -> relevant(q, book(q, q.p(0), null).id));
        r.get("books/{id}/store_links", CatalogueApi::storeLinks);
        r.get("sections/{id}", CatalogueApi::section);
        r.get("music/albums", CatalogueApi::albums);
        r.get("music/albums/{id}", q -> View.bookDetails(q, book(q, q.p(0), "album")));
        r.get("music/albums/{id}/relevant", q -> relevant(q, book(q, q.p(0), "album").id));
        r.get("ebooks/{id}", q -> View.ebookDetails(q, ebook(q, q.p(0))));
        r.get("ebooks/{id}/relevant", q -> relevant(q, ebook(q, q.p(0)).id));
        r.get("comics", CatalogueApi::comics);
        r.get("comics/{id}", q -> View.comic(q, comic(q, q.p(0))));
        r.get("comics/{id}/chapters", CatalogueApi::chapters);
        r.get("comics/{id}/relevant", q -> relevant(q, comic(q, q.p(0)).id));
        r.get("cartoons", CatalogueApi::cartoons);
        r.get("cartoons/{id}", CatalogueApi::cartoon);
        r.get("cartoons/{id}/relevant", q -> relevant(q, cartoonOf(q, q.p(0)).id));
        r.get("discover", CatalogueApi::discover);
        r.get("discover/topics/{id}", CatalogueApi::topic);
        r.get("bundles", CatalogueApi::bundles);
        r.get("bundles/{id}", CatalogueApi::bundle);
        r.get("events", CatalogueApi::events);
        r.get("events/{id}", q -> SocialApi.eventDetail(q));
        r.get("today", CatalogueApi::today);
        r.get("today/schedule", q -> View.today(q));
        r.get("today/current_program", CatalogueApi::currentProgram);
        r.get("today/current_section", CatalogueApi::currentSection);
        r.get("calendar/popups", CatalogueApi::popups);
        r.get("search", CatalogueApi::search);
        r.post("scanning", CatalogueApi::scan);
        r.post("check_updates", CatalogueApi::checkUpdates);
        r.get("terms", q -> q.store.cat.terms);
        r.get("associates/tmall_coupons", CatalogueApi::coupons);
    }

    // ---- lookups ------------------------------------------------------------------------

    static Book book(Req q, String id, String kind) {
        Book b = q.store.cat.book(id);
        if (b == null || (kind != null && !kind.equals(b.kind) && !"book".equals(kind))) {
            throw error(404, "album".equals(kind) ? "专辑不存在" : "书不存在");
        }
        return b;
    }

    static Ebook ebook(Req q, String id) {
        Ebook e = q.store.cat.ebookById.get(id);
        if (e == null) {
            throw error(404, "电子书不存在");
        }
        return e;
    }

    static Comic comic(Req q, String id) {
        Comic c = q.store.cat.comicById.get(id);
        if (c == null) {
            throw error(404, "漫画不存在");
        }
        return c;
    }

    static Cartoon cartoonOf(Req q, String id) {
        Cartoon c = q.store.cat.cartoonById.get(id);
        if (c == null) {
            throw error(404, "动画不存在");
        }
        return c;
    }

    // ---- stores and lists -----------------------------------------------------------------

    /** BookStoreTo: label categories and collections of bundles (audiobooks, or ebooks). */
    private static Object store(Req q, List<Catalogue.Collection> collections, boolean withCategories) {
        Catalogue cat = q.store.cat;
        List<Object> categories = new ArrayList<>();
        if (withCategories) {
            for (Catalogue.Category c : cat.categories) {
                categories.add(obj("id", c.id, "header", c.header, "labels", labels(cat, c.labels)));
            }
        }
        List<Object> cols = new ArrayList<>();
        for (Catalogue.Collection c : collections) {
            List<Object> bundles = new ArrayList<>();
            for (String bid : c.bundles) {
                Catalogue.Bundle b = cat.bundleById.get(bid);
                if (b == null) {
                    continue;
                }
                List<Object> items = new ArrayList<>();
                for (String id : b.books) {
                    Book book = cat.book(id);
                    Ebook e = cat.ebookById.get(id);
                    if (book != null) {
                        items.add(View.bookBase(q, book));
                    } else if (e != null) {
                        items.add(obj("id", e.id, "title", e.title, "price", e.price, "has_purchased", View.ownsEbook(q, e),
                                "cover", View.cover(q, e.id), "recorder", e.author));
                    }
                }
                bundles.add(obj("id", b.id, "title", b.title, "labels", labels(cat, b.labels), "books", items));
            }
            cols.add(obj("id", c.id, "title", c.title, "cover", View.cover(q, c.id), "bundles", bundles));
        }
        return obj("categories", categories, "collections", cols);
    }

    private static List<Object> labels(Catalogue cat, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Catalogue.Label l = cat.labelById.get(id);
            if (l != null) {
                out.add(obj("id", l.id, "name", l.name));
            }
        }
        return out;
    }

    private static Object albums(Req q) {
        List<Object> out = new ArrayList<>();
        for (Book a : Http.page(q.store.cat.albums, q.intParam("page", 0), q.intParam("num", 0))) {
            out.add(View.bookSimple(q, a));
        }
        return obj("albums", out);
    }

    private static Object comics(Req q) {
        List<Object> out = new ArrayList<>();
        for (Comic c : Http.page(q.store.cat.comics, q.intParam("page", 0), q.intParam("num", 0))) {
            out.add(View.comic(q, c));
        }
        return obj("comics", out);
    }

    private static Object cartoons(Req q) {
        List<Object> out = new ArrayList<>();
        for (Cartoon c : Http.page(q.store.cat.cartoons, q.intParam("page", 0), q.intParam("num", 0))) {
            out.add(View.cartoon(q, c));
        }
        return obj("cartoons", out);
    }

    /** CartoonsEntity; CatalogApi also reads this path as ComicEntity, whose extra fields are added. */
    private static Object cartoon(Req q) {
        Cartoon c = cartoonOf(q, q.p(0));
        Map<String, Object> m = View.cartoon(q, c);
        long size = 0;
        for (Catalogue.Episode e : c.episodes) {
            size += View.media.video(e).length;
        }
        m.put("file_size", size);
        m.put("file_hash", Media.md5(c.id.getBytes()));
        m.put("packages", new ArrayList<>());
        return m;
    }

    private static Object chapters(Req q) {
        Comic c = comic(q, q.p(0));
        List<Object> out = new ArrayList<>();
        for (Catalogue.Chapter ch : Http.page(c.chapters, q.intParam("page", 0), q.intParam("num", 0))) {
            out.add(View.chapter(q, ch));
        }
        return obj("chapters", out);
    }

    private static Object section(Req q) {
        Section s = q.store.cat.sectionById.get(q.p(0));
        if (s == null) {
            throw error(404, "章节不存在");
        }
        Map<String, Object> m = View.section(q, s);
        m.put("book", View.bookSimple(q, s.book));
        return m;
    }

    // ---- related products -------------------------------------------------------------------

    /** The catalogue's merchandise that names the item, as LinkEntity rows (price in fen). */
    private static Object relevant(Req q, String id) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Merchandise m : q.store.cat.merchandise) {
            if (m.products.contains(id)) {
                out.add(View.link(q, "merchandise", m.id, m.title, m.price, m.detail));
            }
        }
        return obj("relevant_products", out);
    }

    private static Object storeLinks(Req q) {
        Book b = book(q, q.p(0), null);
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Catalogue.Link l : b.links) {
            i++;
            Map<String, Object> m = View.link(q, "link", b.id + "-" + i, l.title, l.price, l.detail);
            m.put("cover", View.cover(q, b.id));
            out.add(m);
        }
        return obj("links", out);
    }

    // ---- discovery ----------------------------------------------------------------------

    private static List<Object> banners(Req q, List<Catalogue.Banner> list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(View.banner(q, list.get(i), i));
        }
        return out;
    }

    private static Object discover(Req q) {
        Catalogue cat = q.store.cat;
        List<Object> events = new ArrayList<>();
        for (Catalogue.Event e : cat.events) {
            events.add(View.event(q, e));
        }
        List<Object> groups = new ArrayList<>();
        List<Object> topics = new ArrayList<>();
        for (Catalogue.TopicGroup g : cat.topic_groups) {
            List<Object> ts = new ArrayList<>();
            for (String id : g.topics) {
                Catalogue.Topic t = cat.topicById.get(id);
                if (t != null) {
                    ts.add(View.topic(q, t));
                }
            }
            topics.addAll(ts);
            groups.add(obj("title", g.title, "topics", ts));
        }
        return obj("banners", banners(q, cat.banners), "events", events, "today", View.today(q),
                "topics", topics, "topic_groups", groups);
    }

    private static Object topic(Req q) {
        Catalogue.Topic t = q.store.cat.topicById.get(q.p(0));
        if (t == null) {
            throw error(404, "专题不存在");
        }
        return View.topic(q, t);
    }

    /** BundleListTo (HttpHelper.getBookBundles): the audiobook bundles. */
    private static Object bundles(Req q) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Bundle b : q.store.cat.bundles) {
            if (!b.books.isEmpty() && q.store.cat.book(b.books.get(0)) != null) {
                out.add(bundleOf(q, b));
            }
        }
        return obj("bundles", out);
    }

    private static Object bundle(Req q) {
        Catalogue.Bundle b = q.store.cat.bundleById.get(q.p(0));
        if (b == null) {
            throw error(404, "合集不存在");
        }
        return bundleOf(q, b);
    }

    private static Map<String, Object> bundleOf(Req q, Catalogue.Bundle b) {
        List<Object> books = new ArrayList<>();
        for (String id : b.books) {
            Book book = q.store.cat.book(id);
            if (book != null) {
                books.add(View.bookSimple(q, book));
            }
        }
        return obj("id", b.id, "title", b.title, "cover", View.cover(q, b.id), "books", books);
    }

    private static Object events(Req q) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Event e : q.store.cat.events) {
            out.add(View.event(q, e));
        }
        return obj("events", out);
    }

    /** WorthListeningData: today's schedule and banners as {title, image}. */
    private static Object today(Req q) {
        List<Object> banners = new ArrayList<>();
        List<Catalogue.Banner> list = q.store.cat.banners;
        for (int i = 0; i < list.size(); i++) {
            banners.add(obj("title", list.get(i).title, "image", View.image(q, "banner", String.valueOf(i + 1))));
        }
        return obj("today", View.today(q), "banners", banners);
    }

    /** The program on air now and the section playing, the day split evenly among its sections. */
    private static Object[] onAir(Req q) {
        String now = LocalDateTime.now().format(Store.TIME);
        for (Program p : q.store.cat.schedule) {
            String start = View.todayAt(p.start), end = View.todayAt(p.end);
            if (now.compareTo(start) >= 0 && now.compareTo(end) <= 0 && !p.sections.isEmpty()) {
                return new Object[]{p, start, end};
            }
        }
        return null;
    }

    private static List<String[]> slots(Program p, String start, String end) {
        LocalDateTime s = LocalDateTime.parse(start, Store.TIME), e = LocalDateTime.parse(end, Store.TIME);
        long total = java.time.Duration.between(s, e).getSeconds();
        List<String[]> out = new ArrayList<>();
        int n = p.sections.size();
        for (int i = 0; i < n; i++) {
            out.add(new String[]{p.sections.get(i), s.plusSeconds(total * i / n).format(Store.TIME),
                    s.plusSeconds(total * (i + 1) / n).format(Store.TIME)});
        }
        return out;
    }

    private static Object currentProgram(Req q) {
        Object[] air = onAir(q);
        if (air == null) {
            throw error(404, "现在没有直播节目");
        }
        Program p = (Program) air[0];
        List<Object> schedules = new ArrayList<>();
        for (String[] slot : slots(p, (String) air[1], (String) air[2])) {
            Section s = q.store.cat.sectionById.get(slot[0]);
            if (s != null) {
                schedules.add(obj("section", View.sectionBase(s), "start", slot[1], "end", slot[2]));
            }
        }
        return obj("book", View.bookSimple(q, q.store.cat.book(p.book)), "end", air[2], "schedules", schedules);
    }

    /** The live program is free to everyone: the address of the section on air now. */
    private static Object currentSection(Req q) {
        Object[] air = onAir(q);
        if (air == null) {
            throw error(404, "现在没有直播节目");
        }
        String now = LocalDateTime.now().format(Store.TIME);
        for (String[] slot : slots((Program) air[0], (String) air[1], (String) air[2])) {
            if (now.compareTo(slot[1]) >= 0 && now.compareTo(slot[2]) <= 0) {
                return obj("url", View.signed(q, "/files/audio/" + slot[0] + ".mp3"));
            }
        }
        throw error(404, "现在没有直播节目");
    }

    private static Object popups(Req q) {
        String day = Store.today();
        String since = q.param("start_at");
        List<Object> out = new ArrayList<>();
        if (since == null || since.length() < 10 || since.substring(0, 10).compareTo(day) <= 0) {
            out.add(obj("date", day, "shown", day + " 00:00:00", "image", View.image(q, "popup", day)));
        }
        return obj("popups", out);
    }

    // ---- search and the rest --------------------------------------------------------------

    private static Object search(Req q) {
        String keyword = q.need("keyword", "搜索词");
        String type = q.param("type") == null ? "all" : q.param("type");
        int page = q.intParam("page", 0), num = q.intParam("num", 0);
        Catalogue cat = q.store.cat;
        Map<String, Object> out = obj();
        boolean all = "all".equals(type);
        if (all || "book".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Book b : matchingBooks(cat.books, keyword)) {
                list.add(View.bookSimple(q, b));
            }
            out.put("books", Http.page(list, page, num));
        }
        if (all || "ebook".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Ebook e : cat.ebooks) {
                if (Catalogue.matches(keyword, e.title, e.author, e.detail)) {
                    list.add(View.ebookSimple(q, e));
                }
            }
            out.put("ebooks", Http.page(list, page, num));
        }
        if (all || "comic".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Comic c : cat.comics) {
                if (Catalogue.matches(keyword, c.title, c.detail)) {
                    list.add(View.comic(q, c));
                }
            }
            out.put("comics", Http.page(list, page, num));
        }
        if (all || "cartoon".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Cartoon c : cat.cartoons) {
                if (Catalogue.matches(keyword, c.title, c.detail, c.promo_title)) {
                    list.add(View.cartoon(q, c));
                }
            }
            out.put("cartoons", Http.page(list, page, num));
        }
        if (all || "album".equals(type)) {
            List<Object> list = new ArrayList<>();
            for (Book b : matchingBooks(cat.albums, keyword)) {
                list.add(View.bookSimple(q, b));
            }
            out.put("albums", Http.page(list, page, num));
        }
        return out;
    }

    private static List<Book> matchingBooks(List<Book> books, String keyword) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) {
            boolean hit = Catalogue.matches(keyword, b.title, b.author, b.recorder, b.descriptor, b.detail, b.publisher);
            for (Section s : b.sections) {
                hit |= Catalogue.matches(keyword, s.title, s.artist);
            }
            if (hit) {
                out.add(b);
            }
        }
        return out;
    }

    /** ScaningTo is empty: a share link or code naming a catalogue item is accepted, others refused. */
    private static Object scan(Req q) {
        String result = q.need("result", "扫描结果");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9]+)/?$").matcher(result.trim());
        if (m.find()) {
            String id = m.group(1);
            Catalogue cat = q.store.cat;
            if (cat.bookById.containsKey(id) || cat.ebookById.containsKey(id) || cat.comicById.containsKey(id)
                    || cat.cartoonById.containsKey(id) || cat.eventById.containsKey(id)) {
                return obj();
            }
        }
        throw error(404, "无法识别的二维码");
    }

    /** The catalogue's latest release; an older installed build is also given its APK's address. */
    private static Object checkUpdates(Req q) {
        Catalogue.Release r = q.store.cat.latest_release;
        boolean older = q.intParam("installed_build", 0) < r.build;
        return obj("channel", q.param("channel"), "download_url", older ? q.abs("/files/apk/" + r.build + ".apk") : "",
                "latest_build", r.build, "latest_version", r.version, "release_note", r.note, "released_at", r.released_at);
    }

    private static Object coupons(Req q) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Catalogue.Coupon c : q.store.cat.tmall_coupons) {
            i++;
            out.add(obj("title", c.title, "detail", c.detail, "url", q.abs("/static/coupon-" + i + ".html"),
                    "category", c.category, "sub_category", obj("days", c.days, "product_id", c.product_id),
                    "start_date", c.start_date, "end_date", c.end_date));
        }
        return obj("tmall_coupons", out);
    }
}
