// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what GoogleHandlerUtil calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public class AdRequest {
    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    /**
     * Answers a second later on the main looper, as the service does: a unit id of the form
     * ca-app-pub-&lt;digits&gt;/&lt;digits&gt; loads, any other fails as an invalid request.
     */
    void send(final String adUnitId, final AdListener answer) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                answer.onAdLoaded();
            } else {
                answer.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
            }
        }, 1000);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
