package com.branelor.modules.podcast;

/**
 * A row of the podcast list: an episode, or a category shown with its newest episode.
 */
public class PodcastListItem {
    public String title;
    public String author;
    public String formattedDate;
    public String imageUrl;
    public String lastItemTitle;
    public boolean downloaded;
    public PodcastItem podcastItem;
    public PodcastCategory category;
}
