/*
 * Lets the user pick one of thirty bundled overlay images, blend it over the photo held in
 * PhotoEditor.originalBitmap at an adjustable opacity, and write the blended result back to that
 * same static field. On creation the activity looks up its views and starts OverlayLoaderTask,
 * which builds a framed 206-pixel preview of every overlay blended onto a 200 by 200 copy of the
 * photo. It then attaches one click handler per overlay button. Three fields carry the editing
 * state between handlers: originalBitmap is set once and not reassigned, selectedOverlay holds the
 * last tapped overlay, and resultBitmap holds the latest blend that the image view, the compare
 * button and the done button read. The opacity seek bar reblends originalBitmap with
 * selectedOverlay on each change. The done button commits resultBitmap, closes the activity and
 * shows an interstitial ad when one has loaded.
 */
package com.velvebex.ultimatephotomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class OverlaysActivity extends AppCompatActivity
{
    /**
     * doneButton commits the current blend and closes the screen; compareButton shows the
     * unblended photo only while it is held down.
     */
    Button doneButton,compareButton;
    /**
     * Shows either originalBitmap or resultBitmap; every handler that replaces resultBitmap also
     * pushes the new bitmap here, so the view and the field stay in step.
     */
    ImageView imageView;
    RelativeLayout container;
    /**
     * Full-resolution decode of the overlay last tapped; it is null until a button is tapped, and
     * the seek bar reblends with whatever it holds at that moment.
     */
    Bitmap selectedOverlay;
    /**
     * Photo taken from PhotoEditor when the activity opens; every full-size blend reads it as the
     * background and none writes to it, so changing overlay or opacity never stacks one blend on
     * top of an earlier one.
     */
    Bitmap originalBitmap;
    /**
     * Latest blend shown to the user and committed by the done button; it starts as the same
     * object as originalBitmap, so pressing done without picking an overlay hands back the
     * unchanged photo.
     */
    Bitmap resultBitmap;

    /**
     * Alpha for the overlay layer on the 0 to 255 scale of Drawable.setAlpha; the default 80 draws
     * the overlay at about 31 percent (80 / 255). The preview task and every blend read it at the
     * moment they run, so changing it affects later blends only.
     */
    int opacity=80;


    Animation slideUpAnimation,slideDownAnimation;

    /**
     * One button per bundled overlay: button N is found by R.id.oN, receives preview N as its
     * background and blends R.drawable.oN when tapped, so the three numbers must stay paired.
     */
    Button overlayButton1,overlayButton2,overlayButton3,overlayButton4,overlayButton5,overlayButton6,overlayButton7,overlayButton8;
    Button overlayButton9,overlayButton10,overlayButton11,overlayButton12,overlayButton13,overlayButton14,overlayButton15,overlayButton16;
    Button overlayButton17,overlayButton18,overlayButton19,overlayButton20,overlayButton21,overlayButton22,overlayButton23,overlayButton24;
    Button overlayButton25,overlayButton26,overlayButton27,overlayButton28,overlayButton29,overlayButton30;

    /**
     * Range 0 to 255, the same range as the alpha it controls; its listener copies the progress
     * into opacity and reblends the photo.
     */
    SeekBar opacitySeekBar;
    /**
     * Returns a new bitmap enlarged by borderWidth on every side, filled with borderColor, with
     * the source drawn unscaled in the middle. With a 200 by 200 source and a width of 3 the
     * result is 206 by 206, leaving a 3-pixel frame on each edge. The source bitmap itself is only
     * read, not changed.
     */
    static Bitmap addBorder(Bitmap source, int borderWidth, int borderColor) {
        int newWidth = source.getWidth() + (2 * borderWidth);
        int newHeight = source.getHeight() + (2 * borderWidth);

        // Uses the source's pixel config, so an ARGB_8888 blend from blendOverlay keeps its format
        // and alpha channel.
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());

        Canvas canvas = new Canvas(newBitmap);

        // The whole new bitmap is painted first; the following draw covers everything except the
        // outer borderWidth pixels, and those uncovered pixels become the frame.
        canvas.drawColor(borderColor);

        // Offsetting by borderWidth on both axes centres the source, so the margin is equal on all
        // four sides; a null Paint draws with default settings.
        canvas.drawBitmap(source, borderWidth, borderWidth, null);

        return newBitmap;
    }

    /**
     * Draws the background and then the foreground, the latter at the given alpha, into a new
     * ARGB_8888 bitmap the size of the background, and returns it. Both layers are stretched to
     * that size, so an overlay of any dimensions covers the whole photo. At opacity 0 the output
     * matches the background; at 255 the overlay is drawn fully opaque, with only its own
     * transparent pixels letting the photo show through.
     */
    private Bitmap blendOverlay (Bitmap background, Bitmap foreground,int opacity){
        // ARGB_8888 gives the output an alpha channel and 8 bits per channel regardless of the
        // background's own config.
        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable[] layers = new Drawable[2];
        layers[0]                                   = new BitmapDrawable     ( background);
        layers[1]                                   = new BitmapDrawable    (foreground);

        // The alpha is set on this drawable's paint, not on the foreground bitmap, so the same
        // bitmap can be blended again later at a different opacity.
        layers[1].setAlpha(opacity);


        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas               = new Canvas(bmOverlay);
        // Bounds equal to the canvas make LayerDrawable stretch each layer to the full output and
        // draw them in array order, so layer 0 ends up underneath layer 1.
        layerDrawable.setBounds                     ( 0, 0, canvas.getWidth(), canvas.getHeight() );
        layerDrawable.draw(canvas);

        return bmOverlay;

    }

    /**
     * Builds the thirty button previews off the main thread. onPreExecute shrinks the photo on the
     * UI thread, doInBackground decodes, scales, blends and frames each overlay, and
     * onPostExecute, back on the UI thread, installs the results as button backgrounds. The fields
     * carry results from the background step to the UI step.
     */
    class OverlayLoaderTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Framed previews, each 206 by 206 after addBorder; any that come after an exception in
         * doInBackground are never assigned and stay null.
         */
        Bitmap blendedOverlay1,blendedOverlay2,blendedOverlay3,blendedOverlay4,blendedOverlay5,blendedOverlay6,blendedOverlay7,blendedOverlay8,blendedOverlay9,blendedOverlay10;
        Bitmap blendedOverlay11,blendedOverlay12,blendedOverlay13,blendedOverlay14,blendedOverlay15,blendedOverlay16,blendedOverlay17,blendedOverlay18,blendedOverlay19,blendedOverlay20;
        Bitmap blendedOverlay21,blendedOverlay22,blendedOverlay23,blendedOverlay24,blendedOverlay25,blendedOverlay26,blendedOverlay27,blendedOverlay28,blendedOverlay29,blendedOverlay30;
        
        /**
         * Each overlay is decoded and then scaled to 200 by 200 so it matches sourceBitmap before
         * blending.
         */
        Bitmap thumbnail1,thumbnail2,thumbnail3,thumbnail4,thumbnail5,thumbnail6,thumbnail7,thumbnail8,thumbnail9,thumbnail10;
        Bitmap thumbnail11,thumbnail12,thumbnail13,thumbnail14,thumbnail15,thumbnail16,thumbnail17,thumbnail18,thumbnail19,thumbnail20;
        Bitmap thumbnail21,thumbnail22,thumbnail23,thumbnail24,thumbnail25,thumbnail26,thumbnail27,thumbnail28,thumbnail29,thumbnail30;
        
        /**
         * 200 by 200 copy of the photo that all thirty preview blends use as their background.
         */
        Bitmap sourceBitmap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the calling thread before doInBackground starts. The aspect ratio is not
            // kept, and filter false samples the nearest pixel, so a non-square photo appears
            // squeezed in the previews.
            sourceBitmap=Bitmap.createScaledBitmap(originalBitmap,200,200,false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A single try covers all thirty overlays, so an exception on any decode or blend
            // skips every later overlay while the previews built before it are still installed.
            try
            {
                 
//               thumbs
                thumbnail1=BitmapFactory.decodeResource(getResources(),R.drawable
                        .o1);
                // Reassigning replaces the full decode with its 200 by 200 copy, so this field no
                // longer refers to the large bitmap. The same decode-then-scale pair repeats for
                // o2 through o30.
                thumbnail1=Bitmap.createScaledBitmap(thumbnail1, 200, 200, false);
                thumbnail2=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o2);
                thumbnail2=Bitmap.createScaledBitmap(thumbnail2, 200, 200, false);
                thumbnail3=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o3);
                thumbnail3=Bitmap.createScaledBitmap(thumbnail3, 200, 200, false);
                thumbnail4=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o4);
                thumbnail4=Bitmap.createScaledBitmap(thumbnail4, 200, 200, false);
                thumbnail5=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o5);
                thumbnail5=Bitmap.createScaledBitmap(thumbnail5, 200, 200, false);
                thumbnail6=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o6);
                thumbnail6=Bitmap.createScaledBitmap(thumbnail6, 200, 200, false);
                thumbnail7=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o7);
                thumbnail7=Bitmap.createScaledBitmap(thumbnail7, 200, 200, false);
                thumbnail8=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o8);
                thumbnail8=Bitmap.createScaledBitmap(thumbnail8, 200, 200, false);
                thumbnail9=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o9);
                thumbnail9=Bitmap.createScaledBitmap(thumbnail9, 200, 200, false);
                thumbnail10=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o10);
                thumbnail10=Bitmap.createScaledBitmap(thumbnail10, 200, 200, false);
                thumbnail11=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o11);
                thumbnail11=Bitmap.createScaledBitmap(thumbnail11, 200, 200, false);
                thumbnail12=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o12);
                thumbnail12=Bitmap.createScaledBitmap(thumbnail12, 200, 200, false);
                thumbnail13=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o13);
                thumbnail13=Bitmap.createScaledBitmap(thumbnail13, 200, 200, false);
                thumbnail14=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o14);
                thumbnail14=Bitmap.createScaledBitmap(thumbnail14, 200, 200, false);
                thumbnail15=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o15);
                thumbnail15=Bitmap.createScaledBitmap(thumbnail15, 200, 200, false);
                thumbnail16=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o16);
                thumbnail16=Bitmap.createScaledBitmap(thumbnail16, 200, 200, false);
                thumbnail17=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o17);
                thumbnail17=Bitmap.createScaledBitmap(thumbnail17, 200, 200, false);
                thumbnail18=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o18);
                thumbnail18=Bitmap.createScaledBitmap(thumbnail18, 200, 200, false);
                thumbnail19=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o19);
                thumbnail19=Bitmap.createScaledBitmap(thumbnail19, 200, 200, false);
                thumbnail20=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o20);
                thumbnail20=Bitmap.createScaledBitmap(thumbnail20, 200, 200, false);
                thumbnail21=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o21);
                thumbnail21=Bitmap.createScaledBitmap(thumbnail21, 200, 200, false);
                thumbnail22=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o22);
                thumbnail22=Bitmap.createScaledBitmap(thumbnail22, 200, 200, false);
                thumbnail23=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o23);
                thumbnail23=Bitmap.createScaledBitmap(thumbnail23, 200, 200, false);
                thumbnail24=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o24);
                thumbnail24=Bitmap.createScaledBitmap(thumbnail24, 200, 200, false);
                thumbnail25=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o25);
                thumbnail25=Bitmap.createScaledBitmap(thumbnail25, 200, 200, false);
                thumbnail26=BitmapFactory.decodeResource(getResources(), R.drawable
                        .o26);
                thumbnail26=Bitmap.createScaledBitmap(thumbnail26, 200, 200, false);
                thumbnail27=BitmapFactory.decodeResource(getResources(), R.drawable.o27);
                thumbnail27=Bitmap.createScaledBitmap(thumbnail27, 200, 200, false);
                thumbnail28=BitmapFactory.decodeResource(getResources(), R.drawable.o28);
                thumbnail28=Bitmap.createScaledBitmap(thumbnail28, 200, 200, false);
                thumbnail29=BitmapFactory.decodeResource(getResources(), R.drawable.o29);
                thumbnail29=Bitmap.createScaledBitmap(thumbnail29, 200, 200, false);
                thumbnail30=BitmapFactory.decodeResource(getResources(), R.drawable.o30);
                thumbnail30=Bitmap.createScaledBitmap(thumbnail30, 200, 200, false);


                // Each blend reads the opacity field as it is when this line runs; later seek bar
                // moves do not rebuild the previews.
                blendedOverlay1=blendOverlay(sourceBitmap,thumbnail1,opacity);
                // A 3-pixel white frame grows each preview from 200 to 206 pixels per side. This
                // blend-then-frame pair repeats for all thirty overlays.
                blendedOverlay1=addBorder(blendedOverlay1,3,Color.WHITE);

                blendedOverlay2=blendOverlay(sourceBitmap,thumbnail2,opacity);
                blendedOverlay2=addBorder(blendedOverlay2,3,Color.WHITE);

                blendedOverlay3=blendOverlay(sourceBitmap,thumbnail3,opacity);
                blendedOverlay3=addBorder(blendedOverlay3,3,Color.WHITE);

                blendedOverlay4=blendOverlay(sourceBitmap,thumbnail4,opacity);
                blendedOverlay4=addBorder(blendedOverlay4,3,Color.WHITE);

                blendedOverlay5=blendOverlay(sourceBitmap,thumbnail5,opacity);
                blendedOverlay5=addBorder(blendedOverlay5,3,Color.WHITE);

                blendedOverlay6=blendOverlay(sourceBitmap,thumbnail6,opacity);
                blendedOverlay6=addBorder(blendedOverlay6,3,Color.WHITE);

                blendedOverlay7=blendOverlay(sourceBitmap,thumbnail7,opacity);
                blendedOverlay7=addBorder(blendedOverlay7,3,Color.WHITE);

                blendedOverlay8=blendOverlay(sourceBitmap,thumbnail8,opacity);
                blendedOverlay8=addBorder(blendedOverlay8,3,Color.WHITE);

                blendedOverlay9=blendOverlay(sourceBitmap,thumbnail9,opacity);
                blendedOverlay9=addBorder(blendedOverlay9,3,Color.WHITE);

                blendedOverlay10=blendOverlay(sourceBitmap,thumbnail10,opacity);
                blendedOverlay10=addBorder(blendedOverlay10,3,Color.WHITE);

                blendedOverlay11=blendOverlay(sourceBitmap,thumbnail11,opacity);
                blendedOverlay11=addBorder(blendedOverlay11,3,Color.WHITE);

                blendedOverlay12=blendOverlay(sourceBitmap,thumbnail12,opacity);
                blendedOverlay12=addBorder(blendedOverlay12,3,Color.WHITE);

                blendedOverlay13=blendOverlay(sourceBitmap,thumbnail13,opacity);
                blendedOverlay13=addBorder(blendedOverlay13,3,Color.WHITE);

                blendedOverlay14=blendOverlay(sourceBitmap,thumbnail14,opacity);
                blendedOverlay14=addBorder(blendedOverlay14,3,Color.WHITE);

                blendedOverlay15=blendOverlay(sourceBitmap,thumbnail15,opacity);
                blendedOverlay15=addBorder(blendedOverlay15,3,Color.WHITE);

                blendedOverlay16=blendOverlay(sourceBitmap,thumbnail16,opacity);
                blendedOverlay16=addBorder(blendedOverlay16,3,Color.WHITE);

                blendedOverlay17=blendOverlay(sourceBitmap,thumbnail17,opacity);
                blendedOverlay17=addBorder(blendedOverlay17,3,Color.WHITE);

                blendedOverlay18=blendOverlay(sourceBitmap,thumbnail18,opacity);
                blendedOverlay18=addBorder(blendedOverlay18,3,Color.WHITE);

                blendedOverlay19=blendOverlay(sourceBitmap,thumbnail19,opacity);
                blendedOverlay19=addBorder(blendedOverlay19,3,Color.WHITE);

                blendedOverlay20=blendOverlay(sourceBitmap,thumbnail20,opacity);
                blendedOverlay20=addBorder(blendedOverlay20,3,Color.WHITE);

                blendedOverlay21=blendOverlay(sourceBitmap,thumbnail21,opacity);
                blendedOverlay21=addBorder(blendedOverlay21,3,Color.WHITE);

                blendedOverlay22=blendOverlay(sourceBitmap,thumbnail22,opacity);
                blendedOverlay22=addBorder(blendedOverlay22,3,Color.WHITE);

                blendedOverlay23=blendOverlay(sourceBitmap,thumbnail23,opacity);
                blendedOverlay23=addBorder(blendedOverlay23,3,Color.WHITE);

                blendedOverlay24=blendOverlay(sourceBitmap,thumbnail24,opacity);
                blendedOverlay24=addBorder(blendedOverlay24,3,Color.WHITE);

                blendedOverlay25=blendOverlay(sourceBitmap,thumbnail25,opacity);
                blendedOverlay25=addBorder(blendedOverlay25,3,Color.WHITE);

                blendedOverlay26=blendOverlay(sourceBitmap,thumbnail26,opacity);
                blendedOverlay26=addBorder(blendedOverlay26,3,Color.WHITE);

                blendedOverlay27=blendOverlay(sourceBitmap,thumbnail27,opacity);
                blendedOverlay27=addBorder(blendedOverlay27,3,Color.WHITE);

                blendedOverlay28=blendOverlay(sourceBitmap,thumbnail28,opacity);
                blendedOverlay28=addBorder(blendedOverlay28,3,Color.WHITE);

                blendedOverlay29=blendOverlay(sourceBitmap,thumbnail29,opacity);
                blendedOverlay29=addBorder(blendedOverlay29,3,Color.WHITE);

                blendedOverlay30=blendOverlay(sourceBitmap,thumbnail30,opacity);
                blendedOverlay30=addBorder(blendedOverlay30,3,Color.WHITE);
            }
            catch (Exception e)
            {
                // The exception is only printed; onPostExecute still runs and installs whatever
                // previews were built before the failure.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // setBackground exists only from API 16, so older devices take the deprecated
            // setBackgroundDrawable path; both branches build the same drawables for the same
            // buttons.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            {
                try
                {

                    // Passing getResources lets each drawable size its bitmap for the display
                    // density when it is drawn as a background.
                    overlayButton1.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay1));
                    overlayButton2.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay2));
                    overlayButton3.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay3));
                    overlayButton4.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay4));
                    overlayButton5.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay5));
                    overlayButton6.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay6));
                    overlayButton7.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay7));
                    overlayButton8.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay8));
                    overlayButton9.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay9));
                    overlayButton10.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay10));
                    overlayButton11.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay11));
                    overlayButton12.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay12));
                    overlayButton13.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay13));
                    overlayButton14.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay14));
                    overlayButton15.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay15));
                    overlayButton16.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay16));
                    overlayButton17.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay17));
                    overlayButton18.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay18));
                    overlayButton19.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay19));
                    overlayButton20.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay20));
                    overlayButton21.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay21));
                    overlayButton22.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay22));
                    overlayButton23.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay23));
                    overlayButton24.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay24));
                    overlayButton25.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay25));
                    overlayButton26.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay26));
                    overlayButton27.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay27));
                    overlayButton28.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay28));
                    overlayButton29.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay29));
                    overlayButton30.setBackgroundDrawable(new BitmapDrawable(getResources(), blendedOverlay30));

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else
            {
                try
                {
                    // Button N always receives preview N; this mapping has to match the R.id
                    // lookups in onCreate and the drawable numbers used by the click handlers.
                    overlayButton1.setBackground(new BitmapDrawable(getResources(), blendedOverlay1));
                    overlayButton2.setBackground(new BitmapDrawable(getResources(), blendedOverlay2));
                    overlayButton3.setBackground(new BitmapDrawable(getResources(), blendedOverlay3));
                    overlayButton4.setBackground(new BitmapDrawable(getResources(), blendedOverlay4));
                    overlayButton5.setBackground(new BitmapDrawable(getResources(), blendedOverlay5));
                    overlayButton6.setBackground(new BitmapDrawable(getResources(), blendedOverlay6));
                    overlayButton7.setBackground(new BitmapDrawable(getResources(), blendedOverlay7));
                    overlayButton8.setBackground(new BitmapDrawable(getResources(), blendedOverlay8));
                    overlayButton9.setBackground(new BitmapDrawable(getResources(), blendedOverlay9));
                    overlayButton10.setBackground(new BitmapDrawable(getResources(), blendedOverlay10));
                    overlayButton11.setBackground(new BitmapDrawable(getResources(), blendedOverlay11));
                    overlayButton12.setBackground(new BitmapDrawable(getResources(), blendedOverlay12));
                    overlayButton13.setBackground(new BitmapDrawable(getResources(), blendedOverlay13));
                    overlayButton14.setBackground(new BitmapDrawable(getResources(), blendedOverlay14));
                    overlayButton15.setBackground(new BitmapDrawable(getResources(), blendedOverlay15));
                    overlayButton16.setBackground(new BitmapDrawable(getResources(), blendedOverlay16));
                    overlayButton17.setBackground(new BitmapDrawable(getResources(), blendedOverlay17));
                    overlayButton18.setBackground(new BitmapDrawable(getResources(), blendedOverlay18));
                    overlayButton19.setBackground(new BitmapDrawable(getResources(), blendedOverlay19));
                    overlayButton20.setBackground(new BitmapDrawable(getResources(), blendedOverlay20));
                    overlayButton21.setBackground(new BitmapDrawable(getResources(), blendedOverlay21));
                    overlayButton22.setBackground(new BitmapDrawable(getResources(), blendedOverlay22));
                    overlayButton23.setBackground(new BitmapDrawable(getResources(), blendedOverlay23));
                    overlayButton24.setBackground(new BitmapDrawable(getResources(), blendedOverlay24));
                    overlayButton25.setBackground(new BitmapDrawable(getResources(), blendedOverlay25));
                    overlayButton26.setBackground(new BitmapDrawable(getResources(), blendedOverlay26));
                    overlayButton27.setBackground(new BitmapDrawable(getResources(), blendedOverlay27));
                    overlayButton28.setBackground(new BitmapDrawable(getResources(), blendedOverlay28));
                    overlayButton29.setBackground(new BitmapDrawable(getResources(), blendedOverlay29));
                    overlayButton30.setBackground(new BitmapDrawable(getResources(), blendedOverlay30));


            }

                catch (Exception e)
                {
                    e.printStackTrace();
                }


        }
    }
    }

    /**
     * Created and first loaded in onCreate, then shown when the done button is pressed.
     */
    private InterstitialAd interstitialAd;
    /**
     * Setup runs in a fixed order: views are looked up, the photo is read and shown, the preview
     * task starts, then the click, seek bar, touch, toolbar and ad wiring follow. The task's
     * onPreExecute runs inside execute on this thread, so originalBitmap must already be assigned
     * before the task is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout containing the matching ids.
        setContentView(R.layout.activity_overlays);

        container= findViewById(R.id.rel);

        
        imageView=findViewById(R.id.image);
        doneButton=findViewById(R.id.done);
        opacitySeekBar=findViewById(R.id.seek);
        compareButton=findViewById(R.id.compare);

 //        thumbnail buttons
        overlayButton1=findViewById(R.id.o1);
        overlayButton2=findViewById(R.id.o2);
        overlayButton3=findViewById(R.id.o3);
        overlayButton4=findViewById(R.id.o4);
        overlayButton5=findViewById(R.id.o5);
        overlayButton6=findViewById(R.id.o6);
        overlayButton7=findViewById(R.id.o7);
        overlayButton8=findViewById(R.id.o8);
        overlayButton9=findViewById(R.id.o9);
        overlayButton10=findViewById(R.id.o10);
        overlayButton11=findViewById(R.id.o11);
        overlayButton12=findViewById(R.id.o12);
        overlayButton13=findViewById(R.id.o13);
        overlayButton14=findViewById(R.id.o14);
        overlayButton15=findViewById(R.id.o15);
        overlayButton16=findViewById(R.id.o16);
        overlayButton17=findViewById(R.id.o17);
        overlayButton18=findViewById(R.id.o18);
        overlayButton19=findViewById(R.id.o19);
        overlayButton20=findViewById(R.id.o20);
        overlayButton21=findViewById(R.id.o21);
        overlayButton22=findViewById(R.id.o22);
        overlayButton23=findViewById(R.id.o23);
        overlayButton24=findViewById(R.id.o24);
        overlayButton25=findViewById(R.id.o25);
        overlayButton26=findViewById(R.id.o26);
        overlayButton27=findViewById(R.id.o27);
        overlayButton28=findViewById(R.id.o28);
        overlayButton29=findViewById(R.id.o29);
        overlayButton30=findViewById(R.id.o30);

        slideUpAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        slideDownAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        // Reads the shared static PhotoEditor field once; the done button later writes the result
        // back to the same field.
        originalBitmap= PhotoEditor.originalBitmap;
        resultBitmap= PhotoEditor.originalBitmap;
        imageView.setImageBitmap(originalBitmap);
        // 255 is the largest Drawable alpha, so the bar's progress can be used directly as opacity
        // with no conversion.
        opacitySeekBar.setMax(255);
        // Starts at the opacity field's value, so the bar and the first blends agree. The listener
        // is attached later, so this call triggers no re-blend.
        opacitySeekBar.setProgress(opacity);

        // The previews are built asynchronously, so the buttons keep their layout background until
        // onPostExecute runs. They can be tapped before then, because their click handlers decode
        // their own drawables and do not depend on the task.
        new OverlayLoaderTask().execute();


        // Tapping an overlay decodes its full-resolution drawable, blends it over the unscaled
        // photo at the current opacity and shows the result. The seek bar is then made visible so
        // the opacity of this overlay can be adjusted.
        overlayButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    // Decoded again on each tap rather than reused from the preview, because the
                    // preview is only 200 pixels square and already blended with the photo.
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o1);
                    // blendOverlay stretches the overlay to the photo's own width and height, so
                    // resultBitmap always has the photo's size.
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Buttons 2 through 30 repeat these steps, each decoding the drawable with its own number;
        // keep button and resource numbers paired when adding or removing overlays.
        overlayButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o2);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o3);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        overlayButton4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o4);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o5);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o6);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o7);
                resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                imageView.setImageBitmap(resultBitmap);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
        });

        overlayButton8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o8);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o9);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o10);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o11);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o12);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o13);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o14);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o15);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton16.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o16);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton17.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o17);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton18.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o18);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton19.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o19);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton20.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o20);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton21.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o21);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton22.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o22);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton23.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o23);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        overlayButton24.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o24);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton25.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o25);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton26.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o26);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton27.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o27);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overlayButton28.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o28);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        overlayButton29.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o29);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Last overlay button; its number matches the thirtieth preview built by
        // OverlayLoaderTask.
        overlayButton30.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    selectedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.o30);
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                    opacitySeekBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });






        // Each progress change reblends from originalBitmap rather than from resultBitmap, so
        // moving the bar back and forth gives the same image for the same value instead of
        // layering the overlay again and again.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                try {
                    // Stored first so that a later overlay tap also starts at the opacity chosen
                    // here.
                    opacity=progress;
                    // A full-resolution blend runs on the UI thread for each progress step while
                    // the bar is dragged.
                    resultBitmap = blendOverlay(originalBitmap, selectedOverlay, opacity);
                    imageView.setImageBitmap(resultBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Commits the current blend, closes the screen and then tries to show the interstitial ad.
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    // Writes the result into the shared static field this activity read from, so
                    // the next screen sees the blended photo; if no overlay was chosen this is
                    // still the unchanged photo.
                    PhotoEditor.originalBitmap = resultBitmap;
                    // finish only asks the activity to close, so the ad call below still runs
                    // within this handler.
                    finish();
                    showInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Holding the button shows the untouched photo; releasing it restores the current blend.
        compareButton.setOnTouchListener(new View.OnTouchListener()
        {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // originalBitmap is never reassigned, so this always shows the photo as it
                        // was when the screen opened.
                        imageView.setImageBitmap(originalBitmap);
                        break;

                    case MotionEvent.ACTION_UP:

                        imageView.setImageBitmap(resultBitmap);
                        break;
                }
                // Returning true consumes ACTION_DOWN, which keeps the following events of the
                // gesture, including ACTION_UP, coming to this listener.
                return true;
            }
        });

        // The toolbar gets the app name, but the title users see is the separate toolbar_title
        // TextView drawn with the font loaded from assets.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        // AppConfig.fontPath has to name a font file inside the app's assets folder;
        // createFromAsset throws if it cannot load it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
        textView.setTypeface(typeface);
        setSupportActionBar(toolbar);
        // Clears the title the action bar took over from the toolbar, leaving the custom TextView
        // as the only title on screen.
        getSupportActionBar().setTitle(null);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        // Shows the Up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Elevation takes effect only from API 21, so the call is limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25);
        }

        // The ad is requested during setup so it has time to load before the done button is
        // pressed.
        interstitialAd = new InterstitialAd(OverlaysActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // Sends the ad's close event to the same onAdClosed that runs when no ad was ready, so
        // both outcomes finish in one place.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                OverlaysActivity.this.onAdClosed();
            }
        });
        loadInterstitialAd();
    }

    /**
     * Requests a new ad only when none is loading or already loaded, so repeated calls do not
     * start overlapping requests.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows the ad if one has loaded; otherwise calls onAdClosed straight away, so the no-ad case
     * ends at the same point as a closed ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onAdClosed();
        }
    }

    /**
     * Single end point for both the shown-ad and the no-ad paths; its body is empty, so neither
     * path does anything further here.
     */
    private void onAdClosed() {

    }



    /**
     * Inflates menu_main, whose share_app, moreapp and rate_us items are handled in
     * onOptionsItemSelected; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Up goes back through onBackPressed, and the other handled items each launch an external
     * activity. Only the Up branch returns directly, so the share, more-apps and rate branches
     * also fall through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button.
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the Up press as handled, so the superclass does not see it.
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // Joined with no separator, so shareMessage must end with any space or line break
            // wanted before the URL.
            String shareText = AppConfig.shareMessage+AppConfig.appUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.
                    moreAppsUrl
            ));
            // ActivityNotFoundException means no installed app can open the URL, so a toast is
            // shown instead of the exception ending the activity.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.
                    appUrl
            ));
            // Same fallback as the more-apps item, applied to the app's own URL.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG)
                        .show();
            }
        }
        // Reached by every branch except Up, so the superclass also gets to handle the share,
        // more-apps, rate and any unhandled items.
        return super.onOptionsItemSelected(item);
    }
}
