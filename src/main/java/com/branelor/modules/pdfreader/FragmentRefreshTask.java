/*
 * Runnable that reloads the reader fragment's document, passing null to loadDocument.
 */
package com.branelor.modules.pdfreader;

class FragmentRefreshTask implements Runnable {
    final PDFReaderFragment fragment;

    FragmentRefreshTask(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.loadDocument(null);
    }
}
