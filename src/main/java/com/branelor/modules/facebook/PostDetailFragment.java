package com.branelor.modules.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.google.android.bitmapfun.ImageFetcher;
import com.branelor.BaseFragment;
import com.branelor.R;
import com.branelor.util.DisplayUtils;
import com.branelor.util.FacebookUtils;
import com.branelor.util.ViewStyler;

/**
 * One post of a page's feed: its message, picture or video, and like and comment counts; with the
 * publish permission the user may like it and comment on it.
 */
public class PostDetailFragment extends BaseFragment {

	Bundle postInfo;
	int likeCount;
	int commentCount;
	TextView countsView;
	EditText commentEdit;
	private ImageFetcher imageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetcher built with the screen width, for the post's picture.
		imageFetcher = new ImageFetcher(getActivity(), DisplayUtils.getScreenWidth(getActivity()), false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_facebook_post_detail, container, false);
		Bundle args = getArguments();
		// ARG_POST_INFO is required; every later step reads it.
		postInfo = args.getBundle("ARG_POST_INFO");
		Bundle pageStyle = args.getBundle("PAGE_STYLE");

		TextView messageView = (TextView) view.findViewById(R.id.facebook_post_detail_message_text);
		messageView.setText(postInfo.getString("message"));
		String source = postInfo.getString("source");
		// A video post without a source falls back to its picture, if it has one.
		if ("video".equals(postInfo.getString("type")) && source != null) {
			VideoView videoView = (VideoView) view.findViewById(R.id.facebook_post_detail_video_view);
			videoView.setVisibility(View.VISIBLE);
			videoView.setMediaController(new MediaController(getActivity()));
			videoView.setVideoURI(Uri.parse(source));
		} else if (postInfo.getString("picture") != null) {
			ImageView pictureView = (ImageView) view.findViewById(R.id.facebook_post_detail_picture_image);
			pictureView.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(postInfo.getString("picture"), pictureView);
		}

		// Counts arrive as strings. A missing or non-numeric value throws NumberFormatException.
		likeCount = Integer.parseInt(postInfo.getString("like_count"));
		commentCount = Integer.parseInt(postInfo.getString("comment_count"));
		countsView = (TextView) view.findViewById(R.id.facebook_post_detail_like_and_comment_info_text);
		showCounts();
		commentEdit = (EditText) view.findViewById(R.id.facebook_post_detail_comment_edit_text);
		// Same permission check as the menu, so the comment box shows only when it can be sent.
		if (postInfo.getBoolean("publish_permissions_granted")) {
			commentEdit.setVisibility(View.VISIBLE);
		}

		// Styled at the root first, then the text views one by one.
		ViewStyler.applyStyle(view, pageStyle);
		ViewStyler.applyStyle(messageView, pageStyle);
		ViewStyler.applyStyle(countsView, pageStyle);
		return view;
	}

	void showCounts() {
		// For example, "Like 3 Comments 5".
		countsView.setText(String.format("Like %1$s Comments %2$s", likeCount, commentCount));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (postInfo.getBoolean("publish_permissions_granted")) {
			inflater.inflate(R.menu.facebook_post_detail_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item is passed to super.
		boolean like = item.getItemId() == R.id.facebook_post_detail_like_menu_item;
		if (!like && item.getItemId() != R.id.facebook_post_detail_comment_menu_item) {
			return super.onOptionsItemSelected(item);
		}
		Bundle params = new Bundle();
		if (!like) {
			// A like posts empty parameters; a comment posts the box's text as "message".
			params.putString("message", commentEdit.getText().toString());
		}
		// For example, "/<post id>/likes" or "/<post id>/comments".
		String graphPath = "/" + postInfo.getString("id") + (like ? "/likes" : "/comments");
		new Request(FacebookUtils.getSession(), graphPath, params, HttpMethod.POST, new CountCallback(like)).executeAsync();
		return true;
	}

	/**
	 * Counts the user's like or comment once the Graph API has taken it.
	 */
	private class CountCallback implements Request.Callback {
		private final boolean like;

		CountCallback(boolean like) {
			this.like = like;
		}

		@Override
		public void onCompleted(Response response) {
			// On an error the counts and the comment box stay as they were, so a failed comment
			// can be sent again.
			if (response.getError() != null) {
				FacebookUtils.handleError(getActivity(), response.getError());
				return;
			}
			if (like) {
				// Counted here rather than read back from the Graph API: 3 likes show as 4.
				likeCount++;
			} else {
				commentCount++;
				// Cleared only after the comment went through.
				commentEdit.setText("");
			}
			showCounts();
		}
	}
}
