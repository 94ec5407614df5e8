package com.valviria;

/**
 * Data of the 56007/56008 requests: {"Type":..,"key":"BSD1"|"BSD2"|"CMS","value":"<inner JSON text>"}.
 */
public class BsdSetContent {

    private int Type;
    private String key;
    private String value;

    public BsdSetContent(int type, String key, String value) {
        this.Type = type;
        this.key = key;
        this.value = value;
    }
}
