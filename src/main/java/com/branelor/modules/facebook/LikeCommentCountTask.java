/*
 * Fetches, off the UI thread, three values for one feed post from the Graph API: the poster's
 * picture URL, the like total and the comment total. It puts them back into the post's map, then
 * rewrites the counts line of that post's row if the row is on screen. doInBackground passes its
 * arguments to fetchSocialCounts, which sets the postData and position fields. showSocialCounts,
 * run from onPostExecute, then reads postData. Each request has its own try block, so one failure
 * does not stop the other two. A failure records a retry count under "trys" in the same map.
 */
package com.branelor.modules.facebook;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.branelor.R;
import com.branelor.util.FacebookUtils;
import com.branelor.util.HttpUtil;
import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LikeCommentCountTask extends AsyncTask<Object, Void, Void> {
    final FacebookFeedsFragment feedFragment;
    private int position;
    /**
     * Set from the first argument. New keys are put into this same map object, so the caller's
     * reference to it sees them.
     */
    private HashMap postData;

    LikeCommentCountTask(FacebookFeedsFragment fragment) {
        feedFragment = fragment;
    }

    /**
     * Expects args[0] to be a HashMap with "id" and "from_id" and an optional "trys" held as a
     * decimal string. args[1] must be an Integer list position.
     */
    protected Void fetchSocialCounts(Object... args) {
        this.postData = (HashMap) args[0];

        int trys = 0;

        // The count is stored as text. For example, "2" parses to 2, and any failure below then
        // stores "3". Several failures in one run each write "3", so a run adds at most one.
        if (this.postData.containsKey("trys")) {
            trys = Integer.parseInt((String) this.postData.get("trys"));
        }

        this.position = (Integer) args[1];
        Session session = FacebookUtils.getSession();
        if (session == null) {
            // signed out meanwhile
            return null;
        }
        // The base URL can be replaced through the facebook.graph.url system property; otherwise
        // the public Graph host is used.
        String graphUrl = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
        // redirect=false asks for JSON that describes the picture rather than the image bytes.
        String fromPicurl = graphUrl + String.format("/%1$s/picture?type=normal&redirect=false", this.postData.get("from_id"));
        // limit=0 with summary=1 asks for no list entries, only a summary that carries
        // total_count.
        String likeCountUrl = graphUrl + String.format("/%1$s/likes?limit=0&summary=1&access_token=%2$s", this.postData.get("id"), session.getAccessToken());
        String commentCountUrl = graphUrl + String.format("/%1$s/comments?limit=0&summary=1&access_token=%2$s", this.postData.get("id"), session.getAccessToken());

        try {
            String response = HttpUtil.downloadString(fromPicurl);
            JSONObject jobject = new JSONObject(response);
            if (jobject.has("data")) {
                // The URL sits under data.url. A reply without "data" leaves from_picture unset
                // and does not count as a failure.
                postData.put("from_picture", jobject.getJSONObject("data").getString("url"));
            }

        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.TAG, "Error:" + e.getLocalizedMessage(), e);
            postData.put("trys", "" + (trys + 1));
        }

        try {
            String response = HttpUtil.downloadString(likeCountUrl);
            JSONObject jobject = new JSONObject(response);
            if (jobject.has("summary")) {
                // getString turns a numeric total into text, so the counts are stored as strings
                // such as "12".
                postData.put("like_count", jobject.getJSONObject("summary").getString("total_count"));
            }
        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.TAG, "Error:" + e.getLocalizedMessage(), e);
            postData.put("trys", "" + (trys + 1));
        }

        try {
            String response = HttpUtil.downloadString(commentCountUrl);
            JSONObject jobject = new JSONObject(response);
            if (jobject.has("summary")) {
                postData.put("comment_count", jobject.getJSONObject("summary").getString("total_count"));
            }
        } catch (Exception e) {
            Log.d(FacebookFeedsFragment.TAG, "Error:" + e.getLocalizedMessage(), e);
            postData.put("trys", "" + (trys + 1));
        }

        return null;
    }


    /**
     * Runs on the UI thread and checks only the rows currently on screen. A post scrolled out of
     * view keeps its new counts in the map only.
     */
    protected void showSocialCounts(Void result) {
        // the item counted, which a refresh may have taken out of the list meanwhile
        Map<String, Object> item = postData;
        int firstVisible = feedFragment.feedsListView.getFirstVisiblePosition();
        int lastVisible = feedFragment.feedsListView.getLastVisiblePosition();
        for (int i = firstVisible; i <= lastVisible; ++i) {
            Object item_i = feedFragment.feedsListView.getItemAtPosition(i);
            if (item.equals(item_i)) {
                // Child views are indexed from the first visible row. With firstVisible 5 and a
                // match at position 7, the child is 2.
                View v = feedFragment.feedsListView.getChildAt(i - firstVisible);
                v = feedFragment.feedsListView.getAdapter().getView(i, v, feedFragment.feedsListView);
                // A missing value shows as "0". Only a like count of 12 gives "Like 12 Comments
                // 0". A missing like count shows both as 0, even when a comment count exists.
                if (item.get("like_count") != null) {
                    if (item.get("comment_count") != null) {
                        TextView like_and_comment_info_text;
                        like_and_comment_info_text = (TextView) v.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text);
                        like_and_comment_info_text.setText(String.format("Like %1$s Comments %2$s", item.get("like_count"), item.get("comment_count")));
                    } else {
                        TextView like_and_comment_info_text;
                        like_and_comment_info_text = (TextView) v.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text);
                        like_and_comment_info_text.setText(String.format("Like %1$s Comments %2$s", item.get("like_count"), "0"));
                    }
                } else {
                    TextView like_and_comment_info_text;
                    like_and_comment_info_text = (TextView) v.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text);
                    like_and_comment_info_text.setText(String.format("Like %1$s Comments %2$s", "0", "0"));
                }
                // Only the first matching row is updated.
                break;
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Object... params) {
        return fetchSocialCounts(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showSocialCounts(result);
    }
}
