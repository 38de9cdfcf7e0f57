// Stand-in for the Mobile Ads SDK, which is not served here and is not rebuilt: once an ad is
// loaded (which takes an ad unit) it shows a plain bar with the word "Ad", as high as its ad size,
// and "Ad (non-personalized)" when the request asked for non-personalized ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFE082);
        setVisibility(View.GONE);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            return; // no ad unit, no ad to show
        }
        int height = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        String text = request.isNonPersonalized() ? "Ad (non-personalized)" : "Ad";
        if (getVisibility() != View.VISIBLE || getHeight() != height || !text.contentEquals(getText())) {
            setText(text);
            setHeight(height);
            setVisibility(View.VISIBLE);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
