package com.branelor.modules.pdfreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import curl.view.widget.CurlView;

import com.googlecode.apdfviewer.PDF;
import com.branelor.R;
import com.branelor.BaseFragment;
import com.branelor.data.DocumentPathHolder;
import com.branelor.util.DialogUtils;
import com.branelor.util.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that shows a PDF document in a page curl view.
 */
public class PDFReaderFragment extends BaseFragment implements CurlView.ActionObserver, CurlView.SizeChangedObserver {

    /** The empty left page index. */
    public static int emptyLeftPage = -1;

    /** The empty right page index. */
    public static int emptyRightPage = -2;

    /** The document helper. */
    protected PdfDocumentHelper documentHelper = null;

    /** The gesture detector. */
    ScaleGestureDetector gestureDetector = null;

    /** Whether the document reads right to left. */
    protected boolean rightToLeft = false;

    /** The page count. */
    protected int pageCount = 0;

    /** Index of the current visible spread. */
    protected PageIndex currentPageIndex = new PageIndex(-1, emptyLeftPage, emptyRightPage);

    /** The main page view. */
    public CurlView pageView = null;

    /** The zoom view. */
    private PageView zoomView = null;

    /** The seekbar. */
    protected SeekBar pageSeekBar = null;

    /** The page indicator label. */
    protected TextView pageIndicator = null;

    /** The progress bar (waiting spinner). */
    private ProgressBar progressBar = null;

    /** The screen size. */
    protected PDF.Size screenSize = new PDF.Size(100, 100);

    /** The container. */
    protected FrameLayout container = null;

    /** Flag when the content of the view is loaded. */
    private boolean contentLoaded = false;

    boolean turningPage = false;

    /** Flag for checking the view is resumed. */
    protected boolean resumed = false;

    /**
     * Current scale factor during zooming.
     */
    float zoomScale = 1;

    /** The zoomed page. */
    int zoomedPage = -1;

    int touchDownX = 0;

    int touchDownY = 0;

    /** Flag when the page view is zoomed in. */
    private boolean zoomViewShown = false;

    /** Flag set when the PDF file could not be opened. */
    private boolean fileMissing = false;

    /** Flag set when the native library is not loaded. */
    private boolean libraryMissing = false;

    /** Index structure for mapping the visible left-right page to real pdf document pages. */
    public ArrayList<PageIndex> pageIndexes = new ArrayList<PageIndex>();

    /**
     * Restores the current page and the error flags from the saved state.
     *
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only saved state replaces the initial index -1; the restored error flags let
        // onViewCreated hide the spinner.
        if (savedInstanceState != null) {
            PageIndex savedCurrentPage = savedInstanceState.getParcelable("STATE_CURRENT_PAGE");
            if (savedCurrentPage != null) {
                currentPageIndex = savedCurrentPage;
            }
            fileMissing = savedInstanceState.getBoolean("STATE_FILE_MISSING");
            libraryMissing = savedInstanceState.getBoolean("STATE_LIBRARY_MISSING");
        }
    }

    /**
     * Override of onViewCreated.
     *
     * @param view
     *            the view
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide the waiting spinner when the native library or pdf file is missing or the content is loaded
        if (fileMissing || libraryMissing || contentLoaded) {
            // progressBar is set in onCreateView, which runs before this method.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout and takes the full display size for rendering and edge taps; the
     * helper's own size follows the page view in onSizeChanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (FrameLayout) inflater.inflate(R.layout.pdfreader_fragment, container, false);
        // consume touches so they do not reach the views below
        this.container.setOnClickListener(null);

        pageSeekBar = (SeekBar) this.container.findViewById(R.id.pageSeeker);
        pageIndicator = (TextView) this.container.findViewById(R.id.pageIndicator);
        progressBar = (ProgressBar) this.container.findViewById(R.id.progressBar);

        // Get screen size from display directly
        Point screen = DisplayUtils.getDisplaySize(getActivity());
        screenSize = new PDF.Size(screen.x, screen.y);

        return this.container;
    }

    /**
     * Restarts rendering and restores the page view when the native library is loaded.
     */
    @Override
    public void onResume() {
        super.onResume();

        // All render calls are skipped when the native library is not loaded.
        if (PDF.nativeLibraryLoaded) {
            resumed = true;

            if (documentHelper != null) {
                documentHelper.startRender(screenSize);
            }

            // The view is rebuilt only after content has loaded; before that, setUserVisibleHint
            // starts the first load.
            if (contentLoaded) {
                // just create the page view
                createPageView();

                // this will restore the view to the previous state
                setupPageView();
            }
        }
    }

