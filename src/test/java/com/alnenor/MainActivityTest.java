/*
 * Starts MainActivity through Robolectric's create, start and resume, then checks what the ad
 * helper put on screen: the splash dialog with the app name, a 320-wide banner with the banner
 * test id, the native ad once a second has passed, and an interstitial request from onResume that
 * shows no dialog of its own.
 */
package com.alnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenor.utils.GoogleHandlerUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashBannerNativeAdAndLoadsInterstitial() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity, GoogleHandlerUtil.getInstance(activity).getActivity());

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash text is the first child of the dialog's content frame.
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), splashText.getText().toString());

        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0);
        assertEquals(GoogleHandlerUtil.ADMOB_BANNER_TEST_ID, banner.getAdUnitId());
        assertEquals(320, banner.getAdSize().getWidth());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UnifiedNativeAdView nativeAd = (UnifiedNativeAdView) ((ViewGroup) activity.findViewById(R.id.native_container)).getChildAt(0);
        assertEquals("Test ad", ((TextView) nativeAd.getHeadlineView()).getText().toString());
        // The interstitial loaded in onResume, with no loading dialog over the splash.
        assertTrue(GoogleHandlerUtil.getInstance(activity).isAdRequested());
        // Identity is the proof here: any dialog shown since the splash would now be the latest.
        assertSame(splash, ShadowDialog.getLatestDialog());
        assertTrue(splash.isShowing());
    }
}
