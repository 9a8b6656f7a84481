package jinyong.server;

import jinyong.server.Catalogue.Book;
import jinyong.server.Catalogue.Chapter;
import jinyong.server.Catalogue.Ebook;
import jinyong.server.Catalogue.Episode;
import jinyong.server.Catalogue.Section;
import jinyong.server.Http.Req;
import jinyong.server.Http.Router;
import jinyong.server.Store.Purchase;
import jinyong.server.Store.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static jinyong.server.Http.error;
import static jinyong.server.Http.obj;

/**
 * Money and files (AccountPaymentApi, CommentDownloadApi, AccountListApi, TradeService,
 * PublicService): purchases paid from the caller's balance, which starts at zero (a price of 0
 * costs nothing); download addresses, given only for free or owned content; purchase and recharge
 * records; recharge and VIP products and tips. Payment orders can be created, but every payment
 * validation (Google Play, Alipay, WeChat contract) and every redeem code is refused: no receipt or
 * code is valid here, so nothing is ever credited.
 */
final class PaymentApi {
    private PaymentApi() {
    }

    static void register(Router r) {
        r.post("account/buy", PaymentApi::buy);
        r.post("download", PaymentApi::download);
        r.get("account/books", PaymentApi::purchasedBooks);
        r.get("account/ebooks", PaymentApi::purchasedEbooks);
        r.get("account/purchases", PaymentApi::purchases);
        r.get("account/purchases/count", q -> obj("count", q.me().purchases.size()));
        r.get("account/recharges", q -> {
            q.me();
            return obj("recharges", new ArrayList<>());
        });
        r.get("account/recharge/products", q -> obj("products", q.store.cat.recharge_products));
        r.get("account/recharge/googleplay/products", q -> obj("products", q.store.cat.googleplay_products));
        r.get("account/recharge/tips/{platform}", q -> obj("tips", q.store.cat.recharge_tips));
        r.get("account/subscriptions", PaymentApi::plans);
        r.get("account/subscriptions/googleplay", PaymentApi::plans);
        r.get("account/subscriptions/tips/{platform}", q -> obj("tips", q.store.cat.subscription_tips));
        r.post("account/pay/alipay/order", q -> order(q, "alipay"));
        r.post("account/pay/weixin/app_order", q -> order(q, "weixin"));
        r.post("contract/order", q -> order(q, "contract-" + (q.param("pay_type") == null ? "alipay" : q.param("pay_type"))));
        r.post("account/pay/alipay/validate", q -> refuse(q, "支付宝"));
        r.post("account/pay/googleplay/validate", q -> refuse(q, "Google Play"));
        r.post("contract/validate/alipay", q -> refuse(q, "支付宝"));
        r.post("contract/validate/weixin", q -> refuse(q, "微信"));
        // The same, at the older paths that HttpHelper (api/v2) still names.
        r.post("account/recharge/alipay/order", q -> order(q, "alipay"));
        r.post("account/recharge/weixin/app_order", q -> order(q, "weixin"));
        r.post("account/recharge/alipay/validate", q -> refuse(q, "支付宝"));
        r.post("account/recharge/googleplay/validate", q -> refuse(q, "Google Play"));
        r.post("account/redeem", PaymentApi::redeem);
        r.get("contract/products", PaymentApi::dmProducts);
        r.get("contract/subscription_status", q -> obj("expired_at", q.me().vipUntil == null ? "" : q.me().vipUntil));
    }

    // ---- buying -------------------------------------------------------------------------

