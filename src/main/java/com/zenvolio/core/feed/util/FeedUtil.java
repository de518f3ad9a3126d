/*
 * Reduces a feed to two strings, its first image and its text, with "" standing in for whichever
 * is missing.
 */
package com.zenvolio.core.feed.util;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

public class FeedUtil {

    /**
     * [0] the first image of the feed or "", [1] its text or "".
     */
    public static String[] getFeedContent(Feed feed) {
        String[] content = new String[]{"", ""};
        if (feed.getImages() != null && !feed.getImages().isEmpty()) {
            content[0] = feed.getImages().get(0);
        }
        if (feed.getContent() != null) {
            content[1] = feed.getContent();
        }
        return content;
    }
}
