// Stand-in for the Umeng share SDK: a web page to share (ShareAction shows its title; url, thumb and description aren't used here).
package com.umeng.socialize.media;

public class UMWeb {

    private String title;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