    private static Object buy(Req q) {
        User u = q.me();
        String type = q.need("product_type", "product_type");
        String id = q.need("product_id", "product_id");
        Catalogue cat = q.store.cat;
        int price;
        boolean owned;
        Map<String, Object> product = obj();
        switch (type) {
            case "book":
            case "album": {
                Book b = CatalogueApi.book(q, id, null);
                price = b.price;
                owned = View.ownsBook(q, b);
                product.put("book", View.bookSimple(q, b));
                break;
            }
            case "package": {
                Catalogue.Pack p = cat.packById.get(id);
                if (p == null) {
                    throw error(404, "套餐不存在");
                }
                price = p.price;
                owned = q.store.owns(u, "package", id);
                product.put("package", obj("id", p.id, "title", p.title));
                break;
            }
            case "section":
            case "song": {
                Section s = SocialApi.section(q, id);
                price = s.price;
                owned = View.ownsSection(q, s);
                product.put("book", View.bookSimple(q, s.book));
                product.put("section", View.section(q, s));
                product.put("url", View.signed(q, "/files/audio/" + s.id + ".mp3"));
                break;
            }
            case "ebook": {
                Ebook e = CatalogueApi.ebook(q, id);
                price = e.price;
                owned = View.ownsEbook(q, e);
                product.put("ebook", View.ebookSimple(q, e));
                break;
            }
            case "comic": {
                Catalogue.Comic c = CatalogueApi.comic(q, id);
                price = c.price;
                owned = q.store.owns(u, "comic", id);
                product.put("comic", View.comic(q, c));
                break;
            }
            case "chapter": {
                Chapter ch = cat.chapterById.get(id);
                if (ch == null) {
                    throw error(404, "章节不存在");
                }
                price = ch.price;
                owned = View.ownsChapter(q, ch);
                product.put("comic", View.comic(q, ch.comic));
                product.put("chapter", View.chapter(q, ch));
                break;
            }
            case "cartoon": {
                Catalogue.Cartoon c = CatalogueApi.cartoonOf(q, id);
                price = c.price;
                owned = q.store.owns(u, "cartoon", id);
                product.put("cartoon", View.cartoon(q, c));
                break;
            }
            case "episode": {
                Episode e = cat.episodeById.get(id);
                if (e == null) {
                    throw error(404, "剧集不存在");
                }
                price = e.price;
                owned = View.ownsEpisode(q, e);
                product.put("cartoon", View.cartoon(q, e.cartoon));
                product.put("episode", View.episode(q, e));
                break;
            }
            case "subscription":
            case "vip": {
                Catalogue.Plan plan = cat.planById.get(id);
                if (plan == null) {
                    throw error(404, "会员套餐不存在");
                }
                price = plan.price;
                owned = false;
                product.put("subscription", plan(plan));
                break;
            }
            default:
                throw error(400, "不支持的商品类型: " + type);
        }
        if (owned) {
            throw error(400, "已经购买过了");
        }
        if (u.balance < price) {
            throw error(402, "余额不足，请先充值（需要 " + price + " 琅币，当前 " + u.balance + " 琅币）");
        }
        u.balance -= price;
        Purchase p = new Purchase();
        p.id = q.store.nextId();
        p.type = type;
        p.productId = id;
        p.amount = price;
        p.time = Store.now();
        u.purchases.add(p);
        if (type.equals("subscription") || type.equals("vip")) {
            Catalogue.Plan plan = cat.planById.get(id);
            LocalDateTime from = u.vipUntil != null && u.vipUntil.compareTo(Store.now()) > 0
                    ? LocalDateTime.parse(u.vipUntil, Store.TIME) : LocalDateTime.now();
            u.vipUntil = from.plusDays(plan.days).format(Store.TIME);
        }
        Main.log("[buy] account " + u.id + " bought " + type + " " + id + " for " + price + ", balance " + u.balance);
        return new Http.Answer(201, obj("id", p.id, "transaction_time", p.time, "amount", price, "balance", u.balance,
                "product", product));
    }

    private static Map<String, Object> plan(Catalogue.Plan p) {
        return obj("product_id", p.product_id, "productId", p.productId, "title", p.title, "descriptor", p.descriptor,
                "price", p.price, "product_price", (double) p.price, "google_price", p.google_price,
                "amount", String.valueOf(p.price), "days", p.days);
    }

    private static Object plans(Req q) {
        List<Object> out = new ArrayList<>();
        for (Catalogue.Plan p : q.store.cat.subscriptions) {
            out.add(plan(p));
        }
        return obj("subscriptions", out);
    }

    // ---- download addresses ----------------------------------------------------------------

    private static Http.ApiError locked(Req q) {
        return q.user == null ? error(401, q.badToken ? "登录已失效，请重新登录" : "请先登录")
                : error(402, "请先购买");
    }

