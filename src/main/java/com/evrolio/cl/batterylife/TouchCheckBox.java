package com.evrolio.cl.batterylife;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check mark of a profile row (profiles_row, id touchRadio).
 */
public class TouchCheckBox extends CheckBox {

    public TouchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
