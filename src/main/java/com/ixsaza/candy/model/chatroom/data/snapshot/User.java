package com.ixsaza.candy.model.chatroom.data.snapshot;

/**
 * The user on a seat: the id, whether the owner forbade the mic (shut), and the draw-and-guess
 * answer flag (right) and score. timu and group are the seat user's word and side in the "who is
 * undercover" game.
 */
public class User {
    public static final int GROUP_JUDGE = 0;
    public static final int GROUP_PINGMIN = 1;
    public static final int GROUP_WODI = 2;

    private long userid;
    private int shut;
    private int right;
    private int score;
    private String timu;
    private int group;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void forbitMic() {
        shut = 1;
    }

    public void normalMic() {
        shut = 0;
    }

    public boolean isForbitMic() {
        return shut == 1;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * True when the user guessed the current word.
     */
    public boolean isRight() {
        return right == 1;
    }

    public int getScore() {
        return score;
    }

    public String getTimu() {
        return timu;
    }

    public int getGroup() {
        return group;
    }

    public boolean isJudge() {
        return group == GROUP_JUDGE;
    }

    public boolean isPingMin() {
        return group == GROUP_PINGMIN;
    }

    public boolean isWodi() {
        return group == GROUP_WODI;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        User user = (User) o;
        return userid == user.userid && shut == user.shut && right == user.right && score == user.score
                && group == user.group && (timu != null ? timu.equals(user.timu) : user.timu == null);
    }

    @Override
    public int hashCode() {
        int result = (int) (userid ^ (userid >>> 32));
        result = 31 * result + shut;
        result = 31 * result + right;
        result = 31 * result + score;
        result = 31 * result + (timu != null ? timu.hashCode() : 0);
        result = 31 * result + group;
        return result;
    }

    @Override
    public String toString() {
        return "User{userid=" + userid + ", shut=" + shut + ", right=" + right + ", score=" + score
                + ", timu=" + timu + ", group=" + group + '}';
    }
}
