/*
 * Stand-in for the support library's PagerTitleStrip: the titles of the previous, current and
 * next pages of the ViewPager it sits in.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerTitleStrip extends LinearLayout {
	private final TextView[] titles = new TextView[3];

	public PagerTitleStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < titles.length; i++) {
			titles[i] = new TextView(context);
			titles[i].setSingleLine();
			titles[i].setGravity(i == 0 ? Gravity.START : i == 1 ? Gravity.CENTER : Gravity.END);
			addView(titles[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	void setTitles(CharSequence previous, CharSequence current, CharSequence next) {
		titles[0].setText(previous);
		titles[1].setText(current);
		titles[2].setText(next);
	}
}
