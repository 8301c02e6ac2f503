/*
 * Drives a chat end to end: a guest opens a chat with a server-created peer through Screens, waits
 * for the sticker SDK and its package list, opens the face keyboard and clicks the first sticker
 * of the page on screen. It then reads the message the server stored for the peer and checks its
 * content type. It also checks that the sticker code belongs to one of the server's non-small
 * packs and that the chat bubble shows its GIF view instead of its text view.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.navigation.Navigator;

import candy.server.Messages;
import candy.server.Stickers;
import candy.server.Users;

import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixsaza.candy.R;

import emoji.EmojiDatabase;
import emoji.EmojiManager;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void aStickerPickedOnTheKeyboardReachesThePeerAsAFaceMessageAndShowsAsASticker() throws Exception {
        Users.User peer = live.server.users().create("收信人", 2);
        LiveApp.loginGuest("寄信人");
        // The keyboard's sticker pages come from the SDK, so nothing after this works until it has
        // started.
        LiveApp.waitUntil("the sticker SDK's start", EmojiManager::isReady);
        Screens screens = new Screens(live.app);
        screens.launch();
        // follow lets the launcher bring up the next screen the app starts, and that screen is the
        // context the chat is opened from.
        Navigator.openIMChat(screens.follow(1000), peer.id);
        Activity chat = screens.follow(2000);
        // Counts the server's packs in the preloads category; the wait below requires the local
        // database to hold exactly that many packages, so the keyboard has its pages.
        long preloads = live.server.stickers().packs.stream().filter(p -> p.category.equals("preloads")).count();
        LiveApp.waitUntil("the package lists the keyboard asked for",
                () -> EmojiDatabase.getInstance().findAllEmojiPackages().size() == preloads);
        chat.findViewById(R.id.face).performClick();
        screens.follow(1000);

        // Several sticker grids can be in the keyboard's view tree; shownStickerGrid returns only
        // the one on screen.
        GridView stickers = shownStickerGrid(chat.findViewById(R.id.keyboard));
        assertNotNull("a sticker page on the keyboard", stickers);
        // Position 0 is the first sticker of the shown page.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        LiveApp.waitUntil("the message at the server",
                () -> !live.server.messages().list(peer.id, Messages.IM, 0, Long.MAX_VALUE).isEmpty());

        // The stored content is JSON whose imContent object holds ct, the message kind, and tc, a
        // JSON array written as a string whose first item's first element is the sticker code.
        JSONObject sent = new JSONObject(live.server.messages().list(peer.id, Messages.IM, 0, Long.MAX_VALUE).get(0).content)
                .getJSONObject("imContent");
        assertEquals("a face message", 0, sent.getInt("ct"));
        JSONArray item = new JSONArray(sent.getString("tc")).getJSONArray(0);
        boolean served = false;
        for (Stickers.Pack pack : live.server.stickers().packs) {
            for (Stickers.Sticker s : pack.stickers) {
                // Small packs are skipped, so the sent code must match a sticker from a full-size
                // pack.
                served |= !pack.small && s.code.equals(item.getString(0));
            }
        }
        assertTrue("one of the server's stickers: " + item, served);
        // Lets the chat render the sent message before its views are checked.
        screens.follow(500);
        assertEquals("shown in the bubble's GIF view", View.VISIBLE, chat.findViewById(R.id.message_view_text_gif).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.message_view_text_tv).getVisibility());
    }

    /** The grid of stickers the keyboard shows (its left edge on screen). */
    private static GridView shownStickerGrid(View view) {
        // A matching grid counts only when its left edge is at screen x 0 and it is shown, which
        // excludes grids laid out beside the visible one.
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof EmojiGridAdapter) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            return at[0] == 0 && view.isShown() ? (GridView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = shownStickerGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no grid qualifies, which the caller's assertNotNull turns into a failure.
        return null;
    }
}
