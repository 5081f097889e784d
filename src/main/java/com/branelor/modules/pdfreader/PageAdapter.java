/*
 * Supplies page bitmaps to a page-curl view from the fragment's list of PageIndex entries, one
 * entry per curl position. In view mode 2 a surface gets the entry's right page on side 1 and the
 * next entry's left page, mirrored, on side 2. In any other mode it gets the entry's left page on
 * side 3 and a translucent white color on side 2.
 */
package com.branelor.modules.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import curl.view.widget.PageSource;
import curl.view.widget.PageSurface;

class PageAdapter implements PageSource {
    final PDFReaderFragment fragment;

    PageAdapter(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public int getPageCount() {
        return fragment.pageIndexes.size();
    }

    public void updatePage(PageSurface page, int width, int height, int position) {

        PageIndex pageIndex = fragment.pageIndexes.get(position);

        if (fragment.pageView.getViewMode() == 2) {
            if (pageIndex.leftPage == PDFReaderFragment.emptyLeftPage) {
                Bitmap first = fragment.renderPage(width, height, pageIndex.rightPage);
                Bitmap second = null;
                // The last entry has no following entry, so its side 2 bitmap stays null.
                if (fragment.pageIndexes.size() > (position + 1)) {
                    PageIndex nextPageIndex = fragment.pageIndexes.get(position + 1);
                    second = fragment.renderPage(width, height, nextPageIndex.leftPage);
                }
                if (second != null) {
                    // Scaling x by -1 and then shifting by the width mirrors the bitmap
                    // horizontally; e.g. with width 600, x 0 maps to 600 and x 600 maps to 0.
                    Matrix m = new Matrix();
                    m.setScale(-1, 1);
                    m.postTranslate(second.getWidth(), 0);
                    second = Bitmap.createBitmap(second, 0, 0, second.getWidth(), second.getHeight(), m, true);
                }
                page.setBitmap(first, 1);
                page.setBitmap(second, 2);
            } else {
                Bitmap first = fragment.renderPage(width, height, pageIndex.rightPage);
                Bitmap second = null;
                if (fragment.pageIndexes.size() > (position + 1)) {
                    PageIndex nextPageIndex = fragment.pageIndexes.get(position + 1);
                    second = fragment.renderPage(width, height, nextPageIndex.leftPage);
                }
                if (second != null) {
                    Matrix m = new Matrix();
                    m.setScale(-1, 1);
                    m.postTranslate(second.getWidth(), 0);
                    second = Bitmap.createBitmap(second, 0, 0, second.getWidth(), second.getHeight(), m, true);
                }
                page.setBitmap(first, 1);
                page.setBitmap(second, 2);
            }
        } else {
            // The side 2 color is white with alpha 55 of 255, about 22 percent opaque.
            page.setBitmap(fragment.renderPage(width, height, pageIndex.leftPage), 3);
            page.setColor(Color.argb(55, 255, 255, 255), 2);
        }
    }
}
