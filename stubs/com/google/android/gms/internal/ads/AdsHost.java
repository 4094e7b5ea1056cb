// Stands in for the ads service on the device: it loads ad requests and shows overlay events in the ad.
package com.google.android.gms.internal.ads;

import app.ads.requests.AdRequest;

import java.util.Map;

public interface AdsHost {
    /** Starts loading; the service later completes request.future. */
    void load(AdRequest request);

    void onAdEvent(String name, Map<String, String> params);
}
