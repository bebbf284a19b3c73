/*
 * Launcher screen that hands all ad work to one GoogleHandlerUtil bound to it: onCreate shows the
 * splash, a banner and a native ad and prepares the interstitial with the helper's test unit id
 * constants, and each lifecycle and back callback forwards to that same helper.
 */
package com.alnenor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnenor.utils.GoogleHandlerUtil;

/** The app's launcher: shows the splash, a banner and a native ad, and sets up the interstitial. */
public class MainActivity extends AppCompatActivity {
    private GoogleHandlerUtil googleHandlerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        googleHandlerUtil = GoogleHandlerUtil.getInstance(this);
        googleHandlerUtil.showSplash(R.layout.splash);
        googleHandlerUtil.showBanner(findViewById(R.id.banner_container), GoogleHandlerUtil.ADMOB_BANNER_TEST_ID);
        // Zero for both colours with false gives the default look, a white background with
        // colorPrimaryDark text, as the helper test checks.
        googleHandlerUtil.showNativeAd(findViewById(R.id.native_container), GoogleHandlerUtil.ADMOB_NATIVE_TEST_ID, 0, 0, false);
        googleHandlerUtil.initInterstitialAd(GoogleHandlerUtil.ADMOB_INTERSTITIAL_TEST_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleHandlerUtil.resume();
    }

    @Override
    protected void onPause() {
        googleHandlerUtil.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        googleHandlerUtil.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The helper acts first: with an interstitial loaded it shows it and reports 4 to the
        // action listener, as the helper test shows, before super ends the screen.
        googleHandlerUtil.onBackPressed();
        super.onBackPressed();
    }
}
