package com.branelor.modules.pdfeditorreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branelor.App;
import com.branelor.FragmentInfo;
import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.modules.notes.NotesListFragment;
import com.branelor.modules.pdfreader.PDFReaderFragment;
import com.googlecode.apdfviewer.PDF;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFReaderEditorTest {
	/** the colours of the first pages of sample.pdf */
	private static final int[] PAGE_COLORS = { Color.rgb(220, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 80, 220) };

	/** The layers reader on top, once its document is shown. */
	private static PDFReaderEditorFragment reader(ThemedActivity activity) throws Exception {
		final PDFReaderEditorFragment page = Host.page(activity);
		// Tests need a laid-out page view (nonzero width) and loaded page indexes before they can
		// draw or look for layers.
		Host.idleUntil(() -> page.pageView != null && page.pageView.getWidth() > 0 && !page.pageIndexes.isEmpty());
		return page;
	}

	/** Draws the pages as the screen does, and runs what that posts (the layers of pages drawn first). */
	private static Bitmap draw(PDFReaderEditorFragment page) {
		Bitmap screen = Bitmap.createBitmap(page.pageView.getWidth(), page.pageView.getHeight(), Bitmap.Config.ARGB_8888);
		page.pageView.draw(new Canvas(screen));
		Host.idle();
		return screen;
	}

	/** Starts the layers page and draws its first spread. */
	private static PDFReaderEditorFragment shown() throws Exception {
		PDFReaderEditorFragment page = reader(Host.start("pdfeditor"));
		draw(page);
		return page;
	}

	private static void tap(View view) {
		view.performClick();
		Host.idle();
	}

	/** The layer view of that box of that PDF page, or null. */
	private static View box(PDFReaderEditorFragment page, int pdfPage, int box) {
		for (Object layer : page.layerViews) {
			View view = (View) layer;
			// The pdfPage and box ints are boxed to Integer, so the tags must be Integers. Every
			// layer view needs both tags, or getTag returns null and equals throws.
			if (view.getTag(R.id.pdfeditor_pageindex_id).equals(pdfPage) && view.getTag(R.id.pdfeditor_boxindex_id).equals(box)) {
				return view;
			}
		}
		return null;
	}

	private static boolean near(int pixel, int color) {
		// Channels count as the same colour when their summed distance is under 30. (225, 40, 40)
		// against (220, 40, 40) is 5, so scaling blur still matches.
		return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
				+ Math.abs(Color.blue(pixel) - Color.blue(color)) < 30;
	}

	/** Asserts the view lies at x, y, w, h percent of the page drawn in that colour, grown by its border. */
	private static void assertPlaced(Bitmap screen, View view, int color, double x, double y, double w, double h, int grow) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// This scans the row through the view's vertical middle, measured from its margins.
		int row = params.topMargin + params.height / 2;
		int left = -1, right = 0, top = -1, bottom = 0;
		// The first and last page-coloured pixels on that row give the page's horizontal extent;
		// the white box in between does not affect them.
		for (int i = 0; i < screen.getWidth(); i++) {
			if (near(screen.getPixel(i, row), color)) {
				left = left < 0 ? i : left;
				right = i;
			}
		}
		for (int i = 0; i < screen.getHeight(); i++) {
			// The column is one pixel inside the page's left edge, so the scan stays on the page
			// colour.
			if (near(screen.getPixel(left + 1, i), color)) {
				top = top < 0 ? i : top;
				bottom = i;
			}
		}
		double width = right - left + 1, height = bottom - top + 1;
		// The expected edges are the page origin plus a percentage of the page size, with 2 px of
		// tolerance. On a page 400 px wide starting at x 20, x = 10 gives a left margin of 60.
		assertEquals(left + width * x / 100, params.leftMargin, 2);
		assertEquals(top + height * y / 100, params.topMargin, 2);
		assertEquals(width * w / 100 + grow, params.width, 2);
		assertEquals(height * h / 100 + grow, params.height, 2);
	}

	private static void touch(View view, long time, int action, float x, float y) {
		long start = SystemClock.uptimeMillis();
		// The time argument is an offset in ms from the gesture's down time.
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, y, 0));
	}

	/** The window system creates the video's surface. */
	private static VideoViewFD showSurface(View videoPage) {
		VideoViewFD video = (VideoViewFD) ((ViewGroup) videoPage).getChildAt(0);
		// The fake holder never creates a surface on its own; the video only starts once every
		// callback hears surfaceCreated.
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(video.getHolder());
		}
		Host.idle();
		return video;
	}

	@Test
	public void theBoxesAreDrawnOnThePageAndLaidOverItAsViews() throws Exception {
		PDFReaderEditorFragment page = reader(Host.start("pdfeditor"));
		Bitmap screen = draw(page);
		assertEquals(5, page.layerViews.size());
		View button = box(page, 0, 0);
		assertEquals("Page 3", ((Button) button).getText().toString());
		assertPlaced(screen, button, PAGE_COLORS[0], 10, 30, 35, 10, 0);
		// the image grows by its border on each side
		assertPlaced(screen, box(page, 0, 1), PAGE_COLORS[0], 55, 30, 15, 11.25, 4);
		assertTrue(((ImageView) box(page, 0, 1)).getDrawable() != null);
		// the page bitmap has the box drawn where its view lies: white, and the page beside it
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
		assertTrue(near(screen.getPixel(params.leftMargin + 5, params.topMargin + 5), Color.WHITE));
		assertTrue(near(screen.getPixel(params.leftMargin - 3, params.topMargin + 5), PAGE_COLORS[0]));
	}

	@Test
	@Config(qualifiers = "land")
	public void boxesOfTheLeftAndRightPagesLieOverTheirPages() throws Exception {
		PDFReaderEditorFragment page = shown();
		// page 3 is the right page of the second spread
		box(page, 0, 0).performClick();
		assertEquals(1, page.pageView.getCurrentIndex());
		Bitmap screen = draw(page);
		// In landscape a spread shows two PDF pages, and their boxes together make 3 layers.
		assertEquals(3, page.layerViews.size());
		assertPlaced(screen, box(page, 1, 0), PAGE_COLORS[1], 10, 30, 35, 10, 0);
		assertPlaced(screen, box(page, 2, 0), PAGE_COLORS[2], 55, 60, 35, 10, 0);
		// The right page's box must lie in the right half of the screen, not over the left page.
		assertTrue(((FrameLayout.LayoutParams) box(page, 2, 0).getLayoutParams()).leftMargin > screen.getWidth() / 2);
	}

	@Test
	public void tappingABoxGoesToItsPdfPageOrOpensItsAppPage() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		tap(box(page, 0, 1));
		assertTrue(Host.page(activity) instanceof NotesListFragment);
		activity.onBackPressed();
		page = reader(activity);
		draw(page);

		box(page, 0, 0).performClick();
		assertEquals(2, page.pageView.getCurrentIndex());
		draw(page);
		assertEquals(1, page.layerViews.size());
		assertEquals("Page 1", ((Button) box(page, 2, 0)).getText().toString());
	}

	@Test
	public void aSeekLaysOutTheLayersOfTheNewSpread() throws Exception {
		PDFReaderEditorFragment page = shown();
		SeekBar bar = (SeekBar) page.getView().findViewById(R.id.pageSeeker);
		// The seek bar moves 10 steps per page index, so progress 20 is index 2, as the jump test
		// below also shows. setProgress alone does not fire onStopTrackingTouch, so it is called
		// here.
		bar.setProgress(20);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Host.idle();
		draw(page);
		assertEquals(1, page.layerViews.size());
		assertEquals("Page 1", ((Button) box(page, 2, 0)).getText().toString());
	}

	@Test
	public void aPdfPageJumpMovesTheSeekBarAndIsKeptOverAnotherPage() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		tap(box(page, 0, 0));
		assertEquals(20, ((SeekBar) page.getView().findViewById(R.id.pageSeeker)).getProgress());
		// The jump target must still be shown after another page is opened and closed.
		App.openPage("pdf", page);
		Host.idle();
		activity.onBackPressed();
		assertEquals(2, reader(activity).pageView.getCurrentIndex());
	}

	@Test
	public void rightToLeftAPdfPageJumpShowsItsTargetPage() throws Exception {
		ThemedActivity activity = Host.start("pdfeditor");
		// The page's own arguments are copied so that only the text direction differs.
		Bundle args = new Bundle(Host.<PDFReaderEditorFragment>page(activity).getArguments());
		args.putString("pdfTextDirection", "rtl");
		App.showPage(new FragmentInfo(PDFReaderEditorFragment.class.getName(), args), activity);
		PDFReaderEditorFragment page = reader(activity);
		draw(page);
		// from page 1, the last spread, to page 3 and back
		tap(box(page, 0, 0));
		draw(page);
		tap(box(page, 2, 0));
		assertEquals(4, page.pageView.getCurrentIndex());
	}

	@Test
	public void actionsOpenThePageTheirTargetNamesOrDoNothingWithoutOne() throws Exception {
		ThemedActivity activity = Host.start("pdfeditor");
		PDFReaderEditorFragment page = reader(activity);
		// a page type names the first page of that fragment
		page.performAction("pagetype", "NotesListFragment", new JSONObject());
		Host.idle();
		assertTrue(Host.page(activity) instanceof NotesListFragment);
		activity.onBackPressed();
		page.performAction("open", "pdf", new JSONObject());
		Host.idle();
		PDFReaderFragment other = Host.page(activity);
		assertEquals("pdf", other.getArguments().getString("PAGE_ID"));
		activity.onBackPressed();
		// An empty target and a pdfpage that is not a number must both leave the reader on index
		// 0.
		page.performAction("page", "", new JSONObject());
		page.performAction("pdfpage", "three", new JSONObject());
		Host.idle();
		assertSame(page, reader(activity));
		assertEquals(0, page.pageView.getCurrentIndex());
	}

	@Test
	public void musicPlaysInADialogWithItsControls() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		// ShadowMediaPlayer needs media info for a data source before it can be prepared. 75000 ms
		// gives a 1:15 duration and a 75-step seek bar.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getResourcePath("pdfeditor/song.mp3")), new MediaInfo(75000, 0));
		tap(box(page, 0, 3));
		final AudioFragment audio = (AudioFragment) activity.getFragmentManager().findFragmentByTag("audio");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(audio.seekBar, dialog.findViewById(R.id.seekBar));
		Host.idleUntil(() -> audio.isPlaying());
		assertEquals("1:15", audio.durationText.getText().toString());
		assertEquals(75, audio.seekBar.getMax());

		// the progress follows the playing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.idleUntil(() -> audio.seekBar.getProgress() == 3);
		assertEquals("0:03", audio.currentTimeText.getText().toString());
		audio.playPauseButton.performClick();
		assertFalse(audio.isPlaying());
		// Forward and rewind each step by 2000 ms from the paused 3000 ms.
		audio.forwardButton.performClick();
		Host.idle();
		assertEquals(5000, audio.getCurrentPosition());
		audio.rewindButton.performClick();
		Host.idle();
		assertEquals(3000, audio.getCurrentPosition());
		// Only a user change (fromUser true) seeks; progress 62 means 62000 ms.
		shadowOf(audio.seekBar).getOnSeekBarChangeListener().onProgressChanged(audio.seekBar, 62, true);
		Host.idle();
		assertEquals(62000, audio.getCurrentPosition());
		assertEquals("1:02", audio.currentTimeText.getText().toString());

		dialog.cancel();
		Host.idle();
		assertNull(activity.getFragmentManager().findFragmentByTag("audio"));
	}

	@Test
	public void aMoviePlaysFullPageOnANarrowScreenAndClosesAtItsEnd() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		// the movie is opened by its file descriptor
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		tap(box(page, 0, 2));
		VideoFragment movie = Host.page(activity);
		VideoViewFD video = showSurface(movie.getView());
		assertTrue(video.isPlaying());
		assertEquals(5000, video.getDuration());
		// Six seconds passes the 5000 ms end, and completion closes the movie page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertSame(page, Host.page(activity));
	}

	@Test
	@Config(qualifiers = "w600dp-h800dp")
	public void aMovieAndAYouTubeVideoPlayInDialogsOnAWideScreen() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		tap(box(page, 0, 2));
		VideoFragment movie = (VideoFragment) activity.getFragmentManager().findFragmentByTag("moview");
		assertSame(movie.getView(), ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
		VideoViewFD video = showSurface(movie.getView());
		// On a wide screen the video is the page width divided by 1.2; a 960 px page gives 800 px.
		assertEquals((int) (page.pageView.getWidth() / 1.2), video.getLayoutParams().width);
		assertTrue(video.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(activity.getFragmentManager().findFragmentByTag("moview"));

		tap(box(page, 0, 4));
		YouTubeVideoFragment youtube = (YouTubeVideoFragment) activity.getFragmentManager().findFragmentByTag("youtube");
		assertTrue(youtube.getDialog().isShowing());
		assertTrue(shadowOf(youtube.webView).getLastLoadDataWithBaseURL().data
				.contains("src='http://www.youtube.com/embed/M7lc1UVf-VE?autoplay=1&fs=0'"));
	}

	@Test
	public void aYouTubeVideoPlaysFullPageInLandscapeOnANarrowScreen() throws Exception {
		PDFReaderEditorFragment page = shown();
		ThemedActivity activity = (ThemedActivity) page.getActivity();
		tap(box(page, 0, 4));
		YouTubeVideoFragment youtube = Host.page(activity);
		assertEquals("http://www.youtube.com/embed", shadowOf(youtube.webView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(youtube.webView).getLastLoadDataWithBaseURL().data.contains("/embed/M7lc1UVf-VE?"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void theYouTubePlayerGrantsNoLocationAndLeavesFullscreenOnItsPage() throws Exception {
		PDFReaderEditorFragment page = shown();
		tap(box(page, 0, 4));
		YouTubeVideoFragment youtube = Host.page((ThemedActivity) page.getActivity());
		WebChromeClient chrome = shadowOf(youtube.webView).getWebChromeClient();
		boolean[] allowed = { true };
		// allowed starts true, so a false value proves the prompt was answered with a denial.
		chrome.onGeolocationPermissionsShowPrompt("http://www.youtube.com", (origin, allow, retain) -> allowed[0] = allow);
		assertFalse(allowed[0]);
		// the user follows two links, then watches full screen and leaves it
		shadowOf(youtube.webView).pushEntryToHistory("http://www.youtube.com/watch?v=M7lc1UVf-VE");
		shadowOf(youtube.webView).pushEntryToHistory("http://www.youtube.com/watch?v=M7lc1UVf-VE&t=10");
		chrome.onShowCustomView(new View(youtube.getActivity()), () -> { });
		assertTrue(youtube.isFullscreen);
		youtube.webView.hideCustomView();
		// Leaving full screen must not step back through the two history entries.
		assertEquals(0, shadowOf(youtube.webView).getGoBackInvocations());
		assertEquals(View.VISIBLE, youtube.webView.getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aButtonLabelKeepsItsPercentAndPlusSignsAndFitsItsBox() throws Exception {
		PDFReaderEditorFragment page = reader(Host.start("pdfeditor"));
		// "%20" becomes a space while the bare "%" and "+" stay as written; URL form decoding
		// would turn "+" into a space.
		Button button = (Button) page.createBoxView(new JSONObject("{\"type\": \"button\", \"text\": \"Save%2050%+more\"}"),
				new FrameLayout.LayoutParams(200, 100));
		assertEquals("Save 50%+more", button.getText().toString());
		Rect bounds = page.measureText(button.getTypeface(), button.getTextSize(), "Save 50%+more");
		// The label must fit the 200 px box minus its horizontal padding.
		assertTrue(bounds.width() <= 200 - button.getPaddingLeft() - button.getPaddingRight());
	}

	@Test
	public void theTableOfContentsListsItsItemsAndGoesToTheTappedOne() throws Exception {
		ThemedActivity activity = Host.start("pdfeditor");
		PDFReaderEditorFragment page = reader(activity);
		assertEquals("Contents", shadowOf(activity).getOptionsMenu().findItem(1).getTitle().toString());
		shadowOf(activity).clickMenuItem(1);
		ViewGroup container = (ViewGroup) page.getView();
		// The contents list is the container's last child, and the child just before it catches
		// taps beside the list.
		ListView toc = (ListView) container.getChildAt(container.getChildCount() - 1);
		assertEquals(View.VISIBLE, toc.getVisibility());
		assertEquals(3, toc.getCount());
		View item = toc.getAdapter().getView(2, null, toc);
		assertEquals("Notes", ((TextView) item.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("Your notes", ((TextView) item.findViewById(R.id.textSubtitle)).getText().toString());
		assertEquals(32, ((ImageView) item.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());

		// a tap beside the list hides it
		container.getChildAt(container.getChildCount() - 2).performClick();
		assertEquals(View.GONE, toc.getVisibility());
		shadowOf(activity).clickMenuItem(1);
		toc.performItemClick(item, 1, 1);
		assertEquals(View.GONE, toc.getVisibility());
		assertEquals(2, page.pageView.getCurrentIndex());
	}

	@Test
	public void theNextButtonOpensTheNextPage() throws Exception {
		ThemedActivity activity = Host.start("pdfeditor");
		PDFReaderEditorFragment page = reader(activity);
		page.getView().findViewById(R.id.buttonNext).performClick();
		Host.idle();
		PDFReaderFragment next = Host.page(activity);
		assertEquals("pdf", next.getArguments().getString("PAGE_ID"));
	}

	@Test
	public void theLayersHideWhileThePageTurnsAndComeBackOnTheNewSpread() throws Exception {
		PDFReaderEditorFragment page = shown();
		int width = page.pageView.getWidth();
		int y = page.pageView.getHeight() / 2;
		// A drag from the right edge past the middle turns the page, and the layers stay hidden
		// while the finger moves.
		touch(page.pageView, 0, MotionEvent.ACTION_DOWN, width - 5, y);
		touch(page.pageView, 10, MotionEvent.ACTION_MOVE, width / 2, y);
		for (Object view : page.layerViews) {
			assertEquals(View.INVISIBLE, ((View) view).getVisibility());
		}
		touch(page.pageView, 20, MotionEvent.ACTION_UP, 10, y);
		Host.idle();
		draw(page);
		assertEquals(2, page.layerViews.size());
		assertEquals(View.VISIBLE, box(page, 1, 1).getVisibility());
	}

	@Test
	public void fitTextSizeIsTheLargestWholeSizeThatFitsUpTo14() throws Exception {
		PDFReaderEditorFragment page = reader(Host.start("pdfeditor"));
		// The size is capped at 14 and never drops below 1, even in a 1 × 1 box where nothing
		// fits.
		assertEquals(14, page.fitTextSize(Typeface.DEFAULT, "Music", new PDF.Size(1000, 1000)), 0);
		assertEquals(1, page.fitTextSize(Typeface.DEFAULT, "Music", new PDF.Size(1, 1)), 0);
		float size = page.fitTextSize(Typeface.DEFAULT, "Music", new PDF.Size(20, 20));
		assertTrue(size > 1 && size < 14);
		// Size is the largest whole size that fits: it fits the 20 px box, and one point more does
		// not.
		assertTrue(page.measureText(Typeface.DEFAULT, size, "Music").width() <= 20);
		assertTrue(page.measureText(Typeface.DEFAULT, size + 1, "Music").width() > 20);
	}
}
