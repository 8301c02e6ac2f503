/*
 * Splits text into a list of plain String pieces and Emoji objects, replacing each bracketed code
 * such as [abc] whose content equals some emoji's getEmoCode. For "hi[a]x[zz]" with only code a
 * known, the result is "hi", the emoji for a, then "x[zz]". An unknown code leaves pos unchanged,
 * so it stays inside the following text piece.
 */
package emoji.text;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextParser implements emoji.EmojiTextParser {

    @Override
    public List<Object> parseText(String text, List<Emoji> emojis) {
        List<Object> result = new ArrayList<Object>();

        Pattern pattern = Pattern.compile("\\[([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int pos = 0;
        while (matcher.find()) {
            // When two emojis share a code, the break makes the first one in the list win.
            for(int i=0 ; i<emojis.size();i++) {
                if (matcher.group(1).equals(emojis.get(i).getEmoCode())) {
                    if (!text.substring(pos, matcher.start()).equals("")) {
                        result.add(text.substring(pos, matcher.start()));
                    }
                    result.add(emojis.get(i));
                    pos = matcher.end();
                    break;
                }
            }
        }
        if (pos < text.length()){
            result.add(text.substring(pos));
        }
        return result;
    }

}
