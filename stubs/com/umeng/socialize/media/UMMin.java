// Stand-in for the Umeng share service (its WeChat mini-program card), not the Umeng SDK.
package com.umeng.socialize.media;

public class UMMin {
    private final String url;
    private UMImage thumb;
    private String title;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Only ShareAction's log line reads these fields; the card is never sent.
     */
    @Override
    public String toString() {
        return "UMMin{" + url + ", " + title + ", " + path + ", " + userName + "}";
    }
}
