// Stand-in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker), written for this project:
// the platform NumberPicker shows the items and reports the one the user picks.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<Object> data = new ArrayList<>();

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are picked from the list, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows the items' String.valueOf texts; position i of the picker is item i. */
    public void setData(List list) {
        data = new ArrayList<Object>(list);
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            setDisplayedValues(labels);
        }
        setWrapSelectorWheel(false);
    }

    /** Moves to the item without reporting it (a position outside the list goes to the nearest end). */
    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    /** Called with the item and its position whenever the user moves the picker to another item. */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null && newVal < data.size()) {
                    listener.onItemSelected(WheelPicker.this, data.get(newVal), newVal);
                }
            }
        });
    }

    // Looks of the original wheel; the NumberPicker keeps its own.

    public void setIndicator(boolean hasIndicator) {
    }

    public void setIndicatorColor(int color) {
    }

    public void setVisibleItemCount(int count) {
    }

    public void setSelectedItemTextColor(int color) {
    }

    public void setCurtain(boolean hasCurtain) {
    }

    public void setAtmospheric(boolean hasAtmospheric) {
    }
}
