/*
 * Holds one image's type, URL, tag list and size list as a serializable bean with plain getters
 * and setters; the lists are stored as passed, without copies or null checks.
 */
package com.ixdetec.bqmmsdk.image;

import java.io.Serializable;
import java.util.List;

public class ImageInfoBean implements Serializable {
    private int type;
    private String url;
    private List<String> tags;
    private List<Integer> sizes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<Integer> getSizes() {
        return sizes;
    }

    public void setSizes(List<Integer> sizes) {
        this.sizes = sizes;
    }
}
