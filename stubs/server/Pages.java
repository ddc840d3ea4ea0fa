package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Http.Json;
import stubserver.Http.Request;
import stubserver.Http.Response;

/**
 * Web pages and files: the news pages from the data file (list with paging, detail), the search
 * result page, other H5 pages, injected JS, uploaded images, and generated placeholders for
 * images, Lottie animations, videos and APK downloads, so that loads of those URLs succeed.
 */
final class Pages {

    private static final int NEWS_PAGE_SIZE = 10;

    private final AppState state;
    private final String base;

    Pages(AppState state, String base) {
        this.state = state;
        this.base = base;
    }

    Response handle(Request request) throws IOException {
        String path = request.path;
        String lower = path.toLowerCase(Locale.ROOT);
        if (path.startsWith("/uploads/")) {
            byte[] stored;
            synchronized (state) {
                stored = state.uploads.get(path);
            }
            return stored == null ? null : Response.bytes("image/png", stored);
        }
        if (path.equals("/h5/news")) {
            return html(newsList(request));
        }
        if (path.startsWith("/content/")) {
            String page = newsDetail(path);
            return page == null ? null : html(page);
        }
        if (path.equals("/browser/search.html")) {
            return html(searchPage(request.param("keyword", "")));
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")
                || lower.endsWith(".gif") || lower.endsWith(".bmp")) {
            // Every image extension, including .jpg, .webp, .gif and .bmp, gets PNG bytes labelled
            // image/png here rather than data in that file's own format.
            return Response.bytes("image/png", png(path));
        }
        if (lower.endsWith(".json")) {
            return Response.json(lottie(path));
        }
        if (lower.endsWith(".mp4")) {
            String id = name(path);
            JsonObject video = null;
            for (JsonObject v : state.list("videos")) {
                if (Json.str(v, "id", "").equals(id)) {
                    video = v;
                }
            }
            return Response.bytes("video/mp4", mp4(id, video == null ? 10 : Json.integer(video, "duration", 10)));
        }
        if (lower.endsWith(".apk")) {
            Response response = Response.bytes("application/vnd.android.package-archive", apk(path));
            response.headers.put("Content-Disposition", "attachment; filename=\"" + name(path) + ".apk\"");
            return response;
        }
        if (lower.endsWith(".js")) {
            String key = name(path);
            if (!state.strings("js_injects").contains(key)) {
                return null;
            }
            return Response.text(200, "application/javascript; charset=UTF-8",
                    "javascript:(function(){window.__injected=window.__injected||[];window.__injected.push('" + key
                            + "');document.documentElement.setAttribute('data-inject-" + key + "','1');})();");
        }
        if (lower.endsWith(".html") || path.startsWith("/h5/")) {
            return html(genericPage(request));
        }
        return null;
    }

    private static Response html(String body) {
        return Response.text(200, "text/html; charset=UTF-8", body);
    }

    private static String name(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        return dot > 0 ? file.substring(0, dot) : file;
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    private String newsUrl(JsonObject news) {
        // The id segment precedes the type, as NewsUrlParser reads it.
        return base + "/content/" + Json.str(news, "id", "") + "/" + Json.str(news, "type", "news");
    }

    /**
     * One page of the news list (page from 1), optionally of one source, with links to the details
     * and to the neighbouring pages.
     */
    private String newsList(Request request) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        String category = request.param("category", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject news : state.list("news")) {
            if (category.isEmpty() || category.equals(Json.str(news, "source", ""))) {
                all.add(news);
            }
        }
        int from = (page - 1) * NEWS_PAGE_SIZE;
        StringBuilder body = new StringBuilder("<h1>新闻</h1><ul class=\"news-list\">");
        for (int i = from; i < Math.min(all.size(), from + NEWS_PAGE_SIZE); i++) {
            JsonObject news = all.get(i);
            body.append("<li><a href=\"").append(newsUrl(news)).append("\">").append(escape(Json.str(news, "title", "")))
                    .append("</a> <span>").append(escape(Json.str(news, "source", ""))).append("</span></li>");
        }
        body.append("</ul>");
        String query = category.isEmpty() ? "" : "&category=" + urlEncode(category);
        if (page > 1) {
            body.append("<a class=\"prev\" href=\"").append(base).append("/h5/news?page=").append(page - 1).append(query).append("\">上一页</a> ");
        }
        if (from + NEWS_PAGE_SIZE < all.size()) {
            body.append("<a class=\"next\" href=\"").append(base).append("/h5/news?page=").append(page + 1).append(query).append("\">下一页</a>");
        }
        body.append("<p class=\"page\">第").append(page).append("页，共").append(all.size()).append("条</p>");
        return page("新闻 第" + page + "页", body.toString());
    }

    private String newsDetail(String path) {
        String[] segments = path.split("/");
        if (segments.length < 4) {
            return null;
        }
        JsonObject news = state.newsById(segments[2]);
        if (news == null || !segments[3].equals(Json.str(news, "type", "news"))) {
            return null;
        }
        StringBuilder body = new StringBuilder("<article><h1>").append(escape(Json.str(news, "title", "")))
                .append("</h1><p class=\"source\">").append(escape(Json.str(news, "source", ""))).append("</p>");
        if ("image".equals(Json.str(news, "type", "")) || "video".equals(Json.str(news, "type", ""))) {
            body.append("<img src=\"").append(base).append("/img/news/").append(Json.str(news, "id", "")).append(".jpg\">");
        }
        for (com.google.gson.JsonElement p : news.getAsJsonArray("paragraphs")) {
            body.append("<p>").append(escape(p.getAsString())).append("</p>");
        }
        body.append("<p class=\"comments\">评论 ").append(Json.integer(news, "comments", 0)).append("</p></article>");
        return page(Json.str(news, "title", ""), body.toString());
    }

