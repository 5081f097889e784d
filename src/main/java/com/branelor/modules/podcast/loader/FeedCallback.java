/*
 * Receives a feed loader's start, optional error message, and result on the UI thread.
 */
package com.branelor.modules.podcast.loader;

import com.branelor.modules.podcast.PodcastInfo;

public interface FeedCallback {
    void onFeedLoaded(PodcastInfo podcastInfo, boolean fromCache);

    void showError(String message);

    void onLoadStarted();
}
