package com.branelor.modules.facebook;

import android.widget.ImageView;
import android.widget.TextView;

class FeedViewHolder extends ItemViewHolder {
    final ImageView iconView;
    final ImageView pictureView;

    FeedViewHolder(TextView title, TextView subtitle, TextView detail, ImageView thumb, ImageView icon, ImageView picture) {
        super(title, subtitle, detail, thumb);
        iconView = icon;
        pictureView = picture;
    }
}
