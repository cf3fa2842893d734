/*
 * Runs the REWARD message against a local RewardServer and checks the number sent to Unity. The
 * table gives device-1 a reward of 25 for game id 1340 and gives "broken" a non-numeric one.
 * Pointing http.proxyHost and http.proxyPort at the server sends the app's plain HTTP requests
 * there, and stop clears both properties.
 */
package com.evvolia.utils;

import static com.evvolia.shuriken.AppActivityTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvolia.shuriken.AppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import rewardserver.RewardServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    private HttpServer server;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Path table = Files.createTempFile("rewards", ".txt");
        Files.write(table, "1340 device-1 25\n1340 broken abc\n".getBytes());
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = RewardServer.start(table, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String reward(String id) throws InterruptedException {
        // Waits for one new Unity message, up to 100 polls of 100 ms, and returns it. If none
        // arrives, get(before) throws.
        int before = unityMessages().size();
        AppActivity.Instance.send(AppActivity.MESSAGE.REWARD.ordinal(), id);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && unityMessages().size() == before; i++)
            Thread.sleep(100);
        return unityMessages().get(before);
    }

    @Test
    public void rewardForThisGameAndDevice() throws Exception {
        assertEquals("Adapter.receiveInt(" + AppActivity.MESSAGE.REWARD.ordinal() + "|25)", reward("device-1"));
    }

    @Test
    public void failuresGiveMinusOne() throws Exception {
        String failed = "Adapter.receiveInt(" + AppActivity.MESSAGE.REWARD.ordinal() + "|-1)";
        // An unreadable reward and an unreachable server both give -1.
        assertEquals(failed, reward("broken"));
        // Stopping the server makes the next request fail to connect.
        server.stop(0);
        assertEquals(failed, reward("device-1"));
    }
}
