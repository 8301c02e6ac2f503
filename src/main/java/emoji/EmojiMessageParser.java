/*
 * Converts chat messages between three forms: raw text with [code] markers, a mixed list of String
 * and Emoji items, and a JSON array of two-element [value, type] arrays where "0" marks text and
 * "1" or "2" marks an emoji code. matchEmojiText builds the list from text, toJsonMessage and
 * parseEmojiMsgData convert between list and JSON, and the string builders render the list back
 * using codes or display texts. buildSpannable turns a list into styled text and swaps known codes
 * for thumbnails found in the database's emoji records. The type written for emojis depends on the
 * global IM prefix in SdkConstants.
 */
package emoji;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import bitmap.BitmapLoader;
import app.emoji.ui.SdkConstants;
import log.Logger;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiMessageParser {

    /**
     * Only bracketed tokens whose inner text equals a known emoji code split the message; other
     * tokens stay inside the surrounding text. Example: "hi[smile]x[foo]" with smile known gives
     * ["hi", smile, "x[foo]"]. Empty text between emojis is not added, and an empty message gives
     * an empty list.
     */
    public static List<Object> matchEmojiText(String msg, List<Emoji> emojis) {
        int start = 0;
        List<Object> objectList = new ArrayList<Object>();
        // Matches one bracket pair with at least one character inside and no nested brackets;
        // group 1 is the inner text.
        String keyboardLitRegex = "\\[([^\\[\\]]+)\\]"; // judge expression key
        Pattern pat = Pattern.compile(keyboardLitRegex,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(msg);
        while (matcher.find()) {
            String keyword = matcher.group(1);
            Emoji exp = null;
            for (int i = 0; i < emojis.size(); i++) {
                if (keyword.equals(emojis.get(i).getEmoCode())) {
                    exp = emojis.get(i);
                    if (!msg.substring(start, matcher.start()).equals("")) {
                        objectList.add(msg.substring(start, matcher.start()));
                    }
                    objectList.add(exp);
                    start = matcher.end();
                    break;
                }
            }
        }
        if (start < msg.length()) {
            objectList.add(msg.substring(start));
        }
        return objectList;
    }

    /**
     * Every item becomes [value, type]. Example: ["hi", e], where e has code c1, gives
     * [["hi","0"],["c1",t]]; t is "1" unless the prefix is "bqmm_cm", and then it is "1" only when
     * isEmoji is true and "2" otherwise.
     */
    public static JSONArray toJsonMessage(List<Object> msg) {
        List<JSONArray> objectList = new ArrayList<JSONArray>();
        for (int i = 0; i < msg.size(); i++) {
            JSONArray json = new JSONArray();
            if (msg.get(i) instanceof Emoji) {
                json.put(((Emoji) msg.get(i)).getEmoCode());
                if ("bqmm_cm".equals(SdkConstants.IM_PREFIX_CURRENT)) {
                    if (((Emoji) msg.get(i)).isEmoji()) {
                        json.put("1");
                    } else {
                        json.put("2");
                    }
                } else {
                    json.put("1");
                }
            } else {
                json.put(msg.get(i).toString());
                json.put("0");
            }
            objectList.add(json);
        }
        JSONArray array = new JSONArray(objectList);
        return array;
    }

    /**
     * Uses each emoji's display text, not its code, so the result is for showing and does not
     * parse back through matchEmojiText; toCodeString keeps the codes.
     */
    public static String toDisplayText(List<Object> msg) {
        StringBuffer msgText = new StringBuffer();
        for (int i = 0; i < msg.size(); i++) {
            if (msg.get(i) instanceof Emoji) {
                msgText.append("[" + ((Emoji) msg.get(i)).getEmoText() + "]");
            } else {
                msgText.append(msg.get(i).toString());
            }
        }
        return msgText.toString();
    }

    /**
     * A null array gives "". Empty entries are skipped; an entry with fewer than two elements
     * makes get(1) throw JSONException, which ends the loop and returns the text gathered so far.
     */
    public static String getMsgContentString(JSONArray array) {
        if (array == null) {
            return "";
        }
        StringBuffer msgText = new StringBuffer();
        int i = 0;
        try {
            for (i = 0; i < array.length(); ++i) {
                JSONArray inner = array.getJSONArray(i);
                if (0 < inner.length()) {
                    if (inner.get(1).equals("1")
                            || inner.get(1).equals("2")) {
                        msgText.append("[" + inner.get(0).toString() + "]");
                    } else {
                        msgText.append(inner.get(0).toString());
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("JSONException when getMsgContentCodeString");
        }
        return msgText.toString();
    }

    /**
     * Returns null for a null array, while parseFaceCodes throws NullPointerException there. Each
     * entry typed "1" or "2" adds its first element once; an entry with a single element stops the
     * scan and returns the codes found so far.
     */
    public static List<String> getEmojiCodes(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        int i = 0;
        try {
            for (i = 0; i < array.length(); ++i) {
                JSONArray inner = array.getJSONArray(i);
                for (int j = 0; j < inner.length(); j++) {
                    if (inner.get(1).equals("1")
                            || inner.get(1).equals("2")) {
                        result.add(inner.get(0).toString());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("JSONException when getMsgEmojiCodes");
        }
        return result;
    }

    /**
     * Emojis come back carrying only their code; buildSpannable looks up the full record by that
     * code. Errors are handled as in getMsgContentString, but a null array throws
     * NullPointerException.
     */
    public static List<Object> parseEmojiMsgData(JSONArray array) {
        List<Object> objectList = new ArrayList<Object>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONArray json = array.getJSONArray(i);
                if (0 < json.length()) {
                    if (json.get(1).equals("1")
                            || json.get(1).equals("2")) {
                        Emoji emoji = new Emoji();
                        emoji.setEmoCode(json.get(0).toString());
                        objectList.add(emoji);
                    } else {
                        objectList.add(json.get(0).toString());
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("JSONException when parseEmojiMsgData");
        }
        return objectList;
    }

    /**
     * Same result as getEmojiCodes for any non-null input.
     */
    public static List<String> parseFaceCodes(JSONArray array) {
        List<String> result = new ArrayList<String>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONArray inner = array.getJSONArray(i);
                for (int j = 0; j < inner.length(); j++) {
                    if (inner.get(1).equals("1")
                            || inner.get(1).equals("2")) {
                        result.add(inner.get(0).toString());
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log("JSONException when parseFaceMsgData");
        }
        return result;
    }

    public static List<String> getEmojiCodeList(List<Object> msg) {
        List<String> codeList = new ArrayList<String>();
        for (int i = 0; i < msg.size(); i++) {
            if (msg.get(i) instanceof Emoji) {
                codeList.add(((Emoji) msg.get(i)).getEmoCode());
            }
        }
        return codeList;
    }

    /**
     * Returns every bracketed token, known or not. Example: "[a]b[c]" gives [a, c].
     */
    public static List<String> findEmojiCodes(String msg) {
        String keyboardLitRegex = "\\[([^\\[\\]]+)\\]"; // judge expression key
        Pattern pat = Pattern.compile(keyboardLitRegex,
                Pattern.CASE_INSENSITIVE);
        List<String> result = new ArrayList<String>();
        Matcher matcher = pat.matcher(msg);
        while (matcher.find()) {
            String keyword = msg.substring(matcher.start() + 1,
                    matcher.end() - 1);
            result.add(keyword);
        }

        return result;
    }

    public static boolean containsEmoji(List<Object> msg) {
        boolean doesContain = false;
        for (int i = 0; i < msg.size(); i++) {
            if (msg.get(i) instanceof Emoji) {
                doesContain = true;
                break;
            }
        }
        return doesContain;
    }

    /**
     * Inverse of matchEmojiText for known codes: emojis become [code], and text is copied as is.
     */
    public static String toCodeString(List<Object> msg) {
        StringBuffer msgText = new StringBuffer();
        for (int i = 0; i < msg.size(); i++) {
            if (msg.get(i) instanceof Emoji) {
                msgText.append("["+((Emoji) msg.get(i)).getEmoCode() + "]");
            } else {
                msgText.append(msg.get(i).toString());
            }
        }
        return msgText.toString();
    }

    public static String formatEmojiText(Emoji emoji) {
        return "[" + emoji.getEmoText() + "]";
    }
    
    /**
     * Wraps one emoji as a one-entry message; under "bqmm_cm" its type is always "2", while
     * toJsonMessage checks isEmoji.
     */
    public static JSONArray emojiToJson(Emoji emoji) {
        List<JSONArray> objectList = new ArrayList<JSONArray>();
        JSONArray json = new JSONArray();
        json.put(emoji.getEmoCode());
        if ("bqmm_cm".equals(SdkConstants.IM_PREFIX_CURRENT)) {
            json.put("2");
        } else {
            json.put("1");
        }
        objectList.add(json);
        JSONArray array = new JSONArray(objectList);
        return array;
    }

    /**
     * Parses with the manager's current parser against the database's emoji-only list, then
     * renders the result.
     */
    public static Spannable toSpannable(String msg, final int height) {
        List<Emoji> emojis = EmojiDatabase.getInstance().findEmojiOnly();
        List<Object> list = EmojiManager.getInstance().getEmojiParser()
                .parseText(msg, emojis);
        return buildSpannable(list, height);
    }
    
    public static Spannable jsonToSpannable(JSONArray array, final int height) {
        List<Object> list = parseEmojiMsgData(array);
        return buildSpannable(list, height);
    }
    
    /**
     * Each Emoji item is appended as [code]. When that code is in the database list and its
     * thumbnail name ends in ".png", or the list has more than 10 items, an ImageSpan of height by
     * height pixels covers those characters; otherwise the bracketed code stays as text.
     */
    @SuppressLint("NewApi")
    private static Spannable buildSpannable(List<Object> list, final int height) {
        List<Emoji> emojis = EmojiDatabase.getInstance().findEmojiOnly();
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            // Exact class match, so subclasses of Emoji are appended as text through toString.
            if (list.get(i).getClass().equals(Emoji.class)) {
                Emoji emoji = (Emoji) list.get(i);
                String code = emoji.getEmoCode();
                String pattern = wrapCode(code);
                text.append(pattern);
                boolean contains = false;
                for (Emoji e : emojis) {
                    if (TextUtils.equals(e.getEmoCode(), code)) {
                        emoji = e;
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    if (!(emoji.getThumbail().endsWith(".png") || list.size() > 10)) {
                        continue;
                    }
                    // The bitmap loads synchronously on the calling thread, and the drawable needs
                    // EmojiManager's context, which init sets.
                    Bitmap bitmap = BitmapLoader.loadBitmap(
                            emoji.getPathofThumb(), height, height);
                    Drawable drawable = new BitmapDrawable(EmojiManager
                            .getInstance().getContext().getResources(), bitmap);
                    drawable.setBounds(0, 0, height, height);
                    // Example: "hi" followed by code c gives "hi[c]", and the span covers
                    // positions 2 to 5.
                    text.setSpan(new ImageSpan(drawable), text.length()
                            - pattern.length(), text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                text.append(list.get(i).toString());
            }
        }
        return text;
    }

    private static String wrapCode(String code) {
        return "[" + code + "]";
    }
}
