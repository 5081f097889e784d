/*
 * Sets the swipe layout's spinner on the UI thread on behalf of setLoadingIndicator. Turning it on
 * is skipped when it is already spinning, as after a user swipe; turning it off is done every
 * time.
 */
package com.branelor.modules.facebook;

class SetRefreshingRunnable implements Runnable {
    final FacebookFeedsFragment fragment;
    final boolean refreshing;

    SetRefreshingRunnable(FacebookFeedsFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }
    
    @Override
    public void run() {
        if (refreshing) {
            if (!fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(true);
            }
        } else {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
