// Stand-in for Google Ad Manager's banner view: an empty view inflated from layouts; no ad is ever served.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class AdManagerAdView extends View {
    private AdListener adListener;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks for an ad; none is served, so the listener never hears of one. */
    public void loadAd(AdManagerAdRequest request) {
    }

    public void destroy() {
        adListener = null;
    }
}
