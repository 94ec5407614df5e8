/*
 * Two-level reply shape filled by reflection when parsed with Gson. The serial number is reached
 * through getData(), then the entry whose title is equipmentInfo, then getData().getSerialNum().
 * Any level can be null when its key is missing.
 */
package com.valviria;

import java.util.List;

/**
 * Reply to 52007: {"data":[{"title":"equipmentInfo","data":{"serialNum":..}},...]}.
 */
public class SnBean {

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public static class DataBeanX {
        private String title;
        private DataBean data;

        public String getTitle() {
            return title;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String serialNum;

            public String getSerialNum() {
                return serialNum;
            }
        }
    }
}
