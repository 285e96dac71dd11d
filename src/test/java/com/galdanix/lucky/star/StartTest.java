/*
 * Runs the whole start of a fresh install through StartApp against the stub. The launch must end
 * on MainActivity with the user id the stub issued: u followed by the stub's last user number.
 */
package com.galdanix.lucky.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.game.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.max.manager.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void freshAppRegistersAndReachesTheGame() throws Exception {
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertEquals("u" + rule.server.lastUserId.get(), UserPrefs.getUserId());
    }
}
