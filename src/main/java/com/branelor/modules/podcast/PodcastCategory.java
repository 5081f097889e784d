package com.branelor.modules.podcast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The episodes of a feed that share a category, in the feed's order.
 */
public class PodcastCategory {
    public String title;
    public final List<PodcastItem> items = new ArrayList<PodcastItem>();
    public PodcastItem lastPodcastItem;

    void add(PodcastItem item) {
        items.add(item);
        if (lastPodcastItem == null || item.publishedDate != null && (lastPodcastItem.publishedDate == null
                || item.publishedDate.after(lastPodcastItem.publishedDate))) {
            lastPodcastItem = item;
        }
    }

    /**
     * @return the published date of the newest episode, or null
     */
    public Date getLastItemPublishDate() {
        return lastPodcastItem != null ? lastPodcastItem.publishedDate : null;
    }
}
