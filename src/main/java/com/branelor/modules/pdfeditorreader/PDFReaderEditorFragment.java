/*
 * Overlays interactive boxes on the parent reader's PDF pages, using a JSON layout loaded from a
 * resource named after the page id. loadDocument reads that JSON before the parent loads the
 * document. renderPage then works out each box's FrameLayout params for every page it draws,
 * stores them in boxParamsByPage by page and box index, and paints a snapshot of each box into the
 * page image. showLayersForPage builds live views from the stored params and tracks them in
 * layerViews; applyPageIndex and layoutLayers place them for the current spread, scrolling hides
 * them, releasePageView removes them, and viewLock guards that shared state. Box clicks reach
 * performAction, and a table-of-contents list with a dimming overlay is toggled from a menu item.
 */
package com.branelor.modules.pdfeditorreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.googlecode.apdfviewer.PDF;
import com.branelor.R;
import com.branelor.App;
import com.branelor.FragmentInfo;
import com.branelor.modules.pdfreader.PDFReaderFragment;
import com.branelor.modules.pdfreader.PageIndex;
import com.branelor.modules.pdfreader.PdfDocumentHelper;
import com.branelor.util.DisplayUtils;
import com.branelor.util.StreamUtils;
import com.branelor.util.ThemeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version of the reader that shows interactive layers, described in a JSON file, over the PDF pages.
 */
public class PDFReaderEditorFragment extends PDFReaderFragment
{
    /**
     * Parsed root of the layout JSON; stays null when there is no PAGE_ID argument or no resource,
     * or when parsing fails.
     */
    JSONObject layoutJson = null;
    /**
     * Page entries, each an object with an "index" and a "boxes" array; findPageInfo searches them
     * one by one.
     */
    JSONArray pagesArray = null;
    /**
     * Table-of-contents items; when non-null and non-empty they enable the menu item and the list
     * built in setupPageView.
     */
    JSONArray tocItems = null;

    /**
     * Page index mapped to a SparseArray of box index mapped to FrameLayout.LayoutParams.
     * renderPage fills it under viewLock, creating a page's inner array on first render and
     * overwriting its entries on each later render. Live views read it when they are created or
     * laid out.
     */
    SparseArray boxParamsByPage = new SparseArray();
    /**
     * Live box views currently added to container, each tagged with its page and box index;
     * removeLayers empties it.
     */
    ArrayList layerViews = new ArrayList();

    /**
     * Taken from the NEXT_PAGE_IDENTIFIER argument; a non-empty value makes setupPageView show and
     * wire the next button.
     */
    String nextPageId = null;

    /**
     * When renderPage finishes this page index it posts ControlsHideRunnable; -1 means no page is
     * pending, and removeLayers resets it to -1.
     */
    int pendingPageIndex = -1;

    /**
     * Guards layerViews and boxParamsByPage between the rendering path and UI-thread code.
     */
    private final Object viewLock = new Object();

    /**
     * Set by loadDocument when the screen is at least 500dp wide; performAction uses it to choose
     * a dialog or a full page for video.
     */
    private boolean isWideScreen = false;

    private Button nextButton = null;
    private ImageButton tocButton = null;
    private ListView tocList = null;
    /**
     * Dimming view behind the table of contents; it exists only between showTableOfContents and
     * hideTableOfContents.
     */
    private View overlayView = null;
    private LinearLayout controlsContainer = null;


    /**
     * Posts a PageLayersRunnable for the index to the UI thread. The lock is held only while
     * posting, not while the runnable later runs.
     */
    void scheduleLayers(int index, boolean animated)
    {
        synchronized (viewLock)
        {
            getActivity().runOnUiThread(new PageLayersRunnable(this, index));
        }        
    }

