package com.branelor.modules.pdfeditorreader;

import com.branelor.modules.pdfreader.PageIndex;

/**
 * Builds the layer views of a spread's pages whose boxes renderPage has placed; a page still to be
 * rendered is left pending, and renderPage has its layers built once it is.
 */
class PageLayersRunnable implements Runnable {
	final PDFReaderEditorFragment fragment;
	final int index;
	PageLayersRunnable(PDFReaderEditorFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void run() {
		// Clears the previous spread's layers first.
		fragment.removeLayers();
		PageIndex pageIndex = fragment.pageIndexes.get(index);
		showLayers(pageIndex.leftPage, false);
		showLayers(pageIndex.rightPage, true);
	}

	private void showLayers(int page, boolean isRightPage) {
		// A negative page means that side of the spread is empty.
		if (page < 0 || fragment.findPageInfo(page) == null) {
			return;
		}
		if (fragment.boxParamsByPage.get(page) == null) {
			// Left pending; renderPage builds its layers once the page is placed.
			fragment.pendingPageIndex = page;
		} else {
			fragment.showLayersForPage(page, isRightPage);
		}
	}
}
