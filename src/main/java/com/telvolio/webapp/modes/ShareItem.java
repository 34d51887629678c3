/*
 * Holds the title, text, image path and target URL of one share, set once in the constructor and
 * read by OverrideUrlUtils.share for both share targets.
 */
package com.telvolio.webapp.modes;

public class ShareItem {
    private String title;
    private String content;
    private String imagePath;
    private String url;

    public ShareItem(String title, String content, String imagePath, String url) {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }
}
