/*
 * Wraps the Google Mobile Ads SDK for one activity: banners of several sizes, a native ad whose
 * view is built in code, and an interstitial that is loaded ahead of time and shown around
 * navigation. The interstitial path runs initInterstitialAd, then loadInterstitial (also called
 * from resume). The load callbacks set adRequested, and showInterstitial, reached from back
 * presses, finish, startActivity or processInterstitialWithAction, clears it again. A counter kept
 * in the "google_ad" preferences decides which load calls actually request an ad, and init or
 * showSplash resets it so the next call does. Callers learn each outcome through a one-shot
 * InterstitialActionListener that receives integer status codes.
 */
package com.alnenor.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alnenor.R;

import java.util.Arrays;
import java.util.List;

/**
 * Holds one activity and its ad objects. The shared instance from getInstance and instances made
 * with the constructor use the same preferences file, but they do not share in-memory state such
 * as adRequested or the loaded ad.
 */
public class GoogleHandlerUtil {

    public static String TAG = "GoogleHandler";
    /**
     * Preferences key of the running interstitial counter. It is separate from
     * "admob_counter_value", which stores the limit itself.
     */
    private final String AD_COUNTER = "admob_interstitial_ad_counter_value";
    private AppCompatActivity mActivity;
    private static GoogleHandlerUtil googleHandlerUtil;
    /**
     * Receives the next status code. notifyActionListener clears it after one delivery, so each
     * registered listener hears at most one outcome.
     */
    private InterstitialActionListener interstitialActionListener;

    /**
     * When true, banners and the interstitial use the test unit constants instead of the caller's
     * ids. The constructor forces it to false, and initInterstitialAd reads it only once, so
     * setTestAds must run after construction and before initInterstitialAd.
     */
    private boolean testAds = false;
    /**
     * The value the running counter must reach before a load is allowed. With 5, loads happen on
     * every sixth counted call (see isLoadable).
     */
    private int interstitialCounter = 5;
    private static final int SPLASH_DURATION = 5000;
    /**
     * Decides whether loadInterstitial creates a progress dialog. showSplash turns it off for the
     * splash duration and the splash timer turns it back on.
     */
    private boolean showAdLoading = true;
    /**
     * Becomes true once a load has finished, whether it loaded or failed, or once its loading
     * dialog was cancelled. showInterstitial and onBackPressed act only while it is set, and
     * showInterstitial clears it.
     */
    private boolean adRequested = false;

    public static final String ADMOB_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_INTERSTITIAL_VIDEO_TEST_ID = "ca-app-pub-3940256099942544/8691691433";
    public static final String ADMOB_NATIVE_TEST_ID = "ca-app-pub-3940256099942544/2247696110";

    /**
     * The native ad currently on screen. It is destroyed when a newer one replaces it or in
     * destroy().
     */
    private UnifiedNativeAd nativeAd;

    private SharedPreferences preferences;
    /**
     * Recreated on each loadInterstitial call while loading dialogs are enabled. The load
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialog;


    private InterstitialAd mInterstitialAd;
    /**
     * Refers only to the last banner loadAdView created. Earlier banners are no longer paused,
     * resumed or destroyed by this class.
     */
    private AdView mAdView;


    /**
     * Reads the persisted limit, falling back to 5, so a value stored by setInterstitialCounter
     * survives app restarts.
     */
    public GoogleHandlerUtil(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
        preferences = mActivity.getSharedPreferences("google_ad", Context.MODE_PRIVATE);
        interstitialCounter = preferences.getInt("admob_counter_value", interstitialCounter);
        setTestAds(false);
    }

    /**
     * Creates one shared instance on first use. The context must be an AppCompatActivity or the
     * cast throws. Later calls ignore their argument and return the instance bound to the first
     * activity.
     */
    public static GoogleHandlerUtil getInstance(Context context) {
        if (googleHandlerUtil == null) {
            googleHandlerUtil = new GoogleHandlerUtil((AppCompatActivity) context);
        }
        return googleHandlerUtil;
    }