    /**
     * Repositions each tracked view whose page tag equals page, using the stored params for its
     * box. Nothing happens if that page has not been rendered yet. For the right half of a spread
     * the params are copied and shifted by half the pageView width; for example, width 1200 and
     * leftMargin 80 become 680. Buttons get a text size refitted to the box minus padding. When
     * animated, every tracked view is made visible, including views of other pages.
     */
    private void layoutLayers(int page, boolean isRight, boolean animated)
    {
        SparseArray pageParams = (SparseArray)boxParamsByPage.get(page);

        if (pageParams != null)
        {
            for (int index = 0; index < layerViews.size(); index++)
            {
                View view = (View)layerViews.get(index);
                
                int boxIndex = ((Integer)view.getTag(R.id.pdfeditor_boxindex_id)).intValue();
                int pageIndex = ((Integer)view.getTag(R.id.pdfeditor_pageindex_id)).intValue();
                // Views of other pages get null here, so they keep their current layout.
                FrameLayout.LayoutParams params = pageIndex == page ? (FrameLayout.LayoutParams)pageParams.get(boxIndex) : null;

                if (params != null)
                {
                    if (isRight)
                    {
                        // A copy is taken so the stored, left-relative params are not shifted
                        // again on every layout.
                        params = new FrameLayout.LayoutParams(params);
                        params.leftMargin += pageView.getWidth() / 2;
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                    }

                    if (view instanceof Button)
                    {
                        int width = params.width - view.getPaddingLeft() - view.getPaddingRight();
                        int height = params.height - view.getPaddingTop() - view.getPaddingBottom();
                        // Uses the same fitting as createBoxView, so the text follows the box size
                        // after relayout.
                        float textSize = fitTextSize(((Button) view).getTypeface(), ((Button) view).getText().toString(), new PDF.Size(width, height));
                        ((Button)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }

                    view.setLayoutParams(params);
                }

                if (animated)
                {
                    view.setVisibility(View.VISIBLE);
                }
            }

            bringControlsToFront();
        }
    }

    /**
     * The resource name is PAGE_ID without ".html" plus ".pdfeditor.json"; for example,
     * "intro.html" becomes "intro.pdfeditor.json". Both the read and the parse only log on
     * failure.
     */
    private void loadLayoutJson()
    {
        Bundle args = getArguments();
        if (args != null)
        {
            String pageId = args.getString("PAGE_ID");
            nextPageId = args.getString("NEXT_PAGE_IDENTIFIER");

            if (pageId != null)
            {
                String fileName = pageId.replace(".html", "");
                // With no stream the JSON fields stay null, which turns off all boxes and the
                // table of contents.
                InputStream stream = App.getResourceStream(fileName + ".pdfeditor.json");
                // If reading fails this "{}" stays, and parsing it throws on the missing "pages",
                // so pagesArray stays null.
                String jsonString = "{}";

                if (stream != null)
                {
                    try
                    {
                        jsonString = StreamUtils.readString(stream);
                    }
                    catch (IOException e)
                    {
                        Log.d("PDFEditor", "loadJSONLayers", e);
                    }

                    try
                    {
                        layoutJson = new JSONObject(jsonString);
                        // pagesArray is assigned before the table of contents is read, so a
                        // missing "tableofcontents" still keeps the pages. A missing "pages" skips
                        // both.
                        pagesArray = layoutJson.getJSONArray("pages");
                        tocItems = layoutJson.getJSONObject("tableofcontents").getJSONArray("items");
                    }
                    catch (JSONException e)
                    {
                        Log.d("PDFEditor", "loadJSONLayers", e);
                    }
                }
            }
        }
    }

    /**
     * Under the lock, detaches every tracked view from container and empties the list, then clears
     * the pending page.
     */
    final void removeLayers()
    {
        synchronized (viewLock)
        {
            pendingPageIndex = -1;
            for (int index = 0; index < layerViews.size(); index++)
            {
                View view = (View) layerViews.get(index);
                if (view != null)
                {
                    container.removeView(view);
                }
                else
                {
                    Log.e("PDFEditor", "removeLayer: view is null");
                }
            }
            layerViews.clear();
        }
    }

    /**
     * Stacks controls, then the overlay, then the list, so the table of contents sits above the
     * overlay, which sits above the controls and the box views.
     */
    private void bringControlsToFront()
    {
        container.bringChildToFront(controlsContainer);
        if (overlayView != null)
        {
            container.bringChildToFront(overlayView);
        }
        if (tocList != null)
        {
            container.bringChildToFront(tocList);
        }
    }

    /**
     * URLDecoder turns '+' into a space, so '+' is first encoded as %2B to keep it literal. A '%'
     * not followed by two hex digits becomes %25, so it decodes to itself instead of throwing. For
     * example, "50% off+1" becomes "50% off+1", while "a%20b" becomes "a b". UTF-8 is always
     * supported, so the catch only logs.
     */
    private String unescapeSpecials(String str)
    {
        try
        {
            str = URLDecoder.decode(str.replace("+", "%2B").replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Log.d("PDFEditor", "unescapeSpecials", e);
        }
        return str;
    }

    /**
     * When both pages of the spread are real, lays out the left one unshifted and the right one
     * shifted. Otherwise only the non-empty page is laid out; a lone right page is still shifted
     * by half the width.
     */
    void applyPageIndex(int pageIndex, boolean animated)
    {
        PageIndex spread = pageIndexes.get(pageIndex);

        if (spread.leftPage != emptyLeftPage && spread.rightPage != emptyRightPage)
        {
            layoutLayers(spread.leftPage, false, animated);
            layoutLayers(spread.rightPage, true, animated);
        }
        else
        {
            if (spread.leftPage == emptyLeftPage)
            {
                layoutLayers(spread.rightPage, true, animated);
            }
            else
            {
                layoutLayers(spread.leftPage, false, animated);
            }
        }
    }

    /**
     * Creates live views for every box of the page that has stored params, shifting them for a
     * right page just as layoutLayers does. It returns early, without restacking the controls, if
     * the page has not been rendered. Each box's JSON error is logged and skipped alone. The outer
     * catch logs any other failure, such as one from view creation.
     */
    void showLayersForPage(int index, boolean isRightPage)
    {
        try {
            JSONObject page = findPageInfo(index);
            if (page != null)
            {
                try
                {
                    SparseArray pageParams = (SparseArray) boxParamsByPage.get(index);
                    if (pageParams != null)
                    {
                        JSONArray boxes = page.getJSONArray("boxes");

                        for (int j = 0; j < boxes.length(); j++)
                        {
                            try
                            {
                                JSONObject boxInfo = boxes.getJSONObject(j);
                                int boxIndex = boxInfo.getInt("index");

                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pageParams.get(boxIndex);

                                if (params != null)
                                {
                                    if (isRightPage)
                                    {
                                        int left = pageView.getWidth() / 2;
                                        params = new FrameLayout.LayoutParams(params);
                                        params.gravity = Gravity.LEFT | Gravity.TOP;
                                        params.leftMargin += left;
                                    }

                                    // Params are passed in, so the view is created already sized
                                    // and placed.
                                    View view = createBoxView(boxInfo, params);

                                    if (view != null)
                                    {
                                        view.setTag(R.id.pdfeditor_pageindex_id, Integer.valueOf(index));
                                        view.setTag(R.id.pdfeditor_boxindex_id, Integer.valueOf(boxIndex));

                                        layerViews.add(view);
                                        container.addView(view);
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.d("PDFEditor", "showLayerForPageIndex", e);
                            }
                        }
                    }
                    else
                    {
                        return;
                    }
                }
                catch (JSONException e)
                {
                    Log.d("PDFEditor", "showLayerForPageIndex", e);
                }

            }
        } catch (Exception e)
        {
            Log.d("PDFEditor", "showLayerForPageIndex", e);
        }
        bringControlsToFront();
    }

    /**
     * Returns the first page entry whose "index" equals index, or null if none matches or the
     * pages are not loaded. Non-object entries are skipped, and entries without a readable index
     * are logged and skipped.
     */
    JSONObject findPageInfo(int index)
    {
        JSONObject result = null;
        if (pagesArray != null)
        {
            for (int j = 0; j < pagesArray.length(); j++)
            {
                try
                {
                    Object item = pagesArray.get(j);
                    if (item != null && item instanceof JSONObject)
                    {
                        JSONObject page = (JSONObject)item;
                        int pageIndex = page.getInt("index");
                        if (pageIndex == index)
                        {
                            result = page;
                            break;
                        }
                    }
                }
                catch (JSONException e)
                {
                    Log.d("PDFEditor", "pageForIndex", e);
                }
            }
        }
        return result;
    }

    /**
     * Uses findPageInfo, then returns the first box whose "index" equals boxIndex. Returns null
     * when the page or the box is missing or the "boxes" array is unreadable.
     */
    final JSONObject findBoxInfo(int pageIndex, int boxIndex)
    {
        JSONObject result = null;
        JSONObject pageInfo = findPageInfo(pageIndex);
        if (pageInfo != null)
        {
            try
            {
                JSONArray boxesArray = pageInfo.getJSONArray("boxes");
                for (int index = 0; index < boxesArray.length(); index++)
                {
                    try
                    {
                        JSONObject box = boxesArray.getJSONObject(index);
                        int otherIndex = box.getInt("index");
                        if (otherIndex == boxIndex)
                        {
                            result = box;
                            break;
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.d("PDFEditor", "findBoxInfo", e);
                    }
                }

            } catch (JSONException e)
            {
                Log.d("PDFEditor", "findBoxInfo", e);
            }
        }
        return result;
    }

    /**
     * After the parent's setup, schedules layers for the current index and caches the controls
     * container. It wires the next button once and builds the table-of-contents list once. The
     * list is two thirds of the container width (1200 gives 800), added hidden, and followed by
     * invalidateOptionsMenu so onCreateOptionsMenu can add its item.
     */
    @Override
    protected void setupPageView()
    {
        super.setupPageView();

        scheduleLayers(pageView.getCurrentIndex(), true);

        if (controlsContainer == null)
        {
            controlsContainer = (LinearLayout) container.findViewById(R.id.controlsContainer);
        }

        if (nextPageId != null && nextPageId.length() > 0 && nextButton == null)
        {
            nextButton = (Button) container.findViewById(R.id.buttonNext);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new NextButtonListener(this));
        }

        if (tocItems != null && tocItems.length() > 0 && tocButton == null)
        {
            if (tocList == null)
            {
                tocList = new ListView(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(container.getWidth() / 1.5), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.rightMargin = DisplayUtils.dpToPx(getActivity(), 4.0f);
                tocList.setLayoutParams(params);
                tocList.setMinimumWidth((int)(container.getWidth() / 1.5));
                tocList.setVisibility(View.GONE);
                tocList.setAdapter(tocAdapter);
                int color = ThemeUtils.getThemeColor(getActivity(), android.R.attr.windowBackground);
                tocList.setBackgroundColor(color);
                tocList.setOnItemClickListener(new TocItemClickListener(this));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    tocList.setElevation(10);
                }

                container.addView(tocList);
                invalidateOptionsMenu();
            }
        }
        else if (tocItems != null)
        {
            bringControlsToFront();
        }
    }

    /**
     * Creates the translucent gray overlay once, with a click listener, then restacks so the list
     * stays above the overlay. tocList must already exist; setupPageView creates it.
     */
    protected void showTableOfContents()
    {
        if (overlayView == null)
        {
            overlayView = new View(getActivity());
            overlayView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView.setBackgroundColor(Color.argb(77, 77, 77, 77));
            container.addView(overlayView);
            overlayView.setOnClickListener(new OverlayClickListener(this));
        }

        bringControlsToFront();

        tocList.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is removed and nulled, so the next show creates a fresh one.
     */
    protected void hideTableOfContents()
    {
        if (tocList != null)
        {
            tocList.setVisibility(View.GONE);
        }

        if (overlayView != null)
        {
            container.removeView(overlayView);
            overlayView = null;
        }
    }

    // Grows the text size in half-point steps while the text still fits the target size.
    public float fitTextSize(Typeface typeface, String text, PDF.Size targetSize)
    {
        float result = 1.0f;
        float fontSize = 1.0f;
        Rect textBounds = measureText(typeface, 1.0f, text);
        // result lags one half-step behind fontSize, so it holds the last size that fit. If the
        // text fits up to 9.5 but not 10, result ends at 9.5 and returns 9. If even size 1 does
        // not fit, the loop never runs and 1 is returned. The result <= 14 check lets result reach
        // at most 14.5.
        while (textBounds.width() <= targetSize.width && textBounds.height() <= targetSize.height && result <= 14)
        {
            float nextFontSize = (float)(fontSize + 0.5);
            textBounds = measureText(typeface, nextFontSize, text);
            result = fontSize;
            fontSize = nextFontSize;
        }

        // Flooring turns the 14.5 cap into a largest possible return of 14.
        return (float)(Math.floor(result));
    }

    /**
     * Draws the page centered on a white bitmap of the requested size. Any background render is
     * cancelled before the page is fetched and restarted if the fragment is resumed. Then each
     * box's params are computed and stored, and each box's snapshot is drawn into the bitmap, so
     * the boxes appear in the page image before live views exist.
     */
    @Override
    protected Bitmap renderPage(int width, int height, int index)
    {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, documentHelper.getBitmapConfig());
        resultBitmap.eraseColor(Color.WHITE);

        documentHelper.cancelRender();

        Bitmap pageBitmap = documentHelper.getPage(index, new PDF.Size(width, height));

        if (resumed)
        {
            documentHelper.startRender(screenSize);
        }

        if (pageBitmap != null)
        {
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            paint.setColor(0xffc0c0c0);
            // Centering offsets; for example, width 1000 with an 800-wide page bitmap gives pageX
            // 100.
            int pageX = (width - pageBitmap.getWidth()) / 2;
            int pageY = (height - pageBitmap.getHeight()) / 2;

            canvas.drawBitmap(pageBitmap, pageX, pageY, paint);

            PDF.Size renderedSize = new PDF.Size(pageBitmap.getWidth(), pageBitmap.getHeight());
            PDF.Size pageSize = documentHelper.getPageSize(index);
            PDF.Size fittedSize = PdfDocumentHelper.fitSize(pageSize, renderedSize);

            float scaleFactor = ((float)renderedSize.width / (float)fittedSize.width);
            float scaleFactorY = ((float)renderedSize.height / (float)fittedSize.height);

            // If fitSize returns the rendered size, both offsets are 0 and the margins move only
            // by the centering offsets.
            int offsetX = (int) (scaleFactor * Math.abs(renderedSize.width - fittedSize.width));
            int offsetY = (int) (Math.abs(renderedSize.height - fittedSize.height) * scaleFactorY);

            JSONObject pageInfo = findPageInfo(index);
            if (pageInfo != null)
            {
                synchronized (viewLock)
                {
                    SparseArray pageParams = (SparseArray) boxParamsByPage.get(index);
                    if (pageParams == null)
                    {
                        pageParams = new SparseArray();
                        boxParamsByPage.append(index, pageParams);
                    }

                    try
                    {
                        JSONArray boxesArray = pageInfo.getJSONArray("boxes");

                        for (int j = 0; j < boxesArray.length(); j++)
                        {
                            try
                            {
                                JSONObject boxInfo = boxesArray.getJSONObject(j);
                                int boxIndex = boxInfo.getInt("index");
                                FrameLayout.LayoutParams params = computeBoxParams(boxInfo, renderedSize, pageSize);
                                Bitmap boxBitmap = renderBoxBitmap(boxInfo, params);
                                // Moves the margins from page-bitmap coordinates to result-bitmap
                                // coordinates; the snapshot is drawn at the moved position.
                                params.leftMargin += (pageX - offsetX);
                                params.topMargin += (pageY - offsetY);
                                // These stored params are the ones layoutLayers and
                                // showLayersForPage later apply to live views.
                                pageParams.put(boxIndex, params);

                                if (boxBitmap != null)
                                {
                                    canvas.drawBitmap(boxBitmap, params.leftMargin, params.topMargin, paint);
                                }
                            }
                            catch (JSONException e)
                            {
                                Log.d("PDFEditor", "loadBitmap", e);
                            }
                        }

                        // Posted to container so the controls are hidden on the UI thread.
                        if (index == pendingPageIndex)
                        {
                            container.post(new ControlsHideRunnable(this));
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.d("PDFEditor", "loadBitmap", e);
                    }
                }
            }
        }

        return resultBitmap;
    }

    /**
     * Builds a throwaway view with the given params and draws it. Returns null when createBoxView
     * fails, for example on a box without a "type".
     */
    public Bitmap renderBoxBitmap(JSONObject boxInfo, FrameLayout.LayoutParams params)
    {
        Bitmap result = null;
        View view = createBoxView(boxInfo, params);
        if (view != null)
        {
            result = viewToBitmap(view);
        }
        return result;
    }

    /**
     * Pixel bounds of the text drawn at fontSize with a fresh Paint; fitTextSize calls this once
     * per half-step.
     */
    public Rect measureText(Typeface typeface, float fontSize, String text)
    {
        Rect result = new Rect();
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), result);
        return result;
    }

    /**
     * The JSON x, y, w and h are percentages of the page size. They become page units and are then
     * scaled uniformly by the smaller of the rendered/page ratios, plus half the slack between the
     * rendered and fitted sizes. Example: page 600x800, rendered 300x400 (scale 0.5), x=10, y=25,
     * w=50, h=10 gives boxLeft 60, boxTop 200, width 150, height 40, margins 30 and 100 plus
     * offsets. A missing or unreadable coord leaves 10x10 with no margins.
     */
    public FrameLayout.LayoutParams computeBoxParams(JSONObject boxInfo, PDF.Size renderedSize, PDF.Size pageSize)
    {
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(10, 10);

        JSONObject boxCoord = null;
        JSONObject boxStyle = null;
        // A box without a readable "type" is treated as a selection box.
        String boxType = "selection";

        if (boxInfo.has("type"))
        {
            try
            {
                boxType = boxInfo.getString("type");
            }
            catch (JSONException e)
            {
            }
        }

        if (boxInfo.has("coord"))
        {
            try
            {
                boxCoord = boxInfo.getJSONObject("coord");
            }
            catch (JSONException e)
            {
            }
        }

        if (boxCoord != null && boxType != null)
        {
            if (boxInfo.has("boxStyle"))
            {
                try
                {
                    boxStyle = boxInfo.getJSONObject("boxStyle");
                }
                catch (JSONException e)
                {
                }
            }

            PDF.Size fittedSize = PdfDocumentHelper.fitSize(pageSize, new PDF.Size(renderedSize.width, renderedSize.height));

            try
            {
                int boxLeft = (int) (pageSize.width * boxCoord.getDouble("x") / 100.0f);
                int boxTop = (int) (pageSize.height * boxCoord.getDouble("y") / 100.0f);
                int boxWidth = (int) (pageSize.width * boxCoord.getDouble("w") / 100.0f);
                int boxHeight = (int) (pageSize.height * boxCoord.getDouble("h") / 100.0f);

                int leftOffset = Math.abs(renderedSize.width - fittedSize.width) / 2;
                int topOffset = Math.abs(renderedSize.height - fittedSize.height) / 2;

                float scaleX = Math.min(renderedSize.width / (float)pageSize.width, renderedSize.height / (float)pageSize.height);
                float scaleY = scaleX;

                result.leftMargin = ((int) (boxLeft * scaleX)) + leftOffset;
                result.topMargin = topOffset + ((int)(boxTop * scaleY));
                result.width = (int) (boxWidth * scaleX);
                result.height = (int) (boxHeight * scaleY);
                result.gravity = Gravity.LEFT | Gravity.TOP;
            }
            catch (JSONException e)
            {
                Log.d("PDFEditor", "loadJSONLayers", e);
            }

            // Image boxes grow by twice the border width, matching the padding createBoxView puts
            // on each side. A key that is present but unreadable adds 0.
            if (boxStyle != null && boxType.equalsIgnoreCase("image"))
            {
                int borderWidth = 0;
                if (boxStyle.has("border-width"))
                {
                    try
                    {
                        borderWidth = boxStyle.getInt("border-width");
                    }
                    catch (JSONException e)
                    {
                    }

                    result.width += borderWidth * 2;
                    result.height += borderWidth * 2;
                }
            }
        }
        return result;
    }

    /**
     * Hides every live box view while the pages move; layoutLayers makes them visible again when
     * called with animated set.
     */
    @Override
    public void onPageScrolled(int index)
    {
        super.onPageScrolled(index);

        synchronized (viewLock)
        {
            for (int j = 0; j < layerViews.size(); j++)
            {
                View view = (View)layerViews.get(j);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With delay 0, posts ControlsShowRunnable; otherwise posts DelayedSeekRunnable for the index.
     * performAction passes 1 to take the delayed path.
     */
    @Override
    public void onPageSelected(int index, int delay)
    {
        super.onPageSelected(index, delay);

        if (delay == 0)
        {
            container.post(new ControlsShowRunnable(this));
        }
        else
        {
            container.post(new DelayedSeekRunnable(this, index));
        }
    }

    /**
     * One listener shared by every box view created in createBoxView.
     */
    private View.OnClickListener boxClickListener = new BoxClickListener(this);
	
	/**
	 * Adapter for the table-of-contents list built in setupPageView.
	 */
	final BaseAdapter tocAdapter = new TocAdapter(this);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (tocItems != null && tocItems.length() > 0)
        {
            // Item id 1 is the case that onOptionsItemSelected handles by toggling the table of
            // contents.
            MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.pdfreader_editor_table_of_contents);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Dispatches on actionName; each branch needs a non-empty actionTarget. "pdfpage" parses a
     * page number, sets the current index for every spread that contains it (so the last match
     * wins), and then runs onPageSelected with delay 1; a target that does not parse does nothing.
     * Movie, music and YouTube read their media from boxInfo, not from the target. Any other
     * non-empty target is opened as a page.
     */
    public void performAction(String actionName, String actionTarget, JSONObject boxInfo)
    {
        if (actionName.equals("pdfpage") && actionTarget.length() > 0)
        {
            int pageNumber;
            try
            {
                pageNumber = Integer.valueOf(actionTarget);
            }
            catch (NumberFormatException e)
            {
                return;
            }

            for (PageIndex spread : pageIndexes)
            {
                if (spread.leftPage == pageNumber || spread.rightPage == pageNumber)
                {
                    pageView.setCurrentIndex(spread.index);
                }
            }

            onPageSelected(pageView.getCurrentIndex(), 1);
        }
        else if ((actionName.equals("page") || actionName.equals("pagetype")) && actionTarget.length() > 0)
        {
            // The target goes through App.resolvePageId before it is opened.
            actionTarget = App.resolvePageId(actionTarget);
            App.openPage(actionTarget, this);
        }
        else if (actionName.equals("movie") && actionTarget.length() > 0)
        {
            try
            {
                // The file path comes from the box's "file" key; actionTarget only has to be
                // non-empty.
                actionTarget = App.getResourcePath(boxInfo.getString("file"));

                Bundle params = new Bundle();
                params.putString("VIDEO_FILE_PATH", actionTarget);
                
                if (!isWideScreen)
                {
                	App.showPage(new FragmentInfo(VideoFragment.class.getName(), params), getActivity());
                }
                else
                {
	                // The dialog is 1/1.2 of the screen width by half the width; a 1200-wide
	                // screen gives 1000x600.
	                params.putInt("pwidth", (int)(screenSize.width / 1.2));
	                params.putInt("pheight", screenSize.width / 2);
	                params.putBoolean("isDialog", true);
	                
	                VideoFragment videoFragment = new VideoFragment();
	                videoFragment.setStyle(1, 0);
	                videoFragment.setArguments(params);
	                videoFragment.setCancelable(true);
	                videoFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "moview");
                }
            }
            catch (JSONException e)
            {
                Log.d("PDFEditor", "performAction", e);
            }

        }
        else if (actionName.equals("music") && actionTarget.length() > 0)
        {
            try
            {
                actionTarget = App.getResourcePath(boxInfo.getString("file"));
                Bundle params = new Bundle();
                params.putString("AUDIO_FILE_PATH", actionTarget);
                // Audio always opens as a cancelable dialog, whatever the screen width.
                AudioFragment audioFragment = new AudioFragment();
                audioFragment.setStyle(1, 0);
                audioFragment.setArguments(params);
                audioFragment.setCancelable(true);
                audioFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "audio");
            }
            catch (JSONException e)
            {
                Log.d("PDFEditor", "performAction", e);
            }
        }
        else if (actionName.equals("youtube") && actionTarget.length() > 0)
        {
            try
            {
                // The video id comes from the box's "youtubeid" key; a missing key is logged and
                // nothing opens.
                String videoId = boxInfo.getString("youtubeid");
                Bundle params = new Bundle();
                params.putString("YOUTUBE_VIDEO_ID", videoId);
                
                if (isWideScreen)
                {
                    params.putBoolean("isDialog", true);
	                
	                YouTubeVideoFragment videoFragment = new YouTubeVideoFragment();
	                videoFragment.setStyle(2, 0);
	                videoFragment.setArguments(params);
	                videoFragment.setCancelable(true);
	                videoFragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "youtube");
                }
                else
                {
                	App.showPage(new FragmentInfo(YouTubeVideoFragment.class.getName(), params), getActivity());
                }
            }
            catch (JSONException e)
            {
                Log.d("PDFEditor", "performAction", e);
            }
        }
        else if (actionTarget.length() > 0)
        {
            App.openPage(actionTarget, this);
        }
    }

    /**
     * Delegates to the parent unchanged.
     */
    @Override
    public void onShowHide(boolean animated)
    {
        super.onShowHide(animated);
    }

    /**
     * Handles item 1 from onCreateOptionsMenu and passes every other item to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case 1:
            {
                toggleTableOfContents();
                result = true;
            }
            break;

            default:
            {
                result = super.onOptionsItemSelected(item);
            }

        }

        return result;
    }

    /**
     * Shows when the list is missing or hidden, hides when it is visible.
     */
    protected void toggleTableOfContents()
    {
        if (tocList != null && tocList.getVisibility() == View.VISIBLE)
        {
            hideTableOfContents();
        }
        else
        {
            showTableOfContents();
        }
    }

    /**
     * Layers are removed before the parent releases the page view, so no box views are left in
     * container.
     */
    @Override
    protected void releasePageView()
    {
        removeLayers();
        super.releasePageView();
    }

    /**
     * Sizes both the bitmap and the layout pass from the view's layout params. These must be
     * positive pixel sizes, because Bitmap.createBitmap rejects zero or negative sizes.
     */
    public Bitmap viewToBitmap(View view)
    {
        Bitmap bitmap = null;
        if (view != null)
        {
            bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, documentHelper.getBitmapConfig());
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * "type" is required; without it the error is logged and null is returned. A "button" gets
     * centered text fitted to the box, an "image" gets an ImageButton loaded from "src", and any
     * other type gets a padding-free button with text at the top left. Text passes through
     * unescapeSpecials. An optional boxStyle adds background, border and, for selection boxes
     * only, text color.
     */
    public View createBoxView(JSONObject boxInfo, FrameLayout.LayoutParams params)
    {
        View result = null;
        try
        {
            String boxType = boxInfo.getString("type");
            String boxText = "";
            if (boxInfo.has("text"))
            {
                boxText = unescapeSpecials(boxInfo.getString("text"));
            }
            
            if (boxType.equalsIgnoreCase("button"))
            {
                result = new Button(getActivity());
                // Uses the new Button's default padding, the same values layoutLayers subtracts
                // later.
                int width = params.width - result.getPaddingLeft() - result.getPaddingRight();
                int height = params.height - result.getPaddingTop() - result.getPaddingBottom();

                ((Button)result).setText(boxText);

                float textSize = fitTextSize(((Button)result).getTypeface(), boxText, new PDF.Size(width, height));
                ((Button) result).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ((Button)result).setGravity(Gravity.CENTER);
            }
            else if (boxType.equalsIgnoreCase("image"))
            {
                result = new ImageButton(getActivity());
                try
                {
                    String imageName = boxInfo.getString("src");
                    // A missing or undecodable image is logged, and the ImageButton is still
                    // returned without a picture.
                    InputStream stream = App.getResourceStream(imageName);
                    Bitmap image = BitmapFactory.decodeStream(stream);
                    if (stream != null)
                    {
                        stream.close();
                    }

                    if (image != null)
                    {
                        ((ImageButton)result).setImageBitmap(image);
                        ((ImageButton)result).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
                catch (Exception e)
                {
                    Log.d("PDFEditor", "viewForBoxInfo", e);
                }
            }
            else
            {
                result = new Button(getActivity());
                result.setPadding(0, 0, 0, 0);
                ((Button)result).setGravity(Gravity.LEFT | Gravity.TOP);
                ((Button)result).setText(boxText);
            }

            if (result != null)
            {
                result.setLayoutParams(params);
                result.setOnClickListener(boxClickListener);

                if (boxInfo.has("boxStyle"))
                {
                    JSONObject boxStyle = boxInfo.getJSONObject("boxStyle");

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    try
                    {
                        // 0 is a fully transparent ARGB color, so only buttons get a default fill,
                        // light gray.
                        int backgroundColor = 0;
                        if (boxType.equalsIgnoreCase("button"))
                        {
                            backgroundColor = Color.LTGRAY;
                        }

                        if (boxStyle.has("background-color"))
                        {
                            String cssBackground = boxStyle.getString("background-color");
                            if (cssBackground.length() > 0)
                            {
                                backgroundColor = Color.parseColor(cssBackground);
                            }
                        }
                        gradientDrawable.setColor(backgroundColor);
                    }
                    catch (Exception e)
                    {
                        Log.d("PDFEditor", "viewForBoxInfo", e);
                    }

                    int borderWidth = 0;
                    if (boxStyle.has("border-width"))
                    {
                        // A non-integer border-width is caught by the outer handler and logged.
                        // The view is still returned, but without its background or border.
                        borderWidth = boxStyle.getInt("border-width");
                    }

                    // Buttons always get at least a 1-pixel border.
                    if (borderWidth < 1 && boxType.equalsIgnoreCase("button"))
                    {
                        borderWidth = 1;
                    }

                    if (boxType.equalsIgnoreCase("image"))
                    {
                        // Padding equal to the border keeps the image inside the stroke;
                        // computeBoxParams enlarged the box to match.
                        result.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                    }

                    try
                    {
                        int borderColor = Color.GRAY;
                        if (boxStyle.has("border-color"))
                        {
                            String cssBorderColor = boxStyle.getString("border-color");
                            if (cssBorderColor.length() > 0)
                            {
                                borderColor = Color.parseColor(cssBorderColor);
                            }
                        }
                        gradientDrawable.setStroke(borderWidth, borderColor);
                    }
                    catch (Exception e)
                    {
                        Log.d("PDFEditor", "viewForBoxInfo", e);
                    }

                    result.setBackgroundDrawable(gradientDrawable);

                    // Text color applies only when the type is exactly "selection", ignoring case.
                    if (boxType.equalsIgnoreCase("selection"))
                    {
                        if (boxStyle.has("text-color"))
                        {
                            try
                            {
                                String textColor = boxStyle.getString("text-color");
                                if (textColor.length() > 0)
                                {
                                    ((Button)result).setTextColor(Color.parseColor(textColor));
                                }
                            }
                            catch (Exception e)
                            {
                                Log.d("PDFEditor", "viewForBoxInfo", e);
                            }
                        }
                    }

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    result.setElevation(0);
                }

            }
        }
        catch (JSONException e)
        {
            Log.d("PDFEditor", "loadJSONLayers", e);
        }
        return result;
    }

    /**
     * Restacks the controls and resets the list to two thirds of the current container width,
     * keeping it in line with size changes.
     */
    @Override
    public void onScrollStateChanged(int viewMode, int state)
    {
        super.onScrollStateChanged(viewMode, state);

        if (tocItems != null && tocList != null)
        {
            bringControlsToFront();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(container.getWidth() / 1.5), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            tocList.setLayoutParams(params);
            tocList.setMinimumWidth((int)(container.getWidth() / 1.5));
        }
    }

    /**
     * The wide-screen check runs first: for example, 1080px at density 2 is 540dp, which counts as
     * wide. The layout JSON is loaded before the parent loads the document.
     */
    @Override
    protected void loadDocument(Bundle savedInstanceState)
    {
    	
    	int width = DisplayUtils.getScreenWidth(getActivity());
		int widthDp = DisplayUtils.pxToDp(getActivity(), width);
		if (widthDp >= 500)
		{
			isWideScreen = true;
		}
		
        loadLayoutJson();
        super.loadDocument(savedInstanceState);
    }

    /**
     * Posts a ControlsVisibilityRunnable to the UI thread, only once pageView exists.
     */
    protected void setControlsVisible(boolean animated)
    {
        if (pageView != null)
        {
            getActivity().runOnUiThread(new ControlsVisibilityRunnable(this, animated));
        }
    }
}
