package com.branelor.modules.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.util.FacebookUtils;
import com.facebook.graph.GraphServer;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private GraphServer graph;

	@Before
	public void setUp() throws Exception {
		graph = new GraphServer();
		// The Graph URL is set before each test so the app talks to this test's server.
		System.setProperty("facebook.graph.url", graph.getUrl());
	}

	@After
	public void tearDown() {
		// Sign-in is held statically in FacebookUtils and would carry into the next test without
		// this.
		FacebookUtils.signOut();
		graph.stop();
	}

	private static FacebookFeedsFragment signIn(ThemedActivity activity) throws Exception {
		FacebookFeedsFragment page = Host.page(activity);
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);
		// Sign-in only counts as done once the list has an adapter and at least one post.
		Host.idleUntil(() -> page.feedsListView.getAdapter() != null && !page.feedItems.isEmpty());
		return page;
	}

	/** Signs in and opens the first post's detail. */
	private static PostDetailFragment openFirstPost(ThemedActivity activity) throws Exception {
		FacebookFeedsFragment page = signIn(activity);
		// Building the first row starts fetching its counts. The click waits until they have
		// arrived.
		row(page, 0);
		Host.idleUntil(() -> item(page, 0, "comment_count") != null);
		page.feedsListView.performItemClick(row(page, 0), 0, 0);
		Host.idle();
		return Host.page(activity);
	}

	private static View row(FacebookFeedsFragment page, int position) {
		ListView list = page.feedsListView;
		// With a null convertView, every call builds a fresh row that reflects the item's current
		// state.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Object item(FacebookFeedsFragment page, int position, String key) {
		return ((Map) page.feedItems.get(position)).get(key);
	}

	private static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 down to y 300, 290 px, starting at the top of the list, which starts a
		// refresh.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	private static String menuTitle(Activity activity, int id) {
		return shadowOf(activity).getOptionsMenu().findItem(id).getTitle().toString();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static PostFeedFragment openComposer(ThemedActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_menu_item);
		Host.idle();
		return Host.page(activity);
	}

	private static void submit(ThemedActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);
		Host.idleUntil(() -> Host.page(activity) instanceof FacebookFeedsFragment);
	}

	@Test
	public void signInShowsThePageFeedAndSignOutClearsIt() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		FacebookFeedsFragment page = Host.page(activity);
		assertEquals("Sign in with Facebook to see this page's posts.", page.emptyMessageView.getText().toString());

		signIn(activity);
		assertEquals("Signed in as Sam Reader", ShadowToast.getTextOfLatestToast());
		assertEquals("Sign out", menuTitle(activity, R.id.facebook_feeds_sign_in_menu_item));
		assertEquals(View.GONE, page.emptyMessageView.getVisibility());
		assertEquals("Branelor Stand-in Page", page.topicView.getText().toString());
		Host.idleUntil(() -> page.userPageInfoView.getVisibility() == View.VISIBLE);
		assertEquals("Sam Reader", page.userNameView.getText().toString());
		// the story without a message is left out
		assertEquals(3, page.feedItems.size());
		row(page, 0);
		Host.idleUntil(() -> item(page, 0, "comment_count") != null);
		View status = row(page, 0);
		assertEquals("Branelor Stand-in Page", text(status, R.id.facebook_feed_feeds_list_user_name_text));
		assertEquals("Welcome to our page! Issue 12 is out now.", text(status, R.id.facebook_feed_feeds_list_feed_message_text));
		// Counts show as "Like n Comments n" with the values fetched for that post.
		assertEquals("Like 1 Comments 1", text(status, R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text));
		// A status post's row has no thumbnail view.
		assertNull(status.findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image));
		View photo = row(page, 1);
		assertEquals("Behind the scenes at the studio", text(photo, R.id.facebook_feed_feeds_list_feed_message_text));
		assertNotNull(photo.findViewById(R.id.facebook_feeds_feeds_list_item_feed_type_image));
		// Row and posts indexes differ here because a post is left out of the feed. The thumbnail
		// carries its picture URL as the view's tag.
		assertEquals(graph.posts.get(2).getString("picture"), photo.findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image).getTag());

		// The same menu item signs out once the user is signed in, and its title switches back.
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_sign_in_menu_item);
		assertFalse(FacebookUtils.isSignedIn());
		assertEquals("Sign in", menuTitle(activity, R.id.facebook_feeds_sign_in_menu_item));
		assertEquals("Not signed in", page.userNameView.getText().toString());
		assertEquals(0, page.feedsListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.emptyMessageView.getVisibility());
	}

	@Test
	public void pullToRefreshReloadsAndAnEmptyFeedShowsItsMessage() throws Exception {
		FacebookFeedsFragment page = signIn(Host.start("facebook"));
		// The posts are cleared after sign-in, so only the refresh sees an empty feed.
		graph.posts.clear();

		pull(page.refreshLayout);
		assertTrue(page.refreshLayout.isRefreshing());
		Host.idleUntil(() -> page.feedItems.isEmpty() && !page.refreshLayout.isRefreshing());
		assertEquals("This page has no posts yet.", page.emptyMessageView.getText().toString());
		assertEquals(View.VISIBLE, page.emptyMessageView.getVisibility());
	}

	@Test
	public void aTappedPostOpensItsDetailWhereTheUserLikesAndComments() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		PostDetailFragment detail = openFirstPost(activity);
		assertEquals("Welcome to our page! Issue 12 is out now.", text(detail.getView(), R.id.facebook_post_detail_message_text));
		assertEquals("Like 1 Comments 1", detail.countsView.getText().toString());
		shadowOf(activity).clickMenuItem(R.id.facebook_post_detail_like_menu_item);
		// The like takes the count from 1 to 2.
		Host.idleUntil(() -> detail.likeCount == 2);
		detail.commentEdit.setText("Nice one");
		shadowOf(activity).clickMenuItem(R.id.facebook_post_detail_comment_menu_item);
		Host.idleUntil(() -> detail.commentCount == 2);
		assertEquals("Like 2 Comments 2", detail.countsView.getText().toString());
		JSONObject post = graph.posts.get(0);
		// The new like and comment are appended after the existing ones, at index 1.
		assertEquals("Sam Reader", post.getJSONArray("likes").getJSONObject(1).getString("name"));
		assertEquals("Nice one", post.getJSONArray("comments").getJSONObject(1).getString("message"));
	}

	@Test
	public void anEmptyCommentIsRefusedWithTheServersMessage() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		openFirstPost(activity);
		shadowOf(activity).clickMenuItem(R.id.facebook_post_detail_comment_menu_item);
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server's error text is shown unchanged, and no comment is counted or stored.
		assertEquals("(#100) Missing message", dialogMessage());
		assertEquals(1, ((PostDetailFragment) Host.page(activity)).commentCount);
		assertEquals(1, graph.posts.get(0).getJSONArray("comments").length());
	}

	@Test
	public void postingWarnsWhenSignedOutOrWithoutThePublishPermission() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_menu_item);
		assertEquals("Sign in with Facebook to post to this page.", dialogMessage());

		// Without publish_actions among the granted permissions, posting is refused before the
		// composer opens.
		graph.permissions.remove("publish_actions");
		signIn(activity);
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_menu_item);
		assertEquals("You have not allowed this app to post for you on Facebook.", dialogMessage());
		assertTrue(Host.page(activity) instanceof FacebookFeedsFragment);
	}

	@Test
	public void aDeclinedPublishPermissionIsNotTakenAsGranted() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		graph.permissions.remove("publish_actions");
		// The permission is both missing and listed as declined, and it must still count as not
		// granted.
		graph.declined.add("publish_actions");
		signIn(activity);
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_menu_item);
		assertEquals("You have not allowed this app to post for you on Facebook.", dialogMessage());
	}

	@Test
	public void aGalleryItemWithoutAFileIsNotTakenAndTheTextIsPosted() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		signIn(activity);
		PostFeedFragment composer = openComposer(activity);
		// Option 0 picks an image and option 1 a video. Each is answered with an item "404" that
		// has no file behind it.
		for (int option = 0; option < 2; option++) {
			activity.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "404")));
		}
		composer.messageEdit.setText("Just text");
		submit(activity);
		// Neither pick was kept, so the post goes out as plain text.
		assertEquals("status", graph.posts.get(0).getString("type"));
	}

	@Test
	public void postsTextAndShowsTheServersError() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		FacebookFeedsFragment page = signIn(activity);
		PostFeedFragment composer = openComposer(activity);

		// An empty post is refused with the server's message, and the composer stays open.
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);
		Host.idleUntil(() -> dialogMessage().equals("(#100) Missing message or attachment"));
		assertSame(composer, Host.page(activity));

		composer.messageEdit.setText("Hello from the app");
		submit(activity);
		pull(page.refreshLayout);
		Host.idleUntil(() -> "Hello from the app".equals(item(page, 0, "message")));
		assertEquals("Sam Reader", item(page, 0, "from_name"));
	}

	@Test
	public void postsAPhotoTakenWithTheCamera() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		signIn(activity);
		PostFeedFragment composer = openComposer(activity);
		View thumbnail = activity.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view);
		thumbnail.performClick();
		// Without a camera the chooser offers only two items. With one, "Take a photo" comes
		// first.
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		thumbnail.performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Take a photo", chooser.getItems()[0]);
		// a file URI handed to the camera from an app before API 30 is scanned into a MediaStore
		// that Robolectric lacks: the scan is left out
		activity.getApplicationInfo().targetSdkVersion = 30;
		chooser.clickOnItem(0);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		composer.messageEdit.setText("Our new studio");
		submit(activity);

		JSONObject post = graph.posts.get(0);
		assertEquals("photo", post.getString("type"));
		assertEquals("Our new studio", post.getString("message"));
		// The camera's file is deleted once the photo is posted.
		assertFalse(photo.exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGalleryFileThatIsNotAnImageIsRefusedAndTheProgressEnds() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		signIn(activity);
		openComposer(activity);
		activity.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "notes.png");
		Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The DATA column gives the file behind the new row, which is then filled with text that
		// no image decoder can read.
		Cursor row = activity.getContentResolver().query(image, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		FileUtils.writeStringToFile(new File(row.getString(0)), "not an image", "UTF-8");
		row.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		shadowOf(activity).clickMenuItem(R.id.facebook_feeds_post_feed_menu_item);

		assertEquals("unable to decode image", ShadowToast.getTextOfLatestToast());
		// The progress dialog is dismissed after the decoding error.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void postsAVideoFromTheGalleryAndKeepsTheFile() throws Exception {
		ThemedActivity activity = Host.start("facebook");
		FacebookFeedsFragment page = signIn(activity);
		PostFeedFragment composer = openComposer(activity);
		activity.findViewById(R.id.facebook_feeds_post_image_video_thmb_image_view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		Uri video = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = activity.getContentResolver().query(video, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The eight bytes of an MP4 ftyp box header: a 24-byte box size, then the type.
		FileUtils.writeByteArrayToFile(file, new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
		composer.messageEdit.setText("Making of");
		submit(activity);
		assertEquals("video", graph.posts.get(0).getString("type"));
		// A gallery file is kept after posting, unlike the camera's file.
		assertTrue(file.exists());

		pull(page.refreshLayout);
		Host.idleUntil(() -> "Making of".equals(item(page, 0, "message")));
		assertNotNull(row(page, 0).findViewById(R.id.facebook_feeds_feeds_list_item_thmbnail_image));
		page.feedsListView.performItemClick(row(page, 0), 0, 0);
		Host.idle();
		PostDetailFragment detail = Host.page(activity);
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.facebook_post_detail_video_view).getVisibility());
	}

	@Test
	public void countsThatCannotBeFetchedAreTriedTwice() throws Exception {
		FacebookFeedsFragment page = signIn(Host.start("facebook"));
		Map known = (Map) page.feedItems.get(0);
		// A post the server knows gets its counts on the first try and never gains a "trys" entry.
		new LikeCommentCountTask(page).fetchSocialCounts(known, 0);
		assertEquals("1", known.get("like_count"));
		assertNull(known.get("trys"));

		Map gone = new HashMap();
		// An id the server does not know, so every fetch fails.
		gone.put("id", "2001_404");
		gone.put("from_id", "404");
		gone.put("type", "photo");
		page.feedItems.add(gone);
		new LikeCommentCountTask(page).fetchSocialCounts(gone, 3);
		// Each failed fetch adds one to "trys", kept as a string.
		assertEquals("1", gone.get("trys"));
		new LikeCommentCountTask(page).fetchSocialCounts(gone, 3);
		assertEquals("2", gone.get("trys"));
		// After the two tries the counts stay at -1 and are shown that way.
		assertEquals("Like -1 Comments -1", text(page.getFeedItemView(null, page.feedsListView, 3),
				R.id.facebook_feeds_feeds_list_item_like_and_comment_info_text));

		// a count still queued when the user signs out is not fetched
		FacebookUtils.signOut();
		// Once signed out, the fetch does nothing, so "trys" stays at 2.
		new LikeCommentCountTask(page).fetchSocialCounts(gone, 3);
		assertEquals("2", gone.get("trys"));
	}
}