    /**
     * Closes the zoom view and releases the page view when the native library is loaded.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (PDF.nativeLibraryLoaded) {
            // resumed is cleared before resetPageView, which can then rebuild the page view
            // without restarting rendering; releasePageView removes it again right after.
            resumed = false;

            if (zoomViewShown) {
                resetPageView();
            }

            releasePageView();
        }
    }

    /**
     * Cancels the rendering before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (documentHelper != null) {
            // we must cancel the rendering thread
            documentHelper.cancelRender();
        }
        super.onDestroy();
    }

    /**
     * Create and setup the pageview.
     *
     */
    protected void setupPageView() {

        // Show the page seeker when there is more than one page
        if (pageCount > 1) {
            pageSeekBar.setVisibility(View.VISIBLE);
        }
        turningPage = false;

        // Landscape views start in two page mode; this must come before updatePageIndexes, which
        // builds spreads for the current mode.
        if (pageView.getWidth() > pageView.getHeight()) {
            pageView.setRenderLeftPage(true);
            pageView.setViewMode(2);
        }

        updatePageIndexes();

        // A new PageAdapter is set on every call, after the spread list has been rebuilt.
        if (currentPageIndex.index != 0) {
            // When the first page is not the current one, the pageview is
            // hidden while the current index is set
            pageView.setVisibility(View.INVISIBLE);

            pageView.setPageProvider(new PageAdapter(this));
            pageView.setCurrentIndex(currentPageIndex.index);
            pageView.setVisibility(View.VISIBLE);
        } else {
            pageView.setPageProvider(new PageAdapter(this));
            pageView.setCurrentIndex(currentPageIndex.index);
            pageView.refreshDrawableState();
        }

        pageView.setActionObserver(this);
        pageView.setOnTouchListener(new PdfTouchListener(this));
    }

    /**
     * Reset the page view.
     */
    private void resetPageView() {
        if (zoomView != null) {
            container.removeView(zoomView);
            zoomView.clearImage();
            zoomView = null;
        }

        // The page view is null here when the zoom view replaced it; it is rebuilt, and rendering
        // restarts first only while resumed.
        if (pageView == null) {
            // first the re-render must happen,
            if (resumed) {
                documentHelper.startRender(screenSize);
            }

            createPageView();
            setupPageView();
        }

        zoomViewShown = false;
    }

    /**
     * Returns from the zoom view to the pages.
     */
    void onZoomFinished() {
        resetPageView();
    }

    /**
     * Release pageview - in case we hide the page view from the screen. We can
     * free some memory here.
     */
    protected void releasePageView() {

        if (pageView != null) {
            pageSeekBar.setVisibility(View.INVISIBLE);
            container.removeView(pageView);
            // A new CurlView is built by createPageView on the next show; this one is paused and
            // dropped.
            pageView.onPause();
            pageView = null;
        }

        if (documentHelper != null) {
            // we must cancel rendering as we have free the pageview
            documentHelper.cancelRender();
            documentHelper.trimMemory();
        }
    }

    /** Create the real PageView object if necessary and add it to the view hierarchy (container). */
    private void createPageView() {
        // Does nothing when a page view already exists, so it can be called on every resume or
        // show.
        if (pageView == null) {
            pageView = new CurlView(getActivity());
            pageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Alpha 0 makes the view fully transparent, so the container background shows through.
            pageView.setBackgroundColor(0x00FFFFFF);
            pageView.setAllowLastPageCurl(false);
            pageView.setSizeChangedObserver(this);
            // Index 0 puts the page view below the seekbar, indicator and spinner from the layout.
            container.addView(pageView, 0);
        }
    }

