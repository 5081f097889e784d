/*
 * Groups four views of a feed row, namely title, subtitle and detail text plus a thumbnail image,
 * as final references set once in the constructor.
 */
package com.branelor.modules.facebook;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    final TextView titleView;
    final TextView subtitleView;
    final TextView detailView;
    final ImageView thumbView;

    ItemViewHolder(TextView title, TextView subtitle, TextView detail, ImageView thumb) {
        titleView = title;
        subtitleView = subtitle;
        detailView = detail;
        thumbView = thumb;
    }
}
