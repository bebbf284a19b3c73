package com.alnenor.utils;

import static com.alnenor.utils.GoogleHandlerUtil.ADMOB_BANNER_TEST_ID;
import static com.alnenor.utils.GoogleHandlerUtil.ADMOB_INTERSTITIAL_TEST_ID;
import static com.alnenor.utils.GoogleHandlerUtil.ADMOB_NATIVE_TEST_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnenor.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleHandlerUtilTest {
    private static final String UNIT_ID = "ca-app-pub-1111/2222";

    private AppCompatActivity activity;
    private GoogleHandlerUtil handler;
    private FrameLayout container;
    /**
     * Filled through statuses::add, so its order is the order in which the helper reported.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built directly rather than through getInstance, giving each test a helper of its own.
        handler = new GoogleHandlerUtil(activity);
        container = new FrameLayout(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void goOffline() {
        // Robolectric's shadow then reports no active network, which the offline checks below rely
        // on.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashShowsForFiveSecondsAndTheNextLoadGoesAtOnceWithoutDialog() {
        // The id fails the pattern, so each load that reaches the service reports 1; the second
        // call reports 3 at once, with no request.
        handler.initInterstitialAd("invalid");
        handler.loadInterstitial(statuses::add);
        idle();
        handler.loadInterstitial(statuses::add);
        handler.showSplash(R.layout.splash);
        Dialog splash = ShadowDialog.getLatestDialog();
        // A load made while the splash shows adds no progress dialog: the splash stays the latest,
        // while the first load's dialog has closed.
        handler.loadInterstitial(statuses::add);
        idle();
        assertEquals(List.of(1, 3, 1), statuses);
        assertSame(splash, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertTrue(splash.isShowing());
        // One second has passed; four more make five, by which time the splash is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(splash.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannersPutALoadingAdViewOfTheirSizeAndTestAdsTakeTheTestIds() {
        // Each show call adds a new AdView, so the four end up as children 0 to 3 in call order.
        handler.showBanner(container, UNIT_ID);
        handler.showSmartBanner(container, UNIT_ID);
        handler.showLargeBanner(container, UNIT_ID);
        // From here the given unit ids are replaced by the built-in test ids, for the rectangle
        // and for the interstitial below.
        handler.setTestAds(true);
        handler.showRectangle(container, UNIT_ID);
        // Null for the plain banner, whose size is made anew and is checked only by its width.
        AdSize[] sizes = {null, AdSize.SMART_BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE};
        for (int i = 0; i < sizes.length; i++) {
            AdView banner = (AdView) container.getChildAt(i);
            // No idle has run yet, so every request still awaits its answer.
            assertTrue(banner.isLoading());
            assertEquals(i < 3 ? UNIT_ID : ADMOB_BANNER_TEST_ID, banner.getAdUnitId());
            if (sizes[i] != null) {
                assertSame(sizes[i], banner.getAdSize());
            }
        }
        assertEquals(320, ((AdView) container.getChildAt(0)).getAdSize().getWidth());
        // With test ads on, this invalid id is swapped for the test id, so the load succeeds and
        // reports 0.
        handler.initInterstitialAd("invalid");
        handler.loadInterstitial(statuses::add);
        idle();
        assertEquals(List.of(0), statuses);
    }

    @Test
    public void nativeAdTakesDefaultOrSwappedColoursAndReplacesTheOldAd() {
        handler.showNativeAd(container, ADMOB_NATIVE_TEST_ID, 0, 0, false);
        idle();
        UnifiedNativeAdView first = (UnifiedNativeAdView) container.getChildAt(0);
        assertColours(first, Color.WHITE, activity.getResources().getColor(R.color.colorPrimaryDark));
        assertEquals("Test ad", ((TextView) first.getHeadlineView()).getText().toString());
        assertEquals(View.GONE, first.getIconView().getVisibility());
        assertEquals(View.GONE, first.getAdvertiserView().getVisibility());
        assertEquals(View.GONE, first.getStoreView().getVisibility());
        assertEquals(View.VISIBLE, first.getBodyView().getVisibility());
        assertEquals(View.VISIBLE, first.getCallToActionView().getVisibility());

        // True swaps the two colours: YELLOW becomes the background and BLACK the text.
        handler.showNativeAd(container, ADMOB_NATIVE_TEST_ID, Color.BLACK, Color.YELLOW, true);
        idle();
        // The new ad replaces the old one in the container, and the old ad is destroyed.
        assertEquals(1, container.getChildCount());
        assertColours((UnifiedNativeAdView) container.getChildAt(0), Color.YELLOW, Color.BLACK);
        assertTrue(first.getNativeAd().isDestroyed());
    }

    private static void assertColours(UnifiedNativeAdView view, int background, int text) {
        // The background sits on the ad view's first child, not on the ad view itself.
        assertEquals(background, ((ColorDrawable) ((ViewGroup) view.getChildAt(0)).getBackground()).getColor());
        assertEquals(text, ((TextView) view.getHeadlineView()).getCurrentTextColor());
    }

    @Test
    public void populateShowsPresentAssetsAndHidesMissingOnes() {
        // Null body and call to action must hide their views, present assets must show, and a null
        // media content must not stop populating.
        UnifiedNativeAdView view = handler.populateUnifiedNativeAd(new UnifiedNativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() {
                return new Image() {
                    public Drawable getDrawable() { return new ColorDrawable(Color.RED); }
                };
            }
            public String getAdvertiser() { return "Advertiser"; }
            public String getStore() { return "Store"; }
            public MediaContent getMediaContent() { return null; }
        }, Color.WHITE, Color.BLACK, false);
        assertEquals(View.VISIBLE, view.getIconView().getVisibility());
        assertEquals("Advertiser", ((TextView) view.getAdvertiserView()).getText().toString());
        assertEquals("Store", ((TextView) view.getStoreView()).getText().toString());
        assertEquals(View.GONE, view.getBodyView().getVisibility());
        assertEquals(View.GONE, view.getCallToActionView().getVisibility());
    }

    @Test
    public void nativeAdIsNotShownOfflineNorForAFinishingActivity() {
        goOffline();
        handler.showNativeAd(container, ADMOB_NATIVE_TEST_ID, 0, 0, false);
        idle();
        // Offline, nothing is added even after the answer delay.
        assertEquals(0, container.getChildCount());

        GoogleHandlerUtil online = new GoogleHandlerUtil(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        online.showNativeAd(container, ADMOB_NATIVE_TEST_ID, 0, 0, false);
        // The activity finishes before the one-second answer, so the ad arriving afterwards is not
        // added.
        online.getActivity().finish();
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialLoadReportsEachStatusOnce() {
        handler.initInterstitialAd(ADMOB_INTERSTITIAL_TEST_ID);
        handler.loadInterstitial(statuses::add);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling reports 2, yet the request still completes during idle, which leaves an ad
        // loaded for the show below.
        dialog.cancel();
        idle();
        assertEquals(List.of(2), statuses);

        // Shows that loaded ad (4); the load right after is skipped (3), until resetCounter lets
        // the next one go out and load (0).
        handler.showInterstitial(statuses::add);
        handler.loadInterstitial(statuses::add);
        handler.resetCounter();
        handler.loadInterstitial(statuses::add);
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        idle();
        assertEquals(List.of(2, 4, 3, 0), statuses);
        // The dialog closes by itself once the load succeeds.
        assertFalse(dialog.isShowing());

        // Offline, the load after resetCounter reports 3 at once, before any idle.
        goOffline();
        handler.showInterstitial();
        handler.resetCounter();
        handler.loadInterstitial(statuses::add);
        assertEquals(List.of(2, 4, 3, 0, 3), statuses);
    }

    @Test
    public void everyShowEntryShowsALoadedAdOrRunsTheActionAtOnce() {
        handler.initInterstitialAd(ADMOB_INTERSTITIAL_TEST_ID);
        // Nothing is loaded yet, so both run their action at once with status 1.
        handler.showInterstitial(statuses::add);
        handler.processInterstitialWithAction(statuses::add);
        handler.setInterstitialCounter(0);
        Intent intent = new Intent(activity, AppCompatActivity.class);
        List<Runnable> entries = List.of(handler::showInterstitial, handler::onBackPressed,
                handler::onActivityResult, () -> handler.startActivity(intent),
                () -> handler.startActivityForResult(intent, 1), handler::finish);
        // Each entry finds a loaded ad and reports 4; entries with no listener argument report to
        // the one set with setInterstitialActionListener.
        for (Runnable entry : entries) {
            handler.loadInterstitial();
            idle();
            handler.setInterstitialActionListener(statuses::add);
            entry.run();
        }
        handler.loadInterstitial();
        idle();
        handler.processInterstitialWithAction(statuses::add);
        assertEquals(List.of(1, 1, 4, 4, 4, 4, 4, 4, 4), statuses);
        // finish, the last entry, also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void counterLoadsOnceInEveryLimitPlusOneCallsAndWrapsAfterLowering() {
        // Set on one helper but seen by next: with limit 2, only the 1st and 4th of five calls
        // reach the service (1, as the id is invalid) and the other three report 3.
        handler.setInterstitialCounter(2);
        GoogleHandlerUtil next = new GoogleHandlerUtil(activity);
        next.setShowAdLoading(false);
        next.initInterstitialAd("invalid");
        for (int i = 0; i < 5; i++) {
            next.loadInterstitial(statuses::add);
            idle();
        }
        // Lowering the limit to 0 mid-cycle costs one more skipped call (3) before the next call
        // loads again (1).
        next.setInterstitialCounter(0);
        next.loadInterstitial(statuses::add);
        next.loadInterstitial(statuses::add);
        idle();
        assertEquals(List.of(1, 3, 3, 1, 3, 3, 1), statuses);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lifecycleReachesTheLatestBannerAndTheNativeAd() {
        handler.showBanner(container, UNIT_ID);
        // Only this latest banner, at index 1, receives pause, resume and destroy; the first is
        // never touched.
        handler.showLargeBanner(container, UNIT_ID);
        FrameLayout nativeContainer = new FrameLayout(activity);
        handler.showNativeAd(nativeContainer, ADMOB_NATIVE_TEST_ID, 0, 0, false);
        handler.initInterstitialAd(ADMOB_INTERSTITIAL_TEST_ID);
        idle();
        AdView first = (AdView) container.getChildAt(0);
        AdView latest = (AdView) container.getChildAt(1);

        handler.pause();
        assertTrue(latest.isPaused());
        handler.resume();
        assertFalse(latest.isPaused());
        // Resume also requests the interstitial, which this idle lets complete.
        idle();
        assertTrue(handler.isAdRequested());
        handler.destroy();
        assertTrue(latest.isDestroyed());
        assertFalse(first.isPaused() || first.isDestroyed());
        assertTrue(((UnifiedNativeAdView) nativeContainer.getChildAt(0)).getNativeAd().isDestroyed());
    }

    @Test
    public void isGoogleAdAlternatesAcrossHelpers() {
        // Answers alternate with each call, and a new helper continues the sequence rather than
        // starting over.
        assertFalse(handler.isGoogleAd());
        assertTrue(handler.isGoogleAd());
        assertFalse(handler.isGoogleAd());
        assertTrue(new GoogleHandlerUtil(activity).isGoogleAd());
    }
}
