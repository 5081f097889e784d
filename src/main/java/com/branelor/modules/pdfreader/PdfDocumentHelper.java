package com.branelor.modules.pdfreader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.bitmapfun.ImageCache;
import com.googlecode.apdfviewer.PDF;
import com.branelor.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps one PDF document and renders its pages to bitmaps. Pages are cached in memory and on disk
 * under the page index written as a decimal string.
 */
public class PdfDocumentHelper {
    private PDF document = null;
    int pageCount = 0;
    /**
     * Pages already preloaded by RenderThread. A restarted render thread resumes from this count.
     */
    int renderedCount = 0;
    /**
     * The page last served by getPageBitmap. PreloadTask compares against it to choose which
     * neighbour to load.
     */
    int currentPage = 0;

    private final int pageWidth = 600;
    private final int pageHeight = 800;

    private int fitWidth = 0; // 0 - fit height/width, 1 - fit width
    private float zoom = 1.0f; // normal size

    /**
     * The constructor replaces this to match the display pixel format. Formats not listed in the
     * switch keep ARGB_8888.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;


    private PointF dpi = new PointF();

    private PDF.Size screenSize = new PDF.Size(pageWidth, pageHeight);
    ImageCache bitmapCache = null;
    Resources resources;
    private RenderThread renderThread = null;

    public PdfDocumentHelper(Context context, String cacheName) {
        resources = context.getResources();

        // The cache object is created here, but its disk side is set up on a separate thread.
        bitmapCache = new ImageCache(new ImageCache.ImageCacheParams(context, cacheName));
        new Thread(new CacheFlushTask(this)).start();

        //get display density and pixel format
        android.view.WindowManager windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            dpi.set(metrics.xdpi, metrics.ydpi);

            switch (windowManager.getDefaultDisplay().getPixelFormat()) {
                case PixelFormat.RGBA_8888:
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                    break;
                case PixelFormat.RGB_565:
                    bitmapConfig = Bitmap.Config.RGB_565;
                    break;
                case PixelFormat.RGBA_4444:
                    bitmapConfig = Bitmap.Config.ARGB_4444;
                    break;
                case PixelFormat.A_8:
                    bitmapConfig = Bitmap.Config.ALPHA_8;
                    break;
            }
        }
    }

    private float computeScale(int index, float userScale) {
        return computeScale(index, screenSize, userScale);
    }

    /**
     * A positive userScale is returned unchanged, and zero or below means fit. Fitting a 612x792
     * page into 600x800 gives min(800/792, 600/612) = 0.98. Without a document the result is 1.0.
     */
    private float computeScale(int index, PDF.Size size, float userScale) {
        float scale = userScale;
        if (scale <= 0) { // computed fit zoom
            if (document == null) return 1.0f;
            PDF.Size pageSize = new PDF.Size();
            document.getPageSize(index, pageSize);
            // Fit width
            if (fitWidth != 0) {
                scale = (float) (size.height * 1.0 / pageSize.width);
            } else {
                float hScale = (float) (size.height * 1.0 / pageSize.height);
                float wScale = (float) (size.width * 1.0 / pageSize.width);
                scale = Math.min(hScale, wScale);
            }
        }
        return scale;
    }

