/*
 * ScrollView with only the two-argument constructor, the one used when the view is inflated from a
 * layout XML; it adds no behaviour of its own.
 */
package common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of SwipeRefreshScroll's layout.
 */
public class ScrollBottomScrollView extends ScrollView {

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
