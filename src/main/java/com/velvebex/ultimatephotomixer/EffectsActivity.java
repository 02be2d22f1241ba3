/*
 * Shows the photo held in PhotoEditor.originalBitmap, lets the user apply one of many preset image
 * filters from ImageFilters, and hands the last result back when Done is pressed. Each effect
 * button in onClick puts up a non-cancelable spinner dialog and starts its own AsyncTask. That
 * task's onPostExecute filters currentBitmap on the main thread, and showAndSave displays the
 * result, stores it in AppConfig.sharedBitmap and writes it as a PNG to external storage. Because
 * currentBitmap is set only in onCreate, effects never stack: each one starts again from the
 * incoming photo. Done copies AppConfig.sharedBitmap back into PhotoEditor.originalBitmap,
 * finishes, and shows a preloaded interstitial ad if one is ready.
 */
package com.velvebex.ultimatephotomixer;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class EffectsActivity extends AppCompatActivity {
    /**
     * Both receive the incoming photo in onCreate. Only the No effect case reassigns
     * currentBitmap, and it assigns the value it already holds, so every filter reads the same
     * unmodified input.
     */
    Bitmap sourceBitmap, currentBitmap;
    ImageView imageView;
    Button doneButton;
    RelativeLayout rootLayout;
    /**
     * One field serves every effect. onClick replaces it with a fresh dialog before each task
     * starts, and that task's onPostExecute dismisses whichever dialog the field holds at that
     * moment.
     */
    ProgressDialog progressDialog;
    /**
     * Created and preloaded in onCreate. showInterstitialAd checks it for null, while
     * loadInterstitialAd relies on onCreate having assigned it first.
     */
    private InterstitialAd interstitialAd;
    /**
     * A single filter instance shared by every effect task below; the calls whose results reach
     * the screen are made from onPostExecute on the main thread.
     */
    ImageFilters filters = new ImageFilters();
    /**
     * Looked up in onCreate and sent a request only when isNetworkAvailable reports a connection.
     */
    private AdView bannerAd;

    /**
     * Makes the result visible and the bitmap Done will hand back, then saves it. The display and
     * shared-state updates come before the file write, so a failed write still leaves the new
     * image on screen and selected. Any exception, for example when the file cannot be opened, is
     * printed and swallowed, and the calling task goes on to dismiss its dialog.
     */
    private void showAndSave(Bitmap resultBitmap, String effectName) {
        try {
            imageView.setImageBitmap(resultBitmap);
            AppConfig.sharedBitmap = resultBitmap;
            // The file sits at the root of external storage and is named after the effect, so
            // effect_sepia becomes effect_sepia.png there. Running the same effect again
            // overwrites that file.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + effectName + ".png");
            FileOutputStream fout = new FileOutputStream(f);
            // PNG is lossless, so compress ignores the quality value of 90 for this format.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every task's doInBackground passes its background result here together with the effect name.
     * With no body, that bitmap is not kept, and the image that is shown comes from the filter
     * call in onPostExecute.
     */
    private void showPreview(Bitmap resultBitmap, String filename) {
        // Intentionally empty: the result is shown in onPostExecute.
    }

    /**
     * Sepia effect: sepiaTone with 10 followed by the factors 1.5, 0.6 and 0.12, saved as
     * effect_sepia. Every task below follows this layout, with no parameters, progress values or
     * pre-step in use.
     */
    private class SepiaTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The filter runs on the worker thread, but this bitmap goes only to showPreview. The
            // task then returns currentBitmap as it is.
            Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 1.5, 0.6, 0.12);
            showPreview(bitmap_sepia, "effect_sepia");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 1.5, 0.6, 0.12);
                showAndSave(bitmap_sepia, "effect_sepia");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same sepiaTone call as SepiaTask except for the last three factors, 0.88, 2.45 and 1.43; the
     * result is saved as effect_sepia_green.
     */
    private class SepiaGreenTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 0.88, 2.45, 1.43);
            showPreview(bitmap_sepia, "effect_sepia_green");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 0.88, 2.45, 1.43);
                showAndSave(bitmap_sepia, "effect_sepia_green");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sepia variant with the last three factors 1.2, 0.87 and 2.1 after the shared 10; the result
     * is saved as effect_sepia_blue.
     */
    private class SepiaBlueTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 1.2, 0.87, 2.1);
            showPreview(bitmap_sepia, "effect_sepia_blue");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap_sepia = filters.sepiaTone(currentBitmap, 10, 1.2, 0.87, 2.1);
                showAndSave(bitmap_sepia, "effect_sepia_blue");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Calls cyanShading with Color.CYAN as its colour argument; the result is displayed and saved
     * as effect_sheding_cyan.
     */
    private class CyanShadingTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.cyanShading(currentBitmap, Color.CYAN);
            showPreview(bitmap, "effect_sheding_cyan");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.cyanShading(currentBitmap, Color.CYAN);
                showAndSave(bitmap, "effect_sheding_cyan");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * engrave takes only the bitmap. As in every task, the filter runs once in the background for
     * showPreview and again in onPostExecute for effect_engrave.
     */
    private class EngraveTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.engrave(currentBitmap);
            showPreview(bitmap, "effect_engrave");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.engrave(currentBitmap);
                showAndSave(bitmap, "effect_engrave");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * flea takes only the bitmap; the result from onPostExecute is saved as effect_flea.
     */
    private class FleaTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.flea(currentBitmap);
            showPreview(bitmap, "effect_flea");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.flea(currentBitmap);
                showAndSave(bitmap, "effect_flea");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * gaussianBlur takes only the bitmap; its output file name is effect_gaussian_blue, kept as it
     * stands.
     */
    private class GaussianBlurTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.gaussianBlur(currentBitmap);
            showPreview(bitmap, "effect_gaussian_blue");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.gaussianBlur(currentBitmap);
                showAndSave(bitmap, "effect_gaussian_blue");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * gammaCorrect receives the same value, 1.8, for all three of its numeric arguments; the
     * result is saved as effect_gamma.
     */
    private class GammaTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.gammaCorrect(currentBitmap, 1.8, 1.8, 1.8);
            showPreview(bitmap, "effect_gamma");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.gammaCorrect(currentBitmap, 1.8, 1.8, 1.8);
                showAndSave(bitmap, "effect_gamma");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * toGrayscale on currentBitmap; the result is saved as effect_grayscale.
     */
    private class GrayscaleTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.toGrayscale(currentBitmap);
            showPreview(bitmap, "effect_grayscale");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.toGrayscale(currentBitmap);
                showAndSave(bitmap, "effect_grayscale");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * adjustHue with the argument 2; the result is saved as effect_hue.
     */
    private class HueTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.adjustHue(currentBitmap, 2);
            showPreview(bitmap, "effect_hue");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.adjustHue(currentBitmap, 2);
                showAndSave(bitmap, "effect_hue");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * invertColors takes only the bitmap; the result is saved as effect_invert.
     */
    private class InvertTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.invertColors(currentBitmap);
            showPreview(bitmap, "effect_invert");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.invertColors(currentBitmap);
                showAndSave(bitmap, "effect_invert");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * meanRemove takes only the bitmap; the result is saved as effect_mean_remove.
     */
    private class MeanRemoveTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.meanRemove(currentBitmap);
            showPreview(bitmap, "effect_mean_remove");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.meanRemove(currentBitmap);
                showAndSave(bitmap, "effect_mean_remove");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * roundCorners with the float 45.0; saved as PNG, which keeps an alpha channel, under the name
     * effect_round_corner.
     */
    private class RoundCornerTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.roundCorners(currentBitmap, 45.0F);
            showPreview(bitmap, "effect_round_corner");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.roundCorners(currentBitmap, 45.0F);
                showAndSave(bitmap, "effect_round_corner");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * adjustSaturation with the argument 1; the result is saved as effect_saturation.
     */
    private class SaturationTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.adjustSaturation(currentBitmap, 1);
            showPreview(bitmap, "effect_saturation");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.adjustSaturation(currentBitmap, 1);
                showAndSave(bitmap, "effect_saturation");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * smooth with the argument 100.0; the result is saved as effect_smooth.
     */
    private class SmoothTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.smooth(currentBitmap, 100.0);
            showPreview(bitmap, "effect_smooth");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.smooth(currentBitmap, 100.0);
                showAndSave(bitmap, "effect_smooth");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * emboss takes only the bitmap; the result is saved as effect_emboss.
     */
    private class EmbossTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.emboss(currentBitmap);
            showPreview(bitmap, "effect_emboss");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.emboss(currentBitmap);
                showAndSave(bitmap, "effect_emboss");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * reduceColorDepth with 32; it differs from ColorDepth64Task only in this value and in the
     * output name effect_color_depth_32.
     */
    private class ColorDepth32Task extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.reduceColorDepth(currentBitmap, 32);
            showPreview(bitmap, "effect_color_depth_32");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.reduceColorDepth(currentBitmap, 32);
                showAndSave(bitmap, "effect_color_depth_32");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * reduceColorDepth with 64; the result is saved as effect_color_depth_64.
     */
    private class ColorDepth64Task extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.reduceColorDepth(currentBitmap, 64);
            showPreview(bitmap, "effect_color_depth_64");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.reduceColorDepth(currentBitmap, 64);
                showAndSave(bitmap, "effect_color_depth_64");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * adjustContrast with 70.0; the result is saved as effect_contrast.
     */
    private class ContrastTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.adjustContrast(currentBitmap, 70.0);
            showPreview(bitmap, "effect_contrast");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.adjustContrast(currentBitmap, 70.0);
                showAndSave(bitmap, "effect_contrast");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * tintColor with 255.0 in its first colour argument and 0.0 in the other two; the green and
     * blue tasks move the 255.0 to the second and third arguments.
     */
    private class RedColorTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.tintColor(currentBitmap, 255.0, 0.0, 0.0);
            showPreview(bitmap, "effect_color_red");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.tintColor(currentBitmap, 255.0, 0.0, 0.0);
                showAndSave(bitmap, "effect_color_red");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * tintColor with 255.0 in the second colour argument only; the result is saved as
     * effect_color_green.
     */
    private class GreenColorTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.tintColor(currentBitmap, 0.0, 255.0, 0.0);
            showPreview(bitmap, "effect_color_green");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.tintColor(currentBitmap, 0.0, 255.0, 0.0);
                showAndSave(bitmap, "effect_color_green");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * tintColor with 255.0 in the third colour argument only; the result is saved as
     * effect_color_blue.
     */
    private class BlueColorTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.tintColor(currentBitmap, 0.0, 0.0, 255.0);
            showPreview(bitmap, "effect_color_blue");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.tintColor(currentBitmap, 0.0, 0.0, 255.0);
                showAndSave(bitmap, "effect_color_blue");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * adjustBrightness with the argument 80; the result is saved as effect_brightness.
     */
    private class BrightnessTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.adjustBrightness(currentBitmap, 80);
            showPreview(bitmap, "effect_brightness");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.adjustBrightness(currentBitmap, 80);
                showAndSave(bitmap, "effect_brightness");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * boost with 3 and 67.0F. The three boost tasks differ only in this pair, 1 with 40.0F and 2
     * with 30.0F for the others, and in their file names.
     */
    private class Boost3Task extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.boost(currentBitmap, 3, 67.0F);
            showPreview(bitmap, "effect_boost_3");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.boost(currentBitmap, 3, 67.0F);
                showAndSave(bitmap, "effect_boost_3");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * boost with 2 and 30.0F; the result is saved as effect_boost_2.
     */
    private class Boost2Task extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.boost(currentBitmap, 2, 30.0F);
            showPreview(bitmap, "effect_boost_2");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.boost(currentBitmap, 2, 30.0F);
                showAndSave(bitmap, "effect_boost_2");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * boost with 1 and 40.0F; the result is saved as effect_boost_1.
     */
    private class Boost1Task extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.boost(currentBitmap, 1, 40.0F);
            showPreview(bitmap, "effect_boost_1");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.boost(currentBitmap, 1, 40.0F);
                showAndSave(bitmap, "effect_boost_1");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * blackSketch takes only the bitmap; the result is saved as effect_black.
     */
    private class BlackSketchTask extends AsyncTask<Integer, String, Bitmap> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = filters.blackSketch(currentBitmap);
            showPreview(bitmap, "effect_black");
            return currentBitmap;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                Bitmap bitmap = filters.blackSketch(currentBitmap);
                showAndSave(bitmap, "effect_black");
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a default AdRequest and hands it to the banner view. It is called only from onCreate,
     * after the network check.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Requests an interstitial only when none is loading or already loaded, so repeated calls
     * never start a second request.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Shows the ad only when one is loaded. Otherwise it calls onInterstitialClosed directly, so
     * whatever follows an interstitial runs the same way whether or not an ad appeared.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onInterstitialClosed();
        }
    }

    /**
     * Shared end point for the no-ad branch of showInterstitialAd and for the listener's
     * onAdClosed. With no body, nothing runs after an ad in either path.
     */
    private void onInterstitialClosed() {
    }

    /**
     * True only when there is an active network that is connected or connecting.
     * getActiveNetworkInfo returns null when there is no default network, and the && then yields
     * false before the second call is made.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    // Click handler for the effect buttons declared in the layout
    public void onClick(View v) {
        // Each effect case builds a new task because an AsyncTask instance can run execute only
        // once. The dialog is shown before execute, so it already exists when onPostExecute
        // dismisses it. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.effect_no:
                // The displayed image and the bitmap that Done passes back both revert.
                imageView.setImageBitmap(currentBitmap);
                AppConfig.sharedBitmap = currentBitmap;
                break;
            case R.id.effect_sepia:
                EffectsActivity.SepiaTask sepiaTask = new EffectsActivity.SepiaTask();
                // The fourth argument makes the dialog indeterminate and the fifth makes it not
                // cancelable, so the back key cannot close it while the filter runs. Every effect
                // uses the same title and message.
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                // The style is set after show has already displayed the dialog; the same two steps
                // repeat in every case below.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                sepiaTask.execute();
                break;
            case R.id.effect_sepia_green:
                EffectsActivity.SepiaGreenTask sepiaGreenTask = new EffectsActivity.SepiaGreenTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                sepiaGreenTask.execute();
                break;
            case R.id.effect_sepia_blue:
                EffectsActivity.SepiaBlueTask sepiaBlueTask = new EffectsActivity.SepiaBlueTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                sepiaBlueTask.execute();
                break;
            case R.id.effect_sheding_cyan:
                EffectsActivity.CyanShadingTask cyanShadingTask = new EffectsActivity.CyanShadingTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                cyanShadingTask.execute();
                break;
            case R.id.effect_engrave:
                EffectsActivity.EngraveTask engraveTask = new EffectsActivity.EngraveTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                engraveTask.execute();
                break;
            case R.id.effect_flea:
                EffectsActivity.FleaTask fleaTask = new EffectsActivity.FleaTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                fleaTask.execute();
                break;
            // The case id keeps the spelling gaussian_blue, matching the task's output name; the
            // task itself calls gaussianBlur.
            case R.id.effect_gaussian_blue:
                EffectsActivity.GaussianBlurTask gaussianBlurTask = new EffectsActivity.GaussianBlurTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                gaussianBlurTask.execute();
                break;
            case R.id.effect_gamma:
                EffectsActivity.GammaTask gammaTask = new EffectsActivity.GammaTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                gammaTask.execute();
                break;
            case R.id.effect_grayscale:
                EffectsActivity.GrayscaleTask grayscaleTask = new EffectsActivity.GrayscaleTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                grayscaleTask.execute();
                break;
            case R.id.effect_hue:
                EffectsActivity.HueTask hueTask = new EffectsActivity.HueTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                hueTask.execute();
                break;
            case R.id.effect_invert:
                EffectsActivity.InvertTask invertTask = new EffectsActivity.InvertTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                invertTask.execute();
                break;
            case R.id.effect_mean_remove:
                EffectsActivity.MeanRemoveTask meanRemoveTask = new EffectsActivity.MeanRemoveTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                meanRemoveTask.execute();
                break;
            case R.id.effect_round_corner:
                EffectsActivity.RoundCornerTask roundCornerTask = new EffectsActivity.RoundCornerTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                roundCornerTask.execute();
                break;
            case R.id.effect_saturation:
                EffectsActivity.SaturationTask saturationTask = new EffectsActivity.SaturationTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                saturationTask.execute();
                break;
            case R.id.effect_smooth:
                EffectsActivity.SmoothTask smoothTask = new EffectsActivity.SmoothTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                smoothTask.execute();
                break;
            case R.id.effect_emboss:
                EffectsActivity.EmbossTask embossTask = new EffectsActivity.EmbossTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                embossTask.execute();
                break;
            case R.id.effect_contrast:
                EffectsActivity.ContrastTask contrastTask = new EffectsActivity.ContrastTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                contrastTask.execute();
                break;
            // The two colour-depth buttons reach separate task classes that differ only in the
            // value 32 or 64.
            case R.id.effect_color_depth_32:
                EffectsActivity.ColorDepth32Task colorDepth32Task = new EffectsActivity.ColorDepth32Task();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                colorDepth32Task.execute();
                break;
            case R.id.effect_color_depth_64:
                EffectsActivity.ColorDepth64Task colorDepth64Task = new EffectsActivity.ColorDepth64Task();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                colorDepth64Task.execute();
                break;
            case R.id.effect_color_red:
                EffectsActivity.RedColorTask redColorTask = new EffectsActivity.RedColorTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                redColorTask.execute();
                break;
            case R.id.effect_color_green:
                EffectsActivity.GreenColorTask greenColorTask = new EffectsActivity.GreenColorTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                greenColorTask.execute();
                break;
            case R.id.effect_color_blue:
                EffectsActivity.BlueColorTask blueColorTask = new EffectsActivity.BlueColorTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                blueColorTask.execute();
                break;
            case R.id.effect_brightness:
                EffectsActivity.BrightnessTask brightnessTask = new EffectsActivity.BrightnessTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                brightnessTask.execute();
                break;
            // Each boost id starts the task with the matching number, whatever order the task
            // classes are declared in.
            case R.id.effect_boost_1:
                EffectsActivity.Boost1Task boost1Task = new EffectsActivity.Boost1Task();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                boost1Task.execute();
                break;
            case R.id.effect_boost_2:
                EffectsActivity.Boost2Task boost2Task = new EffectsActivity.Boost2Task();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                boost2Task.execute();
                break;
            case R.id.effect_boost_3:
                EffectsActivity.Boost3Task boost3Task = new EffectsActivity.Boost3Task();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                boost3Task.execute();
                break;
            // Last effect case. Any id not listed above, including the Done button, which has its
            // own listener, falls through the switch untouched.
            case R.id.effect_black:
                EffectsActivity.BlackSketchTask blackSketchTask = new EffectsActivity.BlackSketchTask();
                progressDialog = ProgressDialog.show(this, "Sketching",
                        "Wait a moment please", true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                blackSketchTask.execute();
                break;

        }
    }

    /**
     * Sets up the views, takes the photo from PhotoEditor, wires Done, styles the toolbar and
     * starts ad loading. Every task reads currentBitmap, filters and the views assigned here, so
     * this must run before any effect click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        rootLayout = findViewById(R.id.rel);
        imageView = findViewById(R.id.image);
        doneButton = findViewById(R.id.done);

        // All three references point at the incoming photo, so pressing Done, or No effect, before
        // any filter has run hands back the same bitmap.
        sourceBitmap = PhotoEditor.originalBitmap;
        imageView.setImageBitmap(sourceBitmap);
        currentBitmap = sourceBitmap;
        AppConfig.sharedBitmap = sourceBitmap;

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the last effect result back to PhotoEditor. If no effect ran in this
                // activity, this is the photo as it came in.
                PhotoEditor.originalBitmap = AppConfig.sharedBitmap;
                // finish only asks for the activity to close, so the rest of this handler still
                // runs and can show the interstitial over the closing screen.
                finish();
                showInterstitialAd();
            }
        });

//----------------toolbar--------------------------
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This title is cleared again just after setSupportActionBar, so the text that shows comes
        // from the custom toolbar_title view in the font loaded from AppConfig.fontPath.
        toolbar.setTitle(R.string.app_name);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);

        assert actionBar != null;
        // The up arrow is handled in onOptionsItemSelected, where android.R.id.home maps to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // setElevation on the action bar is called only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25.0F);
        }

        bannerAd = findViewById(R.id.ad_view);

        // The banner is requested only when a network is reported. Any exception from loading is
        // printed so that activity setup continues.
        if (isNetworkAvailable()) {
            try {
                loadBannerAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // A closed ad ends in onInterstitialClosed, the same hook showInterstitialAd calls when no
        // ad is ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed();
            }
        });

        // Preloading here gives the ad the whole editing session to arrive before Done calls
        // showInterstitialAd.
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu items show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home branch returns true directly; share, more apps, rate and unknown items all
        // fall through to the super call at the end.
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            // The two strings are joined with no separator, so any space between message and link
            // must already be part of shareMessage.
            String shareBody = AppConfig.shareMessage + AppConfig.appUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp) {
            // Opens the more-apps address with whatever app handles ACTION_VIEW for it; when none
            // is installed, the exception becomes a toast.
            Uri uri = Uri.parse(AppConfig.moreAppsUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.rate_us) {
            // Rate uses the same appUrl that the share text ends with, and handles a missing
            // viewer with the same toast.
            Uri uri = Uri.parse(AppConfig.appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Every item except home reaches this call, after any intent started above.
        return super.onOptionsItemSelected(item);
    }


}
