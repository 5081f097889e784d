/*
 * Stand-in for the ad SDK's TrackingRequest, part of the ad service that is not rebuilt: reports one
 * banner event by requesting its URL.
 */
package com.selnoto.player;

final class TrackingRequest {
    private final String url;

    TrackingRequest(AdResponse adResponse, int eventId, String url) {
        this.url = url;
    }

    void send() {
        new Thread(new UrlFetchTask(DeviceInfo.getUserAgent(), new String[] { url }), "event").start();
    }
}
