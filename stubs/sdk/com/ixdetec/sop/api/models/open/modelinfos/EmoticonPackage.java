// Stand-in for the sticker SDK's open-API package model (not in the tree): a sticker package as
// the server describes it; EmoticonConverter turns it into the stored EmojiPackage.
package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.List;

public class EmoticonPackage {
    private String guid;
    private String name;
    private String cover;
    private String chat_icon;
    private String intro;
    private String tab_type;
    private String promotion;
    private String recommend_pic;
    private String preload;
    private boolean is_emoji;
    private List<Emoticon> emoticions;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getChat_icon() { return chat_icon; }
    public void setChat_icon(String chat_icon) { this.chat_icon = chat_icon; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getTab_type() { return tab_type; }
    public void setTab_type(String tab_type) { this.tab_type = tab_type; }
    public String getPromotion() { return promotion; }
    public void setPromotion(String promotion) { this.promotion = promotion; }
    public String getRecommend_pic() { return recommend_pic; }
    public void setRecommend_pic(String recommend_pic) { this.recommend_pic = recommend_pic; }
    public String getPreload() { return preload; }
    public void setPreload(String preload) { this.preload = preload; }
    public boolean is_emoji() { return is_emoji; }
    public void setIs_emoji(boolean is_emoji) { this.is_emoji = is_emoji; }
    public List<Emoticon> getEmoticions() { return emoticions; }
    public void setEmoticions(List<Emoticon> emoticions) { this.emoticions = emoticions; }
}
