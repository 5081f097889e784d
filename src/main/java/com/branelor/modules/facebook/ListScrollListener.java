/*
 * Pauses the fragment's imageFetcher while the list flings and unpauses it on every other scroll
 * state. Images are therefore fetched only once the list slows to touch scrolling or stops.
 */
package com.branelor.modules.facebook;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final FacebookFeedsFragment feedFragment;

    ListScrollListener(FacebookFeedsFragment fragment) {
        feedFragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pause image fetching while the list is flinging
        boolean pauseFetcher =  (scrollState == SCROLL_STATE_FLING);
        // Each state change sets the flag afresh, so leaving the fling state resumes fetching
        // without a separate call.
        feedFragment.imageFetcher.setPaused(pauseFetcher);
    }
}
