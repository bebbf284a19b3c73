// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what GoogleHandlerUtil calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads a native ad: a placeholder with plain words for headline, body and call to action. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        request.send(builder.adUnitId, new AdListener() {
            @Override
            public void onAdLoaded() {
                // Every successful load in this stub yields the same fixed assets, with no icon,
                // advertiser or store; the real SDK returns whatever ad the service serves.
                builder.onUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                    @Override
                    public String getHeadline() {
                        return "Test ad";
                    }

                    @Override
                    public String getBody() {
                        return "An ad from the ads stand-in.";
                    }

                    @Override
                    public String getCallToAction() {
                        return "Open";
                    }

                    @Override
                    public Image getIcon() {
                        return null;
                    }

                    @Override
                    public String getAdvertiser() {
                        return null;
                    }

                    @Override
                    public String getStore() {
                        return null;
                    }

                    @Override
                    public MediaContent getMediaContent() {
                        return new MediaContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                builder.adListener.onAdFailedToLoad(loadAdError);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            onUnifiedNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * Stored but never read in this stub, so video options such as start-muted do nothing; the
         * real loader applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            this.nativeAdOptions = nativeAdOptions;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
