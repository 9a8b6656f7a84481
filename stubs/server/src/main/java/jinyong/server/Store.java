package jinyong.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Everything that changes while the server runs, kept in memory for the run: accounts and their
 * tokens, verification codes, purchases, comments and replies, likes, favorites, history,
 * bookmarks, reports, forum posts, feedback threads, check-ins, quiz results, danmaku and
 * uploaded files. The router calls handlers one at a time while holding this object's lock.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final SecureRandom RANDOM = new SecureRandom();

    final Catalogue cat;
    private long seq;

    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Phone codes by zone+phone, email codes by "email:"+address. */
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Feedback> feedbacks = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, List<Danmu>> danmu = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    /** Likes of events and posts by product key ("event:801"), the accounts that like it. */
    final Map<String, Set<String>> likedBy = new HashMap<>();
    final Map<String, Set<String>> favoredBy = new HashMap<>();

    static final class User {
        String id, username, email, phone, zone, password, nickname, head, accountType;
        int balance;
        int level = 1;
        String vipUntil;
        final String created = now();
        final Set<String> tokens = new HashSet<>();
        /** Product key ("book:101") to the time it was liked or favored, newest last. */
        final LinkedHashMap<String, String> likes = new LinkedHashMap<>();
        final LinkedHashMap<String, String> favorites = new LinkedHashMap<>();
        final LinkedHashMap<String, History> history = new LinkedHashMap<>();
        final List<Bookmark> bookmarks = new ArrayList<>();
        final List<Purchase> purchases = new ArrayList<>();
        final TreeSet<String> checkins = new TreeSet<>();
        final List<QuizResult> quizzes = new ArrayList<>();
        /** Seeded forum authors have no password and cannot log in. */
        boolean seeded;
    }

    static final class Code {
        String code, service, target;
        long expires;
    }

    static final class Comment {
        String id, type, target, content, created;
        User author;
        final Set<String> likedBy = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        String id, content, created;
        Comment comment;
        User author, replyTo;
    }

    static final class Post {
        String id, title, content, created, modified;
        User author;
        final List<Attachment> attachments = new ArrayList<>();
        int shares;
    }

    static final class Attachment {
        String id, path;
    }

    static final class Feedback {
        String id, content, contact, created;
        User user;
        final List<String> attachments = new ArrayList<>();
        final List<FeedbackReply> replies = new ArrayList<>();
        boolean solved, newReply;
    }

    static final class FeedbackReply {
        String id, content, nickname, created;
        final List<String> attachments = new ArrayList<>();
    }

    static final class Report {
        String type, target, reason, created;
        User by;
    }

    static final class Danmu {
        int offset;
        String content, userId;
        long time;
    }

    static final class Purchase {
        String id, type, productId, time;
        int amount;
    }

    static final class Bookmark {
        String id, bookId, sectionId, time;
        int offset;
    }

    static final class History {
        String bookId, sectionId, time;
        int offset;
        double progress;
    }

    static final class QuizResult {
        String id, quizId, day, created;
        int score, total;
        List<Object> detail;
    }

    static final class Order {
        String id, channel, productId, userId, created;
    }

    Store(Catalogue cat) {
        this.cat = cat;
        this.seq = Math.max(100000, cat.maxId());
        for (Catalogue.Author a : cat.authors) {
            User u = new User();
            u.id = a.id;
            u.nickname = a.nickname;
            u.username = "author" + a.id;
            u.seeded = true;
            users.put(u.id, u);
        }
        for (Catalogue.SeedPost sp : cat.posts) {
            Post p = new Post();
            p.id = sp.id;
            p.title = sp.title;
            p.content = sp.content;
            p.created = sp.created;
            p.modified = sp.created;
            p.author = users.get(sp.author);
            for (int i = 0; i < sp.images; i++) {
                Attachment a = new Attachment();
                a.id = nextId();
                a.path = "/files/image/attach-" + a.id + ".png";
                p.attachments.add(a);
            }
            posts.put(p.id, p);
        }
        for (Catalogue.SeedComment sc : cat.comments) {
            Comment c = new Comment();
            c.id = nextId();
            c.type = sc.type;
            c.target = sc.id;
            c.author = users.get(sc.author);
            c.content = sc.content;
            c.created = sc.created;
            comments.put(c.id, c);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    String issueToken(User u) {
        String t = randomHex(20);
        tokens.put(t, u);
        u.tokens.add(t);
        return t;
    }

    void dropToken(String token) {
        User u = tokens.remove(token);
        if (u != null) {
            u.tokens.remove(token);
        }
    }

    /** Removes the account, its tokens, and what it wrote (comments, replies, posts, feedback). */
    void deleteUser(User u) {
        for (String t : u.tokens) {
            tokens.remove(t);
        }
        u.tokens.clear();
        users.remove(u.id);
        comments.values().removeIf(c -> c.author == u);
        replies.values().removeIf(r -> r.author == u || !comments.containsKey(r.comment.id));
        for (Comment c : comments.values()) {
            c.replies.removeIf(r -> r.author == u);
            c.likedBy.remove(u.id);
        }
        posts.values().removeIf(p -> p.author == u);
        feedbacks.values().removeIf(f -> f.user == u);
        for (Set<String> s : likedBy.values()) {
            s.remove(u.id);
        }
        for (Set<String> s : favoredBy.values()) {
            s.remove(u.id);
        }
    }

    User findByUsernameOrEmail(String name) {
        for (User u : users.values()) {
            if (!u.seeded && (name.equals(u.username) || name.equalsIgnoreCase(u.email == null ? "" : u.email))) {
                return u;
            }
        }
        return null;
    }

    User findByPhone(String zone, String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone) && normZone(zone).equals(normZone(u.zone))) {
                return u;
            }
        }
        return null;
    }

    static String normZone(String zone) {
        if (zone == null || zone.trim().isEmpty()) {
            return "86";
        }
        return zone.trim().replace("+", "");
    }

    /** Has this account got the product (bought it, or bought what contains it)? */
    boolean owns(User u, String type, String id) {
        if (u == null) {
            return false;
        }
        for (Purchase p : u.purchases) {
            if (p.type.equals(type) && p.productId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    boolean vipActive(User u) {
        return u != null && u.vipUntil != null && u.vipUntil.compareTo(now()) > 0;
    }

    List<Comment> commentsOn(String type, String target) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.type.equals(type) && c.target.equals(target)) {
                out.add(0, c);
            }
        }
        out.sort((a, b) -> b.created.compareTo(a.created));
        return out;
    }
}
