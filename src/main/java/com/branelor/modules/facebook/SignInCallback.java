/*
 * Handles the current user after sign-in. On error it defers to FacebookUtils.handleError.
 * Otherwise it stores the user's id, shows a toast with the name, puts the name in the header,
 * hides the empty message, and reruns refreshFeedsState to load the permissions, feed and page
 * info.
 */
package com.branelor.modules.facebook;

import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;
import com.branelor.R;
import com.branelor.util.FacebookUtils;
import com.branelor.util.GraphUserCallback;

class SignInCallback implements GraphUserCallback {
    final FacebookFeedsFragment fragment;
    
    SignInCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(GraphUser user, FacebookRequestError error) {
        if (error != null) {
            FacebookUtils.handleError(fragment.getActivity(), error);
        } else {
            // currentUserId is the id passed to buildPagePictureRequest below.
            fragment.currentUserId = user.getId();
            String name = user.getName();
            // fragment.activity, set in onAttach, supplies both the toast context and the
            // formatted text.
            Toast.makeText(fragment.activity, fragment.activity.getString(R.string.facebook_feeds_signed_in_as, name), Toast.LENGTH_LONG).show();

            fragment.emptyMessageView.setVisibility(View.GONE);
            fragment.userNameView.setText(name);

            fragment.refreshFeedsState();
            fragment.buildPagePictureRequest(fragment.currentUserId);
            fragment.invalidateOptionsMenu();
        }
    }
}
