/*
 * Base class for feature handlers that find bracket-tagged media in text, written as startTag +
 * content + ";state=N" + endTag. buildPattern makes a regex for one tag pair. findMediaInfos walks
 * that regex's matches and uses parseContentAndState to split each match into content and state,
 * collecting one MediaInfo per match. joinParts and joinWithState build the same markup in the
 * other direction. isUrl tests a whole string against URL_REGEX.
 */
package com.ixsaza.framework.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.ixsaza.framework.richtext.FeatureHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MediaFilter extends FeatureHandler {

    /**
     * One match: start and end offsets into the source text, the content between the tags, and the
     * parsed state, which findMediaInfos stores in progress.
     */
    public static class MediaInfo implements Serializable {

        public int start;

        public int end;

        public String content;

        public int progress;

        public Object tag;

        /**
         * Zero-based position among the matches of a single findMediaInfos call.
         */
        public int index;

        public MediaInfo(int start, int end, String content, int progress) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * Equal only when both tags are non-null and equal and content and index match. Offsets
         * and progress are ignored. An info with a null tag equals only itself, even against an
         * identical copy.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }

            if (null == o || this.getClass() != o.getClass()) {
                return false;
            }

            MediaInfo another = (MediaInfo) o;

            return null != tag && another.tag != null
                    && tag.equals(another.tag)
                    && this.content.equals(another.content)
                    && this.index == another.index;
        }

        /**
         * Uses content alone. This stays consistent with equals, because equal infos share
         * content; a null content throws here.
         */
        @Override
        public int hashCode() {
            return this.content.hashCode();
        }

    }

    /**
     * 存储状态
     */
    public static final int STATE_NONE = -1;

    public static final int STATE_NORMAL = 0;

    /**
     * State given by parseContentAndState when the markup has no ";state=" part.
     */
    public static final int STATE_DEFAULT = 101;

    protected static final int MAX_ALPHA = 0xff;

    protected static final int DEFAULT_TEXT_SIZE = 40;

    /**
     * One or more characters other than square brackets, so matched content cannot be empty or
     * contain [ or ].
     */
    protected static final String BRACKET_CONTENT_REGEX = "[^\\[\\]]+";

    protected static final String STATE_TAG = ";state=";

    protected static final String STATE_TAG_FORMAT = STATE_TAG + "%d";


    public static final String URL_REGEX = "\\(?(https?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
    public static final Pattern URL_PATTERN = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Only brackets in the tags are escaped; other regex metacharacters keep their meaning. For
     * example, tags "[img" and "]" give the regex \[img[^\[\]]+\].
     */
    protected static Pattern buildPattern(String startTag, String endTag) {
        return Pattern.compile(escapeBrackets(startTag) + BRACKET_CONTENT_REGEX + escapeBrackets(endTag));
    }

    protected static String escapeBrackets(String text) {
        return text.replace("[", "\\[").replace("]", "\\]");
    }

    protected static String joinParts(String startTag, String endTag, String content) {
        return startTag + content + endTag;
    }

    /**
     * For example, ("[img", "]", "a.png", 2) gives "[imga.png;state=2]".
     */
    protected static String joinWithState(String startTag, String endTag, String content, int state) {
        return startTag + content + String.format(STATE_TAG_FORMAT, state) + endTag;
    }

    protected static String extractContent(String text, int start, int end, String startTag, String endTag) {
        // Cuts the tags off the span [start, end). This assumes the span begins with startTag and
        // ends with endTag, as matches of buildPattern do.
        return text.substring(start + startTag.length(), end - endTag.length());
    }

    protected static Pair<String, Integer> parseContentAndState(String text, int start, int end, String startTag, String endTag) {
        // For example, "[imga.png;state=2]" gives content "a.png" and state 2, while "[imga.png]"
        // gives state 101. A non-numeric state throws NumberFormatException, and anything after a
        // second ";state=" is dropped.
        String[] parts = extractContent(text,start, end, startTag, endTag).split(STATE_TAG);
        int state = STATE_DEFAULT;
        for (String part : parts) {
        }
        if (parts.length > 1) {
            state = Integer.parseInt(parts[1]);
        }
        return new Pair<String, Integer>(parts[0], state);
    }

    protected static List<MediaInfo> findMediaInfos(String text, Matcher matcher, String startTag, String endTag) {
        List<MediaInfo> infos = new ArrayList<MediaInfo>();
        int index = 0;
        // Each find resumes after the previous match, so the matcher must be fresh or reset and
        // built over the same text. Otherwise the offsets will not line up with the substrings.
        while (matcher.find()) {
            Pair<String, Integer> cs = parseContentAndState(text, matcher.start(), matcher.end(), startTag, endTag);
            MediaInfo info = new MediaInfo(matcher.start(), matcher.end(), cs.first, cs.second, null, index++);
            infos.add(info);
        }
        return infos;
    }

    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && Pattern.matches("^" + URL_REGEX + "$", url);
    }

}