    /**
     * Releases the views when hidden and restores them when shown.
     *
     * @param hidden
     *            the hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (PDF.nativeLibraryLoaded) { // only call these render methods when we have loaded the
                                       // native library (pdfrenderer)
            if (hidden) {
                // Same order as onPause: resumed goes false first, so resetPageView does not
                // restart rendering before the release.
                resumed = false;
                resetPageView();
                releasePageView();
            } else {
                resumed = true;
                if (documentHelper != null) {
                    documentHelper.startRender(screenSize);
                }
                createPageView();
                setupPageView();

                // Show the page seeker when there is more than one page
                if (pageCount > 1) {
                    pageSeekBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles a change of the page view size.
     *
     * @param w
     *            the w
     * @param h
     *            the h
     */
    @Override
    public void onSizeChanged(int w, int h) {

        if (documentHelper != null) {
            PDF.Size currentSize = documentHelper.getScreenSize();
            if (currentSize.width != w || currentSize.height != h) {
                documentHelper.setScreenSize(new PDF.Size(w, h));
            }
            // The mode must change before updatePageIndexes reads it. The curl index is halved or
            // doubled above 1, e.g. single index 6 becomes spread 3; the setCurrentIndex after
            // updatePageIndexes then replaces it with the spread holding the remembered page.
            if (w > h && pageView.getViewMode() != 2) {
                pageView.setRenderLeftPage(true);
                pageView.setViewMode(2);
                int idx = pageView.getCurrentIndex();
                if (idx > 1) {
                    idx /= 2;
                }
                pageView.setCurrentIndex(idx);
            } else if (w <= h && pageView.getViewMode() != 1) {
                pageView.setRenderLeftPage(false);
                pageView.setViewMode(1);
                int idx = pageView.getCurrentIndex();
                if (idx > 1) {
                    idx *= 2;
                }
                pageView.setCurrentIndex(idx);
            }

            updatePageIndexes();
            // show the spread of the current page
            pageView.setCurrentIndex(currentPageIndex.index);
        }
    }

    /**
     * Opens the document given in the arguments and sets up the views.
     *
     * @param state
     *            the state
     */
    protected void loadDocument(Bundle state) {

        if (!contentLoaded) {
            // Get parameters
            Bundle args = getArguments();
            if (args != null) {
                boolean result = false;
                // Get name of asset
                String assetName = args.getString("pdffile");
                String fullPath = args.getString("pdffilefullpath");
                String direction = args.getString("pdfTextDirection");
                // Only the exact value "rtl" selects right to left; a missing value leaves the
                // current setting.
                if (direction != null)
                    rightToLeft = direction.equals("rtl");
                // An asset name takes precedence over a full path; with neither, result stays
                // false and the error dialog is shown.
                if (assetName != null) {

                    documentHelper = new PdfDocumentHelper(getActivity().getBaseContext(), assetName);
                    // pageView must already exist here; its current width and height become the
                    // helper's size, which onSizeChanged later updates.
                    documentHelper.setScreenSize(new PDF.Size(pageView.getWidth(), pageView.getHeight()));

                    // Check if the document is changed, if changed clear the memory cache
                    checkDocumentChanged(assetName);

                    result = documentHelper.openAsset(assetName);
                } else if (fullPath != null) {
                    documentHelper = new PdfDocumentHelper(getActivity().getBaseContext(), fullPath);
                    documentHelper.setScreenSize(new PDF.Size(pageView.getWidth(), pageView.getHeight()));

                    // Check if the document is changed, if changed clear the memory cache
                    checkDocumentChanged(fullPath);

                    result = documentHelper.openDocument(new File(fullPath));
                }
                // On failure the method returns before contentLoaded is set, so a later call tries
                // to load again. The error flags are saved, so onViewCreated can hide the spinner
                // after recreation.
                if (!result) {
                    container.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    releasePageView();

                    // An open failure is reported as a missing library only when the native
                    // library is not loaded; otherwise the file is treated as bad or missing.
                    FragmentActivity activity = (FragmentActivity) getActivity();
                    // handle PDF file loading errors
                    if (!PDF.nativeLibraryLoaded) {
                        // native library not found
                        libraryMissing = true;
                        DialogUtils.showDialog(activity, R.string.error,
                                R.string.pdfreader_no_native_libs, new ConfirmDialogListener(this));
                        return;
                    } else {
                        // bad file or not found
                        fileMissing = true;
                        DialogUtils.showDialog(activity, R.string.error,
                                R.string.pdfreader_no_pdf_file, new RetryDialogListener(this));
                        return;
                    }
                } else {
                    // OK lets continue
                    pageCount = documentHelper.getPageCount();

                    // Show the page seeker only when we have more pages

                    if (pageCount > 1) {
                        pageSeekBar.setVisibility(View.VISIBLE);

                        pageSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

                    } else {
                        pageSeekBar.setVisibility(View.GONE);
                    }

                    // first the re-render must happen
                    documentHelper.startRender(screenSize);

                    setupPageView();
                    gestureDetector = new ScaleGestureDetector(getActivity(), new ZoomGestureListener(this));
                }
            }
            // hide the progress bar
            progressBar.setVisibility(View.GONE);

            // Also reached when there are no arguments, so loading is not tried again.
            contentLoaded = true;
        }
    }

