package com.ixsaza.candy.model.chatroom.music;

/**
 * One local music file of the room player's list: its path, the tags read from it and its
 * length. Two items are the same music when their ids (taken from the path) are equal.
 */
public class MusicItem {

    /** getDetail holds nothing, the artist or the album. */
    public static final int DETAIL_NONE = 0;
    public static final int DETAIL_ARTIST = 1;
    public static final int DETAIL_ALBUM = 2;

    private long id;
    private String path;
    private String name;
    private String title;
    private String artist;
    private String album;
    private int duration;

    public MusicItem(String path) {
        this.path = path;
        this.id = path.hashCode() & 0xffffffffL;
        String fileName = new java.io.File(path).getName();
        int dot = fileName.lastIndexOf('.');
        this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public long getId() {
        return id;
    }

    /** The id the music table keeps (MusicEntity). */
    public long getAudioId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** The file name without its extension. */
    public String getName() {
        return name;
    }

    /** The title tag, else the name. */
    public String getTitle() {
        return title == null || title.length() == 0 ? name : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /** The artist if known, else the album, else null; getDetailType tells which. */
    public String getDetail() {
        int type = getDetailType();
        return type == DETAIL_ARTIST ? artist : type == DETAIL_ALBUM ? album : null;
    }

    public int getDetailType() {
        if (artist != null && artist.length() > 0) {
            return DETAIL_ARTIST;
        }
        return album != null && album.length() > 0 ? DETAIL_ALBUM : DETAIL_NONE;
    }

    /** The length in ms; 0 while unknown. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicItem && ((MusicItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String toString() {
        return "MusicItem{id=" + id + ", path=" + path + ", duration=" + duration + "}";
    }
}
