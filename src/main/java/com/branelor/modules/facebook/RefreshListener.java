/*
 * Forwards a pull-to-refresh gesture to refreshFeeds, which reloads only the feed.
 */
package com.branelor.modules.facebook;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FacebookFeedsFragment fragment;
    
    RefreshListener(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshFeeds();
    }
}
