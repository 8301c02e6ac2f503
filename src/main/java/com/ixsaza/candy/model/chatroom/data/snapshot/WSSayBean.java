package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * The say part of a notify: a line said in the room. mime is 1 text, 2 emotion, 3 music (as
 * SayContent); content comes encoded and CRRoom decodes it.
 */
public class WSSayBean {
    private long userid;
    private int mime;
    private String content;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getMime() {
        return mime;
    }

    public void setMime(int mime) {
        this.mime = mime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "WSSayBean{userid=" + userid + ", mime=" + mime + ", content=" + content + '}';
    }
}
