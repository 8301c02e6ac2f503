/*
 * Holds the gift details of a notify: which gift and how many, the sender's id and nickname, and
 * the receiver's id. Instances come only from the parsed notify; toString is there for logging.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * The gift part of a notify: who sent how many of which gift to whom.
 */
public class WSGiftBean {
    /**
     * Gift id, as the notify sends it.
     */
    private int giftid;
    /**
     * How many of the gift were sent in this one notify.
     */
    private int num;
    private long fromuserid;
    /**
     * Sender's nickname, carried in the notify so it can be shown without looking up the user.
     */
    private String fromusernickname;
    private long touserid;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(long fromuserid) {
        this.fromuserid = fromuserid;
    }

    public String getFromusernickname() {
        return fromusernickname;
    }

    public void setFromusernickname(String fromusernickname) {
        this.fromusernickname = fromusernickname;
    }

    public long getTouserid() {
        return touserid;
    }

    public void setTouserid(long touserid) {
        this.touserid = touserid;
    }

    @Override
    public String toString() {
        return "WSGiftBean{giftid=" + giftid + ", num=" + num + ", fromuserid=" + fromuserid
                + ", fromusernickname=" + fromusernickname + ", touserid=" + touserid + '}';
    }
}
