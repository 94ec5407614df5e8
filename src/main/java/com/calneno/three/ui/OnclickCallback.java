/*
 * Callback that receives the grid item the user tapped.
 */
package com.calneno.three.ui;

import com.valviria.GridItem;

public interface OnclickCallback {
    void clickItem(GridItem item);
}
