/*
 * Publishes a release on the server's resource host with code 7, version "1.3.0", a text and 5 as
 * the minimum, then runs a forced update check through UpdateService. It checks the parsed fields,
 * that the service keeps that same object for later reads, and the force rule on both sides of the
 * minimum.
 */
package com.ixsaza.candy.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.di.CoreManager;

import com.ixsaza.candy.model.update.UpdateInfo;
import com.ixsaza.candy.model.update.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public final LiveApp live = new LiveApp();

    @Test
    public void theReleaseOnTheResHostIsFoundKeptForTheDialogAndForcedBelowItsMinimum() throws Exception {
        live.server.res().setRelease(7, "1.3.0", "新的房间玩法", 5);
        UpdateService updates = CoreManager.get(UpdateService.class);

        // SettingFragment's "check update"
        UpdateInfo info = LiveApp.await(updates.forceCheckUpdate());
        assertEquals(7, info.getCode());
        assertEquals("1.3.0", info.getVersion());
        assertEquals("新的房间玩法", info.getText());
        assertSame("BaseActivity's dialog reads it", info, updates.getUpdateInfo());
        // With a minimum of 5, a client at code 4 is forced and one at 5 is not, so the minimum
        // itself is not forced.
        assertTrue(info.shouldForceUpdate(4));
        assertFalse(info.shouldForceUpdate(5));
    }
}
