package com.branelor.modules.podcast.loader;

import com.branelor.modules.podcast.PodcastListItem;

import java.util.ArrayList;

public interface PodcastListCallback {
    void onItemsLoaded(ArrayList<PodcastListItem> items);
}