    private String searchPage(String q) {
        String lower = q.toLowerCase(Locale.ROOT);
        StringBuilder body = new StringBuilder("<h1>").append(escape(q)).append("</h1><ul class=\"results\">");
        int found = 0;
        if (!lower.isEmpty()) {
            for (JsonObject news : state.list("news")) {
                String text = (Json.str(news, "title", "") + " " + news.getAsJsonArray("paragraphs")).toLowerCase(Locale.ROOT);
                if (text.contains(lower)) {
                    found++;
                    body.append("<li><a href=\"").append(newsUrl(news)).append("\">").append(escape(Json.str(news, "title", ""))).append("</a></li>");
                }
            }
        }
        body.append("</ul><p class=\"count\">找到").append(found).append("条结果</p>");
        return page(q + " - 搜索", body.toString());
    }

    /**
     * Other H5 pages (agreement, task, box, ...): the page name and, for a known member, the
     * member's coins.
     */
    private String genericPage(Request request) {
        String name = name(request.path);
        StringBuilder body = new StringBuilder("<h1>").append(escape(name)).append("</h1>");
        String memberId = request.param("member_id");
        if (memberId != null) {
            synchronized (state) {
                AppState.User user = state.userById(memberId);
                if (user != null) {
                    body.append("<p class=\"coins\">").append(user.coins).append("</p>");
                }
            }
        }
        for (java.util.Map.Entry<String, String> e : request.params().entrySet()) {
            body.append("<p class=\"param\" data-name=\"").append(escape(e.getKey())).append("\">").append(escape(e.getValue())).append("</p>");
        }
        return page(name, body.toString());
    }

    // ---- generated files ----

    static int mediaSize(String id, int durationSeconds) {
        return 64 + 16 * Math.max(1, durationSeconds);
    }

    private static int color(String path) {
        return path.hashCode() & 0xFFFFFF;
    }

    /**
     * An 8x8 PNG in one colour taken from the path.
     */
    static byte[] png(String path) throws IOException {
        int size = 8;
        int rgb = color(path);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    /**
     * A Lottie animation: one square in the path's colour, pulsing over one second.
     */
    static JsonObject lottie(String path) {
        int rgb = color(path);
        com.google.gson.JsonArray colour = new com.google.gson.JsonArray();
        colour.add(((rgb >> 16) & 0xFF) / 255.0);
        colour.add(((rgb >> 8) & 0xFF) / 255.0);
        colour.add((rgb & 0xFF) / 255.0);
        colour.add(1);
        JsonObject rect = Json.obj("ty", "rc", "nm", "box", "d", 1,
                "s", Json.obj("a", 0, "k", Json.arr(java.util.Arrays.asList(80, 80))),
                "p", Json.obj("a", 0, "k", Json.arr(java.util.Arrays.asList(50, 50))),
                "r", Json.obj("a", 0, "k", 8));
        JsonObject fill = Json.obj("ty", "fl", "nm", "fill", "c", Json.obj("a", 0, "k", colour),
                "o", Json.obj("a", 0, "k", 100), "r", 1);
        JsonObject transform = Json.obj("o", Json.obj("a", 0, "k", 100), "r", Json.obj("a", 0, "k", 0),
                "p", Json.obj("a", 0, "k", Json.arr(java.util.Arrays.asList(50, 50, 0))),
                "a", Json.obj("a", 0, "k", Json.arr(java.util.Arrays.asList(50, 50, 0))),
                "s", Json.obj("a", 0, "k", Json.arr(java.util.Arrays.asList(100, 100, 100))));
        JsonObject layer = Json.obj("ddd", 0, "ind", 1, "ty", 4, "nm", name(path), "sr", 1, "ks", transform,
                "ao", 0, "shapes", Json.arr(java.util.Arrays.asList(rect, fill)), "ip", 0, "op", 30, "st", 0, "bm", 0);
        return Json.obj("v", "5.7.4", "fr", 30, "ip", 0, "op", 30, "w", 100, "h", 100, "nm", name(path), "ddd", 0,
                "assets", new com.google.gson.JsonArray(), "layers", Json.arr(java.util.Collections.singletonList(layer)));
    }

    /**
     * A body that starts like an MP4 file ("ftyp" box), sized from the duration.
     */
    static byte[] mp4(String id, int durationSeconds) {
        byte[] body = new byte[mediaSize(id, durationSeconds)];
        byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, body, 0, head.length);
        int seed = id.hashCode();
        // After the 24-byte ftyp box the body is only filler from a linear congruential step
        // seeded by the id's hash, with no moov box or media track, so unlike a real MP4 it cannot
        // be played.
        for (int i = head.length; i < body.length; i++) {
            seed = seed * 1103515245 + 12345;
            body[i] = (byte) (seed >>> 16);
        }
        return body;
    }

    /**
     * A zip named after the file, standing in for the downloaded package; its entries carry a
     * fixed time, so every fetch gets the same bytes.
     */
    static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry("AndroidManifest.xml"));
            // The manifest is stored as plain-text XML, and the zip carries no compiled code or
            // signature, so unlike a real APK it cannot be installed.
            zip.write(("<manifest package=\"stub." + name(path).replaceAll("[^A-Za-z0-9_]", "_") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(entry("assets/source.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        return entry;
    }
}
