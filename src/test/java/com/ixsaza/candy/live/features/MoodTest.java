/*
 * Runs the mood feature from start to end against the server held by the LiveApp rule. A guest
 * logs in, fetches a background image from the mood settings, uploads it and publishes a mood on
 * the uploaded image. It then finds the mood in the latest list, likes it, comments on it, and
 * reads the comments and their count back. Each step feeds the next: the upload's returned string
 * becomes the mood's image, and the published id drives every later call, so the order cannot
 * change.
 */
package com.ixsaza.candy.live.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;
import app.upload.ImageUploadApi;

import candy.server.Moods;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.model.xinqing.XQService;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tuple.Tuples;

@RunWith(RobolectricTestRunner.class)
public class MoodTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aMoodIsPublishedOnItsBackgroundListedLikedAndCommented() {
        // The returned account supplies the guest's user id, which the like check below looks for
        // on the server.
        AccountService account = LiveApp.loginGuest("心情");
        XQService moods = CoreManager.get(XQService.class);

        // XQPublishActivity: a random background, uploaded, then the mood
        Tuples.Pair<String, String> background = LiveApp.await(moods.observeSettings());
        // The settings pair's second element is used as a local file path, and it must hold
        // content before it can be uploaded.
        assertTrue(new File(background.second).length() > 0);
        // The upload answers with a success flag and a string; that string is what publishXq
        // receives and what the server stores as the mood's image.
        Tuples.Pair<Boolean, String> upload = LiveApp.await(CoreManager.get(ImageUploadApi.class).uploadImage(background.second));
        assertTrue(upload.first);
        // The mood body is JSON with the words under rc and a nested rs object; the test checks
        // only the image, not how this text is kept.
        String text = "{\"rc\":\"今天很开心\",\"rs\":{\"v\":1,\"c\":1,\"cl\":\"#333333\"}}";
        // LiveApp.result turns the callback call into a returned value; the id is the server's
        // key, read straight from live.server.moods() next.
        long id = LiveApp.<Long>result(cb -> moods.publishXq(upload.second, text, cb));
        Moods.Mood stored = live.server.moods().get(id);
        assertEquals(upload.second, stored.image);

        // XQRankFragment: the latest moods
        List<XQEntry> latest = LiveApp.result(cb -> moods.fetchXqList(Protocol.TypeXinqing.XINQING_LAST, 1, cb));
        // The first entry on page 1 of the latest list must be the mood just published.
        assertEquals(id, latest.get(0).getXqId());

        // XQDetailActivity: like, comment, the comments and their count
        LiveApp.<Void>result(cb -> moods.setZan(id, true, cb));
        // The like is checked on both sides: the app's own hasZanned, and the server's likes set
        // holding the guest's user id.
        assertTrue(moods.hasZanned(id));
        assertTrue(stored.likes.contains(account.getUserId()));
        // The message id returned by the post must match the first comment fetched back, which
        // ties the list to this comment.
        long msgId = LiveApp.<Long>result(cb -> moods.postComment(id, 0, false, "真好", cb));
        List<XQCommentEntry> comments = LiveApp.result(cb -> moods.fetchComments(id, 1, cb));
        assertEquals(msgId, comments.get(0).getMsgId());
        assertEquals("真好", comments.get(0).getCommentContent());
        // The count comes back as an Integer, so the expected value is boxed to compare equal
        // objects.
        assertEquals(Integer.valueOf(1), LiveApp.await(moods.observeCommentCount(id)));
    }
}