    private static Object download(Req q) {
        String type = q.need("type", "type");
        String id = q.need("id", "id");
        Catalogue cat = q.store.cat;
        switch (type) {
            case "section":
            case "song": {
                Section s = SocialApi.section(q, id);
                if (!View.canPlay(q, s)) {
                    throw locked(q);
                }
                return obj("url", View.signed(q, "/files/audio/" + s.id + ".mp3"));
            }
            case "book":
            case "album": {
                Book b = CatalogueApi.book(q, id, null);
                List<String> urls = new ArrayList<>();
                for (Section s : b.sections) {
                    if (View.canPlay(q, s)) {
                        urls.add(View.signed(q, "/files/audio/" + s.id + ".mp3"));
                    }
                }
                if (urls.isEmpty()) {
                    throw locked(q);
                }
                return obj("url", urls.get(0), "urls", urls);
            }
            case "lrc": {
                if (!cat.sectionById.containsKey(id) && !cat.bookById.containsKey(id)) {
                    throw error(404, "没有这首歌的歌词");
                }
                return obj("url", q.abs("/files/lrc/" + id + ".lrc"));
            }
            case "ebook": {
                Ebook e = CatalogueApi.ebook(q, id);
                if (e.price > 0 && !View.ownsEbook(q, e)) {
                    throw locked(q);
                }
                return obj("url", View.signed(q, "/files/ebook/" + e.id + ".epub"));
            }
            case "chapter": {
                Chapter ch = cat.chapterById.get(id);
                if (ch == null) {
                    throw error(404, "章节不存在");
                }
                if (ch.price > 0 && !View.ownsChapter(q, ch)) {
                    throw locked(q);
                }
                List<String> urls = pages(q, ch);
                return obj("url", urls.isEmpty() ? null : urls.get(0), "urls", urls);
            }
            case "comic": {
                Catalogue.Comic c = CatalogueApi.comic(q, id);
                List<String> urls = new ArrayList<>();
                for (Chapter ch : c.chapters) {
                    if (ch.price == 0 || View.ownsChapter(q, ch)) {
                        urls.addAll(pages(q, ch));
                    }
                }
                if (urls.isEmpty()) {
                    throw locked(q);
                }
                return obj("url", urls.get(0), "urls", urls);
            }
            case "episode": {
                Episode e = cat.episodeById.get(id);
                if (e == null) {
                    throw error(404, "剧集不存在");
                }
                if (e.price > 0 && !View.ownsEpisode(q, e)) {
                    throw locked(q);
                }
                return obj("url", View.signed(q, "/files/video/" + e.id + ".avi"));
            }
            default:
                throw error(400, "不支持的下载类型: " + type);
        }
    }

