/*
 * Maps seek bar progress to positions at ten progress units each and drives the fragment's page
 * indicator. While the bar is dragged the indicator shows the label for the position. On release
 * it is hidden, the page view jumps to that position and onPageSelected is called.
 */
package com.branelor.modules.pdfreader;

import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PDFReaderFragment fragment;

    SeekBarListener(PDFReaderFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        if (fromUser) {
            progress = sb.getProgress();
            // Integer division: progress 0 to 9 is position 0, and 25 is position 2.
            int position = progress / 10;
            fragment.pageIndicator.setText(fragment.getPageLabel(position));
        }
    }

    public void onStartTrackingTouch(SeekBar sb) {
        // Brought to the front so it sits above the other children of its parent.
        fragment.pageIndicator.getParent().bringChildToFront(fragment.pageIndicator);
        fragment.pageIndicator.setVisibility(View.VISIBLE);

        int progress = sb.getProgress();
        int position = progress / 10;
        fragment.pageIndicator.setText(fragment.getPageLabel(position));
    }

    public void onStopTrackingTouch(SeekBar sb) {
        fragment.pageIndicator.setVisibility(View.INVISIBLE);

        int progress = sb.getProgress();
        int position = progress / 10;

        fragment.pageView.setCurrentIndex(position);
        fragment.onPageSelected(position, 1);
    }
}
