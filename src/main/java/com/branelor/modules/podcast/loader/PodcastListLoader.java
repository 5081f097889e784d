/*
 * Converts one or more parsed feeds into flat display rows in the background. A feed with a single
 * category gives one row per episode; with several categories each category gives exactly one row,
 * either an episode row for its first item or a category row summarising its last item. All rows
 * from all feeds are then sorted newest first and passed to the listener on the UI thread unless
 * the task was cancelled. Unlike the other loaders, the listener is held by a strong reference.
 */
package com.branelor.modules.podcast.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.branelor.modules.podcast.PodcastCategory;
import com.branelor.modules.podcast.PodcastInfo;
import com.branelor.modules.podcast.PodcastItem;
import com.branelor.modules.podcast.PodcastListItem;
import com.branelor.util.CategoryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class PodcastListLoader extends AsyncTask<PodcastInfo, Void, ArrayList<PodcastListItem>> {
    private final WeakReference<Context> contextRef;
    private PodcastListCallback listener;

    public PodcastListLoader(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    private Context getContext() {
        return contextRef.get();
    }

    public PodcastListCallback getListener() {
        return listener;
    }

    protected ArrayList<PodcastListItem> buildItems(PodcastInfo... podcastInfos) {
        ArrayList<PodcastListItem> listItems = new ArrayList<PodcastListItem>();
        for (PodcastInfo podcastInfo : podcastInfos) {
            // Cancellation is checked per feed and per category; a null return is never delivered
            // because deliverResult also checks cancellation.
            if (isCancelled()) return null;

            // A feed with no categories adds no rows.
            if (podcastInfo.categories.size() == 1) {
                for (PodcastItem item : podcastInfo.categories.get(0).items) {
                    item.updateMediaUri();
                    PodcastListItem listItem = new PodcastListItem();
                    listItem.title = item.title;
                    listItem.author = item.author;
                    if (item.publishedDate != null) {
                        listItem.formattedDate = item.getFormattedDate(getContext());
                    }
                    listItem.imageUrl = item.getAnyImageUrl();
                    listItem.podcastItem = item;
                    listItem.downloaded = item.isDownloaded();
                    listItems.add(listItem);
                }
            } else if (podcastInfo.categories.size() > 1) {
                for (PodcastCategory category : podcastInfo.categories) {
                    if (isCancelled()) return null;

                    // && binds tighter than ||, so a category becomes a single episode row when it
                    // has exactly one item, or when it is non-empty and its first item's category
                    // is empty; a three-item category whose first item has an empty category shows
                    // only that first item.
                    if (category.items.size() == 1 || category.items.size() > 0 && CategoryUtils.isEmpty(category.items.get(0).category)) {
                        PodcastItem item = category.items.get(0);
                        item.updateMediaUri();
                        PodcastListItem listItem = new PodcastListItem();
                        listItem.title = item.title;
                        listItem.author = item.author;
                        if (item.publishedDate != null) {
                            listItem.formattedDate = item.getFormattedDate(getContext());
                        }
                        listItem.imageUrl = item.getAnyImageUrl();
                        listItem.podcastItem = item;
                        listItem.downloaded = item.isDownloaded();
                        listItems.add(listItem);
                    } else {
                        // Category row: title from the category, and author, image and downloaded
                        // state from its last item when one exists; lastItemTitle and
                        // formattedDate are filled only when that item has a published date.
                        PodcastListItem listItem = new PodcastListItem();
                        listItem.title = category.title;
                        if (category.lastPodcastItem != null) {
                            listItem.author = category.lastPodcastItem.author;
                            category.lastPodcastItem.updateMediaUri();
                            if (category.lastPodcastItem.publishedDate != null) {
                                listItem.lastItemTitle = category.lastPodcastItem.title;
                                listItem.formattedDate = category.lastPodcastItem.getFormattedDate(getContext());
                            }
                            listItem.imageUrl = category.lastPodcastItem.getAnyImageUrl();
                            listItem.downloaded = category.lastPodcastItem.isDownloaded();
                        }
                        // podcastItem stays unset here, so the comparator falls back to the
                        // category's last item publish date.
                        listItem.category = category;
                        listItems.add(listItem);
                    }
                }
            }
        }
        // Sorting after all feeds are merged lets rows from different feeds interleave by date.
        Collections.sort(listItems, new ListItemDateComparator(this));
        return listItems;
    }

    /**
     * Must be set before execute; it is read only when the result is delivered.
     */
    public void setListener(PodcastListCallback listener) {
        this.listener = listener;
    }

    protected void deliverResult(ArrayList<PodcastListItem> listItems) {
        // A task cancelled after building its rows does not notify the listener.
        if (isCancelled()) return;

        PodcastListCallback listener = getListener();
        if (listener != null) {
            listener.onItemsLoaded(listItems);
        }
    }

    @Override
    protected ArrayList<PodcastListItem> doInBackground(PodcastInfo[] podcastInfos) {
        return buildItems(podcastInfos);
    }

    @Override
    protected void onPostExecute(ArrayList<PodcastListItem> listItems) {
        deliverResult(listItems);
    }
}
