/*
 * Holds one activity entry copied from its protobuf message, plus a static helper that converts a
 * whole list of protobuf entries in order. The protobuf constructor copies every field once. After
 * that the getters and setters are plain field access. The int fields level and remind carry small
 * codes: isSingle and isSecond read level, and the REMIND_YES and REMIND_NO constants give the
 * values of remind.
 */
package com.ixsaza.candy.model.huodong.data;

import com.ixsaza.candy.model.protobuf.ProtocolHuodong;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.DontProguardClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DontProguardClass
public class Huodong {
    private String title;
    private long huodongId;
    private int diamond;
    private int golden;
    private String subject;
    private String icon;
    private String url;
    private int level;
    /**
     * The only two remind values named here are 1 for yes and 0 for no.
     */
    public static final int REMIND_YES = 1;
    public static final int REMIND_NO = 0;
    private int remind;

    /**
     * Leaves the strings null and the numbers 0, so remind starts equal to REMIND_NO.
     */
    public Huodong() {
    }

    public Huodong(ProtocolHuodong.Huodong huodong) {
        this.title = huodong.getTitle();
        this.huodongId = huodong.getHuodongid();
        this.diamond = huodong.getDiamond();
        this.golden = huodong.getGolden();
        this.subject = huodong.getSubject();
        this.icon = huodong.getIcon();
        this.url = huodong.getUrl();
        this.level = huodong.getLevel();
        // When the message carries no remind field, the entry gets REMIND_NO explicitly.
        this.remind = huodong.hasRemind() ? huodong.getRemind() : REMIND_NO;
    }

    /**
     * A null or empty input returns the immutable Collections.emptyList(), so callers must not add
     * to that result. Any other input gets a new ArrayList with one Huodong per element, in the
     * same order.
     */
    public static List<Huodong> from(List<ProtocolHuodong.Huodong> huodong) {
        if (CollectionUtils.isEmpty(huodong)) {
            return Collections.emptyList();
        }
        List<Huodong> list = new ArrayList<>();
        for (ProtocolHuodong.Huodong temp : huodong) {
            list.add(new Huodong(temp));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getHuodongId() {
        return huodongId;
    }

    public void setHuodongId(long huodongId) {
        this.huodongId = huodongId;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGolden() {
        return golden;
    }

    public void setGolden(int golden) {
        this.golden = golden;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Level 0 counts as single and level 1 as second; any other level makes both checks false.
     */
    public boolean isSingle() {
        return level == 0;
    }

    public boolean isSecond() {
        return level == 1;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int val) {
        this.remind = val;
    }
}
