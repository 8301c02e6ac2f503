/*
 * Builds the emotion and music packs in memory and stores them in res under public/emoj and
 * public/music. Each of the three emotions gets FRAMES 64×64 PNG circles drawn by frame. These are
 * zipped into a per-emotion zip and nested inside emoj.zip, whose MD5 goes into emotionConfig
 * before Gson writes emoj.json. Emotion 3 alone gets type 1 and non-zero result timings. Each
 * music entry gets its own zip of a tone WAV and a PNG, and its own resourceMd5. zip pins every
 * entry time to 0, so the bytes and MD5s do not depend on the clock.
 */
package candy.server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Replacement of the app's server for tests and the start: the room emotion and music packs on
 * the res host, made here. public/emoj/emoj.json ({configVersion, resouceMd5, data: emotions})
 * names emoj.zip, a zip of one zip per emotion (&lt;ENName&gt;.zip holding the frames
 * &lt;ENName&gt;_&lt;id&gt;_&lt;index&gt;.png); public/music/music.json ({configVersion, data: music with
 * resourceMd5}) names public/music/&lt;ENName&gt;.zip, each holding &lt;ENName&gt;/&lt;FileName&gt; (a short
 * WAV tone) and &lt;ENName&gt;/&lt;ENName&gt;.png.
 */
public class Emotions {

    public static final int VERSION = 1;
    static final String[][] EMOTIONS = {{"1", "鼓掌", "clap"}, {"2", "大笑", "laugh"}, {"3", "骰子", "dice"}};
    static final String[][] MUSIC = {{"101", "欢呼", "cheer"}, {"102", "掌声", "applause"}};
    static final int FRAMES = 3;

    public final Map<String, Object> emotionConfig = new LinkedHashMap<>();
    public final Map<String, Object> musicConfig = new LinkedHashMap<>();

    void register(Res res) {
        List<Map<String, Object>> emotions = new ArrayList<>();
        Map<String, byte[]> packs = new LinkedHashMap<>();
        for (String[] e : EMOTIONS) {
            int id = Integer.parseInt(e[0]);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", id);
            info.put("CNName", e[1]);
            info.put("ENName", e[2]);
            info.put("type", id == 3 ? 1 : 0);
            info.put("animationIndexStart", 0);
            info.put("animationIndexEnd", FRAMES - 1);
            info.put("animationDuration", 300);
            info.put("iconImageIndex", 0);
            info.put("playTime", 2000);
            info.put("durationWithoutResult", id == 3 ? 1500 : 0);
            info.put("resultDuration", id == 3 ? 500 : 0);
            info.put("resultIndexStart", id == 3 ? FRAMES - 1 : 0);
            info.put("resultIndexEnd", id == 3 ? FRAMES - 1 : 0);
            info.put("needClientVersion", 0);
            info.put("needDeviceLevel", 0);
            emotions.add(info);
            Map<String, byte[]> frames = new LinkedHashMap<>();
            for (int i = 0; i < FRAMES; i++) {
                frames.put(e[2] + "_" + id + "_" + i + ".png", frame(Color.getHSBColor(id / 4f, 0.6f, 0.5f + i * 0.2f), e[2]));
            }
            packs.put(e[2] + ".zip", zip(frames));
        }
        byte[] emojZip = zip(packs);
        emotionConfig.put("configVersion", VERSION);
        emotionConfig.put("resouceMd5", Res.md5(emojZip));
        emotionConfig.put("data", emotions);
        res.put("public/emoj/emoj.zip", emojZip);
        res.put("public/emoj/emoj.json", new Gson().toJson(emotionConfig).getBytes(StandardCharsets.UTF_8));

        List<Map<String, Object>> music = new ArrayList<>();
        for (String[] m : MUSIC) {
            int id = Integer.parseInt(m[0]);
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put(m[2] + "/" + m[2] + ".wav", tone(330 + id % 100 * 110, 500));
            files.put(m[2] + "/" + m[2] + ".png", frame(Color.getHSBColor(id / 7f, 0.5f, 0.8f), m[2]));
            byte[] pack = zip(files);
            res.put("public/music/" + m[2] + ".zip", pack);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", id);
            info.put("CNName", m[1]);
            info.put("ENName", m[2]);
            info.put("FileName", m[2] + ".wav");
            info.put("duration", 500);
            info.put("resourceMd5", Res.md5(pack));
            info.put("repeatCount", 1);
            info.put("clientVersion", 0);
            music.add(info);
        }
        musicConfig.put("configVersion", VERSION);
        musicConfig.put("data", music);
        res.put("public/music/music.json", new Gson().toJson(musicConfig).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] frame(Color color, String text) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(4, 4, 56, 56);
        g.setColor(Color.WHITE);
        g.drawString(text.substring(0, 1).toUpperCase(), 28, 38);
        g.dispose();
        return Res.encode(image, "png");
    }

    /** A mono 8 kHz 16-bit WAV sine of hz for ms. */
    static byte[] tone(int hz, int ms) {
        int rate = 8000, samples = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }

    static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
