package com.selnoto.player;

import android.graphics.Bitmap;

final class SelnotoLayout$6 implements AdCallback {
    final SelnotoLayout layout;
    final String clickUrl;
    final XmlParser$IconParser iconParser;
    final String offset;
    final String duration;
    final String imageUrl;

    SelnotoLayout$6(SelnotoLayout selnotoLayout, String clickUrl, XmlParser$IconParser iconParser,
                  String offset, String duration, String imageUrl) {
        layout = selnotoLayout;
        this.clickUrl = clickUrl;
        this.iconParser = iconParser;
        this.offset = offset;
        this.duration = duration;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void start() {
        layout.iconShown = true;
        (new BitmapLoader(imageUrl, this)).execute(new Void[0]);
    }

    @Override
    public final void finish(Object cacheResult) {
        Bitmap bitmap = (Bitmap) cacheResult;
        try {
            if (bitmap != null) {
                layout.handler.post(new SelnotoLayout$6$1(this, bitmap));
            } else {
                layout.iconShown = false;
            }
        } catch (Exception e) {
            Logger.ignore("FormatIcon issue", e);
        }
    }
}
