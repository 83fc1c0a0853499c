// Plain stand-in for thinklandSwitch's three servers (region lookup, area server, switch server),
// for the start only. MockWebServer does the HTTP; each answer is computed from the request and
// the config file stubs/host/switch-server.properties.
package com.prilanex.ultronminiglory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves three kinds of request. /ip gets the configured pro and city as GBK JSON. /area gets 1 if
 * the form's pro2 or city2 is in the comma-separated blocked list, else 0. Any other path gets
 * state 0 when k differs, otherwise a1 to a7.
 */
public class SwitchServer extends Dispatcher {
    private final Properties config = new Properties();

    public SwitchServer(String file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            config.load(in);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith("/ip")) {
            String json = "{\"pro\":\"" + config.getProperty("pro") + "\",\"city\":\"" + config.getProperty("city") + "\"}";
            return new MockResponse().setBody(new Buffer().writeString(json, Charset.forName("GBK")));
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (request.getPath().startsWith("/area")) {
            List<String> blocked = Arrays.asList(config.getProperty("blocked").split(","));
            boolean inBlocked = blocked.contains(URLDecoder.decode(form.get("pro2"), StandardCharsets.UTF_8))
                    || blocked.contains(URLDecoder.decode(form.get("city2"), StandardCharsets.UTF_8));
            return new MockResponse().setBody(inBlocked ? "1" : "0");
        }
        if (!config.getProperty("k").equals(form.get("k"))) {
            return new MockResponse().setBody("{\"state\":0}");
        }
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            data.append(i == 1 ? "{" : ",").append("\"a").append(i).append("\":").append(config.getProperty("a" + i));
        }
        return new MockResponse().setBody("{\"state\":1,\"data\":" + data + "}}");
    }
}
