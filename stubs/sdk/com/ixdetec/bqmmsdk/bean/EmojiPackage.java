// Stand-in for the sticker SDK's EmojiPackage bean (not in the tree): a sticker package as the
// keyboard shows it, also a row of the EmojiPackage table (DataStore; the emoji list is not a column).
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;
import java.util.List;

public class EmojiPackage implements Serializable {
    private int id;
    private String guid;
    private String name;
    private String cover;
    private String chatIcon;
    private String pathofchatIcon;
    private String intro;
    private String downstate;
    private boolean ishaddown;
    private String tab_type;
    private String promotion;
    private String recommend_pic;
    private String preload;
    private boolean is_emoji;
    private String isDefaultPackage;
    private transient List<Emoji> emojis;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getChatIcon() { return chatIcon; }
    public void setChatIcon(String chatIcon) { this.chatIcon = chatIcon; }
    public String getPathofchatIcon() { return pathofchatIcon; }
    public void setPathofchatIcon(String pathofchatIcon) { this.pathofchatIcon = pathofchatIcon; }
    public String getIntro() { return intro; }
    public void setIntro(String intro) { this.intro = intro; }
    public String getDownstate() { return downstate; }
    public void setDownstate(String downstate) { this.downstate = downstate; }
    public boolean isIshaddown() { return ishaddown; }
    public void setIshaddown(boolean ishaddown) { this.ishaddown = ishaddown; }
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
    public String getIsDefaultPackage() { return isDefaultPackage; }
    public void setIsDefaultPackage(String isDefaultPackage) { this.isDefaultPackage = isDefaultPackage; }
    public List<Emoji> getEmojis() { return emojis; }
    public void setEmojis(List<Emoji> emojis) { this.emojis = emojis; }
}
