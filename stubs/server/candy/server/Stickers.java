package candy.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Replacement of the sticker service that the sticker SDK's signed client (OpenApiClient) calls,
 * on port 80 of the server's address (http://host/api/v1/...), and of the file host its images
 * come from (http://host/stickers/...). Keeps the apps it knows (the manifest's bqmm_app_id and
 * bqmm_app_secret), the access tokens it gave, a few sticker packages of placeholder images it
 * draws (the small-emoji package under the SDK's default package guid, two sticker packages held
 * by every user, one the store recommends), each user's last new-sticker check and the usage
 * events uploaded.
 * <p>
 * token (appid, secret) and token/platform (platform_id, n_key) give tokens. Every other call
 * needs a live access_token and the signature the client makes: MD5, upper-case hex, of
 * "http://host/api" + "v1" + path + the other params sorted by name as k=v joined by '&amp;'
 * (unencoded, the query of a JSON-body call or the form of the others). Replies are
 * {error_code (0 success), message, data[, next_update_time]}: package/categories (codes
 * "recommend$preloads"), package/detail (package_ids joined by '$'), keyword/update
 * (update_time, ms, "0" for all), checkpackage/new, emojis/codes ({codes}) and events/upload
 * ({sdk_mode, events}).
 */
public class Stickers {

    public static final int PORT = 80;
    public static final String APP_ID = "bqmm-app-id-placeholder";
    public static final String APP_SECRET = "bqmm-app-secret-placeholder";
    /** The guid the SDK gives its built-in small-emoji package (DefaultPackages). */
    public static final String DEFAULT_PACKAGE = "bqmm_default_emoji_package";
    public static final int SUCCESS = 0;
    public static final int BAD_TOKEN = 10001;
    public static final int TOKEN_EXPIRED = 10002;
    public static final int BAD_SIGNATURE = 10003;
    public static final int BAD_APP = 10004;
    public static final int BAD_REQUEST = 10005;
    static final String API = "api/v1/";
    static final long TOKEN_SECONDS = 7200;
    /** How long the client is told to keep its package lists before asking again. */
    static final long LIST_MILLIS = 60 * 60 * 1000L;

    public static class Sticker {
        public final String guid = UUID.randomUUID().toString().replace("-", "");
        public final String code;
        public final String text;
        final Pack pack;

        Sticker(Pack pack, String code, String text) {
            this.pack = pack;
            this.code = code;
            this.text = text;
        }
    }

    public static class Pack {
        public final String guid;
        public final String name;
        public final boolean small;
        /** "preloads" (held by every user) or "recommend" (the store's pick). */
        public final String category;
        public final long created = System.currentTimeMillis();
        public final List<Sticker> stickers = new ArrayList<>();

        Pack(String guid, String name, boolean small, String category) {
            this.guid = guid;
            this.name = name;
            this.small = small;
            this.category = category;
        }
    }

    static class Token {
        final String app;
        final long expires;

        Token(String app, long expires) {
            this.app = app;
            this.expires = expires;
        }
    }

    public static class Event {
        public final String user;
        public final String mode;
        public final String title;
        public final String type;
        public final JsonElement param;

        Event(String user, String mode, String title, String type, JsonElement param) {
            this.user = user;
            this.mode = mode;
            this.title = title;
            this.type = type;
            this.param = param;
        }
    }

    private final Gson gson = new Gson();
    /** app id -> secret; a platform's id -> key and app (token/platform). */
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, String[]> platforms = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> lastNewCheck = new ConcurrentHashMap<>();
    public final List<Pack> packs = new CopyOnWriteArrayList<>();
    public final List<Event> events = new CopyOnWriteArrayList<>();

    public Stickers() {
        apps.put(APP_ID, APP_SECRET);
        platforms.put(APP_ID, new String[]{APP_SECRET, APP_ID});
        add(DEFAULT_PACKAGE, "表情", true, "preloads", "微笑", "大笑", "哭", "生气", "惊讶", "害羞", "得意", "困", "赞", "心", "花", "礼物");
        add("candy_beans", "糖豆", false, "preloads", "你好", "谢谢", "晚安", "加油", "好的", "再见", "么么", "哈哈");
        add("candy_cats", "喵喵", false, "preloads", "喵", "蹭蹭", "睡觉", "开心", "委屈", "吃鱼", "打滚", "拜拜");
        add("candy_dogs", "汪汪", false, "recommend", "汪", "摇尾巴", "握手", "坐下");
    }

