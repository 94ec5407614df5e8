/*
 * Read-only reply shape with no constructor or setter, so its fields are filled by reflection when
 * parsed with Gson; data stays null if the reply lacks that key.
 */
package com.valviria;

import java.util.List;

/**
 * Reply to 52026: {"data":[{"title":..,"page":..},...]}, the extra device pages.
 */
public class PageBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String page;

        public String getTitle() {
            return title;
        }

        public String getPage() {
            return page;
        }
    }
}
