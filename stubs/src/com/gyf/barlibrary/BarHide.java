// Stand-in for ImmersionBar (com.gyf.barlibrary), written for this project: how the bars are hidden.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
