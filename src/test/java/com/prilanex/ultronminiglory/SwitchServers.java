/*
 * Test helper for the switch's three HTTP calls. Tests call start before building the activity or
 * a switch, so the URL properties point at the local server and no cached switch survives. They
 * call answer before waiting on the switch's callback.
 */
package com.prilanex.ultronminiglory;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

// One MockWebServer answers for the switch's three servers, in the order they are asked.
class SwitchServers {
    static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("thinkland.ipUrl", server.url("/ip").toString());
        System.setProperty("thinkland.myUrl", server.url("/area").toString());
        System.setProperty("thinkland.mySwitchUrl", server.url("/switch").toString());
        resetSwitch();
        return server;
    }

    static void resetSwitch() throws Exception {
        Field instance = thinklandSwitch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static fields outlive a test in the same JVM, so setting instance to null keeps one
        // test's switch from reaching the next.
        instance.set(null, null);
    }

    static void answer(MockWebServer server, String area, String switchBody) {
        // The region reply is written as GBK bytes, not UTF-8.
        server.enqueue(new MockResponse().setBody(new Buffer().writeString("{pro:'广东',city:'深圳'}", Charset.forName("GBK"))));
        // A null area queues no area reply, for a test whose area URL points elsewhere, so the
        // next queued body still answers the switch request.
        if (area != null) {
            server.enqueue(new MockResponse().setBody(area));
        }
        server.enqueue(new MockResponse().setBody(switchBody));
    }
}