    /** Adds a package whose stickers are the given texts, each with a drawn thumbnail and image. */
    public Pack add(String guid, String name, boolean small, String category, String... texts) {
        Pack pack = new Pack(guid, name, small, category);
        for (int i = 0; i < texts.length; i++) {
            Sticker s = new Sticker(pack, guid + "_" + (i + 1), texts[i]);
            pack.stickers.add(s);
            Color color = Color.getHSBColor((i * 0.13f + packs.size() * 0.31f) % 1f, 0.6f, 0.85f);
            files.put("stickers/" + s.guid + "_thumb.png", draw(color, i, 48));
            files.put("stickers/" + s.guid + ".png", draw(color, i, 120));
        }
        Color color = Color.getHSBColor(packs.size() * 0.31f % 1f, 0.5f, 0.7f);
        files.put("stickers/" + guid + "_icon.png", draw(color, 0, 48));
        files.put("stickers/" + guid + "_cover.png", draw(color, 0, 120));
        packs.add(pack);
        return pack;
    }

    /** Drops a package from the lists; its images stay served. */
    public void remove(String guid) {
        packs.removeIf(p -> p.guid.equals(guid));
    }

    void register(Http http) {
        http.on(PORT, "stickers/", (exchange, rest) -> {
            byte[] bytes = files.get("stickers/" + rest);
            return bytes == null ? null : new Http.Answer(200, "image/png", bytes);
        });
        http.on(PORT, API, this::serve);
    }

