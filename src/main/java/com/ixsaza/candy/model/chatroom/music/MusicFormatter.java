/*
 * Reads local audio files into MusicItem objects through MediaMetadataRetriever, keeps one
 * playlist for the process and formats durations and details for display. loadMusicList defers the
 * directory scan and tag reads into an Observable, so the work happens only when something
 * subscribes. Playlist reads and writes take the instance's monitor. The MusicEvents are posted
 * after that lock is released, so the post, and any handler it calls, runs without holding it.
 * Each retriever is released in a finally block, and unreadable metadata becomes null tags or a 0
 * duration rather than an exception.
 */
package com.ixsaza.candy.model.chatroom.music;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import log.Logger;
import rx.Observable;

/**
 * The room player's playlist (one per process) and the reading and formatting of local music
 * files. Playlist changes are posted as MusicEvents.
 */
public class MusicFormatter {

    private static final String TAG = MusicFormatter.class.getSimpleName();

    /**
     * Matched against the end of the lower-cased file name by isAudioFile, and used only when
     * loadMusicList is given no filter.
     */
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".amr"};

    /**
     * Created eagerly with the class, so every caller shares this one playlist.
     */
    private static final MusicFormatter INSTANCE = new MusicFormatter();

    /**
     * Kept in insertion order and free of duplicates, where equality is MusicItem's path-derived
     * id; every access is synchronized on this instance.
     */
    private final List<MusicItem> playlist = new ArrayList<>();

    public static MusicFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Lists the music files of dir (filter null: the usual audio extensions) with their tags,
     * sorted by title. Runs on the subscribing thread.
     */
    public Observable<List<MusicItem>> loadMusicList(final String dir, final FileFilter filter) {
        // fromCallable runs nothing until subscription; an exception thrown from call reaches the
        // subscriber as onError.
        return Observable.fromCallable(new Callable<List<MusicItem>>() {
            @Override
            public List<MusicItem> call() {
                List<MusicItem> items = new ArrayList<>();
                // A null dir, a path that is not a directory or an I/O failure leaves files null
                // and gives an empty list; the default filter keeps only regular files with a
                // listed extension.
                File[] files = dir == null ? null : new File(dir).listFiles(filter != null ? filter : new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.isFile() && isAudioFile(file.getName());
                    }
                });
                if (files != null) {
                    for (File file : files) {
                        // Each file gets its own retriever, and a file whose tags can't be read
                        // still yields an item named after the file.
                        items.add(readItem(file.getPath()));
                    }
                }
                // getTitle falls back to the file name, so no title here is null; a file "z.mp3"
                // tagged "Alpha" sorts before an untagged "b.mp3" because the titles compared are
                // "Alpha" and "b".
                Collections.sort(items, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
                return items;
            }
        });
    }

    public synchronized List<MusicItem> getPlaylist() {
        // Returns a copy, so callers can iterate without the lock and later changes do not show in
        // it.
        return new ArrayList<>(playlist);
    }

    public synchronized int getIndex(MusicItem item) {
        // Gives -1 when absent; because equality goes by the path-derived id, a different
        // MusicItem object for the same file still matches.
        return playlist.indexOf(item);
    }

    public synchronized boolean isInPlaylist(MusicItem item) {
        return playlist.contains(item);
    }

    /** Appends the item unless it is in the list already. */
    public void addToPlaylist(MusicItem item) {
        synchronized (this) {
            // A null item, or one already present with the same id, changes nothing and posts
            // nothing.
            if (item == null || playlist.contains(item)) {
                return;
            }
            playlist.add(item);
        }
        EventBus.getDefault().post(new MusicEvents.MusicAddEvent(Collections.singletonList(item)));
    }

    public void remove(MusicItem item) {
        synchronized (this) {
            // Nothing is posted when nothing was removed. List.remove uses equals, so the event
            // carries the argument, which may be a different object from the entry it removed.
            if (!playlist.remove(item)) {
                return;
            }
        }
        EventBus.getDefault().post(new MusicEvents.MusicRemoveEvent(Collections.singletonList(item)));
    }

    /** The length of the file in ms, 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration metadata is text in milliseconds; null or non-numeric text becomes 0
            // through parseLong.
            return parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            Logger.warn(TAG, "getDuration#path:" + path + ", " + e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    /** "- artist" or "《album》" after the track name; "" when there is no detail. */
    public static String formatDetails(String detail, int detailType) {
        if (detail == null || detail.length() == 0) {
            return "";
        }
        // Any type other than DETAIL_ALBUM gets the artist form: ("Blue", DETAIL_ALBUM) gives
        // 《Blue》, and ("Ann", DETAIL_ARTIST) gives "- Ann".
        return detailType == MusicItem.DETAIL_ALBUM ? "《" + detail + "》" : "- " + detail;
    }

    /** Seconds as m:ss, e.g. 185 gives 3:05. */
    public static String formatTime(Context context, int seconds) {
        // Negative input is clamped to 0, so -5 gives 0:00 and never a minus sign.
        if (seconds < 0) {
            seconds = 0;
        }
        // Locale.US keeps the digits ASCII. Minutes are not capped at 59, so 3725 gives 62:05.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** "artist  m:ss" from a length in ms; only the time when the artist is unknown. */
    public static String formatDescription(String artist, int durationMs) {
        // Integer division drops the part below a second: 185999 ms gives 185 s, shown as 3:05.
        String time = formatTime(null, durationMs / 1000);
        // Two spaces separate artist and time: ("Ann", 65000) gives "Ann  1:05".
        return artist == null || artist.length() == 0 ? time : artist + "  " + time;
    }

    private static boolean isAudioFile(String name) {
        // Lower-casing with a fixed locale lets "SONG.MP3" match ".mp3" whatever the device
        // language.
        String lower = name.toLowerCase(Locale.US);
        for (String ext : AUDIO_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static MusicItem readItem(String path) {
        // The item is built from the path before any read, so a read failure still returns it with
        // its id and name set, null tags and duration 0.
        MusicItem item = new MusicItem(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            item.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            item.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            item.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            // The millisecond value is cast to int.
            item.setDuration((int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (RuntimeException e) {
            Logger.warn(TAG, "readItem#path:" + path + ", " + e);
        } finally {
            release(retriever);
        }
        return item;
    }

    /**
     * Any IOException from release is logged and swallowed, so the finally blocks that call this
     * never throw it.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            Logger.warn(TAG, "release#" + e);
        }
    }

    private static long parseLong(String value) {
        try {
            // Whitespace is trimmed first, so " 215000" gives 215000; null, empty or non-numeric
            // text yields 0.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
