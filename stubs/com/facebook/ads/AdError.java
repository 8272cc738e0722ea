// Stands in for the ad network's SDK, which can't be had here: why an ad failed to load.
package com.facebook.ads;

/**
 * Carries only a message, without the SDK's numeric error code.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
