package com.branelor.modules.podcast;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * An episode of a feed.
 */
public class PodcastItem {
    public String title;
    public String author;
    public Date publishedDate;
    public String category;
    public String mediaUrl;
    public String imageUrl;
    public String channelImageUrl;
    /** What to play: the downloaded file when there is one, else the enclosure URL */
    public String mediaUri;

    public void updateMediaUri() {
        // Call again after the file is downloaded or deleted, since mediaUri is set only here.
        mediaUri = isDownloaded() ? Uri.fromFile(new File(PodcastUtils.getCacheFilePath(mediaUrl))).toString() : mediaUrl;
    }

    /**
     * @return whether the enclosure is stored at its cache path
     */
    public boolean isDownloaded() {
        // The null check comes first because the cache path is made from the URL's bytes.
        return mediaUrl != null && new File(PodcastUtils.getCacheFilePath(mediaUrl)).exists();
    }

    public String getFormattedDate(Context context) {
        // Without a context, the medium date format of the JVM's default locale is used.
        DateFormat format = context != null ? android.text.format.DateFormat.getMediumDateFormat(context)
                : DateFormat.getDateInstance(DateFormat.MEDIUM);
        return publishedDate != null ? format.format(publishedDate) : null;
    }

    /**
     * @return the episode's image, or else the feed's
     */
    public String getAnyImageUrl() {
        return imageUrl != null ? imageUrl : channelImageUrl;
    }
}
