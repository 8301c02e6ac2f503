// Stand-in for the sticker SDK's new-sticker count model (not in the tree).
package com.ixdetec.sop.api.models.open.modelinfos;

public class NewEmojiCount {
    private int newEmojiCount;
    private String newEmojiCountTimestamp;

    public int getNewEmojiCount() { return newEmojiCount; }
    public void setNewEmojiCount(int newEmojiCount) { this.newEmojiCount = newEmojiCount; }
    public String getNewEmojiCountTimestamp() { return newEmojiCountTimestamp; }
    public void setNewEmojiCountTimestamp(String t) { this.newEmojiCountTimestamp = t; }
}
