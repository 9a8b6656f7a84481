/*
 * Serves GET and HEAD requests for /files/ paths by matching the path against fixed patterns and
 * building the bytes on demand: PNGs, comic pages, MP3s, AVIs and EPUBs are kept in a concurrent
 * cache under a key made from their inputs. An unknown id gives 404, and any other method gives
 * 405. Paths marked as paid need a sig query parameter equal to the first 32 hex digits of an
 * HMAC-SHA256 of the path, keyed with bytes that Store.randomHex(16) supplies when this Media is
 * built. A signature made by sign therefore only matches within the same instance. sendRange
 * answers a Range header with 206, or with 416 when the start lies outside the data, and /static/
 * paths return a generated HTML page.
 */
package jinyong.server;

import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The files the API hands out, all placeholders made here and kept in memory: solid-colour PNGs
 * (covers, banners, comic pages, avatars), silent MP3s of each section's length, tiny EPUBs built
 * from the catalogue's chapter texts, MJPEG AVIs of solid-colour frames for video episodes, LRC
 * lyrics, the APK of the app's latest build (a zip holding its release note), and the files users
 * upload. Paid media (audio, video, full ebooks, comic pages) are only served with the signature
 * that the download endpoints add after checking the purchase.
 * Range requests are answered with 206, as the app's downloaders resume with them.
 */
final class Media {
    private static final Pattern IMAGE = Pattern.compile("/files/image/(cover|banner|event|scene|still|avatar|attach|popup|page)-([0-9A-Za-z-]+)\\.png");
    private static final Pattern COMIC = Pattern.compile("/files/comic/([0-9]+)-([0-9]+)\\.png");
    private static final Pattern AUDIO = Pattern.compile("/files/audio/([0-9]+)\\.mp3");
    private static final Pattern VIDEO = Pattern.compile("/files/video/([0-9]+)\\.avi");
    private static final Pattern EBOOK = Pattern.compile("/files/(ebook|trial)/([0-9]+)\\.epub");
    private static final Pattern LRC = Pattern.compile("/files/lrc/([0-9]+)\\.lrc");
    private static final Pattern UPLOAD = Pattern.compile("/files/upload/([0-9]+)\\.([a-z0-9]+)");
    private static final Pattern APK = Pattern.compile("/files/apk/([0-9]+)\\.apk");

    private final Catalogue cat;
    private final byte[] key = Store.randomHex(16).getBytes(StandardCharsets.US_ASCII);
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    Media(Catalogue cat) {
        this.cat = cat;
    }

    // ---- signatures ---------------------------------------------------------------------

    String sign(String path) {
        return path + "?sig=" + signature(path);
    }

