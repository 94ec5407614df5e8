package com.valviria;

/**
 * One entry of a device reply's data list (Result.data): a menu, a menu item or an alarm.
 */
public class Menus {

    public String id;
    public String title;
    public String icon;
    public String subtitle;
    public String subicon;
    public String url;
    public String describe;

    public String getDescribe() {
        return describe;
    }
}
