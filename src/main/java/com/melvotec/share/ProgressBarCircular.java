package com.melvotec.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning circle shown while the apps load.
 */
public class ProgressBarCircular extends ProgressBar {

    public ProgressBarCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Colours the circle. */
    @Override
    public void setBackgroundColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
