/*
 * Orders list rows by date, using an episode's published date or, for a category row, the publish
 * date of that category's last item.
 */
package com.branelor.modules.podcast.loader;

import com.branelor.modules.podcast.PodcastListItem;

import java.util.Comparator;
import java.util.Date;

class ListItemDateComparator implements Comparator<PodcastListItem> {
    final PodcastListLoader loader;

    ListItemDateComparator(PodcastListLoader loader) {
        this.loader = loader;
    }

    // Newest first; items without a date come last
    @Override
    public int compare(PodcastListItem left, PodcastListItem right) {
        Date leftDate = null;
        if (left.podcastItem != null && left.podcastItem.publishedDate != null) {
            leftDate = left.podcastItem.publishedDate;
        } else if (left.category != null && left.category.getLastItemPublishDate() != null) {
            leftDate = left.category.getLastItemPublishDate();
        }

        Date rightDate = null;
        if (right.podcastItem != null && right.podcastItem.publishedDate != null) {
            rightDate = right.podcastItem.publishedDate;
        } else if (right.category != null && right.category.getLastItemPublishDate() != null) {
            rightDate = right.category.getLastItemPublishDate();
        }

        if (leftDate != null && rightDate != null) {
            // Operands are reversed to give descending order: when left is older than right, the
            // result is positive and right sorts first.
            return rightDate.compareTo(leftDate);
        }

        // A dated row sorts before an undated one; two undated rows compare equal, and
        // Collections.sort is stable, so they keep their build order.
        return leftDate != null ? -1 : rightDate != null ? 1 : 0;
    }
}
