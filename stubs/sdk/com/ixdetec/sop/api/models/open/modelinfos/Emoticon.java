// Stand-in for the sticker SDK's open-API emoticon model (not in the tree): one sticker as the
// server describes it.
package com.ixdetec.sop.api.models.open.modelinfos;

public class Emoticon {
    private String guid;
    private String emoCode;
    private String emoText;
    private String package_id;
    private String thumbail;
    private String main_image;
    private boolean is_emoji;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getEmoCode() { return emoCode; }
    public void setEmoCode(String emoCode) { this.emoCode = emoCode; }
    public String getEmoText() { return emoText; }
    public void setEmoText(String emoText) { this.emoText = emoText; }
    public String getPackage_id() { return package_id; }
    public void setPackage_id(String package_id) { this.package_id = package_id; }
    public String getThumbail() { return thumbail; }
    public void setThumbail(String thumbail) { this.thumbail = thumbail; }
    public String getMain_image() { return main_image; }
    public void setMain_image(String main_image) { this.main_image = main_image; }
    public boolean is_emoji() { return is_emoji; }
    public void setIs_emoji(boolean is_emoji) { this.is_emoji = is_emoji; }
}
