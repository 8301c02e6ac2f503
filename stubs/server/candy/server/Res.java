/*
 * Two byte maps hold the content. `files` is keyed by path and is seeded in the constructor with
 * the two drawn avatars, the agreement page and the first release's APK. `images` is filled by
 * uploads under ids img1, img2 and so on, taken from a shared counter. `register` binds the
 * handlers to the Http router on the res port; the empty prefix looks the whole path up in
 * `files`, and each answer's content type is guessed from its leading bytes. `setRelease` stores
 * the release fields and puts a freshly zipped APK under a path built from the version, so
 * version/1 reports the URL and MD5 of the APK the latest call made, while an earlier release's
 * APK stays in `files`.
 */
package candy.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Replacement of the app's server for tests and the start: the res host (port 90). Keeps uploaded
 * images (imageupload: a multipart form whose file part is stored, or else the raw body; answers
 * {"error_code":200,"fileid":"..."}), serves them as image/&lt;id&gt;/&lt;size&gt;, serves the
 * default avatars public/avata/&lt;name&gt;.jpg (boy, girl: small images it draws), the release
 * (version/1 JSON: code, version, text, url, md5, minCode) and the APK it names (a small zip it
 * makes), the web pages the app opens (public/protocol/protocol.html, the user agreement;
 * public/yunying/duihuan.html?diamond=n, the diamond exchange: plain placeholder pages), and any
 * file put with {@link #put}.
 */
public class Res {

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong nextImage = new AtomicLong();
    private volatile int releaseCode;
    private volatile String releaseVersion;
    private volatile String releaseText;
    private volatile int releaseMinCode;

    public Res() {
        put("public/avata/boy.jpg", drawImage(new Color(0x4a90e2)));
        put("public/avata/girl.jpg", drawImage(new Color(0xe24a8d)));
        setRelease(1, "1.0.0", "首个版本", 0);
        put("public/protocol/protocol.html", page("用户协议", "使用本应用即表示同意本协议。"));
    }

    static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Serves bytes at a path of the res host. */
    public void put(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public byte[] getImage(String id) {
        return images.get(id);
    }

    public Map<String, byte[]> images() {
        return images;
    }

    /** The release version/1 names; its APK is made anew for each release. */
    public void setRelease(int code, String version, String text, int minCode) {
        releaseCode = code;
        releaseVersion = version;
        releaseText = text;
        releaseMinCode = minCode;
        put(apkPath(), makeApk(code, version));
    }

    private String apkPath() {
        return "download/candy-" + releaseVersion + ".apk";
    }

    void register(Http http) {
        int port = CandyServer.RES_PORT;
        http.on(port, "", (exchange, path) -> {
            byte[] bytes = files.get(path);
            return bytes == null ? null : new Http.Answer(200, type(bytes), bytes);
        });
        http.on(port, "imageupload", (exchange, rest) -> {
            byte[] image = filePart(readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
            if (image == null || image.length == 0) {
                return Http.Answer.json(Users.result(CandyServer.BAD_REQUEST, "no image"));
            }
            String id = "img" + nextImage.incrementAndGet();
            images.put(id, image);
            Map<String, Object> answer = Users.result(CandyServer.OK, "");
            answer.put("fileid", id);
            return Http.Answer.json(answer);
        });
        // image/<id>/<size>: the stored bytes whatever the size
        http.on(port, "image/", (exchange, rest) -> {
            byte[] bytes = images.get(rest.split("/")[0]);
            return bytes == null ? null : new Http.Answer(200, type(bytes), bytes);
        });
        http.on(port, "public/yunying/duihuan.html", (exchange, rest) -> {
            String query = exchange.getRequestURI().getQuery();
            String diamond = query != null && query.startsWith("diamond=") ? query.substring(8).replaceAll("[^0-9]", "") : "0";
            return new Http.Answer(200, "text/html; charset=utf-8", page("钻石兑换", "可兑换的钻石：" + diamond));
        });
        http.on(port, "version/1", (exchange, rest) -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("code", releaseCode);
            info.put("version", releaseVersion);
            info.put("text", releaseText);
            info.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + apkPath());
            info.put("md5", md5(files.get(apkPath())));
            info.put("minCode", releaseMinCode);
            return Http.Answer.json(info);
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The file part of a multipart body (the part with a file name, else the one named "file"); any other body as it is. */
    static byte[] filePart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return body;
        }
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            String head = end < 0 ? "" : part.substring(0, end);
            if (head.contains("filename=") || head.contains("name=\"file\"")) {
                String data = part.substring(end + 4);
                data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static String type(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'P' && b[1] == 'K') return "application/vnd.android.package-archive";
        if (b.length > 9 && new String(b, 0, 9, StandardCharsets.US_ASCII).equals("<!DOCTYPE")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] drawImage(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int dx = x - 32, dy = y - 24;
                boolean head = dx * dx + dy * dy < 144, body = y > 40 && Math.abs(dx) < 64 - y;
                image.setRGB(x, y, head || body ? color.getRGB() : 0xffffff);
            }
        }
        return encode(image, "jpg");
    }

    /** The image in the given format (png, jpg). */
    static byte[] encode(BufferedImage image, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] makeApk(int code, String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("release.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("versionCode=" + code + "\nversionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
