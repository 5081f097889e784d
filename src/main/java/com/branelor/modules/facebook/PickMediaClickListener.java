/*
 * Opens the post fragment's media chooser when the view it is set on is clicked. onCreateView sets
 * it on the thumbnail.
 */
package com.branelor.modules.facebook;

import android.view.View;

class PickMediaClickListener implements View.OnClickListener {
    final PostFeedFragment fragment;

    PickMediaClickListener(PostFeedFragment postFeedFragment) {
        fragment = postFeedFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showMediaChooser();
    }
}
