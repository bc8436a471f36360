/* Stand-in for the ad service's ad listener, which InterstitialCallback extends. */
package com.google.android.gms.ads;

/**
 * This lacks the no-op callbacks, such as onAdLoaded, that the real class has.
 */
public class AdListener {
}
