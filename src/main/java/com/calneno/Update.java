/*
 * Holds the parsed version-check reply: a code plus a DataBean with the number, wxName and wxID
 * strings. There are no setters, so only code that sets the fields directly fills them.
 */
package com.calneno;

/**
 * Reply of the version check: {"code":200,"data":{"number":..,"wxName":..,"wxID":..}}.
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
