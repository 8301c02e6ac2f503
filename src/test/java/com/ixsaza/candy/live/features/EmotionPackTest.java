/*
 * Loads the emotion list and the music list through EmotionService, asking for a fresh load. It
 * checks that the server's 3 emotions and 2 sounds each left a non-empty file at the path
 * EmotionResources gives for it.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.emotion.EmotionInfo;
import com.ixsaza.candy.model.emotion.EmotionResources;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.model.emotion.MusicInfo;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmotionPackTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theEmotionAndMusicPacksAreDownloadedAndUnpacked() {
        EmotionService emotions = CoreManager.get(EmotionService.class);

        // CREmotionComponent: the emotion list, its frames unpacked from emoj.zip
        List<EmotionInfo> list = LiveApp.await(emotions.loadEmotionList(true));
        assertEquals(3, list.size());
        for (EmotionInfo info : list) {
            // The path of each emotion's last animation frame is checked, so an unpack that
            // stopped partway fails here.
            assertTrue(new File(EmotionResources.getEmotionImagePath(info, info.getAnimationIndexEnd())).length() > 0);
        }

        // CRMusicComponent: the music list, each sound from its own zip
        List<MusicInfo> music = LiveApp.await(emotions.loadMusicList(true));
        assertEquals(2, music.size());
        for (MusicInfo info : music) {
            // Each sound comes from its own zip, so every entry's file is checked.
            assertTrue(new File(EmotionResources.getMusicFilePath(info)).length() > 0);
        }
    }
}