    public AppCompatActivity getActivity() {
        return mActivity;
    }

    /**
     * Puts the running counter at the limit, so the next isLoadable call permits a load.
     */
    public void init() {
        resetCounter();
    }

    private RequestConfiguration getRequestConfiguration() {
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        if (testAds) {
            final List<String> testDeviceIds = Arrays.asList("353A908028B9A263DA96CBF68E79DAB9");
            requestConfiguration.setTestDeviceIds(testDeviceIds);
        }
        return requestConfiguration.build();
    }

    public void setTestAds(boolean testAds) {
        this.testAds = testAds;
    }

    /**
     * Persists the new limit under "admob_counter_value" so the constructor can read it back. The
     * running counter under AD_COUNTER is left unchanged.
     */
    public void setInterstitialCounter(int interstitialCounter) {
        this.interstitialCounter = interstitialCounter;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("admob_counter_value", interstitialCounter);
        editor.apply();
        editor.commit();
    }

    /**
     * Releases the latest banner and the current native ad. The interstitial is not touched here.
     */
    public void destroy() {
        if (mAdView != null)
            mAdView.destroy();

        if (nativeAd != null)
            nativeAd.destroy();
    }

    public void pause() {
        if (mAdView != null)
            mAdView.pause();
    }

    /**
     * Resumes the banner and then tries an interstitial load. While no ad is loaded and the
     * interstitial exists, each return to the foreground therefore advances the frequency counter
     * once.
     */
    public void resume() {
        if (mAdView != null)
            mAdView.resume();

        loadInterstitial();
    }

    /**
     * Shows only after a load has completed. Otherwise nothing happens and no listener is
     * notified.
     */
    public void onBackPressed() {
        if (adRequested) {
            showInterstitial();
        }
    }

