package com.valviria;

/**
 * Reply to 56008: {"value":"<settings as JSON text>"}.
 */
public class BsdBean {

    private String value;

    public String getValue() {
        return value;
    }
}
