package com.calneno.three;

/**
 * Reply of the version check, parsed with Gson:
 * {"code":200,"data":{"number":"1.0.1","wxName":"<html notes>","wxID":"<download id>"}}.
 */
public class Update {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String number;
        private String wxName;
        private String wxID;

        public String getNumber() {
            return number;
        }

        public String getWxName() {
            return wxName;
        }

        public String getWxID() {
            return wxID;
        }
    }
}