    /**
     * A zero background or text colour selects white or colorPrimaryDark, so a fully transparent
     * colour cannot be passed through. Nothing is requested while offline, and a failed load
     * leaves the container untouched.
     */
    public void showNativeAd(final ViewGroup nativeContainer, String unitId, int background, int themeTextColor, final boolean lightOverlay) {
        final int backgroundColor, overlayColor;

        if (background == 0) {
            backgroundColor = Color.WHITE;
        } else {
            backgroundColor = background;
        }

        if (themeTextColor == 0) {
            overlayColor = mActivity.getResources().getColor(R.color.colorPrimaryDark);
        } else {
            overlayColor = themeTextColor;
        }
        if (isNetworkAvailable()) {
            final AdLoader.Builder builder = new AdLoader.Builder(mActivity, unitId);
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        // OnUnifiedNativeAdLoadedListener implementation.
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            boolean isDestroyed;
                            // isDestroyed exists only from API 17. Older devices rely on the
                            // isFinishing and isChangingConfigurations checks below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                isDestroyed = mActivity.isDestroyed();
                            } else {
                                isDestroyed = false;
                            }

                            // An ad that arrives while the activity is going away is destroyed at
                            // once instead of being attached to a view tree that is being torn
                            // down.
                            if (isDestroyed || mActivity.isFinishing() || mActivity.isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // Destroying the previous ad before replacing the reference keeps a
                            // single native ad alive per instance.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }

                            nativeAd = unifiedNativeAd;
                            // Clearing the container first makes repeated calls replace the ad
                            // rather than stack ads.
                            nativeContainer.removeAllViews();
                            nativeContainer.addView(populateUnifiedNativeAd(nativeAd, backgroundColor, overlayColor, lightOverlay));

                        }
                    });

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
            };
            builder.withAdListener(adListener);

            // Video creatives begin muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(getAdRequest());
        }
    }

    /**
     * Builds the ad layout in code. It has an "Ad" badge, then a row with a 60 dp icon beside the
     * headline, advertiser and store, then media, body and a call-to-action button. With overlay
     * true the colours swap: the panel takes textColor and the text takes bg. For example, bg
     * white and textColor dark give a dark panel with white text.
     */
    public UnifiedNativeAdView populateUnifiedNativeAd(UnifiedNativeAd nativeAd, int bg, int textColor, boolean overlay) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);

        LinearLayout mainLayout = new LinearLayout(mActivity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(overlay ? textColor : bg);
        mainLayout.setMinimumHeight(dpToPx(50));
        mainLayout.setLayoutParams(layoutParams);

        TextView adTag = new TextView(mActivity);
        // The badge is a fixed 15 by 15 dp box with 10 sp text.
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(dpToPx(15), dpToPx(15));
        adTag.setLayoutParams(adLayoutParams);
        adTag.setText("Ad");
        adTag.setTextSize(10);
        adTag.setTextColor(overlay ? textColor : bg);
        adTag.setBackgroundColor(overlay ? bg : textColor);
        mainLayout.addView(adTag);

        LinearLayout titleLayout = new LinearLayout(mActivity);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setPadding(dpToPx(5), 0, 0, 0);


        ImageView adIcon = new ImageView(mActivity);
        FrameLayout.LayoutParams appLayoutParams = new FrameLayout.LayoutParams(dpToPx(60), dpToPx(60));
        appLayoutParams.setMargins(dpToPx(2), dpToPx(0), dpToPx(2), dpToPx(0));
        adIcon.setAdjustViewBounds(true);
        adIcon.setLayoutParams(appLayoutParams);
        // Rounded clipping needs setClipToOutline from API 21. Older devices show a square icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(dpToPx(4));
            adIcon.setBackground(gradientDrawable);
            adIcon.setClipToOutline(true);
        }

        titleLayout.addView(adIcon);
        // Each setXView call registers a view as that asset for the SDK. The getters further down
        // read these views back to fill them.
        adView.setIconView(adIcon);

        LinearLayout titleSubLayout = new LinearLayout(mActivity);
        titleSubLayout.setOrientation(LinearLayout.VERTICAL);
        titleSubLayout.setPadding(0, dpToPx(2), 0, 0);
        titleSubLayout.setLayoutParams(layoutParams);


        TextView adTitle = new TextView(mActivity);
        adTitle.setLayoutParams(layoutParams);
        adTitle.setTypeface(Typeface.DEFAULT_BOLD);
        adTitle.setTextColor(overlay ? bg : textColor);
        titleSubLayout.addView(adTitle);
        adView.setHeadlineView(adTitle);

        TextView adAdvertiser = new TextView(mActivity);
        adAdvertiser.setLayoutParams(layoutParams);
        adAdvertiser.setTextColor(overlay ? bg : textColor);
        titleSubLayout.addView(adAdvertiser);
        adView.setAdvertiserView(adAdvertiser);


        LinearLayout storeLayout = new LinearLayout(mActivity);
        storeLayout.setOrientation(LinearLayout.HORIZONTAL);
        storeLayout.setGravity(Gravity.CENTER_VERTICAL);
        storeLayout.setLayoutParams(layoutParams);
        titleSubLayout.addView(storeLayout);

        TextView adStore = new TextView(mActivity);
        // Zero width with weight 1 makes the store text take all remaining width of its row.
        LinearLayout.LayoutParams adStoreLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        adStore.setLayoutParams(adStoreLayoutParams);
        adStore.setTextColor(overlay ? bg : textColor);
        adStore.setTextSize(12);
        adStore.setText("Google Play");
        adStore.setSingleLine(true);
        storeLayout.addView(adStore);
        adView.setStoreView(adStore);


        titleLayout.addView(titleSubLayout);
        mainLayout.addView(titleLayout);

        // The media height is a quarter of the screen height in pixels and does not depend on the
        // container. For example, a 2340 px screen gives 585 px.
        int deviceHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        MediaView adMedia = new MediaView(mActivity);
        FrameLayout.LayoutParams adMediaLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (deviceHeight * 0.25f));
        adMediaLayoutParams.setMargins(0, dpToPx(2), 0, dpToPx(2));
        adMedia.setLayoutParams(adMediaLayoutParams);
        mainLayout.addView(adMedia);
        adView.setMediaView(adMedia);


        TextView adBody = new TextView(mActivity);
        adBody.setLayoutParams(layoutParams);
        adBody.setPadding(dpToPx(5), dpToPx(3), dpToPx(5), dpToPx(3));
        adBody.setTextColor(overlay ? bg : textColor);
        mainLayout.addView(adBody);
        adView.setBodyView(adBody);


        Button adCta = new Button(mActivity);
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40));
        buttonLayout.setMargins(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(5));
        adCta.setLayoutParams(buttonLayout);
        adCta.setTextColor(overlay ? bg : textColor);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(4));
        gradientDrawable.setStroke(dpToPx(2), overlay ? bg : textColor);
        adCta.setBackground(gradientDrawable);
        adCta.setTextSize(12);
        mainLayout.addView(adCta);
        adView.setCallToActionView(adCta);
        // Only mainLayout is added directly to adView, so every asset view sits inside it.
        adView.addView(mainLayout);


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and media are always filled. The optional assets below are set to GONE when the
        // ad lacks them, so they take no space.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private void observerView(final View view) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showLogMessage(view.getWidth() + "-" + view.getHeight());
            }
        });
    }

    public void showSmartBanner(ViewGroup adContainer, String unitId) {
        loadAdView(adContainer, unitId, AdSize.SMART_BANNER);
    }

    /**
     * The adaptive banner width is given in dp: widthPixels divided by density, truncated. For
     * example, 1080 px at density 2.75 gives 392 dp.
     */
    public void showBanner(ViewGroup adContainer, String unitId) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float widthPx = outMetrics.widthPixels;
        float density = outMetrics.density;
        int size = (int) (widthPx / density);
        loadAdView(adContainer, unitId, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, size));
    }

    public void showLargeBanner(ViewGroup adContainer, String unitId) {
        loadAdView(adContainer, unitId, AdSize.LARGE_BANNER);
    }

    public void showRectangle(ViewGroup adContainer, String unitId) {
        loadAdView(adContainer, unitId, AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * Creates a new AdView on every call and appends it without clearing the container, so
     * repeated calls add further banners. In test mode every size uses the banner test unit.
     */
    private void loadAdView(ViewGroup adContainer, String unitId, AdSize adSize) {
        mAdView = new AdView(mActivity);
        mAdView.setAdSize(adSize);

        if (testAds) {
            mAdView.setAdUnitId(ADMOB_BANNER_TEST_ID);
        } else {
            mAdView.setAdUnitId(unitId);
        }

        adContainer.addView(mAdView);
        mAdView.loadAd(getAdRequest());
    }

    /**
     * Must run before loadInterstitial, because requestNewInterstitialAd does nothing while
     * mInterstitialAd is null. Only the first call builds the ad, so later unit ids are ignored.
     */
    public void initInterstitialAd(String unitId) {

        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mActivity);
            if (testAds) {
                mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_TEST_ID);
            } else {
                mInterstitialAd.setAdUnitId(unitId);
            }
            // Status codes sent from these callbacks: 0 when loaded, 1 when loading failed, 4 when
            // a shown ad is closed.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    notifyActionListener(4);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // A failed load still sets adRequested. A later showInterstitial then finds
                    // nothing loaded and reports 1.
                    adRequested = true;
                    notifyActionListener(1);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    adRequested = true;
                    notifyActionListener(0);
                }
            });
        }


    }

    /**
     * Does nothing when an ad is already loaded. isLoadable runs before the network check, so the
     * counter advances even while offline. A skipped request clears adRequested and reports 3.
     */
    public void loadInterstitial() {
        if (!isInterstitialLoaded()) {
            if (showAdLoading) {
                // The dialog is created here but is only shown by requestNewInterstitialAd.
                initProgressDialog();
            }
            if (isLoadable() && isNetworkAvailable()) {
                requestNewInterstitialAd();
            } else {
                adRequested = false;
                notifyActionListener(3);
            }

        }
    }

    public void setShowAdLoading(boolean showAdLoading) {
        this.showAdLoading = showAdLoading;
    }

    private void initProgressDialog() {
        // Touching outside cancels the dialog. Cancelling marks the load as finished and reports
        // 2, so the caller can proceed while the request continues. The listener is cleared then,
        // so the later load result reaches no listener.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("loading...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                adRequested = true;
                notifyActionListener(2);
            }
        });

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void showToastMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    private void showLogMessage(String message) {
        Log.d(TAG, message);
    }

    /**
     * Registers the listener before loading, so this load's outcome (0, 1, 2 or 3) reaches it. If
     * an ad is already loaded, nothing is reported and the listener waits for a later event.
     */
    public void loadInterstitial(InterstitialActionListener listener) {
        interstitialActionListener = listener;
        loadInterstitial();
    }

    private void requestNewInterstitialAd() {
        // When initInterstitialAd has not run, this returns silently: no request is made and no
        // code is reported.
        if (mInterstitialAd != null) {
            if (showAdLoading && progressDialog != null)
                progressDialog.show();
            mInterstitialAd.loadAd(getAdRequest());
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * When a load has completed, both branches clear adRequested, so one completed load allows one
     * show attempt. A successful show keeps the listener until onAdClosed reports 4. Every other
     * path reports 1 immediately.
     */
    public void showInterstitial() {
        if (isAdRequested()) {
            if (isInterstitialLoaded()) {
                mInterstitialAd.show();
            } else {
                notifyActionListener(1);
            }
            adRequested = false;
        } else {
            notifyActionListener(1);
        }
    }

    public void showInterstitial(InterstitialActionListener listener) {
        interstitialActionListener = listener;
        showInterstitial();
    }

    private boolean isInterstitialLoaded() {
        // isLoaded is true only for an ad that has loaded and not yet been shown.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Resets the counter so the following interstitial load can proceed. It also suppresses the
     * loading dialog while a translucent, non-cancellable, full-screen dialog shows the inflated
     * layout for 5000 ms.
     */
    public void showSplash(int layout) {
        init();
        showAdLoading = false;
        View splashScreen = LayoutInflater.from(mActivity).inflate(layout, null);

        final Dialog backgroundDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wmlp = backgroundDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.windowAnimations = android.R.style.Animation_Toast;
        backgroundDialog.setContentView(splashScreen);
        backgroundDialog.setCancelable(false);
        backgroundDialog.show();

        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // dismissDialog skips the dismissal if the activity is already gone. The loading
                // dialog is re-enabled either way.
                dismissDialog(backgroundDialog);
                showAdLoading = true;
            }
        }, SPLASH_DURATION);
    }

    /**
     * The activity finishes even when no ad is ready; a waiting listener then hears 1.
     */
    public void finish() {
        showInterstitial();
        mActivity.finish();
    }

    /**
     * The new activity is started before the show attempt, and it starts regardless of whether an
     * ad is available.
     */
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
        showInterstitial();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
        showInterstitial();
    }

    /**
     * Lets a caller gate an action on the ad. The listener gets 4 after a shown ad closes, or 1 at
     * once when no load has completed or nothing is loaded.
     */
    public void processInterstitialWithAction(InterstitialActionListener listener) {
        interstitialActionListener = listener;
        if (adRequested) {
            showInterstitial();
        } else {
            notifyActionListener(1);
        }
    }

    public void onActivityResult() {
        showInterstitial();
    }

    /**
     * A connecting network counts as available. Any exception yields false.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns true only when the stored counter equals the limit. While mInterstitialAd exists,
     * each call also advances the counter: to 0 after a hit, otherwise by one. With limit 5 after
     * init, the stored value goes 5→0 (load), then 0→1 through 4→5 (no load), then 5→0 loads
     * again, so calls 1, 7 and 13 load. Without mInterstitialAd the counter stays put.
     */
    private boolean isLoadable() {
        int counterValue = preferences.getInt(AD_COUNTER, interstitialCounter);
        SharedPreferences.Editor editor = preferences.edit();
        boolean toLoadAd = counterValue == interstitialCounter;
        if (mInterstitialAd != null) {
            int val = toLoadAd ? 0 : counterValue + 1;
            // This wraps a stored value above the limit back to 0. That happens after
            // setInterstitialCounter lowers the limit; otherwise the counter would never
            // equal the limit again and no ad would load.
            val = val > interstitialCounter ? 0 : val;
            editor.putInt(AD_COUNTER, val);
            editor.apply();
            editor.commit();
            counterValue = val;
        }
        showLogMessage(counterValue + "-" + toLoadAd);
        return toLoadAd;
    }

    private void updateCounter() {
        int counterValue = preferences.getInt(AD_COUNTER, interstitialCounter);
        SharedPreferences.Editor editor = preferences.edit();
        boolean toLoadAd = counterValue == interstitialCounter;
        int val = toLoadAd ? 0 : counterValue + 1;
        val = val > interstitialCounter ? 0 : val;
        showLogMessage(val + "-" + toLoadAd);
        editor.putInt(AD_COUNTER, val);
        editor.apply();
        editor.commit();
    }

    /**
     * Sets the counter to the limit rather than to 0, so the very next isLoadable call loads.
     */
    public void resetCounter() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AD_COUNTER, interstitialCounter);
        editor.apply();
        editor.commit();
    }

    /**
     * Flips a stored flag on every call and returns its value from before the flip. Starting from
     * no stored value, calls return false, true, false and so on.
     */
    public boolean isGoogleAd() {
        final String TOGGLE = "admob_toggle_ad_network";
        boolean isGoogle = preferences.getBoolean(TOGGLE, false);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TOGGLE, !isGoogle);
        editor.apply();
        editor.commit();
        return isGoogle;
    }

    public void setInterstitialActionListener(InterstitialActionListener listener) {
        interstitialActionListener = listener;
    }

    /**
     * Status codes: 0 loaded, 1 load failed or nothing to show, 2 loading dialog cancelled, 3 load
     * skipped by the counter or the network check, 4 shown ad closed.
     */
    public interface InterstitialActionListener {
        void performAction(int statusCode);
    }

    public boolean isAdRequested() {
        return adRequested;
    }

    /**
     * Clears the listener after calling it, so one registration yields at most one callback. Codes
     * that arrive with no listener registered are dropped.
     */
    private void notifyActionListener(int statusCode) {
        if (interstitialActionListener != null) {
            interstitialActionListener.performAction(statusCode);
            interstitialActionListener = null;
        }
    }

    /**
     * Truncates toward zero. For example, 15 dp at density 2.75 is 41.25, returned as 41 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Returns without dismissing once the activity is destroyed, or is finishing before API 17, so
     * the dialog is not dismissed against a window that is already gone.
     */
    private void dismissDialog(Dialog dialog) {
        boolean activityDestroyed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activityDestroyed = mActivity.isDestroyed();
        } else {
            activityDestroyed = mActivity.isFinishing();
        }


        if (activityDestroyed) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private LayerDrawable setLayerShadow(int bg) {
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{12, 12, 12, 12, 12, 12, 12, 12}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(bg);

        RoundRectShape roundRectShape2 = new RoundRectShape(new float[]{12, 12, 12, 12, 12, 12, 12, 12}, null, null);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(roundRectShape2);
        shapeDrawable2.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, 0, height,
                        new int[]{
                                Color.parseColor("#e5e5e5"),
                                Color.parseColor("#e5e5e5"),
                                Color.parseColor("#e5e5e5"),
                                Color.parseColor("#e5e5e5")
                        },
                        new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);
            }
        });

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable2, shapeDrawable});
        layerDrawable.setLayerInset(0, 5, 5, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 5, 5);
        return layerDrawable;
    }
}
