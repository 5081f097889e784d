package com.branelor.modules.podcast.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.branelor.Host;
import com.branelor.R;
import com.branelor.ThemedActivity;
import com.branelor.modules.podcast.PodcastInfo;
import com.branelor.modules.podcast.PodcastItem;
import com.branelor.modules.podcast.PodcastListItem;
import com.branelor.modules.podcast.PodcastUtils;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Feeds and images come from a local HttpServer; requests counts hits per path, so a kept copy can
 * be told apart from a new fetch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PodcastLoadersTest {
    private HttpServer server;
    private String base;
    /**
     * Concurrent, because handlers run on the server's thread while the test reads it.
     */
    private final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
    private ThemedActivity activity;

    // what the callbacks were handed, in order
    private final List<String> events = new ArrayList<String>();
    private PodcastInfo info;
    private boolean fromCache;
    private ArrayList<PodcastListItem> rows;
    private Bitmap bitmap;
    private Bitmap thumbnail;

    private final FeedCallback feedCallback = new FeedCallback() {
        public void onLoadStarted() {
            events.add("started");
        }

        public void showError(String message) {
            events.add(message);
        }

        public void onFeedLoaded(PodcastInfo podcastInfo, boolean cached) {
            info = podcastInfo;
            fromCache = cached;
            events.add("loaded");
        }
    };

    private final ThumbnailListener thumbnailListener = new ThumbnailListener() {
        public void onLoadStarted() {
            events.add("image started");
        }

        public void onBitmapLoaded(Bitmap loaded, Bitmap blurredThumbnail) {
            bitmap = loaded;
            thumbnail = blurredThumbnail;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, so base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String feed = IOUtils.toString(getClass().getResourceAsStream("feed.xml"), StandardCharsets.UTF_8);
        // feed.xml holds the word BASE wherever a URL goes, so its links point at this server.
        serve("/feed.xml", feed.replace("BASE", base).getBytes(StandardCharsets.UTF_8));
        // Cut-off XML that cannot be parsed.
        serve("/broken.xml", "<rss><channel><item>".getBytes(StandardCharsets.UTF_8));
        serve("/cover.png", redBluePng());
        server.start();
        activity = Host.start("notes");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            requests.merge(path, 1, Integer::sum);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    // 120 x 120, left half red, right half blue
    private static byte[] redBluePng() throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                // Pixels left of x = 60 are red, the rest blue.
                image.setRGB(x, y, x < 60 ? 0xff0000 : 0x0000ff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void loadFeed(String feedUrl, boolean useCache) throws Exception {
        // Cleared so each load's events can be compared as a whole.
        events.clear();
        new FeedLoader(activity, feedCallback, useCache).execute(feedUrl);
        // "loaded" arrives even after an error, then with a null PodcastInfo.
        Host.idleUntil(() -> events.contains("loaded"));
    }

    private ArrayList<PodcastListItem> listRows(PodcastInfo info) throws Exception {
        // Reset so the wait cannot end on the previous result.
        rows = null;
        PodcastListLoader listLoader = new PodcastListLoader(activity);
        listLoader.setListener(items -> rows = items);
        listLoader.execute(info);
        Host.idleUntil(() -> rows != null);
        return rows;
    }

    private static List<String> titles(List<PodcastListItem> rows) {
        List<String> titles = new ArrayList<String>();
        for (PodcastListItem row : rows) {
            titles.add(row.title);
        }
        return titles;
    }

    @Test
    public void feedLoaderFetchesTheFeedThenAnswersFromItsKeptCopy() throws Exception {
        loadFeed(base + "/feed.xml", true);
        assertEquals(Arrays.asList("started", "loaded"), events);
        assertFalse(fromCache);
        // grouped by category; an episode without one is alone
        assertEquals(3, info.categories.size());
        assertEquals("Interviews", info.categories.get(0).title);
        assertEquals("Bonus", info.categories.get(1).title);
        assertEquals("News", info.categories.get(2).title);
        PodcastItem episode = info.categories.get(0).items.get(0);
        assertSame(episode, info.categories.get(0).lastPodcastItem);
        assertEquals("Episode 3", episode.title);
        assertEquals("Ana", episode.author);
        assertEquals("Interviews", episode.category);
        assertEquals(Instant.parse("2024-01-03T10:00:00Z").toEpochMilli(), episode.publishedDate.getTime());
        assertEquals(base + "/ep3.mp3", episode.mediaUrl);
        assertEquals(base + "/ep3.png", episode.getAnyImageUrl());
        assertEquals("Ben", info.categories.get(0).items.get(1).author);

        loadFeed(base + "/feed.xml", true);
        assertTrue(fromCache);
        assertEquals("Episode 2", info.categories.get(0).items.get(1).title);
        // The second load never reached the server.
        assertEquals(1, (int) requests.get("/feed.xml"));
    }

    @Test
    public void feedLoaderReportsUnreachableHostsAndBrokenFeeds() throws Exception {
        // Binding a socket and closing it gives a port nothing listens on, so connecting is
        // refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/feed.xml";
        closed.close();

        loadFeed(unreachable, false);
        assertEquals(Arrays.asList("started", activity.getString(R.string.common_network_error), "loaded"), events);
        assertNull(info);

        loadFeed(base + "/broken.xml", true);
        assertEquals(activity.getString(R.string.podcast_failed_to_parse_feed), events.get(1));
        assertNull(info);

        // With no active network the no-network message is reported in place of the network error
        // the unreachable URL gave before.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loadFeed(unreachable, false);
        assertEquals(activity.getString(R.string.common_no_network), events.get(1));
    }

    @Test
    public void listLoaderShowsEpisodesOrCategoriesNewestFirst() throws Exception {
        // Fetched directly, without FeedLoader, to give the list loader its input.
        PodcastInfo info = PodcastUtils.fetchFeed(base + "/feed.xml");

        // several categories: a row per category of several episodes, else the episode; newest first
        listRows(info);
        assertEquals(Arrays.asList("Interviews", "Episode 1", "Bonus"), titles(rows));
        assertSame(info.categories.get(0), rows.get(0).category);
        assertEquals("Episode 3", rows.get(0).lastItemTitle);
        assertEquals("Ana", rows.get(0).author);
        assertEquals("Jan 3, 2024", rows.get(0).formattedDate);
        assertEquals(base + "/ep3.png", rows.get(0).imageUrl);
        assertSame(info.categories.get(2).items.get(0), rows.get(1).podcastItem);

        // one category: a row per episode
        PodcastInfo one = new PodcastInfo();
        one.categories.add(info.categories.get(0));
        // An existing cache file for the media marks the episode downloaded and makes its URI
        // point at that file.
        FileUtils.touch(new File(PodcastUtils.getCacheFilePath(base + "/ep2.mp3")));
        listRows(one);
        assertEquals(Arrays.asList("Episode 3", "Episode 2"), titles(rows));
        assertEquals("Jan 2, 2024", rows.get(1).formattedDate);
        assertEquals(base + "/cover.png", rows.get(1).imageUrl);
        assertFalse(rows.get(0).downloaded);
        assertTrue(rows.get(1).downloaded);
        assertTrue(rows.get(1).podcastItem.mediaUri.startsWith("file:"));

        // an episode without a date comes after the dated ones
        PodcastItem trailer = new PodcastItem();
        trailer.title = "Trailer";
        // Inserted between the dated episodes, yet sorted after them.
        one.categories.get(0).items.add(1, trailer);
        listRows(one);
        assertEquals(Arrays.asList("Episode 3", "Episode 2", "Trailer"), titles(rows));
    }

    @Test
    public void bitmapLoaderKeepsTheImageAndBlursItsThumbnail() throws Exception {
        String imageUrl = base + "/cover.png";
        BitmapLoader bitmapLoader = new BitmapLoader(30);
        bitmapLoader.setListener(thumbnailListener);
        bitmapLoader.execute(imageUrl);
        // Reported at once on execute, before any idling.
        assertEquals(Arrays.asList("image started"), events);
        Host.idleUntil(() -> bitmap != null);
        assertEquals(30, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(5, thumbnail.getWidth());
        // the blur mixes the red half into the blue one
        int corner = thumbnail.getPixel(4, 0);
        assertTrue(Color.red(corner) > 0 && Color.blue(corner) > 0);

        // kept in its own cache file, and taken from there the next time
        File kept = new File(PodcastUtils.getCacheFilePath(imageUrl));
        assertTrue(kept.exists());
        // Each URL gets its own cache file.
        assertNotEquals(kept.getPath(), PodcastUtils.getCacheFilePath(base + "/feed.xml"));
        int fetched = requests.get("/cover.png");
        bitmap = null;
        bitmapLoader = new BitmapLoader(30);
        bitmapLoader.setListener(thumbnailListener);
        bitmapLoader.execute(imageUrl);
        Host.idleUntil(() -> bitmap != null);
        assertEquals(30, bitmap.getHeight());
        // The second load did not fetch the image again.
        assertEquals(fetched, (int) requests.get("/cover.png"));
    }
}
