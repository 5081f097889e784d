package com.branelor.modules.facebook;

import android.support.v4.widget.as;

class RefreshListener implements as {
    final FacebookFeedsFragment fragment;
    
    RefreshListener(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.refreshFeeds();
    }
}
