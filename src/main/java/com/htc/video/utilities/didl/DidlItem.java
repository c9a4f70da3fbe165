package com.htc.video.utilities.didl;

/**
 * One playlist entry of a DIDL-Lite document: the text of its dc:title and of its first res.
 */
public class DidlItem {
    private final String title;
    private final String uri;

    DidlItem(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }
}
