package jinyong.server;

import jinyong.server.Catalogue.Question;
import jinyong.server.Catalogue.Quiz;
import jinyong.server.Http.Req;
import jinyong.server.Http.Router;
import jinyong.server.Store.Post;
import jinyong.server.Store.QuizResult;
import jinyong.server.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * The wuxia forum (ForumApi, WuxiaService): posts with image attachments, their likes, favorites
 * and comments, the forum home and its events, and the daily quiz with answers, scores and ranks.
 */
final class ForumApi {
    private static final int MAX_ATTACHMENTS = 9;

    private ForumApi() {
    }

    static void register(Router r) {
        r.get("posts", q -> obj("posts", postList(q, null)));
        r.post("posts", ForumApi::createPost);
        r.get("posts/{id}", q -> View.postDetails(q, post(q, q.p(0))));
        r.put("posts/{id}", ForumApi::updatePost);
        r.delete("posts/{id}", ForumApi::deletePost);
        r.get("posts/{id}/attachments", q -> obj("attachments", attachments(q, post(q, q.p(0)))));
        r.post("posts/{id}/attachments", ForumApi::addAttachments);
        r.put("posts/{id}/attachments", ForumApi::keepAttachments);
        r.delete("posts/{id}/attachments/{aid}", ForumApi::deleteAttachment);
        r.post("posts/{id}/likes", q -> SocialApi.mark(q, "post", post(q, q.p(0)).id, true, true));
        r.delete("posts/{id}/likes", q -> SocialApi.mark(q, "post", post(q, q.p(0)).id, true, false));
        r.post("posts/{id}/favorite", q -> SocialApi.mark(q, "post", post(q, q.p(0)).id, false, true));
        r.delete("posts/{id}/favorite", q -> SocialApi.mark(q, "post", post(q, q.p(0)).id, false, false));
        r.get("account/posts", q -> obj("posts", postList(q, q.me())));
        r.get("mapv/index", ForumApi::index);
        r.get("mapv/events", q -> obj("events", events(q)));
        r.get("mapv/events/{id}", ForumApi::event);
        r.get("quiz/today", ForumApi::todayQuiz);
        r.post("quiz/answer", ForumApi::answer);
        r.get("quiz/completed", ForumApi::completed);
        r.get("quiz/ranks", ForumApi::ranks);
    }

    // ---- posts --------------------------------------------------------------------------

    static Post post(Req q, String id) {
        Post p = q.store.posts.get(id);
        if (p == null) {
            throw error(404, "帖子不存在");
        }
        return p;
    }

    private static Post own(Req q, String id) {
        User u = q.me();
        Post p = post(q, id);
        if (p.author != u) {
            throw error(403, "只能修改自己的帖子");
        }
        return p;
    }

    /** Newest first; only the author's when by is given. */
    private static List<Object> postList(Req q, User by) {
        List<Post> all = new ArrayList<>();
        for (Post p : q.store.posts.values()) {
            if (by == null || p.author == by) {
                all.add(p);
            }
        }
        all.sort((a, b) -> b.created.compareTo(a.created));
        List<Object> out = new ArrayList<>();
        for (Post p : Http.page(all, q.intParam("page", 0), q.intParam("num", 0))) {
            out.add(View.post(q, p));
        }
        return out;
    }

    private static List<Object> attachments(Req q, Post p) {
        List<Object> out = new ArrayList<>();
        for (Store.Attachment a : p.attachments) {
            out.add(obj("id", a.id, "image", q.abs(a.path)));
        }
        return out;
    }

    private static void attach(Req q, Post p) {
        List<Http.Part> files = q.files();
        if (p.attachments.size() + files.size() > MAX_ATTACHMENTS) {
            throw error(400, "每个帖子最多 " + MAX_ATTACHMENTS + " 张图片");
        }
        for (Http.Part f : files) {
            Store.Attachment a = new Store.Attachment();
            a.id = q.store.nextId();
            a.path = View.media.upload(a.id, f.filename, f.data);
            p.attachments.add(a);
        }
    }

    private static Object createPost(Req q) {
        User u = q.me();
        Post p = new Post();
        p.title = q.need("title", "标题");
        p.content = q.need("content", "正文");
        if (p.title.length() > 100) {
            throw error(400, "标题不能超过 100 字");
        }
        p.id = q.store.nextId();
        p.author = u;
        p.created = Store.now();
        p.modified = p.created;
        attach(q, p);
        q.store.posts.put(p.id, p);
        return new Http.Answer(201, View.postDetails(q, p));
    }

