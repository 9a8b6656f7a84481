package jinyong.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue, read from data/catalogue.json: audiobooks and music albums (both "books" with
 * sections), packages, bundles, ebooks, comics with chapters, cartoons with episodes, events,
 * merchandise, the app's latest release, banners, topics, today's schedule, the wuxia forum's
 * events and seed posts, quizzes, and the payment products. Gson fills these classes by field name.
 */
final class Catalogue {
    static final class Label {
        String id, name;
    }

    static final class Category {
        String id, header;
        List<String> labels = new ArrayList<>();
    }

    /** An audiobook, or a music album (kind "album", its sections are the songs). */
    static final class Book {
        String id, old_id, title, author, recorder, publisher, dialect, status, status_label, descriptor, detail;
        int price, full_price;
        List<String> labels = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        List<Link> links = new ArrayList<>();
        transient String kind = "book";
        transient String bundleTitle;
    }

    static final class Section {
        String id, old_id, title, descriptor, artist;
        int price, full_price, length;
        transient Book book;
        transient int number;
    }

    static final class Image {
        String id, title, section;
        int offset;
    }

    static final class Link {
        String title, detail;
        int price;
    }

    static final class Pack {
        String id, title, descriptor;
        int price, full_price;
        List<String> books = new ArrayList<>();
    }

    static final class Bundle {
        String id, title;
        List<String> labels = new ArrayList<>();
        List<String> books = new ArrayList<>();
    }

    static final class Collection {
        String id, title;
        List<String> bundles = new ArrayList<>();
    }

    static final class Ebook {
        String id, old_id, title, author, detail;
        int price;
        List<String> labels = new ArrayList<>();
        List<Text> chapters = new ArrayList<>();
    }

    static final class Text {
        String title, text;
    }

    static final class Comic {
        String id, title, detail;
        int price, raw_price;
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        String id, title, detail;
        int price, pages;
        transient Comic comic;
    }

    static final class Cartoon {
        String id, title, promo_title, detail;
        int price, raw_price;
        List<Episode> episodes = new ArrayList<>();
    }

    static final class Episode {
        String id, title, detail;
        int price, length;
        transient Cartoon cartoon;
    }

    static final class Event {
        String id, title, subtitle, detail, event_time, creator, link_title;
    }

    /** Merchandise offered with the catalogue items it names; the price is in fen. */
    static final class Merchandise {
        String id, title, detail;
        int price;
        List<String> products = new ArrayList<>();
    }

    /** The latest build of the app, offered to older installed builds. */
    static final class Release {
        int build;
        String version, note, released_at;
    }

    /** What a banner or topic row opens: type book|ebook|comic|cartoon|bundle|event|album|url. */
    static final class Ref {
        String type, id, url;
    }

    static final class Banner {
        String title;
        Ref product;
    }

    static final class Topic {
        String id, title, display;
        List<TopicContent> contents = new ArrayList<>();
    }

    static final class TopicContent {
        String content;
        Ref product;
    }

    static final class TopicGroup {
        String title;
        List<String> topics = new ArrayList<>();
    }

    /** One program of the daily schedule, times "HH:mm" of today. */
    static final class Program {
        String book, start, end;
        List<String> sections = new ArrayList<>();
    }

    static final class WuxiaEvent {
        String id, title, event_type, detail, rule;
    }

    static final class Author {
        String id, nickname;
    }

    static final class SeedPost {
        String id, author, title, content, created;
        int images;
    }

    static final class SeedComment {
        String type, id, author, content, created;
    }

    static final class Quiz {
        String id;
        int limit_minutes;
        List<Question> questions = new ArrayList<>();
    }

    static final class Question {
        String content;
        boolean is_multiple;
        List<String> choices = new ArrayList<>();
        List<Integer> answer = new ArrayList<>();
    }

    static final class Product {
        String id, title, descriptor, productId, amount;
        double price;
    }

    static final class Plan {
        String product_id, productId, title, descriptor, google_price;
        int price, days;
    }

    static final class Tip {
        String position, content;
    }

    static final class Terms {
        String header, content, footer;
    }

    static final class Coupon {
        String title, detail, category, product_id, start_date, end_date;
        int days;
    }

    static final class Bonus {
        String days, bonus;
    }

    static final class DmProducts {
        List<Map<String, Object>> consumables = new ArrayList<>();
        List<Map<String, Object>> subscriptions = new ArrayList<>();
    }

    List<Label> labels = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<Book> albums = new ArrayList<>();
    List<Pack> packages = new ArrayList<>();
    List<Bundle> bundles = new ArrayList<>();
    List<Collection> collections = new ArrayList<>();
    List<Collection> ebook_collections = new ArrayList<>();
    List<Ebook> ebooks = new ArrayList<>();
    List<Comic> comics = new ArrayList<>();
    List<Cartoon> cartoons = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Merchandise> merchandise = new ArrayList<>();
    Release latest_release = new Release();
    List<Banner> banners = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<TopicGroup> topic_groups = new ArrayList<>();
    List<Program> schedule = new ArrayList<>();
    List<Banner> wuxia_banners = new ArrayList<>();
    List<WuxiaEvent> wuxia_events = new ArrayList<>();
    List<Author> authors = new ArrayList<>();
    List<SeedPost> posts = new ArrayList<>();
    List<SeedComment> comments = new ArrayList<>();
    List<Quiz> quizzes = new ArrayList<>();
    List<Product> recharge_products = new ArrayList<>();
    List<Product> googleplay_products = new ArrayList<>();
    List<Plan> subscriptions = new ArrayList<>();
    List<Tip> recharge_tips = new ArrayList<>();
    List<Tip> subscription_tips = new ArrayList<>();
    DmProducts dm_products = new DmProducts();
    List<Bonus> checkin_bonuses = new ArrayList<>();
    List<Coupon> tmall_coupons = new ArrayList<>();
    Terms terms = new Terms();

