/*
 * Tests thinklandSwitch on its own, using a new instance per initSdk call instead of the
 * singleton, against replies queued on a local MockWebServer. Each initSdk queues the region, area
 * and switch answers, starts the switch with key1 and channel vivo, and blocks until the callback
 * fires. The assertions therefore read state only after every request has finished.
 */
package com.prilanex.ultronminiglory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class thinklandSwitchTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = SwitchServers.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private thinklandSwitch initSdk(String area, String switchBody) throws Exception {
        SwitchServers.answer(server, area, switchBody);
        thinklandSwitch sw = new thinklandSwitch();
        CountDownLatch answered = new CountDownLatch(1);
        // The callback is the latch's countDown, so the await below returns once the switch has
        // handled its last answer.
        sw.initSdk("key1", "vivo", answered::countDown);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return sw;
    }

    @Test
    public void openSwitchSendsEachFormAndAppliesTheValues() throws Exception {
        thinklandSwitch sw = initSdk("0", "{state:1,data:{a1:1,a2:2,a3:3,a4:4}}");

        assertEquals("/ip", server.takeRequest().getPath());
        // Province and city from the GBK region reply arrive in the area form URL-encoded twice
        // (%25 is an encoded %), while pro1 and city1 are sent as unknow.
        assertEquals("channel=vivo&pro1=unknow&pro2=%25E5%25B9%25BF%25E4%25B8%259C&city1=unknow&city2=%25E6%25B7%25B1%25E5%259C%25B3",
                server.takeRequest().getBody().readUtf8());
        assertEquals("k=key1", server.takeRequest().getBody().readUtf8());
        assertTrue(sw.getIsOpen());
        Field switchCtl = thinklandSwitch.class.getDeclaredField("_switchCtl");
        switchCtl.setAccessible(true);
        // a5 to a7, missing from this reply, end up as 50, 0 and 20.
        assertArrayEquals(new int[] {1, 2, 3, 4, 50, 0, 20}, (int[]) switchCtl.get(sw));
    }

    @Test
    public void switchIsClosedOutsideTheSafeAreaOrWhenTheServerSaysSo() throws Exception {
        // Area answer 1 closes the switch even when the switch server opens it; state 0 closes it
        // whatever the area says.
        assertFalse(initSdk("1", "{state:1,data:{a1:1,a2:2,a3:3,a4:4}}").getIsOpen());
        assertFalse(initSdk("0", "{state:0}").getIsOpen());
    }

    @Test
    public void areaAnswerMayEndInANewlineAndAnErrorPageCountsAsUnsafe() throws Exception {
        // A trailing newline after 0 is accepted, while any other body, such as an HTML error
        // page, leaves the switch closed.
        assertTrue(initSdk("0\n", "{state:1,data:{a1:1,a2:2,a3:3,a4:4}}").getIsOpen());
        assertFalse(initSdk("<html>Error</html>", "{state:1,data:{a1:1,a2:2,a3:3,a4:4}}").getIsOpen());
    }

    @Test
    public void failingAreaServerStillAsksTheSwitch() throws Exception {
        // Port 1 on localhost refuses the connection, so the area request fails and no area reply
        // is queued for it.
        System.setProperty("thinkland.myUrl", "http://127.0.0.1:1/area");
        thinklandSwitch sw = initSdk(null, "{state:1,data:{a1:7,a2:2,a3:3,a4:4}}");

        server.takeRequest();
        assertEquals("/switch", server.takeRequest().getPath());
        // The switch server's values are still applied (a1:7 becomes the ad delay), but the switch
        // stays closed.
        assertEquals(7, sw.getAdDelay());
        assertFalse(sw.getIsOpen());
    }

    @Test
    public void interstitialFollowsChanceIntervalAndDelay() throws Exception {
        AtomicInteger shown = new AtomicInteger();
        // With a5:0 the interstitial never shows, even after 60 s.
        initSdk("0", "{state:1,data:{a1:1,a2:2,a3:3,a4:4,a5:0}}").doShowInst(shown::incrementAndGet);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(0, shown.get());

        thinklandSwitch sw = initSdk("0", "{state:1,data:{a1:1,a2:2,a3:3,a4:4,a5:100,a6:2,a7:20}}");
        sw.doShowInst(shown::incrementAndGet);
        // With a5:100 and a6:2 the show waits until the main looper reaches 2 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, shown.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shown.get());
        // A second request right after a show produces nothing in the following 60 s.
        sw.doShowInst(shown::incrementAndGet);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, shown.get());
    }
}
