/*
 * Handles the current-user request made by refreshFeedsState. On success it builds the picture
 * request for that user and sends it, so that PagePictureCallback can fill the header image; on
 * error it defers to FacebookUtils.handleError.
 */
package com.branelor.modules.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.model.GraphUser;
import com.branelor.util.FacebookUtils;
import com.branelor.util.GraphUserCallback;

class UserCallback implements GraphUserCallback {
    final FacebookFeedsFragment fragment;
    
    UserCallback(FacebookFeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(GraphUser user, FacebookRequestError error) {
        if (error != null) {
            FacebookUtils.handleError(fragment.getActivity(), error);
        } else {
            fragment.buildPagePictureRequest(user.getId()).executeAsync();
        }
    }
}
