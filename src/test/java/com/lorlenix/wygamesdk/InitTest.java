package com.lorlenix.wygamesdk;

import static com.lorlenix.wygamesdk.SdkTestSupport.APP_ID;
import static com.lorlenix.wygamesdk.SdkTestSupport.APP_SECRET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorlenix.wygamesdk.common.WyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initOkReachesTheGameCallback() throws Exception {
        SdkServerStandIn server = SdkTestSupport.server();
        server.initConfig.put("env", "test");
        List<String> got = new CopyOnWriteArrayList<>();
        Activity game = SdkTestSupport.game();
        WyGame.init(APP_ID, APP_SECRET, game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ok:"));
        assertEquals("test", com.lorlenix.wygamesdk.config.SdkConfig.env);
        server.initConfig.put("env", "");
    }
}
