/*
 * Answers HTTP calls on the loopback address from the data file loaded by start(). Until start()
 * has run, data and base are null. exchange() marks a call as running for quietMillis(). answer()
 * turns the request into a Req (path, query and form parameters) and runs route() under LOCK.
 * route() picks a handler by path prefix; each handler builds a Res, or throws Fail, which api()
 * turns into an error envelope. stop() clears the in-memory devices, addresses and uploads, but
 * keeps the loaded data.
 */
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's servers, which can't be had: the shop API host (the "mcbt/mobilecbt/..."
 * calls of the app's Retrofit Interface and the legacy "ihub/..." URLs of its string resources),
 * the search host ("cbt/autocmpl/select"), the push host ("s1/device/...", "s1/message.merge/...",
 * "ntf/..."), the image host ("image/...") and the shop's web pages. One HTTP server on 127.0.0.1
 * computes every answer from the request and the data file shop-data.json beside this file.
 * Devices, e-mail opt-ins, delivery addresses and uploaded file names live in memory until stop().
 */
public final class ShopApiServer {

    public static final int PORT = 18080;
    public static final String DATA_FILE = "stubs/shopapi/shop-data.json";

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static String base;
    private static JsonObject data;
    private static final Map<String, JsonObject> devices = new HashMap<>();
    private static final Map<String, JsonObject> addresses = new HashMap<>();
    private static final List<String> uploads = new ArrayList<>();
    /** When the last answer ended (System.nanoTime), and whether one is being answered now. */
    private static volatile long lastAnswered = System.nanoTime();
    private static volatile boolean answering;

    private ShopApiServer() {
    }

    /** Starts the server on PORT with DATA_FILE (relative to the working directory), unless it runs. */
    public static synchronized void start() throws IOException {
        start(PORT, Paths.get(DATA_FILE));
    }

    public static synchronized void start(int port, Path dataFile) throws IOException {
        if (server != null) {
            return;
        }
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ShopApiServer::exchange);
        server.start();
        // The URL is built from the port the server actually bound, so with port 0 it holds the
        // free port the system picked. url() and the web pages use it for their links.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        devices.clear();
        addresses.clear();
        uploads.clear();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("shop API stand-in on " + base);
    }

    // ---------------------------------------------------------------- plumbing

    /** A request: method, path without leading slash, query and form parameters, headers. */
    private static final class Req {
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        HttpExchange ex;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String cookie(String name) {
            for (String c : header("Cookie").split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return decode(kv[1].replace("\"", ""));
                }
            }
            return "";
        }
    }

    /** An answer: status, content type, body and extra headers. */
    private static final class Res {
        final int status;
        final String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Thrown by a call for wrong input: the status and the message of the error answer. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Milliseconds since the last answer ended, 0 while one is being answered: the app's calls have settled when it grows. */
    public static long quietMillis() {
        // For example, if the last answer ended 250 ms ago and none is running, this gives 250.
        // exchange() sets answering before it answers and clears it in a finally block, so a call
        // that fails still restarts the count.
        return answering ? 0 : (System.nanoTime() - lastAnswered) / 1_000_000;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        answering = true;
        try {
            answer(ex);
        } finally {
            lastAnswered = System.nanoTime();
            answering = false;
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req();
            req.ex = ex;
            req.method = ex.getRequestMethod();
            // From the raw request target: the app's "HOME_URL + /common/..." gives "//common/...",
            // which java.net.URI would read as a host name.
            req.path = decode(ex.getRequestURI().toString().split("\\?")[0]).replaceAll("/+", "/").replaceAll("^/|/$", "");
            parse(ex.getRequestURI().getRawQuery(), req.p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.p);
            }
            // LOCK serializes route() over the shared maps and the member objects it edits;
            // uploads() takes the same lock to copy the list.
            synchronized (LOCK) {
                res = route(req);
            }
        } catch (Exception e) {
            // Any exception that escapes route(), such as a bad JSON shape in the data or a Fail
            // thrown outside api(), becomes a plain-text 500 whose body is the exception's text.
            res = new Res(500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
        res.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", res.type);
        // -1: no body (0 would mean a chunked one)
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
        ex.close();
    }

    private static Res route(Req req) throws IOException {
        String path = req.path;
        if (path.startsWith("mcbt/mobilecbt/")) {
            return api(req, path.substring("mcbt/mobilecbt/".length()), false);
        } else if (path.startsWith("ihub/")) {
            return api(req, path.substring("ihub/".length()), true);
        } else if (path.startsWith("s1/")) {
            return push(req, path.split("/"));
        } else if (path.equals("cbt/autocmpl/select")) {
            return json(200, suggest(req.get("q")));
        } else if (path.startsWith("ntf/")) {
            return ntf(req, path);
        } else if (path.startsWith("image/")) {
            return image(path);
        } else if (path.equals("webview/upload_image.php")) {
            return upload(req);
        }
        return web(req);
    }

    private static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=UTF-8", body.toString());
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private static List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(String listName, String key, String value) {
        for (JsonObject o : list(listName)) {
            // An empty value never matches, so a missing parameter finds nothing even when a data
            // row has an empty field of that key.
            if (!value.isEmpty() && str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String url(String pathOrUrl) {
        return pathOrUrl.isEmpty() || pathOrUrl.startsWith("http") ? pathOrUrl : base + pathOrUrl;
    }

    /** "+30" or "-2" are hours from now; anything else is already "yyyy-MM-dd HH:mm:ss". */
    private static String when(String value) {
        if (!value.startsWith("+") && !value.startsWith("-")) {
            return value;
        }
        // The sign is stripped by substring(1) and put back by the multiplier. "+30" gives now
        // plus 30 × 3,600,000 ms, and "-2" gives two hours ago. A value without a sign is passed
        // through unchanged.
        long at = System.currentTimeMillis() + Long.parseLong(value.substring(1)) * 3600000L * (value.startsWith("-") ? -1 : 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at));
    }

    private static String norm(String s) {
        return s.replaceAll("\\s", "").toLowerCase();
    }

    private static JsonObject member(String key, String value) {
        JsonObject m = find("members", key, value);
        if (m == null) {
            throw new Fail(404, "unknown member");
        }
        return m;
    }

    private static void apiKey(Req req) {
        if (!req.get("api_key").equals(str(data, "apiKey"))) {
            throw new Fail(401, "missing or wrong api_key");
        }
    }

    private static int number(Req req, String key, int otherwise) {
        try {
            return Integer.parseInt(req.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- products

    /** dispNo numbers are hierarchical: a product of 023002001 is also in 023002; "ALL" and "top" hold all. */
    private static boolean inCategory(JsonObject product, String dispNo) {
        return dispNo.isEmpty() || "ALL".equalsIgnoreCase(dispNo) || "top".equals(dispNo) || str(product, "dispNo").startsWith(dispNo);
    }

    private static boolean matches(JsonObject product, String q) {
        String n = norm(q);
        return !n.isEmpty() && (norm(str(product, "name")).contains(n) || norm(str(product, "brand")).contains(n) || str(product, "gtin").equals(q));
    }

    /** listSort codes of the app: 2/13 sales, 3 price up, 4 price down, 5/22 views, 6 newest, else the data's order. */
    private static void sort(List<JsonObject> products, String listSort) {
        Comparator<JsonObject> by;
        switch (listSort) {
            case "2": case "13": by = Comparator.comparingInt(o -> -o.get("sales").getAsInt()); break;
            case "3": by = Comparator.comparingInt(o -> o.get("price").getAsInt()); break;
            case "4": by = Comparator.comparingInt(o -> -o.get("price").getAsInt()); break;
            case "5": case "22": by = Comparator.comparingInt(o -> -o.get("views").getAsInt()); break;
            case "6": by = Comparator.comparing((JsonObject o) -> str(o, "regDate")).reversed(); break;
            default: return;
        }
        products.sort(by);
    }

    /** One page (1-based) of the products as list rows: id, prd_cn_nm, main_img, prices, topCnt (rank). */
    private static JsonArray page(List<JsonObject> products, int page, int size) {
        JsonArray out = new JsonArray();
        // For page 2 with size 20, the rows are indices 20 to 39, and topCnt counts from 21 as the
        // overall rank. A page of 0 or less gives an empty array, because the upper bound page ×
        // size is then 0 or negative.
        for (int i = Math.max(0, (page - 1) * size); i < products.size() && i < page * size; i++) {
            JsonObject p = products.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(p, "prdNo"));
            row.addProperty("prd_cn_nm", str(p, "name"));
            row.addProperty("main_img", url(str(p, "img")));
            row.addProperty("cbt_sell_price", str(p, "price"));
            row.addProperty("real_price", str(p, "realPrice"));
            row.addProperty("topCnt", i + 1);
            out.add(row);
        }
        return out;
    }

    private static JsonArray productList(String dispNo, String sort, int page, int size) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : list("products")) {
            if (inCategory(p, dispNo)) {
                products.add(p);
            }
        }
        sort(products, sort);
        return page(products, page, size);
    }

    /** A product as a recently-viewed row; the special price applies when it is below the regular one. */
    private static JsonObject recentRow(JsonObject p) {
        JsonObject row = new JsonObject();
        int price = p.get("price").getAsInt();
        int real = p.get("realPrice").getAsInt();
        row.addProperty("prdNo", str(p, "prdNo"));
        row.addProperty("prdNm", str(p, "name"));
        for (String img : new String[] {"listImg", "icnImg", "mainImg"}) {
            row.addProperty(img, url(str(p, "img")));
        }
        row.addProperty("saleUnitcost", real);
        row.addProperty("spsaleUnitcost", price);
        row.addProperty("spsaleYn", price < real ? "Y" : "N");
        row.addProperty("couponDc", p.get("couponDc").getAsInt());
        return row;
    }

    // ---------------------------------------------------------------- shop API

    /**
     * The shop API calls. "mcbt/mobilecbt" answers {RESULT_CODE, RESULT_MESSAGE, RESULT} with the
     * HTTP status as code; the legacy "ihub" URLs always answer 200 with RESULT_CODE "200", or
     * "000" and the reason in RESULT_MESSAGE when the input is wrong.
     */
    private static Res api(Req req, String call, boolean legacy) {
        JsonObject body = new JsonObject();
        int status = 200;
        try {
            JsonElement result = call(req, call);
            body.addProperty("RESULT_MESSAGE", "OK");
            body.add("RESULT", result);
        } catch (Fail f) {
            status = f.status;
            body.addProperty("RESULT_MESSAGE", f.getMessage());
        }
        if (legacy) {
            body.addProperty("RESULT_CODE", status == 200 ? "200" : "000");
            return json(200, body);
        }
        body.addProperty("RESULT_CODE", status);
        return json(status, body);
    }

    private static JsonElement call(Req req, String call) {
        switch (call) {
            case "display/list": return displayList(req);
            case "display/rate": return rate(req);
            case "display/topprdlist":
                apiKey(req);
                return productList(req.get("dispNo"), "2", number(req, "p", 1), number(req, "s", 20));
            case "display/categorylist":
                apiKey(req);
                return data.get("categories");
            case "display/categoryresultlist":
                apiKey(req);
                if (req.get("dispNo").isEmpty()) {
                    throw new Fail(400, "dispNo missing");
                }
                return productList(req.get("dispNo"), req.get("listSort"), number(req, "p", 1), number(req, "s", 20));
            case "search/categorylist": return searchCount(req);
            case "search/productlist": return searchProducts(req);
            case "search/popularkeywords": return popularKeywords(req);
            case "product/barcordinfo": return barcode(req);
            case "product/info":
            case "product/recently":
                apiKey(req);
                JsonArray rows = new JsonArray();
                for (String prdNo : req.get("prdNo").split(",")) {
                    JsonObject p = find("products", "prdNo", prdNo.trim());
                    if (p != null) {
                        rows.add(recentRow(p));
                    }
                }
                return rows;
            case "member/info":
            case "member/setting": return memberInfo(member("sessionId", req.get("sessionId")));
            case "member/agree": return agree(req);
            case "order/cartCount":
                apiKey(req);
                return new JsonPrimitive(String.valueOf(member("memNo", req.get("memNo")).getAsJsonArray("cart").size()));
            case "apps/version":
                apiKey(req);
                return data.get("version");
            case "claim/myInfo": return myInfo(req);
            case "setting/nationlist":
                apiKey(req);
                return data.get("nations");
            case "setting/delvaddress": return saveAddress(req);
            default: throw new Fail(404, "no such call: " + call);
        }
    }

    /** Home, brand, event and left-menu sections: each requested banner id, and each category as a product list. */
    private static JsonElement displayList(Req req) {
        apiKey(req);
        JsonObject result = new JsonObject();
        try {
            // A banner or category parameter that is absent counts as an empty list. A spec
            // without id makes spec.get("id") null and is reported as 400 by the catch below.
            for (JsonElement e : new JsonParser().parse(req.p.getOrDefault("banner", "[]")).getAsJsonArray()) {
                JsonObject spec = e.getAsJsonObject();
                String id = spec.get("id").getAsString();
                result.add(id, section(id, spec.has("page") ? spec.get("page").getAsInt() : 1, spec.has("row") ? spec.get("row").getAsInt() : 20));
            }
            for (JsonElement e : new JsonParser().parse(req.p.getOrDefault("category", "[]")).getAsJsonArray()) {
                JsonObject spec = e.getAsJsonObject();
                result.add(str(spec, "dispNo"), productList(str(spec, "dispNo"), str(spec, "listSort"),
                        spec.has("page") ? spec.get("page").getAsInt() : 1, spec.has("row") ? spec.get("row").getAsInt() : 20));
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            throw new Fail(400, "banner or category is not a JSON list: " + e.getMessage());
        }
        return result;
    }

    /** One display section: BannerContent (id, the data's brands its items name) and a page of BannerItem. */
    private static JsonObject section(String id, int page, int row) {
        JsonArray items = new JsonArray();
        JsonArray brands = new JsonArray();
        JsonArray source = data.getAsJsonObject("banners").getAsJsonArray(id);
        List<JsonElement> all = new ArrayList<>();
        if (source != null) {
            source.forEach(all::add);
        }
        for (int i = Math.max(0, (page - 1) * row); i < all.size() && i < page * row; i++) {
            JsonObject in = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            JsonObject p = find("products", "prdNo", str(in, "prdNo"));
            if (p != null) {
                item.addProperty("title", str(p, "name"));
                item.addProperty("brand", str(p, "brand"));
                item.addProperty("field2", str(p, "img"));
                item.addProperty("linkUrl", "product/detail?prdNo=" + str(p, "prdNo"));
            }
            // The data item's own fields are copied after the product's, so they override title,
            // brand, field2 and linkUrl. Relative field1, field2 and linkUrl values are then made
            // absolute.
            in.entrySet().forEach(en -> item.add(en.getKey(), en.getValue()));
            item.remove("prdNo");
            for (String key : new String[] {"field1", "field2", "linkUrl"}) {
                if (item.has(key)) {
                    item.addProperty(key, url(str(item, key)));
                }
            }
            item.addProperty("strDts", when(str(in, "strDts")));
            item.addProperty("endDts", when(str(in, "endDts")));
            if (p != null) {
                JsonObject pl = new JsonObject();
                pl.addProperty("PRD_NO", str(p, "prdNo"));
                pl.addProperty("PRD_NM", str(p, "name"));
                pl.addProperty("PRD_IMG", url(str(p, "img")));
                pl.addProperty("PRD_PRICE", str(p, "price"));
                pl.addProperty("PRD_REAL_PRICE", str(p, "realPrice"));
                pl.addProperty("PRD_UNTICOST", str(p, "realPrice"));
                pl.addProperty("PRD_YN", p.get("stock").getAsInt() > 0 ? "Y" : "N");
                pl.addProperty("strDts", str(item, "strDts"));
                pl.addProperty("endDts", str(item, "endDts"));
                item.add("productList", pl);
            }
            items.add(item);
        }
        // Brands are kept in the order of the data's brands list, each added once even when
        // several items name it.
        for (JsonElement b : data.getAsJsonArray("brands")) {
            for (JsonElement item : items) {
                if (str(item.getAsJsonObject(), "brand").equals(b.getAsString())) {
                    brands.add(b);
                    break;
                }
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("bannerId", id);
        content.add("brand", brands);
        JsonObject section = new JsonObject();
        section.add("BannerContent", content);
        section.add("BannerItem", items);
        return section;
    }

    /** The rate of the currency in the X-CBT-CURRENCY header (or parameter): prices are divided by it. */
    private static JsonElement rate(Req req) {
        apiKey(req);
        String currency = req.header("X-CBT-CURRENCY").isEmpty() ? req.get("X-CBT-CURRENCY") : req.header("X-CBT-CURRENCY");
        JsonElement rate = data.getAsJsonObject("rates").get(currency.toUpperCase());
        if (rate == null) {
            throw new Fail(400, "unknown currency: " + currency);
        }
        return rate;
    }

    private static List<JsonObject> found(String q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("products")) {
            if (matches(p, q)) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonElement searchCount(Req req) {
        apiKey(req);
        List<JsonObject> hits = found(req.get("q"));
        JsonObject result = new JsonObject();
        result.addProperty("resultTotal", hits.size());
        if (!hits.isEmpty()) {
            result.addProperty("firstCate", str(hits.get(0), "dispNo"));
        }
        return result;
    }

    private static JsonElement searchProducts(Req req) {
        apiKey(req);
        List<JsonObject> hits = found(req.get("q"));
        sort(hits, req.get("listSort"));
        return page(hits, number(req, "p", 1), number(req, "s", 20));
    }

    private static List<JsonObject> keywordsByHit() {
        List<JsonObject> keywords = list("keywords");
        keywords.sort(Comparator.comparingInt(o -> -o.get("hit").getAsInt()));
        return keywords;
    }

    private static JsonElement popularKeywords(Req req) {
        apiKey(req);
        JsonArray words = new JsonArray();
        for (JsonObject k : keywordsByHit()) {
            if (words.size() < 10) {
                words.add(str(k, "keyword"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("keywords", words);
        return result;
    }

    /** Suggestions: keywords that start with q, then those containing it, then product names containing it. */
    private static JsonObject suggest(String q) {
        Map<String, String[]> hits = new LinkedHashMap<>();
        String n = norm(q);
        if (!n.isEmpty()) {
            for (int pass = 0; pass < 2; pass++) {
                for (JsonObject k : keywordsByHit()) {
                    String w = norm(str(k, "keyword"));
                    if (pass == 0 ? w.startsWith(n) : w.contains(n)) {
                        hits.putIfAbsent(str(k, "keyword"), new String[] {"keyword", str(k, "hit")});
                    }
                }
            }
            for (JsonObject p : found(q)) {
                hits.putIfAbsent(str(p, "name"), new String[] {"product", str(p, "sales")});
            }
        }
        JsonArray prefix = new JsonArray();
        for (Map.Entry<String, String[]> h : hits.entrySet()) {
            if (prefix.size() < 10) {
                JsonObject row = new JsonObject();
                row.addProperty("seq", String.valueOf(prefix.size() + 1));
                row.addProperty("searchquery", h.getKey());
                row.addProperty("searchquery_raw", h.getKey());
                row.addProperty("type", h.getValue()[0]);
                row.addProperty("hit", h.getValue()[1]);
                prefix.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("prefix", prefix);
        return result;
    }

    /** The product of an EAN code; an unknown code answers without npName, which the app reports as no result. */
    private static JsonElement barcode(Req req) {
        apiKey(req);
        if (req.get("gtin").isEmpty()) {
            throw new Fail(400, "gtin missing");
        }
        JsonObject result = new JsonObject();
        result.addProperty("dscrgtink", req.get("gtin"));
        JsonObject p = find("products", "gtin", req.get("gtin"));
        if (p != null) {
            result.addProperty("npName", str(p, "name"));
        }
        return result;
    }

    private static JsonElement memberInfo(JsonObject m) {
        JsonObject result = new JsonObject();
        for (String key : new String[] {"memNo", "memNm", "memNmLast", "email", "emailYn", "certTp"}) {
            result.addProperty(key, str(m, key));
        }
        result.addProperty("cartNo", String.valueOf(m.getAsJsonArray("cart").size()));
        result.addProperty("result", "Y");
        return result;
    }

    private static JsonElement agree(Req req) {
        if (!"PUT".equals(req.method)) {
            throw new Fail(405, "PUT expected");
        }
        JsonObject m = member("memNo", req.get("memNo"));
        if (!req.get("emailYn").matches("[YN]")) {
            throw new Fail(400, "emailYn must be Y or N");
        }
        m.addProperty("emailYn", req.get("emailYn"));
        return new JsonPrimitive(req.get("emailYn"));
    }

    /** My-page summary: coupons, points, new reviews and the member's orders counted by status. */
    private static JsonElement myInfo(Req req) {
        apiKey(req);
        JsonObject m = member("memNo", req.get("memNo"));
        JsonObject result = new JsonObject();
        result.addProperty("RESULT_CODE", "200");
        result.addProperty("COUPON_CNT", m.getAsJsonArray("coupons").size());
        result.addProperty("REVIEW_CNT", m.get("newReviews").getAsInt());
        result.addProperty("I_POINT", m.get("points").getAsInt());
        result.addProperty("I-POINT", m.get("points").getAsInt());
        for (String status : new String[] {"COMPLETE_PAYMENT", "SHIPPING_DOMESTIC", "SHIPPING_INTERNATIONAL", "SHIPPING_INTERNATIONAL_READY"}) {
            int count = 0;
            for (JsonElement o : m.getAsJsonArray("orders")) {
                count += str(o.getAsJsonObject(), "status").equals(status) ? 1 : 0;
            }
            result.addProperty(status, count);
        }
        return result;
    }

    private static JsonElement saveAddress(Req req) {
        apiKey(req);
        JsonObject m = member("memNo", req.get("memNo"));
        JsonObject address = new JsonObject();
        for (String key : new String[] {"recipientNm", "recipientTelno", "natCd", "zipNo", "rcvrAddr1", "rcvrAddr2", "rcvrAddr3", "interDiaNo", "delvMsg"}) {
            if (req.get(key).isEmpty() && !key.equals("delvMsg")) {
                throw new Fail(400, key + " missing");
            }
            address.addProperty(key, req.get(key));
        }
        if (find("nations", "nationCd", req.get("natCd")) == null) {
            throw new Fail(400, "unknown nation: " + req.get("natCd"));
        }
        addresses.put(str(m, "memNo"), address);
        return address;
    }

    // ---------------------------------------------------------------- push host

    /**
     * s1/device/g_shop_cn/{deviceId} GET, POST, PATCH and s1/message.merge/g_shop_cn/{grp}/{memNo|msgNo}.
     * Answers {http_code, http_desc, requests, data}; 204 (no body) when there is nothing.
     */
    private static Res push(Req req, String[] seg) {
        if (req.header("DEV-AH").isEmpty()) {
            return pushAnswer(req, 401, "DEV-AH missing", null);
        }
        if (seg.length == 4 && seg[1].equals("device")) {
            return device(req, seg[3]);
        }
        if (seg.length == 5 && seg[1].equals("message.merge")) {
            return messages(req, seg[3], seg[4]);
        }
        return pushAnswer(req, 404, "no such call", null);
    }

    private static Res pushAnswer(Req req, int status, String desc, JsonElement data) {
        if (status == 204) {
            return new Res(204, "application/json; charset=UTF-8", "");
        }
        JsonObject body = new JsonObject();
        body.addProperty("http_code", status);
        body.addProperty("http_desc", desc);
        JsonObject requests = new JsonObject();
        req.p.forEach(requests::addProperty);
        body.add("requests", requests);
        if (data != null) {
            body.add("data", data);
        }
        return json(status, body);
    }

    /** The device registry: POST registers (201) or updates (200), PATCH updates a known device, GET reads. */
    private static Res device(Req req, String devId) {
        JsonObject dev = devices.get(devId);
        switch (req.method) {
            case "GET":
                return dev == null ? pushAnswer(req, 204, "", null) : pushAnswer(req, 200, "OK", dev);
            case "POST":
            case "PATCH":
                if (dev == null && req.method.equals("PATCH")) {
                    return pushAnswer(req, 204, "", null);
                }
                // push_status may be empty, "0" or "1". A device seen for the first time also
                // needs a push_key, while an update may leave it out.
                if (!req.get("push_status").matches("[01]?") || (dev == null && req.get("push_key").isEmpty())) {
                    return pushAnswer(req, 400, "push_key missing or push_status not 0/1", null);
                }
                int status = dev == null ? 201 : 200;
                if (dev == null) {
                    dev = new JsonObject();
                    dev.addProperty("dev_id", devId);
                    CRC32 crc = new CRC32();
                    crc.update(devId.getBytes(StandardCharsets.UTF_8));
                    dev.addProperty("dev_crc32", String.valueOf(crc.getValue()));
                    dev.addProperty("app_id", "g_shop_cn");
                    dev.addProperty("push_status", "1");
                    // User-Agent: g_shop_cn (<app version>;S1;Android <release>;<model>)
                    String[] ua = req.header("User-Agent").replaceAll(".*\\(|\\).*", "").split(";");
                    dev.addProperty("app_ver", ua[0]);
                    dev.addProperty("os", "Android");
                    dev.addProperty("os_ver", ua.length > 2 ? ua[2].replace("Android", "").trim() : "");
                    dev.addProperty("model", ua.length > 3 ? ua[3] : "");
                    devices.put(devId, dev);
                }
                for (String key : new String[] {"push_key", "push_status", "app_ver", "os_ver", "model", "mem_no"}) {
                    if (!req.get(key).isEmpty()) {
                        dev.addProperty(key, req.get(key));
                    }
                }
                if ("N".equals(req.get("type_convert"))) {
                    dev.remove("mem_no"); // no member: the app reads a missing mem_no as null
                }
                return pushAnswer(req, status, status == 201 ? "Created" : "OK", dev);
            default:
                return pushAnswer(req, 405, "method not allowed", null);
        }
    }

    /** Group 1 with a member number: the member's and everyone's messages, newest first, by page and limit. Else one message. */
    private static Res messages(Req req, String grp, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (grp.equals("1") && find("members", "memNo", key) != null) {
            for (JsonObject msg : list("messages")) {
                if (str(msg, "grpNo").equals(grp) && (str(msg, "memNo").isEmpty() || str(msg, "memNo").equals(key))) {
                    out.add(msg);
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> str(o, "created")).reversed());
            int limit = number(req, "limit", 10);
            int from = (number(req, "page", 1) - 1) * limit;
            // Both ends are clamped to the list. With limit 10 and page 3, from is 20, and 25
            // messages give indices 20 to 24. Page 0 gives from −10, clamped to an empty range,
            // and so a 204.
            out = out.subList(Math.min(Math.max(0, from), out.size()), Math.min(Math.max(0, from + limit), out.size()));
        } else {
            for (JsonObject msg : list("messages")) {
                if (str(msg, "grpNo").equals(grp) && str(msg, "msgNo").equals(key)) {
                    out.add(msg);
                }
            }
        }
        if (out.isEmpty()) {
            return pushAnswer(req, 204, "", null);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject msg : out) {
            JsonObject row = new JsonObject();
            row.addProperty("grp_no", str(msg, "grpNo"));
            row.addProperty("msg_no", str(msg, "msgNo"));
            row.add("push", msg.get("push"));
            row.add("action", msg.get("action"));
            row.addProperty("created", str(msg, "created"));
            rows.add(row);
        }
        return pushAnswer(req, 200, "OK", rows);
    }

    /**
     * ntf/member/index.html (register a device when push_key is given, else read it by dev_id) and
     * ntf/message/index.html (the messages of mem_no), in the res_* envelope.
     */
    private static Res ntf(Req req, String path) {
        JsonObject body = new JsonObject();
        JsonObject resData = new JsonObject();
        String code = "200";
        if (path.equals("ntf/member/index.html")) {
            if (!req.get("dev_id").isEmpty() && !req.get("push_key").isEmpty()) {
                device(req, req.get("dev_id"));
            }
            JsonObject dev = devices.get(req.get("dev_id"));
            // The outcome is carried only in res_code: "400" without dev_id, "204" for an unknown
            // device, otherwise "200". The HTTP status is 200 in every case.
            code = req.get("dev_id").isEmpty() ? "400" : dev == null ? "204" : code;
            if (dev != null) {
                resData = dev;
            }
        } else if (path.equals("ntf/message/index.html")) {
            JsonArray rows = new JsonArray();
            for (JsonObject msg : list("messages")) {
                if (str(msg, "memNo").isEmpty() || str(msg, "memNo").equals(req.get("mem_no"))) {
                    rows.add(msg);
                }
            }
            resData.add("list", rows);
            body.addProperty("res_cnt", String.valueOf(rows.size()));
        } else {
            code = "404";
        }
        body.addProperty("res_code", code);
        body.addProperty("res_msg", code.equals("200") ? "OK" : "nothing found");
        body.add("res_data", resData);
        JsonObject params = new JsonObject();
        req.p.forEach(params::addProperty);
        body.add("req_param", params);
        return json(200, body);
    }

    // ---------------------------------------------------------------- images, upload, web pages

    /** A solid square PNG whose colour follows the file name, so different images look different. */
    private static Res image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x303030 | (path.hashCode() & 0xcfcfcf);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Res res = new Res(200, "image/png", "");
        res.body = out.toByteArray();
        return res;
    }

    /** The file names uploaded so far, oldest first. */
    public static List<String> uploads() {
        synchronized (LOCK) {
            return new ArrayList<>(uploads);
        }
    }

    /** The web page's image upload: the app sends the picked file's name. */
    private static Res upload(Req req) {
        JsonObject body = new JsonObject();
        if (!"POST".equals(req.method) || req.get("filename").isEmpty()) {
            body.addProperty("result", "filename missing");
            return json(400, body);
        }
        uploads.add(req.get("filename"));
        body.addProperty("result", "OK");
        body.addProperty("filename", req.get("filename"));
        body.addProperty("count", uploads.size());
        return json(200, body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Res html(int status, String title, StringBuilder body) {
        return new Res(status, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static StringBuilder productLinks(List<JsonObject> products) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject p : products) {
            b.append("<li><a href=\"").append(base).append("product/detail?prdNo=").append(str(p, "prdNo")).append("\">")
                    .append(esc(str(p, "name"))).append("</a> ").append(str(p, "price")).append("</li>");
        }
        return b.append("</ul>");
    }

    private static Res redirect(Req req, String cookie) {
        Res res = new Res(302, "text/html; charset=UTF-8", "");
        res.headers.put("Location", req.get("view").isEmpty() ? base + "main" : req.get("view"));
        if (cookie != null) {
            res.headers.put("Set-Cookie", cookie + "; Path=/");
        }
        return res;
    }

    /** The shop's web pages, each a small page computed from the data and the request. */
    private static Res web(Req req) {
        String path = req.path;
        List<JsonObject> products = list("products");
        JsonObject me = find("members", "memNo", req.cookie("memNo"));
        StringBuilder b = new StringBuilder();
        switch (path) {
            case "product/detail": {
                JsonObject p = find("products", "prdNo", req.get("prdNo"));
                if (p == null) {
                    return html(404, "Product not found", b.append(esc(req.get("prdNo"))));
                }
                b.append("<p>").append(esc(str(p, "brand"))).append("</p><p class=\"price\">").append(str(p, "price"))
                        .append("</p><p class=\"real\">").append(str(p, "realPrice")).append("</p><img src=\"").append(url(str(p, "img"))).append("\">");
                List<String> recent = new ArrayList<>();
                recent.add(str(p, "prdNo"));
                // The viewed product goes first, followed by earlier cookie entries that are not
                // repeated, up to 10 entries in all.
                for (String no : req.cookie("recently").split(",")) {
                    if (!no.isEmpty() && !recent.contains(no) && recent.size() < 10) {
                        recent.add(no);
                    }
                }
                Res res = html(200, str(p, "name"), b);
                res.headers.put("Set-Cookie", "recently=" + encode(String.join(",", recent)) + "; Path=/");
                return res;
            }
            case "display/category": {
                JsonObject c = find("categories", "dispNo", req.get("dispNo"));
                products.removeIf(p -> !inCategory(p, req.get("dispNo")));
                return html(c == null && !req.get("dispNo").isEmpty() ? 404 : 200, c == null ? "Categories" : str(c, "cnMenuNm"), productLinks(products));
            }
            case "display/best":
                sort(products, "2");
                return html(200, "Best", productLinks(products));
            case "search":
                return html(200, "Search: " + req.get("q"), productLinks(found(req.get("q"))));
            case "search/barcode":
                products.removeIf(p -> !str(p, "gtin").equals(req.get("gtin")));
                return html(products.isEmpty() ? 404 : 200, "Barcode " + req.get("gtin"), productLinks(products));
            case "member/login":
                if ("POST".equals(req.method)) {
                    JsonObject m = find("members", "memId", req.get("memId"));
                    if (m == null || !str(m, "password").equals(req.get("password"))) {
                        return html(401, "Login failed", b.append("<p>Wrong ID or password.</p>"));
                    }
                    Res res = html(200, "Welcome " + str(m, "memNm"), b);
                    res.headers.put("Set-Cookie", "memNo=" + str(m, "memNo") + "; Path=/");
                    return res;
                }
                return html(200, "Login", b.append("<form method=\"post\"><input name=\"memId\"><input name=\"password\" type=\"password\"><button>Login</button></form>"));
            case "order/cart": {
                if (me == null) {
                    return html(200, "Cart", b.append("<p><a href=\"").append(base).append("member/login\">Login</a></p>"));
                }
                b.append("<ul>");
                for (JsonElement line : me.getAsJsonArray("cart")) {
                    JsonObject p = find("products", "prdNo", str(line.getAsJsonObject(), "prdNo"));
                    b.append("<li>").append(p == null ? "?" : esc(str(p, "name"))).append(" x ").append(str(line.getAsJsonObject(), "qty")).append("</li>");
                }
                return html(200, "Cart", b.append("</ul>"));
            }
            case "common/appLogout":
                return redirect(req, "memNo=; Max-Age=0");
            case "common/appCurrencyChange":
                if (!data.getAsJsonObject("rates").has(req.get("currency").toUpperCase())) {
                    return html(400, "Unknown currency", b.append(esc(req.get("currency"))));
                }
                return redirect(req, "CURRENCY=" + req.get("currency").toUpperCase());
            case "main/recentlyDelete": {
                List<String> recent = new ArrayList<>();
                for (String no : req.cookie("recently").split(",")) {
                    // Both the list and the entry are wrapped in commas, so that deleting "12"
                    // from prdNo "12,34" does not also remove "123".
                    if (!no.isEmpty() && !("," + req.get("prdNo") + ",").contains("," + no + ",")) {
                        recent.add(no);
                    }
                }
                return redirect(req, "recently=" + encode(String.join(",", recent)));
            }
            default:
                break;
        }
        if (path.startsWith("mypage")) {
            if (me == null) {
                return html(200, "My page", b.append("<p><a href=\"").append(base).append("member/login\">Login</a></p>"));
            }
            b.append("<p>").append(esc(str(me, "email"))).append("</p><p>").append(me.get("points")).append("p</p><p>")
                    .append(me.getAsJsonArray("coupons").size()).append(" coupons</p><p>").append(me.getAsJsonArray("orders").size()).append(" orders</p>");
            return html(200, "My page " + str(me, "memNm"), b);
        }
        // Event and other pages: a section item linking here gives title and text; else the path names the page.
        for (Map.Entry<String, JsonElement> section : data.getAsJsonObject("banners").entrySet()) {
            for (JsonElement e : section.getValue().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "linkUrl").equals(path) && item.has("title")) {
                    return html(200, str(item, "title"), b.append("<p>").append(esc(str(item, "detail"))).append("</p>"));
                }
            }
        }
        if (path.equals("event/list")) {
            for (JsonElement e : data.getAsJsonObject("banners").getAsJsonArray("banner_event")) {
                b.append("<p><a href=\"").append(url(str(e.getAsJsonObject(), "linkUrl"))).append("\">").append(esc(str(e.getAsJsonObject(), "title"))).append("</a></p>");
            }
        } else if (path.isEmpty() || path.equals("main")) {
            b.append(productLinks(products));
        }
        return html(200, path.isEmpty() ? "main" : path, b);
    }
}
