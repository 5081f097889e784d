/*
 * Loads one podcast feed in the background, taking it from the local cache when caching is enabled
 * and a stored copy exists, otherwise fetching and parsing it over the network. Failures are
 * recorded as a string resource id instead of being thrown. On the UI thread the result is
 * delivered afterwards: the error message first, if any, then onFeedLoaded with the feed, or null
 * on failure, and whether it came from the cache. The activity and callback are held weakly, so a
 * closed screen receives nothing.
 */
package com.branelor.modules.podcast.loader;

import android.app.Activity;
import android.os.AsyncTask;

import com.branelor.R;
import com.branelor.modules.podcast.PodcastInfo;
import com.branelor.modules.podcast.PodcastUtils;
import com.branelor.util.DisplayUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class FeedLoader extends AsyncTask<String, Void, PodcastInfo> {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<FeedCallback> callbackRef;
    private final boolean useCache;
    /**
     * Set in the background only on a cache hit and read on the UI thread in deliverResult.
     */
    private boolean fromCache;
    /**
     * Boxed so that null means no error occurred.
     */
    private Integer errorResId;

    public FeedLoader(Activity activity, FeedCallback callback, boolean useCache) {
        this.activityRef = new WeakReference<>(activity);
        this.callbackRef = new WeakReference<>(callback);
        this.useCache = useCache;
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    private void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    private FeedCallback getCallback() {
        return this.callbackRef.get();
    }

    protected PodcastInfo loadFeed(String... feedUrls) {
        try {
            String feedUrl = feedUrls[0];
            if (useCache) {
                // A null result means a cache miss and falls through to the network fetch.
                PodcastInfo podcastInfo = PodcastInfo.load(feedUrl);
                if (podcastInfo != null) {
                    fromCache = true;
                    return podcastInfo;
                }
            }
            return PodcastUtils.fetchFeed(feedUrl);
        } catch (IOException ioe) {
            // Separates a missing connection from other network failures; when the activity is
            // already gone, the generic network error is chosen.
            if (getActivity() != null && !DisplayUtils.isNetworkAvailable(getActivity())) {
                setErrorResId(R.string.common_no_network);
            } else {
                setErrorResId(R.string.common_network_error);
            }
        } catch (XPathExpressionException | ParserConfigurationException | SAXException ex) {
            setErrorResId(R.string.podcast_failed_to_parse_feed);
        }
        return null;
    }

    protected void deliverResult(PodcastInfo podcastInfo) {

        // The message is shown before onFeedLoaded, so the callback sees the error first and then
        // a null feed.
        if (errorResId != null && getCallback() != null && getActivity() != null) {
            getCallback().showError(getActivity().getString(errorResId));
        }
        if (getCallback() != null) {
            getCallback().onFeedLoaded(podcastInfo, fromCache);
        }
    }

    @Override
    protected PodcastInfo doInBackground(String[] urls) {
        return loadFeed(urls);
    }

    @Override
    protected void onPostExecute(PodcastInfo podcastInfo) {
        deliverResult(podcastInfo);
    }

    @Override
    protected void onPreExecute() {
        if (getCallback() != null) {
            getCallback().onLoadStarted();
        }
    }
}
