/*
 * Stand-in for the ad SDK's AdCallback, part of the ad service that is not rebuilt: a piece of work
 * that is started, then handed its result (an answer, a bitmap, the integration check's outcome).
 */
package com.selnoto.player;

interface AdCallback {
    void start();

    void finish(Object result);
}