    // Indexes, built by index().
    transient Map<String, Label> labelById;
    transient Map<String, Book> bookById;
    transient Map<String, Section> sectionById;
    transient Map<String, Pack> packById;
    transient Map<String, Bundle> bundleById;
    transient Map<String, Ebook> ebookById;
    transient Map<String, Comic> comicById;
    transient Map<String, Chapter> chapterById;
    transient Map<String, Cartoon> cartoonById;
    transient Map<String, Episode> episodeById;
    transient Map<String, Event> eventById;
    transient Map<String, Topic> topicById;
    transient Map<String, WuxiaEvent> wuxiaEventById;
    transient Map<String, Quiz> quizById;
    transient Map<String, Plan> planById;

    static Catalogue load(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Catalogue c = Http.GSON.fromJson(in, Catalogue.class);
            c.index();
            return c;
        }
    }

    private final transient Map<String, String> allIds = new HashMap<>();

    private <T> Map<String, T> index(String kind, List<T> items, java.util.function.Function<T, String> id) {
        Map<String, T> m = new LinkedHashMap<>();
        for (T item : items) {
            String key = id.apply(item);
            if (key == null || !key.matches("[0-9]+")) {
                throw new IllegalStateException(kind + " without a numeric id: " + key);
            }
            String before = allIds.put(key, kind);
            if (before != null) {
                throw new IllegalStateException("id " + key + " used by " + before + " and " + kind);
            }
            m.put(key, item);
        }
        return m;
    }

    /** Older numeric ids, under which the items are still found. */
    private <T> void alias(String kind, Map<String, T> byId, List<T> items, java.util.function.Function<T, String> oldId) {
        List<T> old = new ArrayList<>();
        for (T item : items) {
            if (oldId.apply(item) != null) {
                old.add(item);
            }
        }
        byId.putAll(index("old " + kind, old, oldId));
    }

    private void index() {
        labelById = new LinkedHashMap<>();
        for (Label l : labels) {
            labelById.put(l.id, l);
        }
        for (Book a : albums) {
            a.kind = "album";
        }
        List<Book> all = new ArrayList<>(books);
        all.addAll(albums);
        bookById = index("book", all, b -> b.id);
        alias("book", bookById, all, b -> b.old_id);
        List<Section> sections = new ArrayList<>();
        for (Book b : all) {
            int n = 1;
            for (Section s : b.sections) {
                s.book = b;
                s.number = n++;
                if (s.full_price < s.price) {
                    s.full_price = s.price;
                }
                sections.add(s);
            }
            if (b.full_price < b.price) {
                b.full_price = b.price;
            }
        }
        sectionById = index("section", sections, s -> s.id);
        alias("section", sectionById, sections, s -> s.old_id);
        packById = index("package", packages, p -> p.id);
        bundleById = index("bundle", bundles, b -> b.id);
        List<Collection> cols = new ArrayList<>(collections);
        cols.addAll(ebook_collections);
        index("collection", cols, c -> c.id);
        ebookById = index("ebook", ebooks, e -> e.id);
        alias("ebook", ebookById, ebooks, e -> e.old_id);
        comicById = index("comic", comics, c -> c.id);
        List<Chapter> chapters = new ArrayList<>();
        for (Comic c : comics) {
            for (Chapter ch : c.chapters) {
                ch.comic = c;
                chapters.add(ch);
            }
        }
        chapterById = index("chapter", chapters, ch -> ch.id);
        cartoonById = index("cartoon", cartoons, c -> c.id);
        List<Episode> episodes = new ArrayList<>();
        for (Cartoon c : cartoons) {
            for (Episode e : c.episodes) {
                e.cartoon = c;
                episodes.add(e);
            }
        }
        episodeById = index("episode", episodes, e -> e.id);
        eventById = index("event", events, e -> e.id);
        index("merchandise", merchandise, m -> m.id);
        topicById = index("topic", topics, t -> t.id);
        wuxiaEventById = index("wuxia event", wuxia_events, e -> e.id);
        index("author", authors, a -> a.id);
        index("post", posts, p -> p.id);
        quizById = index("quiz", quizzes, q -> q.id);
        planById = new LinkedHashMap<>();
        for (Plan p : subscriptions) {
            planById.put(p.product_id, p);
            planById.put(p.productId, p);
        }
        for (Bundle bundle : bundles) {
            for (String id : bundle.books) {
                Book b = bookById.get(id);
                if (b != null && b.bundleTitle == null) {
                    b.bundleTitle = bundle.title;
                }
                if (b == null && !ebookById.containsKey(id)) {
                    throw new IllegalStateException("bundle " + bundle.id + " names unknown book " + id);
                }
            }
        }
    }

    Book book(String id) {
        return id == null ? null : bookById.get(id);
    }

    /** A package that holds the book, if any. */
    List<Pack> packsOf(Book b) {
        List<Pack> out = new ArrayList<>();
        for (Pack p : packages) {
            if (p.books.contains(b.id)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Books, ebooks, comics, cartoons and albums whose title or text contains the word. */
    static boolean matches(String keyword, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Max id in the file, so ids made at run time start above every catalogue id. */
    long maxId() {
        long max = 0;
        for (String id : allIds.keySet()) {
            max = Math.max(max, Long.parseLong(id));
        }
        return max;
    }
}