    private static Object updatePost(Req q) {
        Post p = own(q, q.p(0));
        String title = q.param("title");
        String content = q.param("content");
        if (title != null && !title.trim().isEmpty()) {
            p.title = title.trim();
        }
        if (content != null && !content.trim().isEmpty()) {
            p.content = content.trim();
        }
        if (q.json != null && q.json.has("attachments") && q.json.get("attachments").isJsonArray()) {
            keep(q, p);
        }
        p.modified = Store.now();
        return View.postDetails(q, p);
    }

    private static Object deletePost(Req q) {
        Post p = own(q, q.p(0));
        q.store.posts.remove(p.id);
        q.store.comments.values().removeIf(c -> c.type.equals("post") && c.target.equals(p.id));
        return obj();
    }

    private static Object addAttachments(Req q) {
        Post p = own(q, q.p(0));
        if (q.files().isEmpty()) {
            throw error(400, "请选择图片");
        }
        attach(q, p);
        p.modified = Store.now();
        return new Http.Answer(201, obj());
    }

    /** Keeps the attachments whose ids are listed, in the listed order. */
    private static void keep(Req q, Post p) {
        List<Store.Attachment> kept = new ArrayList<>();
        if (q.json != null && q.json.has("attachments") && q.json.get("attachments").isJsonArray()) {
            for (com.google.gson.JsonElement e : q.json.getAsJsonArray("attachments")) {
                String id = e.getAsString();
                for (Store.Attachment a : p.attachments) {
                    if (a.id.equals(id) && !kept.contains(a)) {
                        kept.add(a);
                    }
                }
            }
        }
        p.attachments.clear();
        p.attachments.addAll(kept);
    }

    private static Object keepAttachments(Req q) {
        Post p = own(q, q.p(0));
        keep(q, p);
        p.modified = Store.now();
        return obj();
    }

    private static Object deleteAttachment(Req q) {
        Post p = own(q, q.p(0));
        if (!p.attachments.removeIf(a -> a.id.equals(q.p(1)))) {
            throw error(404, "附件不存在");
        }
        p.modified = Store.now();
        return obj();
    }

    // ---- forum home and events ----------------------------------------------------------------

    private static String entrants(Req q, Catalogue.WuxiaEvent e) {
        Set<String> ids = new HashSet<>();
        if ("quiz".equals(e.event_type)) {
            for (User u : q.store.users.values()) {
                if (!u.quizzes.isEmpty()) {
                    ids.add(u.id);
                }
            }
        } else {
            for (Post p : q.store.posts.values()) {
                if (p.author != null && !p.author.seeded) {
                    ids.add(p.author.id);
                }
            }
        }
        return String.valueOf(ids.size());
    }

