/*
 * Stand-in for the ad server (api.airpush.com), which can't be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) for the SDK's calls; the setting selnoto.adserver points the SDK
 * at it (see Url). It answers each path with what it is given (put: an ad, a VAST answer, a video,
 * an image), refuses an ad call whose appId or APIKEY is not the app's (status 401), answers an ad
 * call it holds nothing for with no ad (HTTP 204), answers other calls (event reports, beacons) with
 * an empty page, and records every request with its parameters.
 */
package com.selnoto.player;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackServer;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer extends LoopbackServer {
    private final String appId;
    private final String apiKey;
    private final Map<String, String> types = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<String, List<Map<String, String>>>();

    public AdServer(String appId, String apiKey) throws IOException {
        this.appId = appId;
        this.apiKey = apiKey;
        start();
    }

    /** The value for the setting selnoto.adserver. */
    public String getUrl() {
        return url().substring(0, url().length() - 1);
    }

    public void put(String path, String type, byte[] body) {
        types.put(path, type);
        bodies.put(path, body);
    }

    /** The parameters of each request received on this path, in order. */
    public List<Map<String, String>> requests(String path) {
        return new ArrayList<Map<String, String>>(received.getOrDefault(path, Collections.emptyList()));
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = readQuery(exchange.getRequestURI().getRawQuery());
        params.putAll(readQuery(IOUtils.toString(exchange.getRequestBody(), "UTF-8")));
        received.putIfAbsent(path, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        received.get(path).add(params);
        String type = types.getOrDefault(path, "text/plain");
        byte[] body = bodies.getOrDefault(path, new byte[0]);
        int status = 200;
        if (params.containsKey("APIKEY") && !(appId.equals(params.get("appId")) && apiKey.equals(params.get("APIKEY")))) {
            type = "application/json";
            body = "{\"status\":401,\"message\":\"Invalid appId or APIKEY\"}".getBytes("UTF-8");
        } else if (params.containsKey("APIKEY") && !bodies.containsKey(path)) {
            status = 204;
        }
        send(exchange, status, type, body);
    }
}
