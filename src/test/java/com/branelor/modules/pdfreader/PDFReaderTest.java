package com.branelor.modules.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.branelor.App;
import com.branelor.FragmentInfo;
import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;
import com.googlecode.apdfviewer.PDF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/**
 * Native graphics make views draw real pixels, which pageAt reads back to tell which page is on
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFReaderTest {
	/** the colours of the pages of the content file sample.pdf */
	private static final int[] PAGE_COLORS = { Color.rgb(220, 40, 40), Color.rgb(40, 160, 60),
			Color.rgb(40, 80, 220), Color.rgb(240, 150, 20), Color.rgb(140, 50, 170) };

	/** The reader on top, once its document is shown. */
	private static PDFReaderFragment reader(ThemedActivity activity) throws Exception {
		// Waits for layout and computed spreads; pageAt on a view of width 0 would fail, since a
		// bitmap needs a positive size.
		final PDFReaderFragment page = Host.page(activity);
		Host.idleUntil(() -> page.pageView != null && page.pageView.getWidth() > 0 && !page.pageIndexes.isEmpty());
		return page;
	}

	private static void open(ThemedActivity activity, String... args) {
		Bundle bundle = new Bundle();
		// Arguments come as key, value pairs, so an odd count throws on the missing value.
		for (int i = 0; i < args.length; i += 2) {
			bundle.putString(args[i], args[i + 1]);
		}
		App.showPage(new FragmentInfo(PDFReaderFragment.class.getName(), bundle), activity);
		Host.idle();
	}

	private static String samplePath() {
		return new File(App.getStorageDirectory(), "sample.pdf").getPath();
	}

	/** The page (1-based) drawn at that share of the view's width, or 0 for none. */
	private static int pageAt(View view, float x) {
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// Only the middle row is sampled, where every page has its fill colour.
		int pixel = screen.getPixel((int) (x * view.getWidth()), view.getHeight() / 2);
		for (int i = 0; i < PAGE_COLORS.length; i++) {
			int color = PAGE_COLORS[i];
			// A summed channel difference under 30 allows for shading from scaling, while any two
			// page colours differ by far more, e.g. red and orange by 150.
			if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
					+ Math.abs(Color.blue(pixel) - Color.blue(color)) < 30) {
				return i + 1;
			}
		}
		return 0;
	}

	private static void touch(View view, long time, int action, float x, float y) {
		// Every event shares the current uptime as its down time; time offsets the event time, so
		// rising offsets read as one gesture of that length.
		long start = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, y, 0));
	}

	/** Drags the seek bar to the spread; returns the label shown while dragging. */
	private static String seek(PDFReaderFragment page, int spread) {
		SeekBar bar = page.pageSeekBar;
		// Each spread is 10 steps of progress, so x is that share of the track inside the padding;
		// spread 2 of max 40 lands halfway.
		float x = bar.getPaddingLeft()
				+ (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * spread * 10f / bar.getMax();
		touch(bar, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, 10, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
		// Read between the move and the lift, since the indicator is only shown while dragging;
		// null if it is hidden.
		String label = page.pageIndicator.getVisibility() == View.VISIBLE ? page.pageIndicator.getText().toString() : null;
		touch(bar, 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		Host.idle();
		return label;
	}

	@Test
	public void opensTheContentFileAndPagesWithTheSeekBarAndSwipes() throws Exception {
		PDFReaderFragment page = reader(Host.start("pdf"));
		assertEquals(View.VISIBLE, page.pageSeekBar.getVisibility());
		// Five single-page spreads give a maximum of (5 - 1) * 10.
		assertEquals(40, page.pageSeekBar.getMax());
		assertEquals(1, page.pageView.getViewMode());
		assertEquals(1, pageAt(page.pageView, 0.5f));

		// The label is 1-based, the spread index 0-based.
		assertEquals("3", seek(page, 2));
		assertEquals(2, page.pageView.getCurrentIndex());
		assertEquals(3, pageAt(page.pageView, 0.5f));

		// a drag from the right edge over the middle turns to the next page
		int width = page.pageView.getWidth();
		int y = page.pageView.getHeight() / 2;
		// Moving from 5 px inside the right edge to 10 px from the left is a right-to-left swipe,
		// which advances one spread.
		touch(page.pageView, 0, MotionEvent.ACTION_DOWN, width - 5, y);
		touch(page.pageView, 10, MotionEvent.ACTION_MOVE, width / 2, y);
		touch(page.pageView, 20, MotionEvent.ACTION_UP, 10, y);
		Host.idle();
		assertEquals(4, pageAt(page.pageView, 0.5f));
		// Spread 3 times 10 steps.
		assertEquals(30, page.pageSeekBar.getProgress());
	}

	@Test
	@Config(qualifiers = "land")
	public void aWideViewShowsTwoPagesASpreadAndRtlReversesThem() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		PDFReaderFragment page = reader(activity);
		assertEquals(2, page.pageView.getViewMode());
		// In two-page mode the first spread leaves the left side empty and puts page 1 on the
		// right.
		assertEquals(0, pageAt(page.pageView, 0.25f));
		assertEquals(1, pageAt(page.pageView, 0.75f));
		assertEquals("2 - 3", seek(page, 1));
		assertEquals(2, pageAt(page.pageView, 0.25f));
		assertEquals(3, pageAt(page.pageView, 0.75f));

		// In rtl the spreads run in reverse and each spread's pages swap sides, so five pages give
		// 5:4, 3:2 and 1:-.
		open(activity, "pdffilefullpath", samplePath(), "pdfTextDirection", "rtl");
		PDFReaderFragment rtl = reader(activity);
		// the book starts at the last spread, with the first page on the left
		assertEquals(2, rtl.pageView.getCurrentIndex());
		assertEquals(1, pageAt(rtl.pageView, 0.25f));
		// The label names the left page first, so in rtl the higher number comes first.
		assertEquals("3 - 2", seek(rtl, 1));
		assertEquals(3, pageAt(rtl.pageView, 0.25f));
		assertEquals(2, pageAt(rtl.pageView, 0.75f));
	}

	@Test
	public void aTapOpensTheZoomViewAndZoomingBackReturnsToThePages() throws Exception {
		final PDFReaderFragment page = reader(Host.start("pdf"));
		int x = page.pageView.getWidth() / 2;
		int y = page.pageView.getHeight() / 2;
		touch(page.pageView, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(page.pageView, 50, MotionEvent.ACTION_UP, x, y);
		// The zoom view is the newest child of the container; the page view is released while it
		// is open.
		final PageView zoom = (PageView) page.container.getChildAt(page.container.getChildCount() - 1);
		assertNull(page.pageView);
		Host.idleUntil(() -> zoom.getWidth() > 0 && zoom.lowResView.getDrawable() != null);
		assertEquals(1, pageAt(zoom, 0.5f));

		// a double tap zooms back to 1x
		touch(zoom, 100, MotionEvent.ACTION_DOWN, x, y);
		touch(zoom, 150, MotionEvent.ACTION_UP, x, y);
		// The second touch starts 100 ms after the first lift, inside the double-tap timeout.
		touch(zoom, 250, MotionEvent.ACTION_DOWN, x, y);
		touch(zoom, 300, MotionEvent.ACTION_UP, x, y);
		Host.idle();
		assertNull(zoom.getParent());
		// The reader builds a new page view, so it is looked up again.
		assertEquals(1, pageAt(reader((ThemedActivity) page.getActivity()).pageView, 0.5f));
		assertEquals(View.VISIBLE, page.pageSeekBar.getVisibility());
	}

	@Test
	public void rightToLeftATapZoomsThePageUnderTheFinger() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		// "pdffile" names a file in the storage directory, where "pdffilefullpath" takes a whole
		// path.
		open(activity, "pdffile", "sample.pdf", "pdfTextDirection", "rtl");
		PDFReaderFragment page = reader(activity);
		int x = page.pageView.getWidth() / 2;
		int y = page.pageView.getHeight() / 2;
		touch(page.pageView, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(page.pageView, 50, MotionEvent.ACTION_UP, x, y);
		final PageView zoom = (PageView) page.container.getChildAt(page.container.getChildCount() - 1);
		Host.idleUntil(() -> zoom.getWidth() > 0 && zoom.lowResView.getDrawable() != null);
		// In rtl the first page sits at the last index, yet the tap must zoom page 1, the page
		// shown under the finger.
		assertEquals(1, pageAt(zoom, 0.5f));
	}

	@Test
	public void aMissingFileOrRendererShowsAnErrorAndOkClosesThePage() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		PDFReaderFragment first = reader(activity);
		// A file that exists but is not a PDF has to give the same error as a missing one.
		File text = new File(App.getStorageDirectory(), "notes.txt");
		try (FileWriter out = new FileWriter(text)) {
			out.write("not a PDF");
		}
		for (String path : new String[] { "/no/such.pdf", text.getPath() }) {
			open(activity, "pdffilefullpath", path);
			closeError(activity, R.string.pdfreader_no_pdf_file);
			// After OK the failed page is gone and the first reader is back on top.
			assertSame(first, Host.page(activity));
		}
		open(activity, "pdffile", "no-such.pdf");
		closeError(activity, R.string.pdfreader_no_pdf_file);
		// no empty copy is left in its place
		assertFalse(new File(App.getStorageDirectory(), "no-such.pdf").exists());

		// Makes the reader act as if the renderer failed to load; restored in finally so a failing
		// assertion cannot leave it false.
		PDF.nativeLibraryLoaded = false;
		try {
			open(activity, "pdffile", "sample.pdf");
			closeError(activity, R.string.pdfreader_no_native_libs);
		} finally {
			PDF.nativeLibraryLoaded = true;
		}
		assertSame(first, Host.page(activity));
	}

	private static void closeError(ThemedActivity activity, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		// The positive button both dismisses the dialog and closes the failed page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void theSpreadSurvivesAConfigurationChange() throws Exception {
		// Built through a controller so recreate() can rebuild the activity; PAGE_ID picks the
		// page to show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemedActivity.class).putExtra("PAGE_ID", "pdf");
		ActivityController<ThemedActivity> controller = Robolectric.buildActivity(ThemedActivity.class, intent).setup();
		Host.idle();
		PDFReaderFragment page = reader(controller.get());
		seek(page, 3);
		controller.recreate();
		Host.idle();
		PDFReaderFragment restored = reader(controller.get());
		// A new fragment instance, so the spread must come from saved state.
		assertNotSame(page, restored);
		assertEquals(3, restored.pageView.getCurrentIndex());
		assertEquals(30, restored.pageSeekBar.getProgress());
		assertEquals(4, pageAt(restored.pageView, 0.5f));
	}

	@Test
	public void hidingReleasesThePageViewAndShowingRestoresTheSpread() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		PDFReaderFragment page = reader(activity);
		seek(page, 2);
		// Opening another page on top hides this one, which releases its page view.
		App.openPage("pdf", page);
		Host.idle();
		assertTrue(page.isHidden());
		assertNull(page.pageView);
		activity.onBackPressed();
		assertSame(page, reader(activity));
		assertEquals(3, pageAt(page.pageView, 0.5f));
		// Spread 2 times 10 steps.
		assertEquals(20, page.pageSeekBar.getProgress());
	}

	@Test
	public void hidingAndShowingBeforeTheDocumentLoadsStillShowsIt() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		Bundle args = new Bundle();
		args.putString("pdffile", "sample.pdf");
		// No idle between showing and hiding, so hide and show both run before the document has
		// loaded.
		App.showPage(new FragmentInfo(PDFReaderFragment.class.getName(), args), activity);
		PDFReaderFragment page = Host.page(activity);
		activity.getFragmentManager().beginTransaction().hide(page).commitNow();
		activity.getFragmentManager().beginTransaction().show(page).commitNow();
		assertEquals(1, pageAt(reader(activity).pageView, 0.5f));
	}

	/** Taps the page view at x and returns the zoom view it opens, once drawn. */
	private static PageView tapToZoom(PDFReaderFragment page, int x) throws Exception {
		int y = page.pageView.getHeight() / 2;
		touch(page.pageView, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(page.pageView, 50, MotionEvent.ACTION_UP, x, y);
		final PageView zoom = (PageView) page.container.getChildAt(page.container.getChildCount() - 1);
		Host.idleUntil(() -> zoom.getWidth() > 0 && zoom.lowResView.getDrawable() != null);
		return zoom;
	}

	/** The share of the view's width, in percent, left of the page drawn in it. */
	private static int pageStart(View view) {
		int x = 0;
		// Steps of 1%; returns 100 if no page is found.
		while (x < 100 && pageAt(view, x / 100f) == 0) {
			x++;
		}
		return x;
	}

	@Test
	@Config(qualifiers = "land")
	public void aTapOnTheRightPageZoomsLikeTheSameTapOnTheLeftPage() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		PDFReaderFragment page = reader(activity);
		seek(page, 1);
		int quarter = page.pageView.getWidth() / 4;
		// A tap on the left quarter zooms the left page; 0.9 samples near the zoomed view's right
		// edge.
		PageView left = tapToZoom(page, quarter);
		assertEquals(2, pageAt(left, 0.9f));
		int leftStart = pageStart(left);
		// Returns to the spreads directly, without a double tap.
		page.onZoomFinished();
		// The page view is rebuilt after zooming, so the reader is fetched again.
		PageView right = tapToZoom(reader(activity), 3 * quarter);
		assertEquals(3, pageAt(right, 0.9f));
		// Both zoomed pages must sit at the same horizontal offset.
		assertEquals(leftStart, pageStart(right));
	}

	/** Two fingers on the view's middle, moved apart vertically to each span in turn. */
	private static void pinch(View view, int... spans) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second finger needs its own pointer id.
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long start = SystemClock.uptimeMillis();
		// Runs spans.length + 1 times: the first pass puts both fingers down at spans[0], each
		// later pass moves to spans[i - 1], so the first move repeats the starting span.
		for (int i = 0; i <= spans.length; i++) {
			int span = spans[Math.max(0, i - 1)];
			coords[0].x = x;
			coords[0].y = y - span / 2f;
			coords[1].x = x;
			coords[1].y = y + span / 2f;
			if (i == 0) {
				// The first down carries only pointer 0.
				view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			// Pointer index 1 is packed into the action, as a second finger down requires.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void aPinchZoomsByHowFarTheFingersMovedApart() throws Exception {
		PDFReaderFragment page = reader(Host.start("pdf"));
		// the scaling starts at 200 apart
		pinch(page.pageView, 160, 200, 260, 320);
		// 1.6 is 320 / 200, the last span over the one where scaling began; the 160 before it does
		// not count.
		assertEquals(1.6f, page.zoomScale, 0.01f);
	}

	@Test
	public void fitSizeScalesToTheLargestSizeThatFits() {
		// The scale is the smaller of 200/300 and 200/400, 0.5, giving 150 x 200.
		PDF.Size down = PdfDocumentHelper.fitSize(new PDF.Size(300, 400), new PDF.Size(200, 200));
		assertEquals(150, down.width);
		assertEquals(200, down.height);
		// The scale is the smaller of 600/150 and 300/200, 1.5, so sizes grow as well as shrink:
		// 225 x 300.
		PDF.Size up = PdfDocumentHelper.fitSize(new PDF.Size(150, 200), new PDF.Size(600, 300));
		assertEquals(225, up.width);
		assertEquals(300, up.height);
	}

	/** The spreads as left:right pages (1-based, - for none), for a view of w x h. */
	private static String spreads(PDFReaderFragment page, int w, int h) {
		// Recomputes the spreads for this size without laying out the view.
		page.onSizeChanged(w, h);
		StringBuilder spreads = new StringBuilder();
		for (PageIndex spread : page.pageIndexes) {
			// A negative page index marks an empty side.
			spreads.append(spread.leftPage < 0 ? "-" : "" + (spread.leftPage + 1)).append(':')
					.append(spread.rightPage < 0 ? "-" : "" + (spread.rightPage + 1)).append(' ');
		}
		return spreads.toString().trim();
	}

	@Test
	public void spreadsOfAnEvenPageCountInBothDirections() throws Exception {
		ThemedActivity activity = Host.start("pdf");
		File four = new File(App.getStorageDirectory(), "four.pdf");
		// Four blank PDFBox pages, saved as a real file for the reader to open.
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < 4; i++) {
				document.addPage(new PDPage());
			}
			document.save(four);
		}
		open(activity, "pdffilefullpath", four.getPath());
		PDFReaderFragment even = reader(activity);
		assertEquals("1:- 2:- 3:- 4:-", spreads(even, 300, 400));
		// With an even page count, page 1 stands alone on the right and the last page alone on the
		// left.
		assertEquals("-:1 2:3 4:-", spreads(even, 800, 400));
		open(activity, "pdffilefullpath", four.getPath(), "pdfTextDirection", "rtl");
		PDFReaderFragment evenRtl = reader(activity);
		assertEquals("4:- 3:- 2:- 1:-", spreads(evenRtl, 300, 400));
		// rtl reverses the spreads and swaps the pages within each one.
		assertEquals("-:4 3:2 1:-", spreads(evenRtl, 800, 400));
	}
}
