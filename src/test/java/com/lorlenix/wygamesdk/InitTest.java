package com.lorlenix.wygamesdk;

import static com.lorlenix.wygamesdk.SdkTestSupport.APP_ID;
import static com.lorlenix.wygamesdk.SdkTestSupport.APP_SECRET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private SdkServerStandIn server;
    /**
     * The recorder adds one "ok:" or "fail:" entry per callback, and each test waits until this
     * list is non-empty.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.server();
        game = SdkTestSupport.game();
    }

    @After
    public void tearDown() {
        // The server object is shared across tests, so an "env" value set by one test would
        // otherwise reach the next init answer.
        server.initConfig.put("env", "");
    }

    @Test
    public void initOkFillsTheConfigAndReachesTheGame() {
        server.initConfig.put("env", "test");
        WyGame.init(APP_ID, APP_SECRET, game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ok:"));
        assertEquals("test", SdkConfig.env);
    }

    @Test
    public void redirectInitsAgainAtTheGivenUrl() {
        // Pointing the redirect at the server's own base URL makes the first init answer send the
        // SDK back to the same server, so the log shows sdk/init twice.
        server.redirectUrl = server.baseUrl();
        // The shared server's request log still holds earlier tests' entries, so only the slice
        // from this index on is compared.
        int before = server.requests.size();
        WyGame.init(APP_ID, APP_SECRET, game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ok:"));
        assertEquals(List.of("sdk/init", "sdk/init"), server.requests.subList(before, server.requests.size()));
        assertEquals(server.baseUrl(), SdkConfig.redirectUrl);
    }

    @Test
    public void aSecondRedirectFailsTheInit() throws Exception {
        // The first server redirects to this second one, and this one redirects to itself; the SDK
        // meets a second redirect and reports init_fail.
        SdkServerStandIn other = new SdkServerStandIn(APP_ID, APP_SECRET);
        other.redirectUrl = other.baseUrl();
        server.redirectUrl = other.baseUrl();
        WyGame.init(APP_ID, APP_SECRET, game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        // Stopped before the assertion, so a failing check does not leave the extra server
        // running.
        other.stop();
        assertEquals(List.of("fail:" + game.getString(R.string.init_fail)), got);
    }

    @Test
    public void serverErrorsWalkTheUrlListThenFail() throws Exception {
        // The list is replaced by two ports that freePort has already released, so no server
        // answers on either and init ends in wy_client_server_error.
        RetrofitUtils.BaseUrlLists.clear();
        RetrofitUtils.BaseUrlLists.add("http://127.0.0.1:" + freePort() + "/");
        RetrofitUtils.BaseUrlLists.add("http://127.0.0.1:" + freePort() + "/");
        WyGame.init(APP_ID, APP_SECRET, game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        assertEquals("fail:" + game.getString(R.string.wy_client_server_error), got.get(0));
    }

    @Test
    public void wrongSecretFailsWithTheServerMessage() {
        // "other" does not match the server's APP_SECRET, and the server's refusal text comes back
        // verbatim in the fail callback.
        WyGame.init(APP_ID, "other", game, false, SdkTestSupport.recorder(got));
        SdkTestSupport.waitFor("init callback", () -> !got.isEmpty());
        assertEquals("fail:app_id or app_secret is wrong", got.get(0));
    }

    @Test
    public void emptyAppIdSendsNoRequest() {
        int before = server.requests.size();
        WyGame.init("", APP_SECRET, game, false, SdkTestSupport.recorder(got));
        // With an empty id, init shows a toast instead of sending anything; the checks below also
        // confirm that no request was made and no callback fired.
        SdkTestSupport.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(":false  true"));
        assertEquals(before, server.requests.size());
        assertTrue(got.isEmpty());
    }

    /**
     * Binding port 0 lets the OS pick a free port; try-with-resources closes the socket at once,
     * so nothing listens there afterwards.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
