package com.branelor.modules.podcast;

import com.branelor.App;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class PodcastUtils {
    private static final String CACHE_FOLDER = "podcast";

    /**
     * Fetches an RSS feed and keeps a copy of it for {@link PodcastInfo#load(String)}.
     */
    public static PodcastInfo fetchFeed(String feedUrl)
            throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
        // Connect and read each give up after 10 seconds.
        HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        byte[] feed;
        try {
            // Anything but 200 fails, including a redirect the connection does not follow on its
            // own, such as http to https.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + feedUrl);
            }
            // The whole feed is read into memory, so the same bytes are parsed and then saved.
            feed = IOUtils.toByteArray(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        // The feed is parsed before it is saved, so a feed that does not parse never replaces the
        // kept copy.
        PodcastInfo podcastInfo = parseFeed(new ByteArrayInputStream(feed));
        FileUtils.writeByteArrayToFile(new File(getCacheFilePath(feedUrl)), feed);
        return podcastInfo;
    }

    /**
     * Reads an RSS 2.0 feed (with iTunes tags). Episodes that share a category are grouped in it;
     * an episode without a category is a category of its own.
     */
    static PodcastInfo parseFeed(InputStream in)
            throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
        // no external entities or DTDs are fetched, and entity expansion is limited
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(in);
        XPath xpath = XPathFactory.newInstance().newXPath();
        // Of the two paths, the node first in the document wins, since a node-set read as a string
        // gives its first node.
        String channelImageUrl = text(xpath, document,
                "/rss/channel/*[name()='itunes:image']/@href | /rss/channel/image/url");
        NodeList nodes = (NodeList) xpath.evaluate("/rss/channel/item", document, XPathConstants.NODESET);

        PodcastInfo podcastInfo = new PodcastInfo();
        Map<String, PodcastCategory> categories = new HashMap<String, PodcastCategory>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            PodcastItem item = new PodcastItem();
            item.title = text(xpath, node, "title");
            // The factory is not namespace aware, so name() matches the literal itunes: prefix
            // only.
            item.author = text(xpath, node, "*[name()='itunes:author'] | author");
            item.publishedDate = parseDate(text(xpath, node, "pubDate"));
            // Only the first category of an episode counts.
            item.category = text(xpath, node, "category");
            item.mediaUrl = text(xpath, node, "enclosure/@url");
            item.imageUrl = text(xpath, node, "*[name()='itunes:image']/@href");
            item.channelImageUrl = channelImageUrl;

            // Categories keep the order in which they first appear. Episodes without a category
            // never go into the map, so two of them with the same title still make two categories.
            PodcastCategory category = item.category != null ? categories.get(item.category) : null;
            if (category == null) {
                category = new PodcastCategory();
                category.title = item.category != null ? item.category : item.title;
                podcastInfo.categories.add(category);
                if (item.category != null) {
                    categories.put(item.category, category);
                }
            }
            category.add(item);
        }
        return podcastInfo;
    }

    // the trimmed text the expression selects, null when empty
    private static String text(XPath xpath, Node node, String expression) throws XPathExpressionException {
        // evaluate gives an empty string when nothing matches.
        String text = xpath.evaluate(expression, node).trim();
        return text.length() > 0 ? text : null;
    }

    // RFC 822 date, as RSS writes it
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // Locale.US gives the English day and month names, and a date without its weekday does
            // not match and gives null. A new format is made each call, as SimpleDateFormat is not
            // thread-safe.
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return the local file path that keeps what was fetched from the URL, in an existing folder
     */
    public static String getCacheFilePath(String url) {
        File folder = new File(App.getStorageDirectory(), CACHE_FOLDER);
        folder.mkdirs();
        // A name-based UUID of the URL, so the same URL always maps to the same file name, across
        // runs too.
        return new File(folder, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString()).getAbsolutePath();
    }
}