    private Http.Answer serve(HttpExchange exchange, String path) throws IOException {
        String body = new String(Res.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean json = type != null && type.startsWith("application/json");
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if (!json) {
            params.putAll(form(body));
        }
        if (path.equals("token")) {
            String secret = apps.get(String.valueOf(params.get("appid")));
            return secret != null && secret.equals(params.get("secret")) ? token(params.get("appid"), null)
                    : reply(BAD_APP, "unknown app or wrong secret", null);
        }
        if (path.equals("token/platform")) {
            String[] platform = platforms.get(String.valueOf(params.get("platform_id")));
            return platform != null && platform[0].equals(params.get("n_key")) ? token(platform[1], apps.get(platform[1]))
                    : reply(BAD_APP, "unknown platform or wrong key", null);
        }
        Token token = tokens.get(String.valueOf(params.get("access_token")));
        if (token == null) {
            return reply(BAD_TOKEN, "no such access token", null);
        }
        if (token.expires < System.currentTimeMillis()) {
            return reply(TOKEN_EXPIRED, "access token expired", null);
        }
        String signature = params.remove("signature");
        if (signature == null || !signature.equals(sign(path, params))) {
            return reply(BAD_SIGNATURE, "signature mismatch", null);
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/stickers/";
        switch (path) {
            case "package/categories": {
                List<Object> categories = new ArrayList<>();
                for (String code : String.valueOf(params.get("codes")).split("\\$")) {
                    List<Object> list = new ArrayList<>();
                    for (Pack p : packs) {
                        if (p.category.equals(code)) {
                            list.add(describe(p, base, false));
                        }
                    }
                    Map<String, Object> category = new LinkedHashMap<>();
                    category.put("codeField", code);
                    category.put("emoticonPackages", list);
                    categories.add(category);
                }
                return reply(SUCCESS, "", categories, "next_update_time", System.currentTimeMillis() + LIST_MILLIS);
            }
            case "package/detail": {
                List<Object> list = new ArrayList<>();
                for (String guid : String.valueOf(params.get("package_ids")).split("\\$")) {
                    for (Pack p : packs) {
                        if (p.guid.equals(guid)) {
                            list.add(describe(p, base, true));
                        }
                    }
                }
                return reply(SUCCESS, "", list);
            }
            case "keyword/update": {
                long since = Users.parseLong(params.get("update_time"));
                List<String> keywords = new ArrayList<>();
                for (Pack p : packs) {
                    if (!p.small && p.created > since) {
                        p.stickers.forEach(s -> keywords.add(s.text));
                    }
                }
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("update", String.valueOf(System.currentTimeMillis()));
                update.put("base_url", base);
                update.put("data", keywords);
                return reply(SUCCESS, "", List.of(update));
            }
            case "checkpackage/new": {
                long now = System.currentTimeMillis();
                Long last = lastNewCheck.put(user(params), now);
                int count = 0;
                for (Pack p : packs) {
                    if (last == null || p.created > last) {
                        count += p.stickers.size();
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("newEmojiCount", count);
                data.put("newEmojiCountTimestamp", String.valueOf(now));
                return reply(SUCCESS, "", data);
            }
            case "emojis/codes": {
                List<Object> list = new ArrayList<>();
                JsonArray codes = json ? gson.fromJson(body, JsonObject.class).getAsJsonArray("codes") : null;
                if (codes == null) {
                    return reply(BAD_REQUEST, "codes needed", null);
                }
                for (JsonElement code : codes) {
                    for (Pack p : packs) {
                        for (Sticker s : p.stickers) {
                            if (s.code.equals(code.getAsString())) {
                                list.add(describe(s, base));
                            }
                        }
                    }
                }
                return reply(SUCCESS, "", list);
            }
            case "events/upload": {
                JsonObject form = json ? gson.fromJson(body, JsonObject.class) : null;
                if (form == null || !form.has("events")) {
                    return reply(BAD_REQUEST, "events needed", null);
                }
                String mode = form.has("sdk_mode") ? form.get("sdk_mode").getAsString() : null;
                for (JsonElement e : form.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    events.add(new Event(user(params), mode, string(event, "event_title"), string(event, "event_type"),
                            event.get("event_param")));
                }
                return reply(SUCCESS, "", null);
            }
            default:
                return reply(BAD_REQUEST, "no such call: " + path, null);
        }
    }

    private Http.Answer token(String app, String secret) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(app, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("expires_in", TOKEN_SECONDS);
        if (secret != null) {
            data.put("app_id", app);
            data.put("app_secret", secret);
        }
        return reply(SUCCESS, "", data);
    }

    /** The signature of a call as the client signs it. */
    static String sign(String path, Map<String, String> params) {
        StringBuilder text = new StringBuilder("http://" + CandyServer.HOST + "/api" + "v1/" + path);
        String sep = "";
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = "&";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new java.math.BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String user(Map<String, String> params) {
        return params.containsKey("app_uid") ? params.get("app_uid") : params.get("device_no");
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, Object> describe(Pack p, String base, boolean withStickers) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", p.guid);
        m.put("name", p.name);
        m.put("cover", base + p.guid + "_cover.png");
        m.put("chat_icon", base + p.guid + "_icon.png");
        m.put("intro", p.name);
        m.put("tab_type", "2");
        m.put("is_emoji", p.small);
        if (withStickers) {
            List<Object> list = new ArrayList<>();
            p.stickers.forEach(s -> list.add(describe(s, base)));
            m.put("emoticions", list);
        }
        return m;
    }

    private static Map<String, Object> describe(Sticker s, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", s.guid);
        m.put("emoCode", s.code);
        m.put("emoText", s.text);
        m.put("package_id", s.pack.guid);
        m.put("thumbail", base + s.guid + "_thumb.png");
        m.put("main_image", base + s.guid + ".png");
        m.put("is_emoji", s.pack.small);
        return m;
    }

    private static Http.Answer reply(int code, String message, Object data, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("message", message);
        m.put("data", data);
        for (int i = 0; i + 1 < more.length; i += 2) {
            m.put(String.valueOf(more[i]), more[i + 1]);
        }
        return Http.Answer.json(m);
    }

    /** A query or form body: decoded k=v pairs joined by '&'. */
    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A solid shape (circle, square, triangle or diamond by index) in one colour, size px square. */
    static byte[] draw(Color color, int index, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        int m = size / 8, s = size - 2 * m;
        switch (index % 4) {
            case 0:
                g.fillOval(m, m, s, s);
                break;
            case 1:
                g.fillRect(m, m, s, s);
                break;
            case 2:
                g.fillPolygon(new int[]{size / 2, m + s, m}, new int[]{m, m + s, m + s}, 3);
                break;
            default:
                g.fillPolygon(new int[]{size / 2, m + s, size / 2, m}, new int[]{m, size / 2, m + s, size / 2}, 4);
                break;
        }
        g.dispose();
        return Res.encode(image, "png");
    }
}
