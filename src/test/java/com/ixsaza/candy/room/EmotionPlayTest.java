/*
 * Plays an emotion in the app's own room and checks the room's exclusive sound. The first emotion
 * is granted while the sound is free, and a second one, played right after, is refused while the
 * first still holds it.
 */
package com.ixsaza.candy.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.emotion.EmotionService;

import org.junit.Test;

public class EmotionPlayTest extends LiveRoom {

    @Test
    public void anEmotionGetsTheRoomsSoundOnlyWhenNoOneElseHoldsIt() throws Exception {
        CRRoomItem item = joinMyRoom();
        EmotionService emotions = CoreManager.get(EmotionService.class);

        // CREmotionComponent: the emotion plays when the room grants its exclusive sound
        assertTrue(LiveApp.await(emotions.playEmotion(item.getBarid(), 1)));
        // Emotion 2 follows emotion 1 at once, inside the first one's hold, hence false.
        assertFalse("the sound is still held", LiveApp.await(emotions.playEmotion(item.getBarid(), 2)));
    }
}