    /**
     * Creates the page view and posts the content loading when shown for the first time.
     *
     * @param visible
     *            the visible
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible && !contentLoaded) {
            createPageView();
            // Loading is posted to the page view, so it runs later on the main thread, after this
            // call returns.
            pageView.post(new FragmentRefreshTask(this)); // postpone content loading
        }
    }

    /**
     * Updates the page layout information based on the view mode (single/double page). Also updates the
     * seekbar range and progress.
     */
    private void updatePageIndexes() {
        pageIndexes.clear();
        int spreadCount;

        if (pageCount % 2 == 0) {
            // An even count needs one extra spread, because page 0 sits alone on the right of the
            // first spread and the last page then sits alone on the left. Example: 4 pages give 3
            // spreads, [-,0] [1,2] [3,-]; 5 pages also give 3, [-,0] [1,2] [3,4].
            spreadCount = (int) (Math.ceil(pageCount / 2.0) + 1);
        } else {
            spreadCount = (pageCount / 2) + 1;
        }
        // The view mode is read here, so callers must set the mode on pageView before calling this
        // method.
        if (pageView.getViewMode() == 2) {
            if (rightToLeft) {
                // an odd count ends on a whole spread
                int rp = pageCount - 1 - pageCount % 2;
                int lp = pageCount - pageCount % 2;
                int index = spreadCount - 1;
                for (int i = 0; i < spreadCount; i++) {
                    if (index == 0) {
                        pageIndexes.add(new PageIndex(i, lp, emptyLeftPage));
                    } else if (index == spreadCount - 1 && pageCount % 2 == 0) {
                        pageIndexes.add(new PageIndex(i, emptyRightPage, rp));
                    } else {
                        pageIndexes.add(new PageIndex(i, lp, rp));
                    }

                    rp -= 2;
                    lp -= 2;
                    index--;
                }
            } else {
                int lp = -1;
                int rp = 0;
                for (int i = 0; i < spreadCount; i++) {
                    if (i == 0) {
                        pageIndexes.add(new PageIndex(i, emptyLeftPage, rp));
                    } else if (i == spreadCount - 1 && pageCount % 2 == 0) {
                        pageIndexes.add(new PageIndex(i, lp, emptyRightPage));
                    } else {
                        pageIndexes.add(new PageIndex(i, lp, rp));
                    }

                    lp += 2;
                    rp += 2;
                }
            }
        } else {
            // single page view mode
            if (rightToLeft) {
                int rp = pageCount - 1;
                for (int i = 0; i < pageCount; i++) {
                    pageIndexes.add(new PageIndex(i, rp, emptyRightPage));
                    rp--;
                }
            } else {
                for (int i = 0; i < pageCount; i++) {
                    pageIndexes.add(new PageIndex(i, i, emptyRightPage));
                }
            }
        }

        // An existing selection is carried over by matching its left page against either side of
        // each new spread, so the same page stays in view after a switch between one and two page
        // modes. If nothing matches, currentPageIndex keeps its old value.
        if (currentPageIndex.index != -1) {
            for (PageIndex index : pageIndexes) {
                if (index.leftPage == currentPageIndex.leftPage || index.rightPage == currentPageIndex.leftPage) {
                    currentPageIndex = index;
                    break;
                }
            }
        } else {
            // default assume the first page view
            if (pageIndexes.size() > 0) {
                // With no selection yet (index -1), the spread holding page 0 is chosen, which is
                // the last entry right to left.
                if (rightToLeft) {
                    currentPageIndex = pageIndexes.get(pageIndexes.size() - 1);
                } else {
                    currentPageIndex = pageIndexes.get(0);
                }
            }
        }

        // set the seekbar min/max/progress
        pageSeekBar.setMax((pageIndexes.size() - 1) * 10);
        // The seekbar counts ten steps per spread. Example: 3 spreads give a max of 20, and spread
        // 1 a progress of 10.
        pageSeekBar.setProgress(currentPageIndex.index * 10);
    }

