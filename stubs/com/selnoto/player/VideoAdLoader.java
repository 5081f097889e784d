/*
 * Stand-in for the ad SDK's VideoAdLoader, part of the ad service that is not rebuilt: asks the ad
 * server for a video ad (its answer goes through MainClosure2), then for a VAST answer downloads the
 * video and keeps the ad for later or plays it in AdActivity.
 */
package com.selnoto.player;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

final class VideoAdLoader {
    private final Context context;
    private final Main main;
    private final AdClickListener listener;

    VideoAdLoader(Context context, Main main, AdClickListener listener) {
        this.context = context;
        this.main = main;
        this.listener = listener;
    }

    static File videoFile() {
        return new File(Environment.getExternalStorageDirectory(), "ap_video/ad_video.mp4");
    }

    // https://api.airpush.com/Vast/vastadcall.php: no existing file names the video call's address
    void load() {
        String url = Url.getUrl(Url.UrlKey.video, "aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20vVmFzdC92YXN0YWRjYWxsLnBocA==");
        new Thread(new AdRequestTask(context, new MainClosure2(main, AdConfig.AdType.video), new ArrayList<BasicNameValuePair>(), url,
                0L, true), "video").start();
    }

    // cache: keep the ad for Main.showCachedAd, else play it now
    void loadVast(String vast, boolean cache) {
        try {
            XmlParser$Creative video = (XmlParser$Creative) new XmlParser(new StringReader(vast)).getCompanions().get("video");
            FileUtils.copyURLToFile(new URL(video.getMediaUrl()), videoFile(), 20000, 20000);
            if (cache) {
                main.saveJson(AdConfig.AdType.video, vast);
                listener.onAdCached(AdConfig.AdType.video);
            } else {
                AdActivity.show(context, vast);
            }
        } catch (XmlParser$VastException e) {
            listener.onAdFailed(e.getCode(), e.getMessage());
        } catch (Exception e) {
            Logger.logError("Video ad not loaded", e);
            listener.onAdError("Video ad not loaded: " + e.getMessage());
        }
    }
}
