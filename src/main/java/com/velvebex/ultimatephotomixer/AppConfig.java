/*
 * Static values read by the editing screens' toolbar and menu, plus two bitmap slots that let
 * screens hand photos to each other without putting them in intents.
 */
package com.velvebex.ultimatephotomixer;

import android.graphics.Bitmap;

/**
 * Values and bitmaps shared by every screen.
 */
public class AppConfig {

    /** Asset path of the toolbar title font. */
    public static String fontPath = "fonts/DejaVuSans.ttf";

    /** The foreground photo picked on the mixing screen. */
    public static Bitmap pickedBitmap;

    /** The effects screen's result (its photo until an effect runs), handed back by its Done. */
    public static Bitmap sharedBitmap;

    /**
     * appUrl is the link that share and rate-us use, moreAppsUrl is the link that more-apps opens,
     * and shareMessage comes before appUrl in the shared text.
     */
    public static String appUrl = "https://play.google.com/store/apps/details?id=com.velvebex.ultimatephotomixer";
    public static String moreAppsUrl = "https://play.google.com/store/apps/developer?id=velvebex";
    public static String shareMessage = "Mix two photos into one with this app: ";
}
