// Stands in for the ad network's SDK, which can't be had here: the loaded ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