    /**
     * Gets the page label based on the page index.
     *
     * @param pageIndex the index of the spread
     * @return the page label
     */
    String getPageLabel(int pageIndex) {
        // Labels are 1-based. Example: spread [1,2] gives "2 - 3", right to left [2,1] gives "3 -
        // 2", and a one sided spread shows only its real page.
        PageIndex idx = pageIndexes.get(pageIndex);
        if (idx.leftPage >= 0 && idx.rightPage >= 0) {
            return "" + (idx.leftPage + 1) + " - " + (idx.rightPage + 1);
        } else if (idx.rightPage >= 0) {
            return "" + (idx.rightPage + 1);
        } else {
            return "" + (idx.leftPage + 1);
        }
    }

    /**
     * Renders a page centred on a white bitmap of the given size, using the zoom scale
     * when that page is the zoomed one.
     *
     * @param width
     *            the bitmap width
     * @param height
     *            the bitmap height
     * @param page
     *            the page to render
     * @return the rendered bitmap
     */
    protected Bitmap renderPage(int width, int height, int page) {
        Bitmap bitmap;
        // The tiled zoom render is used only for the page in zoomedPage while zoomScale is above
        // 1; onPageSelected resets both.
        if (zoomScale > 1.0F && zoomedPage == page) {
            bitmap = Bitmap.createBitmap(width, height, documentHelper.getBitmapConfig());
            bitmap.eraseColor(Color.WHITE);
            // Background rendering stops for this synchronous render and restarts only while
            // resumed, so a paused or hidden fragment does not start it again.
            documentHelper.cancelRender();
            Bitmap pageBitmap = documentHelper.renderTile(page, new PDF.Size(width, height), 0, 0, zoomScale);
            if (resumed) {
                documentHelper.startRender(screenSize);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(-4144960);
            // The page is centred on the white bitmap. Example: a width of 800 and a 600 wide page
            // give a left offset of 100.
            canvas.drawBitmap(pageBitmap, (width - pageBitmap.getWidth()) / 2, (height - pageBitmap.getHeight()) / 2, paint);
        } else {
            bitmap = Bitmap.createBitmap(width, height, documentHelper.getBitmapConfig());
            bitmap.eraseColor(Color.WHITE);
            documentHelper.cancelRender();
            Bitmap pageBitmap = documentHelper.getPage(page, new PDF.Size(width, height));
            if (resumed) {
                documentHelper.startRender(screenSize);
            }
            if (pageBitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(-4144960);
                canvas.drawBitmap(pageBitmap, (width - pageBitmap.getWidth()) / 2, (height - pageBitmap.getHeight()) / 2, paint);
            }
        }
        return bitmap;
    }

    /**
     * Checks if the document has been changed.
     *
     * @param sourceFile
     *            the source document file for which we want to know if it's the same document as saved earlier
     */
    @SuppressWarnings({ "unchecked" })
    protected void checkDocumentChanged(String sourceFile) {
        // Each source has its own preferences file, named from the path with '/' replaced by '_',
        // e.g. "docs/a.pdf" gives "pdfReader_pdffile_docs_a.pdf".
        SharedPreferences prefs = getActivity().getSharedPreferences("pdfReader_pdffile_" + sourceFile.replace("/", "_"),
                Context.MODE_PRIVATE);
        // Read before the new date is stored below, so the comparison is against the previous
        // value.
        String createDate = prefs.getString("createDate", null);

        // The cache is cleared when no dates file path is set or the file cannot be read; if the
        // file does not exist, or has no entry for sourceFile, the cache is kept.
        if (DocumentPathHolder.documentDatesPath == null) {
            // force clean memory cache
            if (documentHelper != null) {
                documentHelper.clearMemory();
            }
        } else {

            File origFile = new File(DocumentPathHolder.documentDatesPath);
            if (origFile.exists()) {
                // read the create dates mapping file into a hashmap
                HashMap<String, String> values = null;
                FileInputStream fileStream = null;
                ObjectInputStream inputStream = null;
                try {
                    fileStream = new FileInputStream(DocumentPathHolder.documentDatesPath);
                    inputStream = new ObjectInputStream(fileStream);
                    // Any failure while reading leaves values null, which clears the cache below.
                    values = (HashMap<String, String>) inputStream.readObject();
                } catch (Exception e) {
                } finally {
                    // Closing the ObjectInputStream also closes the FileInputStream under it, so
                    // only one of them is closed.
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    else if (fileStream != null)
                        try {
                            fileStream.close();
                        } catch (Exception e) {
                        }
                }

                // documentHelper is used here without a null check, so this method must run after
                // the helper is created.
                if (values == null) {
                    // missing mapping file, force clean memory cache
                    documentHelper.clearMemory();
                } else {
                    // Get the last known create date of the original document
                    String origCreateDate = values.get(sourceFile);
                    if (origCreateDate != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("createDate", origCreateDate);
                        editor.apply();

                        // Dates compare without regard to case; a missing stored date never
                        // matches, so the first open clears the cache.
                        if (!origCreateDate.equalsIgnoreCase(createDate)) {
                            // Document changed => clear memory cache
                            documentHelper.clearMemory();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles zoom around the selected point.
     *
     * @param pageIndex
     *            The page to zoom
     * @param x
     *            Centre Point
     * @param y
     *            Centre Point
     */
    protected void showZoomView(int pageIndex, int x, int y) {
        zoomViewShown = true;

        pageView.setVisibility(View.GONE);

        if (zoomView == null) {

            // free the main page-view before creating the zoom-view
            releasePageView();
            System.gc(); // hint the VM to call the garbage collector

            zoomView = new PageView(getActivity());
            zoomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set the background of the zoom view
            zoomView.setBackgroundDrawable(container.getBackground());

            zoomView.setMaxZoom(5);

            zoomView.setLowResImage(documentHelper.getPage(pageIndex));
            zoomView.setScreenSize(screenSize);

            container.addView(zoomView);
            // Zooms to twice the size around the tap point, after the view is added; the maximum
            // is 5.
            zoomView.zoomTo(2, x, y);

            // Set the document helper & page if this is new zoom view
            zoomView.setDocumentHelper(documentHelper);
            zoomView.setPageIndex(pageIndex);

            zoomView.setListener(new ZoomFinishListener(this));
        }

    }

    /**
     * Test if a tap is within a sixth of the screen width from the left or right side.
     *
     * @param x
     *            the x
     * @param y
     *            the y
     * @return true, if is edge tap
     */
    protected boolean isEdgeTap(int x, int y) {
        int width = pageView.getWidth();
        // The edge is a sixth of the screen width but is compared with the page view's width.
        // Example: a 1200 wide screen and view give an edge of 200, so x below 200 or above 1000
        // counts.
        int edge = screenSize.width / 6;

        if (x < edge || x > width - edge) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the current page and the error flags.
     *
     * @param outState
     *            the out state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putParcelable("STATE_CURRENT_PAGE", currentPageIndex);
        outState.putBoolean("STATE_FILE_MISSING", fileMissing);
        outState.putBoolean("STATE_LIBRARY_MISSING", libraryMissing);

        super.onSaveInstanceState(outState);
    }

    /**
     * Low memory warning, just free some memory.
     */
    @Override
    public void onLowMemory() {
        if (documentHelper != null) {
            documentHelper.trimMemory();
        }

        super.onLowMemory();
    }

    /**
     * A new spread ends any zoomed rendering, so renderPage takes the normal path; progress uses
     * the same ten steps per spread as updatePageIndexes.
     */
    @Override
    public void onPageSelected(int index, int offset) {
        zoomScale = 1;
        zoomedPage = -1;
        currentPageIndex = pageIndexes.get(index);
        pageSeekBar.setProgress(index * 10);
    }

    @Override
    public void onShowHide(boolean toggle) {
    }

    @Override
    public void onPageScrolled(int index) {
    }

    @Override
    public void onScrollStateChanged(int viewMode, int state) {
    }
}
