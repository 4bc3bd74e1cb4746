package com.melvotec.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The drawer under each app row that holds its actions (export, open, detail, uninstall).
 */
public class SmartDrawer extends FrameLayout {

    public SmartDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
    }
}
