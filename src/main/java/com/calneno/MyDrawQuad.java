package com.calneno;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay view of the fisheye BSD screen's layout.
 */
public class MyDrawQuad extends View {

    public MyDrawQuad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
