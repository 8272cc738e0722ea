// Stands in for the ad network's SDK, which can't be had here: an empty layout view in the ad's choices corner.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Ignores both arguments and draws nothing, unlike the SDK, whose view shows the ad's choices
 * icon.
 */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}
