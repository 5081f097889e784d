/*
 * Shows a Facebook page's posts in a pull-to-refresh list, with a header for the signed-in user
 * and for the page. onCreateView wires the views and starts SettingsLoadTask on a background
 * thread to fill facebookPageId. onStart then calls refreshFeedsState; when signed in, it sends
 * the permissions, feed and page-info Graph requests as one batch and asks separately for the
 * current user. Each request's callback class reads the reply and posts UI changes through
 * runOnUiThread, sharing state with this fragment through its package-visible fields such as
 * feedItems, publishPermissionsGranted and the view references. The row builders read the
 * feedItems maps and start LikeCommentCountTask on the executor for rows that still lack counts or
 * a poster picture.
 */
package com.branelor.modules.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.google.android.bitmapfun.ImageCache;
import com.google.android.bitmapfun.ImageFetcher;
import com.branelor.App;
import com.branelor.R;
import com.branelor.BaseFragment;
import com.branelor.FragmentInfo;
import com.branelor.util.DialogUtils;
import com.branelor.util.FacebookUtils;
import com.branelor.util.ViewStyler;
import com.branelor.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFeedsFragment extends BaseFragment {

	/**
	 * Log tag shared by the callback and task classes in this package.
	 */
	static final String TAG = FacebookFeedsFragment.class.getSimpleName();

	/**
	 * Style bundle from the "PAGE_STYLE" argument. It is applied to the list, the header texts and
	 * every row, and passed on to the detail page; it stays null when no arguments were given.
	 */
	Bundle pageStyle;
	String pageTransition;

	/**
	 * Written by SettingsLoadTask on its own thread and read when Graph paths are built; volatile
	 * makes that write visible to the other threads.
	 */
	volatile String facebookPageId;
	
    /**
     * Created in onCreate; runs the LikeCommentCountTask instances that the row builders start.
     */
    private ThreadPoolExecutor executor;
	
    /**
     * Passed as the image size when ImageFetcher is created.
     */
    private int imageSize = 144;
	/**
	 * Created in onCreate with a disk-backed cache; loads poster pictures, post icons and
	 * pictures, the cover banner and the profile image.
	 */
	ImageFetcher imageFetcher;
	/**
	 * Set in onAttach; used to inflate rows and to post work to the UI thread.
	 */
	Activity activity;

	MultiSwipeRefreshLayout refreshLayout;
	
	/**
	 * Set by SignInCallback from the signed-in user's id.
	 */
	String currentUserId;
	ImageView userProfileImageView;
	TextView userNameView;
	TextView emptyMessageView;
	TextView topicView;
	ImageView headerBannerView;
	ListView feedsListView;
	View userPageInfoView;
	
	/**
	 * Reset to false each time buildPermissionsRequest runs and set true by PermissionsCallback.
	 * It gates the post menu item and is passed to the detail page.
	 */
	boolean publishPermissionsGranted = false;
	
	/**
	 * Stored by onCreateOptionsMenu; updateSignInMenuItem needs it, so that method must not run
	 * before the menu is created.
	 */
	private Menu menu;

	/**
	 * Raw List of Map rows. parseFeeds and the signed-out branch replace it rather than clear it,
	 * and the row builders and the click listener index it by position.
	 */
	List feedItems = new ArrayList();
	
	private void showWarning(int messageResourceId) {
		DialogUtils.showMessage(getActivity(), R.string.warning, messageResourceId);
	}
	
	/**
	 * Reads the settings off the UI thread. facebookPageId stays unset until that thread finishes,
	 * and nothing here waits for it.
	 */
	private void loadSettings(String moduleName) {
		new Thread(new SettingsLoadTask(this, moduleName)).start();
	}
	
	/**
	 * Rebinds the list with a fresh FeedListAdapter built over this fragment, plus a
	 * ListScrollListener; must run on the UI thread.
	 */
	void updateFeedList(List feedItems) {
		feedsListView.setAdapter(new FeedListAdapter(this));
		feedsListView.setOnScrollListener(new ListScrollListener(this));	
	}
	
	/**
	 * Turns a Graph feed reply into feedItems. A new list is assigned before parsing, so a failure
	 * keeps only the rows added before it, or leaves an empty list if "data" is missing.
	 */
	void parseFeeds(JSONObject response) {
		try {
			feedItems = new ArrayList();
			JSONArray feeds = response.getJSONArray("data");
			int count = feeds.length();

			for (int i = 0; i < count; i++) {
				Map feedItem = new HashMap();
				JSONObject feed = feeds.getJSONObject(i);
				// Posts without a "message" are dropped, so every stored row has one. Example:
				// three posts where the second has only a story yield two rows.
				if (!feed.has("message")) {
					continue;
				}
				if (feed.has("message"))
					feedItem.put("message", feed.getString("message"));
				else
					feedItem.put("message", "");

				// optString gives "" when the post has no type.
				feedItem.put("type", feed.optString("type"));

				// getString throws when "id" is absent; that ends the loop in the catch below,
				// keeping the rows parsed so far.
				feedItem.put("id", feed.getString("id"));
				
				if (feed.has("icon"))
					feedItem.put("icon", feed.getString("icon"));
				if (feed.has("picture"))
					feedItem.put("picture", feed.getString("picture"));
				if (feed.has("source"))
					feedItem.put("source", feed.getString("source"));

				// The poster's id and name are stored only when a "from" object is present;
				// from_name is what the rows show as their title.
				JSONObject from = feed.optJSONObject("from");
				if (from != null) {
					feedItem.put("from_id", from.getString("id"));
					feedItem.put("from_name", from.getString("name"));
				}

				feedItems.add(feedItem);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "ERROR parsing feeds", e);
		}
	}
	
	
	/**
	 * Posts the change to the UI thread, so callback threads can call this; it relies on the
	 * activity set in onAttach.
	 */
	void setLoadingIndicator(boolean show) {
		activity.runOnUiThread(new SetRefreshingRunnable(this, show));
	}
	
	private void updateSignInMenuItem() {
		MenuItem signInMenuItem = menu.findItem(R.id.facebook_feeds_sign_in_menu_item);

		boolean signedIn = FacebookUtils.isSignedIn(); 

		if (signedIn) {
			signInMenuItem.setTitle(R.string.facebook_feeds_menu_sign_out);
		} else {
			signInMenuItem.setTitle(R.string.facebook_feeds_menu_sign_in);
		}
	}

	
	/**
	 * Signed in: shows the spinner, sends the permissions, feed and page-info requests as one
	 * batch, and fetches the current user so that UserCallback can load the profile picture.
	 * Signed out: shows the sign-in prompt, hides the user panel, stops the spinner and shows an
	 * empty list.
	 */
	final void refreshFeedsState() {
		if (FacebookUtils.isSignedIn()) {
			setLoadingIndicator(true);
			Request.executeBatchAsync(buildPermissionsRequest(), buildFeedRequest(), buildPageRequest());
			FacebookUtils.requestCurrentUser(new UserCallback(this));
		} else {
			emptyMessageView.setText(R.string.facebook_feeds_please_sign_in_message);
			emptyMessageView.setVisibility(View.VISIBLE);
			userPageInfoView.setVisibility(View.GONE);
			
			setLoadingIndicator(false);
			// A new empty list, so rows from the previous session are not shown.
			feedItems = new ArrayList();
			feedsListView.setAdapter(new FeedListAdapter(this));
		} 
	}
	
	private void startSignIn() {
		FacebookUtils.signIn(this);
	}

	/**
	 * Asks for up to 250 posts, requesting only the fields that parseFeeds and the detail page
	 * read. Clearing the adapter here blanks the list until FeedSuccessRunnable installs a new
	 * one, so this must be called on the UI thread.
	 */
	private Request buildFeedRequest() {
		Bundle params = new Bundle();
		params.putString("fields", "message,from,type,story_tags,icon,picture,source");
		params.putString("limit", "250");
		
		feedsListView.setAdapter(null);
		
		// Uses facebookPageId as loaded by SettingsLoadTask.
		String graphPath = "/" + facebookPageId + "/feed";

		return new Request(FacebookUtils.getSession(), graphPath, params, HttpMethod.GET, new FeedCallback(this));		
	}

	private Request buildPermissionsRequest() {
		// Cleared before the request, so a grant from an earlier session does not carry over when
		// the new reply lacks it.
		publishPermissionsGranted = false;
		
		String graphPath = "/me/permissions";
		
		return new Request(FacebookUtils.getSession(), graphPath, null, HttpMethod.GET, new PermissionsCallback(this));	
	}
	

	private Request buildPageRequest() {
		String graphPath = "/" + facebookPageId;
		
		return new Request(FacebookUtils.getSession(), graphPath, null, HttpMethod.GET, new PageInfoCallback(this));
	}
	
	private void openPostComposer() {
		Bundle args = new Bundle();
		// Gives the composer the page to post to.
		args.putString("FB_PAGE_ID_KEY", facebookPageId);

		App.showPage(new FragmentInfo(PostFeedFragment.class.getName(), args), this);
	}

	/**
	 * Clears the header and ends the session, then reruns refreshFeedsState, which now takes its
	 * signed-out branch.
	 */
	private void showSignedOutState() {
		userNameView.setText(R.string.facebook_feeds_no_active_users);
        userProfileImageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		FacebookUtils.signOut();
		refreshFeedsState();
	}

	/**
	 * Builds, but does not send, a request for the "picture" field of the given user;
	 * PagePictureCallback reads picture.data.url from the reply.
	 */
	Request buildPagePictureRequest(String userId) {
		Bundle params = new Bundle();
		params.putString("fields", "picture");		
		String graphPath = "/" + userId;
		
		return new Request(FacebookUtils.getSession(), graphPath, params, HttpMethod.GET, new PagePictureCallback(this));
	}

	@Override
 	protected void onSignInCompleted() {
		super.onSignInCompleted();

		// Only a successful sign-in goes on to SignInCallback, which fills the header and reloads
		// the feed.
		if (FacebookUtils.isSignedIn()) {
			// fetch user's name
			FacebookUtils.requestCurrentUser(new SignInCallback(this));
		}
 	}
	 
	/**
	 * Swipe-refresh path: reloads only the feed, not the permissions or the page info. When signed
	 * out, it just stops the spinner that the swipe started.
	 */
	public void refreshFeeds() {
		if (FacebookUtils.isSignedIn()) {
			setLoadingIndicator(true);
			Request request = buildFeedRequest();
			request.executeAsync();
		} else {
			setLoadingIndicator(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_facebook_feeds_feeds_list, container, false);
		
		refreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
		refreshLayout.setColorSchemeColors(getAppTheme().getAccentColor(getActivity()));
        refreshLayout.setSwipeableChildren(R.id.facebook_feeds_feeds_list_view, android.R.id.empty);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
		
		userProfileImageView = (ImageView) view.findViewById(R.id.facebook_feeds_feeds_list_header_current_user_profile_icon_image);
		userNameView = (TextView) view.findViewById(R.id.facebook_feed_feeds_list_header_user_name_text);
		userNameView.setText(R.string.facebook_feeds_no_active_users);
		feedsListView = (ListView) view.findViewById(R.id.facebook_feeds_feeds_list_view);
		emptyMessageView = (TextView) view.findViewById(android.R.id.empty);
		userPageInfoView = view.findViewById(R.id.facebook_feeds_list_user_page_info);
		
		feedsListView.setOnItemClickListener(new FeedItemClickListener(this));

		topicView = (TextView) view.findViewById(R.id.facebook_feed_feeds_list_header_topic_text);
		headerBannerView = (ImageView) view.findViewById(R.id.facebook_feeds_feeds_list_header_banner_image);
		String moduleName = null;
		Bundle args = getArguments();
		// Without arguments, no style is applied and moduleName stays null.
		if (args != null) {
			pageStyle = args.getBundle("PAGE_STYLE");
			pageTransition = args.getString("PAGE_TRANSITION");
			ViewStyler.applyStyle(feedsListView, pageStyle);
			ViewStyler.applyStyle(userNameView, pageStyle);
			ViewStyler.applyStyle(topicView, pageStyle);
			
			if (args.containsKey("PAGE_ID") == true) {
				moduleName = args.getString("PAGE_ID");
			}
		}
		
		// Runs on every view creation; the settings resource is named after the "PAGE_ID"
		// argument.
		loadSettings(moduleName);
		
		return view;
	}
	
	/**
	 * Full row: inflates the image layout once and caches its views in a FeedViewHolder tag, which
	 * is reused when the list recycles convertView.
	 */
	public View getFeedItemView(View convertView, ViewGroup parent, int position) {
		Map feedItem = (Map)feedItems.get(position);
		View view = convertView;
		FeedViewHolder holder;

		if(view == null) {
	        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.facebook_feeds_list_image_item, parent, false);
	        
	        holder = new FeedViewHolder(
	        		(TextView)view.findViewById(R.id.facebook_feed_feeds_list_user_name_text),
	        		(TextView)view.findViewById(R.id.facebook_feed_feeds_list_feed_message_text),
	        		(TextView)view.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text),
	        		(ImageView)view.findViewById(R.id.facebook_feed_feeds_list_user_actor_profile_icon_image),
	        		(ImageView)view.findViewById(R.id.facebook_feeds_feeds_list_item_feed_type_image),
	        		(ImageView)view.findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image) );

	        view.setTag(holder);
		} else {
			holder = (FeedViewHolder) view.getTag();
		}

		// parseFeeds never stores from_picture, like_count or comment_count, so a freshly parsed
		// row starts as new and triggers a count task.
		boolean newItem = false;
		if (feedItem.get("from_picture") != null) {
			imageFetcher.loadImage((String)feedItem.get("from_picture"), holder.thumbView);
		} else {
			newItem = true;
		}

		if ( (feedItem.get("like_count") != null) && (feedItem.get("comment_count") != null ) ) { 
			if 	( (feedItem.get("like_count") != null) && (feedItem.get("like_count") != null) ) {
				holder.detailView.setText(String.format("Like %1$s Comments %2$s", feedItem.get("like_count"), feedItem.get("comment_count")));
			}
		} else {
			holder.detailView.setText(R.string.facebook_feeds_pending_message);
			newItem = true;
		}

		// Once an item's "trys" value exceeds 1, the row shows placeholder counts and stops
		// asking; for example, "2" gives "Like -1 Comments -1" and sets newItem to false. The
		// value must be a numeric string, or parseInt throws.
		if (feedItem.containsKey("trys")) {
			int trys = Integer.parseInt((String)feedItem.get("trys"));
			if (trys > 1) {
				holder.detailView.setText(String.format("Like %1$s Comments %2$s", "-1", "-1"));
				newItem = false;
			}
		}

		// Each bind of a row that still lacks data starts another task on the executor, passing
		// the item map and its position.
		if (newItem && FacebookUtils.isSignedIn()) {
			new LikeCommentCountTask(this).executeOnExecutor(executor, feedItem, position);
		}

		holder.titleView.setText((String)feedItem.get("from_name"));
		holder.subtitleView.setText((String)feedItem.get("message"));

		if (feedItem.get("icon") != null) {
			imageFetcher.loadImage((String)feedItem.get("icon"), holder.iconView);
		}

		if (feedItem.get("picture") != null) {
			imageFetcher.loadImage((String)feedItem.get("picture"), holder.pictureView);
		}
		ViewStyler.applyStyle(holder.titleView, pageStyle);
		ViewStyler.applyStyle(holder.detailView, pageStyle);
		ViewStyler.applyStyle(holder.subtitleView, pageStyle);
		
		return view;
	}	
	
	/**
	 * Keeps the host activity for row inflation and UI-thread posting.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;

		super.onAttach(activity);
	}
	
	/**
	 * The image fetcher and its cache are built before super.onCreate. The cache lives under
	 * "facebook/profilePictures", stores PNGs on disk and gives the memory cache a 0.2 share.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	      
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "facebook/profilePictures");
        cacheParams.diskCacheEnabled = true;
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        cacheParams.setMemCacheSizePercent(0.2f);
        cacheParams.initDiskCacheOnCreate = true;


        imageFetcher = new ImageFetcher(getActivity(), imageSize, false);
        // addImageCache takes the activity's support FragmentManager, so the host must be a
        // FragmentActivity or this cast fails.
        imageFetcher.addImageCache(((FragmentActivity) getActivity()).getSupportFragmentManager(), cacheParams);

		super.onCreate(savedInstanceState);
		this.executor = MediaFileHelper.createThreadPool();

		// enables the options menu
		setHasOptionsMenu(true);
	}
		
	/**
	 * Refreshes the sign-in title each time the menu is prepared, which happens after
	 * onCreateOptionsMenu has stored the menu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		updateSignInMenuItem();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu inMenu, MenuInflater inflater) {
		super.onCreateOptionsMenu(inMenu, inflater);

		inflater.inflate(R.menu.facebook_feeds_list_menu, inMenu);

		menu = inMenu;
	}
	
	/**
	 * The sign-in item toggles the session. The post item opens the composer only when signed in
	 * and when PermissionsCallback has found publish_actions granted; otherwise a warning names
	 * what is missing. All other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		int itemId = item.getItemId();         
		
		if (itemId == R.id.facebook_feeds_sign_in_menu_item) {
			if (FacebookUtils.isSignedIn()) {
				showSignedOutState();
			} else {
				startSignIn();
			}
			updateSignInMenuItem();
		} else if (itemId == R.id.facebook_feeds_post_menu_item) {
			if (!FacebookUtils.isSignedIn()) {
				showWarning(R.string.facebook_feeds_list_should_sign_in_warning);
			} else if (!publishPermissionsGranted){
				showWarning(R.string.facebook_feeds_list_no_publish_actions_permissions_warning_message);
			} else {
				openPostComposer();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		} 
		
		return result;
	}  
	
	
	/**
	 * Compact row with text and the poster picture only. It follows the same recycling and
	 * count-task rules as getFeedItemView, but shows "pending..." while waiting and "Like 0
	 * Comments 0" once "trys" exceeds 1.
	 */
	public View getCompactFeedItemView(View convertView, ViewGroup parent, int position) {
		Map feedItem = (Map)feedItems.get(position);
		View view = convertView;
		ItemViewHolder holder;

		if(view == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.facebook_feeds_list_item, parent, false);

	        holder = new ItemViewHolder(
	        		(TextView)view.findViewById(R.id.facebook_feed_feeds_list_user_name_text), 
	        		(TextView)view.findViewById(R.id.facebook_feed_feeds_list_feed_message_text),
	        		(TextView)view.findViewById(R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text),
	        		(ImageView)view.findViewById(R.id.facebook_feed_feeds_list_user_actor_profile_icon_image) );

	        view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}

		boolean newItem = false;
		if (feedItem.get("from_picture") != null) {
			imageFetcher.loadImage((String)feedItem.get("from_picture"), holder.thumbView);
		} else {
			newItem = true;
		}

		if ( (feedItem.get("like_count") != null) && (feedItem.get("like_count") != null ) ) { 
			if 	( (feedItem.get("like_count") != null) && (feedItem.get("comment_count") != null) ) {
				holder.detailView.setText(String.format("Like %1$s Comments %2$s", feedItem.get("like_count"), feedItem.get("comment_count")));
			}
		} else {
			holder.detailView.setText("pending...");
			newItem = true;
		}

		if (feedItem.containsKey("trys")) {
			int trys = Integer.parseInt((String)feedItem.get("trys"));
			if (trys > 1) {
				holder.detailView.setText(String.format("Like %1$s Comments %2$s", "0", "0"));
				newItem = false;
			}
		}
		
		if (newItem && FacebookUtils.isSignedIn()) {
			new LikeCommentCountTask(this).executeOnExecutor(executor, feedItem, position);
		}

		holder.titleView.setText((String)feedItem.get("from_name"));
		holder.subtitleView.setText((String)feedItem.get("message"));
		
		ViewStyler.applyStyle(holder.titleView, pageStyle);
		ViewStyler.applyStyle(holder.detailView, pageStyle);
		ViewStyler.applyStyle(holder.subtitleView, pageStyle);
		
		return view;
	}
	
	
	/**
	 * imageFetcher is null until onCreate runs, and this hint can arrive earlier, hence the null
	 * checks. When the fragment is hidden, the fetcher is unpaused, told to exit its tasks early,
	 * and has its cache flushed.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser == true) {
	        if (imageFetcher != null) {
	            imageFetcher.setExitTasksEarly(false);
	        }
		} else {
			if (imageFetcher != null) {
	            imageFetcher.setPaused(false);
				imageFetcher.setExitTasksEarly(true);
				imageFetcher.flushCache();
			}
		}
	}
	
	/**
	 * Reloads the sign-in state and data each time the fragment starts, not only on first
	 * creation.
	 */
	@Override
	public void onStart() {
		super.onStart();

		refreshFeedsState();
	}
}
