/*
 * Stand-in for the ad service: it lets the app run and never serves an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view, taking no room, where the banner would be. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