    private static List<Object> events(Req q) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.WuxiaEvent e : q.store.cat.wuxia_events) {
            out.add(obj("id", e.id, "count_of_entrant", entrants(q, e), "cover", View.image(q, "event", e.id),
                    "title", e.title, "event_type", e.event_type));
        }
        return out;
    }

    private static Object event(Req q) {
        Catalogue.WuxiaEvent e = q.store.cat.wuxiaEventById.get(q.p(0));
        if (e == null) {
            throw error(404, "活动不存在");
        }
        return obj("id", e.id, "detail", e.detail, "rule", e.rule, "cover", View.image(q, "event", e.id),
                "count_of_entrant", entrants(q, e), "title", e.title, "event_type", e.event_type);
    }

    private static Object index(Req q) {
        List<Object> banners = new ArrayList<>();
        List<Catalogue.Banner> list = q.store.cat.wuxia_banners;
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> b = View.banner(q, list.get(i), i);
            b.put("cover", View.image(q, "banner", "w" + (i + 1)));
            banners.add(b);
        }
        List<Post> all = new ArrayList<>(q.store.posts.values());
        all.sort((a, b) -> b.created.compareTo(a.created));
        List<Object> posts = new ArrayList<>();
        for (Post p : Http.page(all, 1, 10)) {
            posts.add(View.post(q, p));
        }
        return obj("banners", banners, "events", events(q), "posts", posts);
    }

    // ---- quiz ---------------------------------------------------------------------------

    /** Today's quiz: the catalogue's quizzes in turn, one a day. */
    private static Quiz quizOfToday(Req q) {
        List<Quiz> all = q.store.cat.quizzes;
        if (all.isEmpty()) {
            throw error(404, "今天没有问答");
        }
        return all.get((int) (LocalDate.now().toEpochDay() % all.size()));
    }

    private static String choiceId(Quiz quiz, int question, int choice) {
        return quiz.id + (question + 1) + "" + (choice + 1);
    }

    private static Map<String, Object> question(Quiz quiz, int i) {
        Question qu = quiz.questions.get(i);
        List<Object> choices = new ArrayList<>();
        for (int c = 0; c < qu.choices.size(); c++) {
            choices.add(obj("id", choiceId(quiz, i, c), "content", qu.choices.get(c)));
        }
        return obj("id", quiz.id + "-" + (i + 1), "content", qu.content, "is_multiple", qu.is_multiple, "choices", choices);
    }

    private static QuizResult resultOf(User u, String quizId, String day) {
        if (u == null) {
            return null;
        }
        for (QuizResult r : u.quizzes) {
            if (r.quizId.equals(quizId) && r.day.equals(day)) {
                return r;
            }
        }
        return null;
    }

    /** QuizTo; once answered today it carries the score and the per-question detail instead of the questions. */
    private static Object todayQuiz(Req q) {
        Quiz quiz = quizOfToday(q);
        QuizResult done = resultOf(q.user, quiz.id, Store.today());
        List<Object> questions = new ArrayList<>();
        for (int i = 0; done == null && i < quiz.questions.size(); i++) {
            questions.add(question(quiz, i));
        }
        Map<String, Object> m = obj("id", quiz.id, "total", quiz.questions.size(), "limit_minutes", quiz.limit_minutes,
                "questions", questions);
        if (done != null) {
            m.put("score", done.score);
            m.put("detail", done.detail);
        }
        return m;
    }

    private static Object answer(Req q) {
        User u = q.me();
        Quiz quiz = quizOfToday(q);
        String quizId = q.param("quiz");
        if (quizId != null && !quizId.equals(quiz.id)) {
            throw error(400, "只能回答今天的问答");
        }
        if (resultOf(u, quiz.id, Store.today()) != null) {
            throw error(400, "今天已经答过题了");
        }
        com.google.gson.JsonArray answers = q.json != null && q.json.has("answers") && q.json.get("answers").isJsonArray()
                ? q.json.getAsJsonArray("answers") : new com.google.gson.JsonArray();
        int score = 0;
        List<Object> detail = new ArrayList<>();
        for (int i = 0; i < quiz.questions.size(); i++) {
            Question qu = quiz.questions.get(i);
            Set<String> given = new HashSet<>();
            if (i < answers.size() && answers.get(i).isJsonArray()) {
                for (com.google.gson.JsonElement e : answers.get(i).getAsJsonArray()) {
                    if (!e.isJsonNull()) {
                        given.add(e.getAsString());
                    }
                }
            }
            Set<String> correct = new HashSet<>();
            for (int c : qu.answer) {
                correct.add(choiceId(quiz, i, c));
            }
            if (given.equals(correct)) {
                score++;
            }
            detail.add(obj("question", question(quiz, i), "account_answer", new ArrayList<>(given),
                    "correct_answer", new ArrayList<>(correct)));
        }
        QuizResult r = new QuizResult();
        r.id = q.store.nextId();
        r.quizId = quiz.id;
        r.day = Store.today();
        r.created = Store.now();
        r.score = score;
        r.total = quiz.questions.size();
        r.detail = detail;
        u.quizzes.add(r);
        return new Http.Answer(201, obj("score", score, "total", r.total, "detail", detail));
    }

    private static Object completed(Req q) {
        User u = q.me();
        List<Object> out = new ArrayList<>();
        for (QuizResult r : u.quizzes) {
            out.add(0, obj("id", r.id, "score", r.score, "total", r.total, "created", r.created, "detail", r.detail));
        }
        return obj("quizzes", out);
    }

    /** Total score of every account that answered, highest first; equal scores share a rank. */
    private static Object ranks(Req q) {
        Map<User, Integer> totals = new LinkedHashMap<>();
        for (User u : q.store.users.values()) {
            int sum = 0;
            for (QuizResult r : u.quizzes) {
                sum += r.score;
            }
            if (!u.quizzes.isEmpty()) {
                totals.put(u, sum);
            }
        }
        List<Map.Entry<User, Integer>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<>();
        int rank = 0, previous = Integer.MIN_VALUE;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue() != previous) {
                rank = i + 1;
                previous = list.get(i).getValue();
            }
            out.add(obj("account", View.account(q, list.get(i).getKey()), "score", list.get(i).getValue(), "ranking", rank));
        }
        return obj("rank", out);
    }
}