    /**
     * Looks up the memory cache, then the disk cache, and renders only on a double miss. Returns
     * null when index is not below pageCount or when rendering fails.
     */
    private Bitmap getPageBitmap(int index, PDF.Size bitmapSize, boolean enableScaling) {
        Bitmap bitmap = null;
        if (index < pageCount) {
            BitmapDrawable drawable;
            drawable = bitmapCache.getBitmapFromMemCache("" + index);
            if (drawable != null)
                bitmap = drawable.getBitmap();
            if ((bitmap == null) && (bitmapCache.getCacheParams().diskCacheEnabled)) {
                bitmap = bitmapCache.getBitmapFromDiskCache("" + index);
                // Only a change of page with scaling enabled starts a neighbour preload.
                // preloadPage passes false, so the preload threads do not chain.
                if (enableScaling && (currentPage != index)) {
                    //Async preloading of the neighbouring page into the memory cache
                    new Thread(new PreloadTask(this, index)).start();
                }
            }

            if (bitmap == null) { //no cache
                bitmap = renderPage(index);
                if (bitmap == null)
                    return null;

                // A fresh render is fitted to bitmapSize before caching, so later hits already
                // have the requested size.
                PDF.Size size = fitSize(new PDF.Size(bitmap.getWidth(), bitmap.getHeight()), bitmapSize);
                int outWidth = size.width;
                int outHeight = size.height;
                if (outWidth != bitmap.getWidth() || outHeight != bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            outWidth,
                            outHeight,
                            true);
                }
                bitmapCache.addBitmapToCache("" + index, new BitmapDrawable(resources, bitmap));
            } else {
                PDF.Size size = new PDF.Size();
                document.getPageSize(index, size);// Could be cached
                PDF.Size fittedSize = fitSize(size, bitmapSize);
                int outWidth = fittedSize.width;
                int outHeight = fittedSize.height;
                // A cached bitmap smaller than the target by more than 5 px is rendered again and
                // cached again. One larger by more than 5 px is only downscaled for this call.
                // Within 5 px it is used as is. For example, cached 600x776 against a 620x800
                // target gives deltas of 20 and 24, so it is rendered again.
                int deltaw = Math.abs(bitmap.getWidth() - outWidth);
                int deltah = Math.abs(bitmap.getHeight() - outHeight);
                if (((bitmap.getWidth() < outWidth || bitmap.getHeight() < outHeight)) && (deltaw > 5 || deltah > 5)) {
                    bitmap = Bitmap.createScaledBitmap(
                            renderPage(index),
                            outWidth,
                            outHeight,
                            true);
                    bitmapCache.addBitmapToCache("" + index, new BitmapDrawable(resources, bitmap));
                } else if (deltaw > 5 || deltah > 5) {
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            fittedSize.width,
                            fittedSize.height,
                            true);
                }
            }
            // Updated after the lookup, so the next call can see whether the page changed.
            currentPage = index;
        }
        return bitmap;
    }

    /**
     * Scales size uniformly until it touches the screen box, keeping its aspect ratio. Oversized
     * pages shrink and smaller ones grow. For example, 612x792 into 600x800 uses max(1.02, 0.99) =
     * 1.02, giving 600x776. A zero page or screen dimension comes out as zero.
     */
    public static PDF.Size fitSize(final PDF.Size size, final PDF.Size screen) {
        int outWidth = size.width;
        int outHeight = size.height;
        float scale;

        if (outWidth > screen.width || outHeight > screen.height) {
            scale = Math.max((float) outWidth / (float) screen.width, (float) outHeight / (float) screen.height);
            // Compound assignment to an int truncates, so results can be a pixel short of the box.
            outWidth /= scale;
            outHeight /= scale;
        } else {
            scale = Math.min((float) screen.width / (float) outWidth, (float) screen.height / (float) outHeight);
            outWidth *= scale;
            outHeight *= scale;
        }

        return new PDF.Size(outWidth, outHeight);
    }

    /**
     * Renders a page fitted into the screen size. Returns null if the index is out of range
     * or the fitted size is empty.
     *
     * @param index The index of the page.
     * @return The page bitmap or null.
     */
    private Bitmap renderPage(int index) {
        Bitmap bitmap = null;
        if (index <= (pageCount - 1) && index >= 0) {
            float scale = getPageScale(index);
            PDF.Size size = new PDF.Size();
            document.getPageSize(index, size);
            PDF.Size scaledSize = fitSize(size, screenSize);
            // A zero dimension from fitSize would make an empty bitmap, so null is returned
            // instead.
            if (scaledSize.width != 0 && scaledSize.height != 0) {
                // The renderer takes the scale as an int, so it is multiplied by 1000 to keep
                // three decimals. For example, 0.98 goes to the renderer as 980.
                float scaleDpi = (float) scaledSize.width / (float) size.width * scale * 1000.0f;
                int[] buffer = document.renderPage(index, (int) scaleDpi, 0, 0, 0, scaledSize);
                bitmap = Bitmap.createBitmap(buffer, scaledSize.width, scaledSize.height, bitmapConfig);
            }
        }
        return bitmap;
    }

    /**
     * Returns the bitmap of the page given by index, fitted into size, and preloads the
     * neighbouring page.
     *
     * @param index The index of the page.
     */
    private Bitmap getScaledPage(int index, PDF.Size size) {
        return getPageBitmap(index, size, true);
    }

    /**
     * Returns the scaling factor of a certain page number.
     *
     * @param index The index of the page.
     * @return The scaling factor, i.e., 1.0 for default zoom, 0.5 for half the normal size.
     */
    private float getPageScale(int index) {
        return computeScale(index, zoom);
    }

    /**
     * Returns the bitmap of a certain page number fitted into the screen size.
     *
     * @param pageNumber Page index
     * @return PageView as a Bitmap
     */
    public Bitmap getPage(int pageNumber) {
        // Needs an opened document. Page size is read from it before any cache lookup.
        if (pageNumber < pageCount) {
            PDF.Size size = new PDF.Size();
            document.getPageSize(pageNumber, size);// Could be cached
            PDF.Size bitmapSize = fitSize(size, screenSize);
            return getScaledPage(pageNumber, bitmapSize);
        }
        return null;
    }

    /**
     * Returns the bitmap of a certain page number fitted into size.
     *
     * @param pageNumber Page index
     * @param size       Bitmap size
     * @return PageView as a Bitmap
     */
    public Bitmap getPage(int pageNumber, PDF.Size size) {
        if (pageNumber < pageCount) {
            PDF.Size docSize = new PDF.Size();
            document.getPageSize(pageNumber, docSize);// Could be cached
            PDF.Size bitmapSize = fitSize(docSize, size);
            return getScaledPage(pageNumber, bitmapSize);
        }
        return null;
    }

    /**
     * Returns a tile scaled bitmap view of a certain page number.
     *
     * @param pageNumber The page number.
     * @param size   PDF.Size of the tile in pixels.
     * @param offsetX    X offset in pixels in the final tile view.
     * @param offsetY    Y offset in pixels in the final tile view.
     * @return The scaled page view.
     */
    public Bitmap renderTile(int pageNumber, PDF.Size size, int offsetX, int offsetY, float scale) {
        return renderTile(pageNumber, size, null, offsetX, offsetY, scale);
    }

    /**
     * Returns a tile scaled bitmap view of a certain page number.
     *
     * @param pageNumber The page number.
     * @param size   PDF.Size of the tile in pixels.
     * @param pageSize   if non null scales the tile according desired size.
     * @param offsetX    X offset in pixels in the final tile view.
     * @param offsetY    Y offset in pixels in the final tile view.
     * @return The scaled page view.
     */
    public Bitmap renderTile(int pageNumber, PDF.Size size, PDF.Size pageSize, int offsetX, int offsetY, float scale) {
        Bitmap bitmap = null;
        // Out-of-range page numbers give null. Tiles bypass the page cache.
        if (pageNumber <= (pageCount - 1) && pageNumber >= 0) {
            float pageScale = computeScale(pageNumber, size, scale);
            float docScale = 1.0f;
            if (pageSize != null)
                docScale = (float) size.width / (float) pageSize.width;
            float scaleDpi = pageScale * docScale * 1000.0f;
            int[] buffer = document.renderPage(pageNumber, (int) scaleDpi, offsetX, offsetY, 0, size);
            bitmap = Bitmap.createBitmap(buffer, size.width, size.height, bitmapConfig);
        }
        return bitmap;
    }

    /**
     * Only sets the thread's flag, and the page in progress still finishes. renderedCount is kept,
     * so startRender resumes where it stopped.
     */
    public void cancelRender() {
        if (renderThread != null) {
            renderThread.cancel();
            renderThread = null;
        }
    }

    /**
     * Does nothing while a render thread is held. Call cancelRender first to start over with a new
     * size.
     */
    public void startRender(PDF.Size screenSize) {
        if (renderThread == null) {
            renderThread = new RenderThread(this, screenSize);
            renderThread.start();
        }
    }

    /**
     * Returns false when the file is missing, the native library is not loaded, or the document
     * has no pages.
     */
    public boolean openDocument(File file) {
        boolean result = false;
        if (file.exists()) {
            document = new PDF(file);
            if ((document != null) && (PDF.nativeLibraryLoaded)) {
                pageCount = document.getPageCount();
                // a file that is no PDF opens without pages
                result = pageCount > 0;
            }
        }
        return result;
    }

    /**
     * Copies the asset into the storage folder unless it is already there, then opens it.
     * @param assetName The asset name relative to the project.
     * @return Whether the document was opened.
     */
    public boolean openAsset(String assetName) {
        File dir = new File(App.getStorageDirectory());
        // Nested asset names need their parent folders created before the copy.
        if (!dir.exists()) dir.mkdirs();
        String filePath = dir + "/" + assetName;
        File file = new File(filePath);
        String parent = file.getParent();
        if (parent != null) {
            File dirs = new File(parent);
            if (!dirs.exists()) dirs.mkdirs();
        }

        // An existing copy is reused as is and is not replaced from the asset.
        if (!file.exists()) {
            file = new File(filePath);
            InputStream in = null;
            FileOutputStream out = null;

            try {
                in = App.getResourceStream(assetName);
                out = new FileOutputStream(file);
                org.apache.commons.io.IOUtils.copy(in, out);
            } catch (Exception e) {
                // no partial copy is left to be opened, the next open copies again
                file.delete();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // only opens and closes the existing copy
            FileInputStream pdfFile = null;
            try {
                pdfFile = new FileInputStream(file);
            } catch (Exception ignored) {
            } finally {
                if (pdfFile != null) {
                    try {
                        pdfFile.close();
                    } catch (IOException expt) {
                    }
                }
            }
        }
        return openDocument(file);
    }

    /**
     * Returns the current page count.
     *
     * @return The page count.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Returns a new Size each call, so callers may modify it.
     */
    public PDF.Size getPageSize(int index) {
        PDF.Size size = new PDF.Size();
        document.getPageSize(index, size);
        return size;
    }

    /**
     * Renders only when neither cache has the page. Scaling is disabled, so no neighbour preload
     * is started from here.
     */
    public void preloadPage(int pageNumber, PDF.Size size) {
        BitmapDrawable drawable;
        Bitmap bitmap = null;
        drawable = bitmapCache.getBitmapFromMemCache("" + pageNumber);
        if (drawable != null)
            bitmap = drawable.getBitmap();
        if ((bitmap == null) && (bitmapCache.getCacheParams().diskCacheEnabled)) {
            bitmap = bitmapCache.getBitmapFromDiskCache("" + pageNumber);
        }

        if (bitmap == null)
            getPageBitmap(pageNumber, size, false);
    }

    /**
     * Also passes the new size to a running render thread, which uses it for later pages.
     */
    public void setScreenSize(PDF.Size size) {
        screenSize = size;
        if (renderThread != null)
            renderThread.setSize(size);
    }

    public PDF.Size getScreenSize() {
        return screenSize;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * Only the memory cache is dropped, so later requests can still be served from disk.
     */
    public void trimMemory() {
        bitmapCache.clearMemCache();
        System.gc();
    }

    public void clearMemory() {
        bitmapCache.clearCache();
        System.gc();
    }
}
