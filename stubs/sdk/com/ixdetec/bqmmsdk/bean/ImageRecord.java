// Stand-in for the sticker SDK's ImageRecord bean (not in the tree): a downloaded image file, a row
// of the ImageRecord table (DataStore).
package com.ixdetec.bqmmsdk.bean;

import java.util.Date;

public class ImageRecord {
    public static final int TYPE_PNG = 1;
    public static final int TYPE_GIF = 2;

    private int id;
    private int urlHash;
    private String url;
    private String stance;
    private int type;
    private String localDirName;
    private String localFileName;
    private Date accessTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUrlHash() { return urlHash; }
    public void setUrlHash(int urlHash) { this.urlHash = urlHash; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getStance() { return stance; }
    public void setStance(String stance) { this.stance = stance; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getLocalDirName() { return localDirName; }
    public void setLocalDirName(String localDirName) { this.localDirName = localDirName; }
    public String getLocalFileName() { return localFileName; }
    public void setLocalFileName(String localFileName) { this.localFileName = localFileName; }
    public Date getAccessTime() { return accessTime; }
    public void setAccessTime(Date accessTime) { this.accessTime = accessTime; }
}
