package com.galdanix.lucky.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.max.manager.UserPrefs;
import server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    GameServerStub server;

    @Before
    public void startServer() throws Exception {
        server = GameServerStub.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshAppRegistersAndReachesTheGame() throws Exception {
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertEquals("u" + server.lastUserId.get(), UserPrefs.getUserId());
    }
}