    private String signature(String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return hex(mac.doFinal(path.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the files ----------------------------------------------------------------------

    /** A solid-colour PNG; the colour comes from the name, so each item keeps its own. */
    byte[] png(String name, int width, int height) {
        return cache.computeIfAbsent("png:" + name + ":" + width + "x" + height, k -> {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            int rgb = colour(name);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            return encode(img, "png");
        });
    }

    int pageSize() {
        return png("comic-size", 600, 900).length;
    }

    private static int colour(String name) {
        int h = name.hashCode();
        float hue = ((h >>> 8) % 360) / 360f;
        return Color.HSBtoRGB(hue, 0.45f, 0.85f) & 0xffffff;
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Size of the silent MP3 for a length in seconds (32 kbit/s, 44.1 kHz mono, 104-byte frames). */
    long audioSize(int seconds) {
        return frames(seconds) * 104L;
    }

    private static int frames(int seconds) {
        return (int) Math.ceil(Math.max(1, seconds) * 44100.0 / 1152.0);
    }

    /** Silent MPEG-1 Layer III frames: header FF FB 10 C0, empty side info, no main data. */
    byte[] mp3(int seconds) {
        return cache.computeIfAbsent("mp3:" + seconds, k -> {
            int n = frames(seconds);
            byte[] out = new byte[n * 104];
            for (int i = 0; i < n; i++) {
                out[i * 104] = (byte) 0xFF;
                out[i * 104 + 1] = (byte) 0xFB;
                out[i * 104 + 2] = (byte) 0x10;
                out[i * 104 + 3] = (byte) 0xC0;
            }
            return out;
        });
    }

    /** An EPUB 2 with the catalogue's chapters; the trial holds only the first chapter. */
    byte[] ebook(Catalogue.Ebook e, boolean trial) {
        return cache.computeIfAbsent("epub:" + e.id + ":" + trial, k -> {
            try {
                List<Catalogue.Text> chapters = trial ? e.chapters.subList(0, Math.min(1, e.chapters.size())) : e.chapters;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                    ZipEntry m = new ZipEntry("mimetype");
                    m.setMethod(ZipEntry.STORED);
                    m.setSize(mimetype.length);
                    CRC32 crc = new CRC32();
                    crc.update(mimetype);
                    m.setCrc(crc.getValue());
                    zip.putNextEntry(m);
                    zip.write(mimetype);
                    zip.closeEntry();
                    put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n"
                            + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                            + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n");
                    StringBuilder manifest = new StringBuilder();
                    StringBuilder spine = new StringBuilder();
                    StringBuilder nav = new StringBuilder();
                    for (int i = 0; i < chapters.size(); i++) {
                        Catalogue.Text c = chapters.get(i);
                        String file = "chapter" + (i + 1) + ".xhtml";
                        manifest.append("<item id=\"c").append(i + 1).append("\" href=\"").append(file)
                                .append("\" media-type=\"application/xhtml+xml\"/>");
                        spine.append("<itemref idref=\"c").append(i + 1).append("\"/>");
                        nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1)
                                .append("\"><navLabel><text>").append(xml(c.title)).append("</text></navLabel><content src=\"")
                                .append(file).append("\"/></navPoint>");
                        StringBuilder body = new StringBuilder();
                        for (String para : c.text.split("\\|")) {
                            body.append("<p>").append(xml(para)).append("</p>");
                        }
                        put(zip, "OEBPS/" + file, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + xml(c.title)
                                + "</title></head><body><h2>" + xml(c.title) + "</h2>" + body + "</body></html>\n");
                    }
                    String uid = "urn:jinyong:ebook:" + e.id + (trial ? ":trial" : "");
                    put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                            + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"uid\">"
                            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + xml(e.title)
                            + "</dc:title><dc:creator>" + xml(e.author) + "</dc:creator><dc:language>zh</dc:language>"
                            + "<dc:identifier id=\"uid\">" + uid + "</dc:identifier></metadata>"
                            + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                            + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>\n");
                    put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                            + uid + "\"/></head><docTitle><text>" + xml(e.title) + "</text></docTitle><navMap>" + nav
                            + "</navMap></ncx>\n");
                }
                return bytes.toByteArray();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** The latest build's APK: a placeholder zip holding its version and release note. */
    byte[] apk(Catalogue.Release r) {
        return cache.computeIfAbsent("apk:" + r.build, k -> {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    put(zip, "release.txt", r.version + "\n" + r.note + "\n");
                }
                return bytes.toByteArray();
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An MJPEG AVI: one solid-colour 160x120 frame per second of the episode. */
    byte[] video(Catalogue.Episode e) {
        return cache.computeIfAbsent("avi:" + e.id, k -> {
            int w = 160, h = 120, n = Math.max(1, e.length);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = colour("video-" + e.id);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            byte[] jpeg = encode(img, "jpg");
            int chunk = 8 + jpeg.length + (jpeg.length & 1);
            int moviSize = 4 + n * chunk;
            int hdrlSize = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));
            int idxSize = 16 * n;
            int riffSize = 4 + (8 + hdrlSize) + (8 + moviSize) + (8 + idxSize);
            ByteBuffer b = ByteBuffer.allocate(8 + riffSize).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(b, "RIFF").putInt(riffSize);
            fourcc(b, "AVI ");
            fourcc(b, "LIST").putInt(hdrlSize);
            fourcc(b, "hdrl");
            fourcc(b, "avih").putInt(56);
            b.putInt(1_000_000).putInt(jpeg.length).putInt(0).putInt(0x10).putInt(n).putInt(0).putInt(1)
                    .putInt(jpeg.length).putInt(w).putInt(h).putInt(0).putInt(0).putInt(0).putInt(0);
            fourcc(b, "LIST").putInt(4 + (8 + 56) + (8 + 40));
            fourcc(b, "strl");
            fourcc(b, "strh").putInt(56);
            fourcc(b, "vids");
            fourcc(b, "MJPG");
            b.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(1).putInt(0).putInt(n)
                    .putInt(jpeg.length).putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0)
                    .putShort((short) w).putShort((short) h);
            fourcc(b, "strf").putInt(40);
            b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24);
            fourcc(b, "MJPG");
            b.putInt(w * h * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            fourcc(b, "LIST").putInt(moviSize);
            fourcc(b, "movi");
            for (int i = 0; i < n; i++) {
                fourcc(b, "00dc").putInt(jpeg.length);
                b.put(jpeg);
                if ((jpeg.length & 1) == 1) {
                    b.put((byte) 0);
                }
            }
            fourcc(b, "idx1").putInt(idxSize);
            for (int i = 0; i < n; i++) {
                fourcc(b, "00dc").putInt(0x10).putInt(4 + i * chunk).putInt(jpeg.length);
            }
            return b.array();
        });
    }

    private static ByteBuffer fourcc(ByteBuffer b, String code) {
        b.put(code.getBytes(StandardCharsets.US_ASCII));
        return b;
    }

    /** Timed lyrics naming the song; instrumental placeholders have no words. */
    byte[] lrc(String id) {
        Catalogue.Section s = cat.sectionById.get(id);
        String title = s != null ? s.title : cat.bookById.containsKey(id) ? cat.bookById.get(id).title : "";
        String artist = s != null && s.artist != null ? s.artist : "";
        String text = "[ti:" + title + "]\n[ar:" + artist + "]\n[00:00.00]" + title + "\n[00:03.00]（纯音乐，请欣赏）\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Keeps an uploaded file; returns its address path. */
    String upload(String id, String filename, byte[] data) {
        String ext = "bin";
        if (filename != null && filename.contains(".")) {
            ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
            if (ext.isEmpty()) {
                ext = "bin";
            }
        }
        uploads.put(id, data);
        return "/files/upload/" + id + "." + ext;
    }

    // ---- serving ------------------------------------------------------------------------

    int serve(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
            return Http.fail(ex, 405, "只支持 GET");
        }
        if (path.startsWith("/static/")) {
            return Http.send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        }
        String query = ex.getRequestURI().getRawQuery();
        String sig = query == null ? null : Http.parseForm(query).get("sig");
        Matcher m;
        byte[] data = null;
        String type = null;
        boolean paid = false;
        if ((m = IMAGE.matcher(path)).matches()) {
            int[] size = imageSize(m.group(1));
            data = png(m.group(1) + "-" + m.group(2), size[0], size[1]);
            type = "image/png";
        } else if ((m = COMIC.matcher(path)).matches()) {
            Catalogue.Chapter ch = cat.chapterById.get(m.group(1));
            int page = Integer.parseInt(m.group(2));
            if (ch != null && page >= 1 && page <= ch.pages) {
                data = png("comic-" + ch.id + "-" + page, 600, 900);
                type = "image/png";
                paid = true;
            }
        } else if ((m = AUDIO.matcher(path)).matches()) {
            Catalogue.Section s = cat.sectionById.get(m.group(1));
            Catalogue.Event ev = cat.eventById.get(m.group(1));
            if (s != null || ev != null) {
                data = mp3(s != null ? s.length : 10);
                type = "audio/mpeg";
                paid = true;
            }
        } else if ((m = VIDEO.matcher(path)).matches()) {
            Catalogue.Episode e = cat.episodeById.get(m.group(1));
            if (e != null) {
                data = video(e);
                type = "video/x-msvideo";
                paid = true;
            }
        } else if ((m = EBOOK.matcher(path)).matches()) {
            Catalogue.Ebook e = cat.ebookById.get(m.group(2));
            if (e != null) {
                boolean trial = m.group(1).equals("trial");
                data = ebook(e, trial);
                type = "application/epub+zip";
                paid = !trial;
            }
        } else if ((m = LRC.matcher(path)).matches()) {
            if (cat.sectionById.containsKey(m.group(1)) || cat.bookById.containsKey(m.group(1))) {
                data = lrc(m.group(1));
                type = "text/plain; charset=utf-8";
            }
        } else if ((m = UPLOAD.matcher(path)).matches()) {
            data = uploads.get(m.group(1));
            String ext = m.group(2);
            type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                    : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "application/octet-stream";
        } else if ((m = APK.matcher(path)).matches()) {
            if (m.group(1).equals(String.valueOf(cat.latest_release.build))) {
                data = apk(cat.latest_release);
                type = "application/vnd.android.package-archive";
            }
        }
        if (data == null) {
            return Http.fail(ex, 404, "没有这个文件: " + path);
        }
        if (paid && (sig == null || !sig.equals(signature(path)))) {
            return Http.fail(ex, 403, "文件地址无效，请重新获取下载地址");
        }
        return sendRange(ex, type, data);
    }

    private static int[] imageSize(String kind) {
        switch (kind) {
            case "banner":
                return new int[]{750, 320};
            case "event":
            case "scene":
            case "still":
                return new int[]{640, 360};
            case "avatar":
                return new int[]{120, 120};
            case "attach":
                return new int[]{480, 360};
            case "popup":
            case "page":
                return new int[]{600, 900};
            default:
                return new int[]{300, 400};
        }
    }

    private static int sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        int from = 0, to = data.length - 1, status = 200;
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            try {
                if (spec.startsWith("-")) {
                    from = Math.max(0, data.length - Integer.parseInt(spec.substring(1)));
                } else {
                    String[] ab = spec.split("-", 2);
                    from = Integer.parseInt(ab[0]);
                    if (ab.length > 1 && !ab[1].isEmpty()) {
                        to = Math.min(to, Integer.parseInt(ab[1]));
                    }
                }
            } catch (NumberFormatException e) {
                from = 0;
            }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return 416;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int length = to - from + 1;
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, length);
            }
        }
        return status;
    }

    /** Pages for the links the app opens in a browser: terms, privacy, product and coupon pages. */
    private String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String title = name;
        String body = "这是金庸听书测试服务器提供的占位页面。";
        if (name.startsWith("terms") || name.startsWith("privacy")) {
            title = cat.terms.header;
            body = cat.terms.content;
        } else if (path.startsWith("/static/product/")) {
            String id = name.contains("-") ? name.substring(name.indexOf('-') + 1) : name;
            if (cat.bookById.containsKey(id)) {
                title = cat.bookById.get(id).title;
            } else if (cat.ebookById.containsKey(id)) {
                title = cat.ebookById.get(id).title;
            } else if (cat.comicById.containsKey(id)) {
                title = cat.comicById.get(id).title;
            } else if (cat.cartoonById.containsKey(id)) {
                title = cat.cartoonById.get(id).title;
            }
            body = "商品页（示例）：本服务器不出售实物商品。";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title) + "</title></head><body><h1>"
                + xml(title) + "</h1><p>" + xml(body) + "</p></body></html>\n";
    }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
