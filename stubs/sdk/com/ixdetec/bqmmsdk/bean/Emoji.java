// Stand-in for the sticker SDK's Emoji bean (not in the tree): one sticker or small emoji, also a
// row of the Emoji table (DataStore).
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

public class Emoji implements Serializable {
    private int id;
    private String guid;
    private String emoCode;
    private String emoText;
    private String packageId;
    private String thumbail;
    private String mainImage;
    private String pathofThumb;
    private String pathofImage;
    private boolean isEmoji;
    private String isDefaultEmoji;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getEmoCode() { return emoCode; }
    public void setEmoCode(String emoCode) { this.emoCode = emoCode; }
    public String getEmoText() { return emoText; }
    public void setEmoText(String emoText) { this.emoText = emoText; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getThumbail() { return thumbail; }
    public void setThumbail(String thumbail) { this.thumbail = thumbail; }
    public String getMainImage() { return mainImage; }
    public void setMainImage(String mainImage) { this.mainImage = mainImage; }
    public String getPathofThumb() { return pathofThumb; }
    public void setPathofThumb(String pathofThumb) { this.pathofThumb = pathofThumb; }
    public String getPathofImage() { return pathofImage; }
    public void setPathofImage(String pathofImage) { this.pathofImage = pathofImage; }
    public boolean isEmoji() { return isEmoji; }
    public void setEmoji(boolean isEmoji) { this.isEmoji = isEmoji; }
    public String getIsDefaultEmoji() { return isDefaultEmoji; }
    public void setIsDefaultEmoji(String isDefaultEmoji) { this.isDefaultEmoji = isDefaultEmoji; }
}
