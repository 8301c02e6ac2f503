// Stand-in for the sticker SDK's model converter (not in the tree): turns the server's
// Emoticon/EmoticonPackage into the stored Emoji/EmojiPackage beans; the package under the default
// package's guid is marked default ("0").
package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonConverter {
    private EmoticonConverter() {
    }

    public static List<EmojiPackage> convert(Context context, List<EmoticonPackage> packages) {
        return convert(context, packages, false);
    }

    /** downloaded marks the packages as held by the user (downstate "1"). Null gives an empty list. */
    public static List<EmojiPackage> convert(Context context, List<EmoticonPackage> packages,
            boolean downloaded) {
        List<EmojiPackage> result = new ArrayList<EmojiPackage>();
        if (packages == null) {
            return result;
        }
        for (EmoticonPackage p : packages) {
            if (p == null) {
                continue;
            }
            EmojiPackage pkg = new EmojiPackage();
            pkg.setGuid(p.getGuid());
            pkg.setName(p.getName());
            pkg.setCover(p.getCover());
            pkg.setChatIcon(p.getChat_icon());
            pkg.setIntro(p.getIntro());
            pkg.setTab_type(p.getTab_type());
            pkg.setPromotion(p.getPromotion());
            pkg.setRecommend_pic(p.getRecommend_pic());
            pkg.setPreload(p.getPreload());
            pkg.setIs_emoji(p.is_emoji());
            pkg.setIsDefaultPackage(DefaultPackages.DEFAULT_GUID.equals(p.getGuid()) ? "0" : "1");
            pkg.setDownstate(downloaded ? "1" : "0");
            pkg.setIshaddown(downloaded);
            List<Emoji> emojis = new ArrayList<Emoji>();
            if (p.getEmoticions() != null) {
                for (Emoticon e : p.getEmoticions()) {
                    Emoji emoji = toEmoji(e);
                    if (emoji.getPackageId() == null) {
                        emoji.setPackageId(p.getGuid());
                    }
                    emojis.add(emoji);
                }
            }
            pkg.setEmojis(emojis);
            result.add(pkg);
        }
        return result;
    }

    public static Emoji toEmoji(Emoticon e) {
        Emoji emoji = new Emoji();
        emoji.setGuid(e.getGuid());
        emoji.setEmoCode(e.getEmoCode());
        emoji.setEmoText(e.getEmoText());
        emoji.setPackageId(e.getPackage_id());
        emoji.setThumbail(e.getThumbail());
        emoji.setMainImage(e.getMain_image());
        emoji.setEmoji(e.is_emoji());
        emoji.setIsDefaultEmoji(e.is_emoji() ? "0" : "1");
        return emoji;
    }
}
