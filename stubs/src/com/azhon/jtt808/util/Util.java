// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
package com.azhon.jtt808.util;

public class Util {
    /** The terminal model, set by the app. */
    public static String MODEL;
}