    private static List<String> pages(Req q, Chapter ch) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= ch.pages; i++) {
            urls.add(View.signed(q, "/files/comic/" + ch.id + "-" + i + ".png"));
        }
        return urls;
    }

    // ---- records ------------------------------------------------------------------------

    private static Object purchasedBooks(Req q) {
        User u = q.me();
        Catalogue cat = q.store.cat;
        Set<Book> books = new LinkedHashSet<>();
        for (int i = u.purchases.size() - 1; i >= 0; i--) {
            Purchase p = u.purchases.get(i);
            switch (p.type) {
                case "book":
                case "album":
                    books.add(cat.book(p.productId));
                    break;
                case "section":
                case "song":
                    books.add(cat.sectionById.get(p.productId).book);
                    break;
                case "package":
                    for (String id : cat.packById.get(p.productId).books) {
                        books.add(cat.book(id));
                    }
                    break;
                default:
                    break;
            }
        }
        List<Object> out = new ArrayList<>();
        for (Book b : books) {
            if (b != null) {
                out.add(View.bookSimple(q, b));
            }
        }
        return obj("id", u.id, "purchased_books", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    private static Object purchasedEbooks(Req q) {
        User u = q.me();
        List<Object> out = new ArrayList<>();
        for (int i = u.purchases.size() - 1; i >= 0; i--) {
            Purchase p = u.purchases.get(i);
            if (p.type.equals("ebook")) {
                out.add(View.ebookSimple(q, q.store.cat.ebookById.get(p.productId)));
            }
        }
        return obj("id", u.id, "purchased_ebooks", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    /** TransactionLogTo rows, newest first. */
    private static Object purchases(Req q) {
        User u = q.me();
        Catalogue cat = q.store.cat;
        List<Object> out = new ArrayList<>();
        for (int i = u.purchases.size() - 1; i >= 0; i--) {
            Purchase p = u.purchases.get(i);
            Map<String, Object> product = obj();
            switch (p.type) {
                case "book":
                case "album":
                    product.put("book", View.bookSimple(q, cat.book(p.productId)));
                    break;
                case "section":
                case "song": {
                    Section s = cat.sectionById.get(p.productId);
                    product.put("book", View.bookSimple(q, s.book));
                    product.put("section", View.sectionBase(s));
                    break;
                }
                case "package":
                    product.put("package", obj("title", cat.packById.get(p.productId).title));
                    break;
                case "ebook": {
                    Ebook e = cat.ebookById.get(p.productId);
                    product.put("ebook", obj("id", e.id, "title", e.title, "cover", View.cover(q, e.id)));
                    break;
                }
                case "chapter": {
                    Chapter ch = cat.chapterById.get(p.productId);
                    product.put("chapter", View.chapter(q, ch));
                    product.put("book", obj("id", ch.comic.id, "title", ch.comic.title, "cover", View.cover(q, ch.comic.id)));
                    break;
                }
                case "comic": {
                    Catalogue.Comic c = cat.comicById.get(p.productId);
                    product.put("book", obj("id", c.id, "title", c.title, "cover", View.cover(q, c.id)));
                    break;
                }
                case "cartoon":
                case "episode": {
                    Catalogue.Cartoon c = p.type.equals("cartoon") ? cat.cartoonById.get(p.productId)
                            : cat.episodeById.get(p.productId).cartoon;
                    product.put("book", obj("id", c.id, "title", c.title, "cover", View.cover(q, c.id)));
                    break;
                }
                case "subscription":
                case "vip":
                    product.put("subscription", plan(cat.planById.get(p.productId)));
                    break;
                default:
                    break;
            }
            out.add(obj("id", p.id, "product", product, "amount", p.amount, "transaction_time", p.time));
        }
        return obj("purchases", Http.page(out, q.intParam("page", 0), q.intParam("num", 0)));
    }

    // ---- payment orders and refusals ----------------------------------------------------------

    private static String productTitle(Req q, String id) {
        Catalogue cat = q.store.cat;
        for (Catalogue.Product p : cat.recharge_products) {
            if (id.equals(p.id) || id.equals(p.productId)) {
                return p.title;
            }
        }
        for (Catalogue.Product p : cat.googleplay_products) {
            if (id.equals(p.id) || id.equals(p.productId)) {
                return p.title;
            }
        }
        Catalogue.Plan plan = cat.planById.get(id);
        if (plan != null) {
            return plan.title;
        }
        for (Map<String, Object> m : cat.dm_products.consumables) {
            if (id.equals(idText(m.get("id")))) {
                return String.valueOf(m.get("title"));
            }
        }
        for (Map<String, Object> m : cat.dm_products.subscriptions) {
            if (id.equals(idText(m.get("id")))) {
                return String.valueOf(m.get("title"));
            }
        }
        throw error(404, "充值商品不存在");
    }

    private static String idText(Object id) {
        if (id instanceof Number) {
            return String.valueOf(((Number) id).longValue());
        }
        return String.valueOf(id);
    }

    /**
     * An order is recorded and answered in the shapes of AlipayOrderInfoEntity and WxOrder (the
     * contract endpoint is read as either), but the order can never be validated here.
     */
    private static Object order(Req q, String channel) {
        User u = q.me();
        String productId = q.need("product_id", "product_id");
        String title = productTitle(q, productId);
        Store.Order o = new Store.Order();
        o.id = "T" + q.store.nextId();
        o.channel = channel;
        o.productId = productId;
        o.userId = u.id;
        o.created = Store.now();
        q.store.orders.add(o);
        Main.log("[order] " + o.id + " (" + channel + ") for account " + u.id + ": " + title + " — it cannot be paid here");
        String nonce = Store.randomHex(8);
        // The WeChat Pay fields go out with appid, partnerid and sign as empty strings, while a
        // WeChat Pay app payment request normally needs the merchant's app id, partner id and a
        // signature. The Alipay order_info string likewise holds only out_trade_no, subject and
        // product_id with no signature, while an Alipay app order string is normally signed. A
        // client that passes either answer to the payment SDK therefore cannot complete a real
        // payment with it.
        return obj("order_info", "out_trade_no=" + o.id + "&subject=" + title + "&product_id=" + productId,
                "balance", u.balance, "appid", "", "partnerid", "", "prepayid", o.id, "noncestr", nonce,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "",
                "out_trade_no", o.id);
    }

    private static Object refuse(Req q, String channel) {
        User u = q.me();
        Main.log("[pay] refused a " + channel + " payment validation for account " + u.id);
        throw error(400, "支付校验失败：本服务器不接受任何" + channel + "支付凭据，未到账");
    }

    private static Object redeem(Req q) {
        User u = q.me();
        String code = q.need("code", "兑换码");
        Main.log("[redeem] refused code " + code + " for account " + u.id);
        throw error(400, "兑换码无效");
    }

    private static Object dmProducts(Req q) {
        List<Object> consumables = new ArrayList<>();
        for (Map<String, Object> m : q.store.cat.dm_products.consumables) {
            Map<String, Object> c = new java.util.LinkedHashMap<>(m);
            c.put("id", Integer.parseInt(idText(m.get("id"))));
            c.put("has_purchased", false);
            consumables.add(c);
        }
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> m : q.store.cat.dm_products.subscriptions) {
            Map<String, Object> c = new java.util.LinkedHashMap<>(m);
            c.put("id", Integer.parseInt(idText(m.get("id"))));
            c.put("price", ((Number) m.get("price")).intValue());
            c.put("has_purchased", q.store.vipActive(q.user));
            subs.add(c);
        }
        return obj("consumables", consumables, "subscriptions", subs);
    }
}
