/*
 * Shows the fragment's feedItems list in a ListView and reads that list directly on every call, so
 * the count, the items and emptiness always match the list as it is at that moment. Each item is a
 * map whose "type" value picks one of two row kinds, and getView leaves building the row to the
 * fragment's getFeedItemView or getCompactFeedItemView.
 */
package com.branelor.modules.facebook;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.Map;

class FeedListAdapter implements ListAdapter {
    final FacebookFeedsFragment feedFragment;

    FeedListAdapter(FacebookFeedsFragment fragment) {
        feedFragment = fragment;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must hold a "type" value, since equals is called on it. "video" or "photo"
        // gives view type 0 and anything else gives 1, the two kinds getViewTypeCount declares.
        Map<String, Object> postData = (Map<String, Object>) feedFragment.feedItems.get(position);
        // 0: video or photo post, 1: any other post
        return ((postData.get("type").equals("video") || postData.get("type").equals("photo"))) ? 0 : 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return feedFragment.feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feedFragment.feedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third row gets 2. After the list changes, an id no
        // longer names the same post, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        // convertView is passed on so the fragment can reuse a recycled row, which the ListView
        // offers only from the same view type.
        switch (getItemViewType(position)) {
            case 0:
                rowView = feedFragment.getFeedItemView(convertView, parent, position);
                break;

            case 1:
                rowView = feedFragment.getCompactFeedItemView(convertView, parent, position);
                break;

            default:
                rowView = feedFragment.getCompactFeedItemView(convertView, parent, position);
                break;
        }

        return rowView;
    }

    @Override
    public boolean isEmpty() {
        return feedFragment.feedItems.size() == 0;
    }
}
