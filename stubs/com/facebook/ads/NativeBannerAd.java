// Stands in for the ad network's SDK, which can't be had here: loads a plain placeholder ad on the
// main looper, or reports an error when the placement id is empty. No network is used.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private final List<View> clickableViews = new ArrayList<>();
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError("No placement id given"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Gives fixed placeholder text here, where the SDK returns the loaded ad's own fields.
     */
    public String getAdvertiserName() {
        return "Placeholder ad for " + placementId;
    }

    public String getAdSocialContext() {
        return "Placeholder social context";
    }

    public String getSponsoredTranslation() {
        return "Placeholder sponsor";
    }

    public String getAdCallToAction() {
        return "Placeholder action";
    }

    /**
     * Always true here, unlike the SDK, which reports what the loaded ad holds.
     */
    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Only wires click callbacks, and onLoggingImpression is never called, while the SDK also
     * tracks impressions on the registered view.
     */
    public void registerViewForInteraction(View adView, MediaView iconView, List<View> views) {
        unregisterView();
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
            clickableViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    public void destroy() {
        listener = null;
    }

    public class LoadConfigBuilder {
        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final NativeAdListener listener;

        LoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
