/*
 * Opens PostDetailFragment for a tapped row. The row's fields go in a nested "ARG_POST_INFO"
 * bundle, together with the current publish-permission flag, and the fragment's page style and
 * transition are added to the outer arguments.
 */
package com.branelor.modules.facebook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.branelor.App;
import com.branelor.FragmentInfo;

import java.util.Map;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final FacebookFeedsFragment fragment;
    
    FeedItemClickListener(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        Bundle postArgs = new Bundle();
        // position indexes feedItems directly, so the adapter must show the rows in the same order
        // as the list holds them.
        Map detailMap = (Map)fragment.feedItems.get(position);
        postArgs.putString("id", (String)detailMap.get("id"));
        postArgs.putBoolean("publish_permissions_granted", fragment.publishPermissionsGranted);
        postArgs.putString("picture", (String)detailMap.get("picture"));
        postArgs.putString("type", (String)detailMap.get("type"));
        if (detailMap.containsKey("source"))
            postArgs.putString("source", (String)detailMap.get("source"));
        postArgs.putString("message", (String)detailMap.get("message"));
        // Rows whose counts have not arrived default to "0", so the detail page always receives
        // both count keys.
        if (detailMap.containsKey("comment_count"))
            postArgs.putString("comment_count", (String)detailMap.get("comment_count"));
        else
            postArgs.putString("comment_count", "0");

        if (detailMap.containsKey("like_count"))
            postArgs.putString("like_count", (String)detailMap.get("like_count"));
        else
            postArgs.putString("like_count", "0");
        
        args.putBundle("ARG_POST_INFO", postArgs);
        FragmentInfo fDetail = new FragmentInfo(PostDetailFragment.class.getName(), args);

        // Style and transition are added only when set, so an absent argument stays absent rather
        // than being stored as null.
        if (fragment.pageStyle != null) {
            fDetail.getArguments().putBundle("PAGE_STYLE", fragment.pageStyle);
        }
        if (fragment.pageTransition != null) {
            fDetail.getArguments().putString("PAGE_TRANSITION", fragment.pageTransition);
        }

        App.showPage(fDetail, fragment.activity);
    }
}
