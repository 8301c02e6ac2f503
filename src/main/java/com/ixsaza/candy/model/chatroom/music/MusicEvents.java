/*
 * Two event types for playlist changes. MusicAddEvent carries the items appended and
 * MusicRemoveEvent the items taken out, and each holds the list it is given as is.
 */
package com.ixsaza.candy.model.chatroom.music;

import java.util.List;

/**
 * Posted on the EventBus by MusicFormatter when its playlist changes.
 */
public class MusicEvents {

    public static class MusicAddEvent {
        public final List<MusicItem> items;

        public MusicAddEvent(List<MusicItem> items) {
            this.items = items;
        }
    }

    public static class MusicRemoveEvent {
        public final List<MusicItem> musics;

        public MusicRemoveEvent(List<MusicItem> musics) {
            this.musics = musics;
        }
    }
}
