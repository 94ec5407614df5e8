package com.calneno.adapter;

/**
 * A list row: a name, and optionally an icon or a page url.
 */
public class Weather {

    private String name;
    private int imageId;
    private String url;

    public Weather(String name) {
        this.name = name;
    }

    public Weather(int imageId, String name) {
        this.imageId = imageId;
        this.name = name;
    }

    public Weather(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }
}
