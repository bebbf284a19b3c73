// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what GoogleHandlerUtil calls.
package com.google.android.gms.ads;

/** The media of a native ad; the stand-in's ads have none to play. */
public class MediaContent {
}
