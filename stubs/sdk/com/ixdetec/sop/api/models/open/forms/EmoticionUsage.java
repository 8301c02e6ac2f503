// Stand-in for the sticker SDK's usage record form item (not in the tree).
package com.ixdetec.sop.api.models.open.forms;

public class EmoticionUsage {
    private String emojiId;
    private String emojiText;
    private String action;
    private String package_id;

    public String getEmojiId() { return emojiId; }
    public void setEmojiId(String emojiId) { this.emojiId = emojiId; }
    public String getEmojiText() { return emojiText; }
    public void setEmojiText(String emojiText) { this.emojiText = emojiText; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getPackage_id() { return package_id; }
    public void setPackage_id(String package_id) { this.package_id = package_id; }
}
