package com.branelor.modules.podcast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * A podcast feed: its episodes grouped by their category.
 */
public class PodcastInfo {
    public final List<PodcastCategory> categories = new ArrayList<PodcastCategory>();

    /**
     * @return the feed from the copy kept when it was last fetched, or null when there is none
     */
    public static PodcastInfo load(String feedUrl)
            throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
        File file = new File(PodcastUtils.getCacheFilePath(feedUrl));
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return PodcastUtils.parseFeed(in);
        } finally {
            in.close();
        }
    }
}
