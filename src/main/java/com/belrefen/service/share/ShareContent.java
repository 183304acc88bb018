/*
 * Holds what is shared: a link, an image URL, a title and text. All four are set only in the
 * constructor and read through the getters.
 */
package com.belrefen.service.share;

/**
 * 分享内容
 */
public class ShareContent {

    private String url;
    private String imageUrl;
    private String title;
    private String text;

    public ShareContent(String url, String imageUrl, String title, String text) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
