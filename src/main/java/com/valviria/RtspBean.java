/*
 * Read-only reply shape filled by reflection when parsed with Gson. A missing key leaves its
 * String field null and its int fields 0, so absent use and chn read as 0.
 */
package com.valviria;

import java.util.List;

/**
 * Reply to 56009: {"data":[{"key":"ADAS","use":1,"chn":0},...]}, the video channel of each module.
 */
public class RtspBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private int use;
        private int chn;

        public String getKey() {
            return key;
        }

        public int getUse() {
            return use;
        }

        public int getChn() {
            return chn;
        }
    }
}
