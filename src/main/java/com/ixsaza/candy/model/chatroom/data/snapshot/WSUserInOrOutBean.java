package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * The user who entered or left the room, in a notify's enter or quit part.
 */
public class WSUserInOrOutBean {
    private long userid;
    private String nickname;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return "WSUserInOrOutBean{userid=" + userid + ", nickname=" + nickname + '}';
    }
}
