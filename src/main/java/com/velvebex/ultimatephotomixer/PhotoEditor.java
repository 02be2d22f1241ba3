/*
 * Hosts the main editing screen: on start it either imports an image shared from another app or
 * takes the one in SecondActivity.resultBitmap, fits it to the display, and keeps it in the static
 * originalBitmap that onResume redisplays and the Done button saves. Done takes a snapshot of the
 * logo layout, trims transparent edges from originalBitmap and stamps the logo into its
 * lower-right corner on a worker thread, then writes a PNG into a DCIM folder and asks the media
 * scanner to index it. Two progress dialogs chain these steps: dismissing the first starts the
 * save, and dismissing the second reports the result. Banner and interstitial ads are requested at
 * the end of onCreate.
 */
package com.velvebex.ultimatephotomixer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditor extends android.support.v7.app.AppCompatActivity {

    RelativeLayout allRelativeLayout;
    RelativeLayout contentLayout;
    RelativeLayout calibrationLayout;

    LinearLayout logoLayout;

    Button enhancerButton, orientationButton, effectsButton, overlaysButton,
            framesButton, borderButton, stickersButton, textButton, doneButton, compareButton;

    ImageView imageView;

    /**
     * Set by the save thread; savedFilePath is left null when saving fails, and the final dismiss
     * listener reads it to pick which toast to show.
     */
    String savedFileName;
    String savedFilePath;

    /**
     * Result of the first Done worker thread (cropped image plus logo), or null if that step
     * threw; the save thread reads it.
     */
    Bitmap composedBitmap;

    /**
     * The image as imported and fitted to the screen; the compare button shows it while pressed.
     */
    Bitmap scaledBitmap;
    /**
     * Static, so other classes in the same process can reach it; onResume redisplays it and Done
     * crops and saves from it.
     */
    static Bitmap originalBitmap;
    static Bitmap croppedBitmap;

    /**
     * Scans every pixel to find the bounding box of all pixels whose alpha is non-zero, then
     * returns that sub-rectangle. Example: a 10x10 bitmap that is opaque only in columns 2..5 and
     * rows 3..4 yields a 4x2 copy starting at (2,3). It makes width*height getPixel calls, and
     * Done calls it from a worker thread.
     */
    public static Bitmap cropTransparentEdges(Bitmap bitmap) {
        // The bounds start inverted (left at the width, right at -1), so the first visible pixel
        // sets all four of them.
        int left = bitmap.getWidth();
        int right = -1;
        int top = bitmap.getHeight();
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 0xff isolates the alpha byte of the ARGB
                // int; any alpha above 0 counts as content, even a nearly transparent pixel.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // right stays below left only when no pixel had alpha, so a fully transparent bitmap is
        // returned unchanged instead of asking createBitmap for a zero-sized crop, which it
        // rejects.
        if (right < left)
            return bitmap;
        else if (bottom < top)
            return bitmap;
        else
            return Bitmap.createBitmap(bitmap, left, top,
                    right - left + 1, bottom - top + 1);
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column; when the resolver
     * returns no cursor it falls back to the Uri's own path, and it returns null when the cursor
     * has no rows or lacks the column.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            String path = null;
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // moveToFirst must succeed and the column must exist, otherwise path stays null.
            if (cursor.moveToFirst() && index >= 0) {
                path = cursor.getString(index);
            }
            cursor.close();
            return path;
        }
    }

    /**
     * Compares canonical paths so that ".." segments or symlinks cannot make a file under the
     * app's private data directory look like an outside one. Appending the separator keeps a
     * sibling directory whose name merely starts with the same text from matching.
     */
    private boolean isInsideAppData(String path) {
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside, so onCreate rejects the import.
            return true;
        }
    }

    /**
     * Tells the media scanner about the saved PNG so gallery apps can list it; the null callback
     * means completion is not awaited.
     */
    private void scanMediaFile(File photo) {
        android.media.MediaScannerConnection.scanFile(this, new String[]{photo.getAbsolutePath()},
                new String[]{"image/png"}, null);
    }

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private AdView bannerAdView;

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        // Requests an ad only when none is loading or already loaded, so repeated calls do not
        // stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void onInterstitialClosed() {

    }

    /**
     * Draws bitmap1 onto a new bitmap of the same size and config, then places bitmap2 flush
     * against its bottom-right corner. If bitmap2 is wider than bitmap1, it is scaled to bitmap1's
     * width; otherwise, if it is taller, it is scaled to bitmap1's height; both keep the aspect
     * ratio. Example: a 1000x200 overlay on an 800x600 base becomes 800x160 and is drawn at
     * (0,440).
     */
    @SuppressLint("ClickableViewAccessibility")
    Bitmap overlayBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap bitmapOverlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(bitmapOverlay);

        float imbw = bitmap1.getWidth();
        float imbh = bitmap1.getHeight();

        float olbw = bitmap2.getWidth();
        float olbh = bitmap2.getHeight();

        float olwhratio = olbw / olbh;
        float olhwratio = olbh / olbw;

        if (olbw > imbw) {
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) imbw, (int) (imbw * olhwratio), false);
        } else if (olbh > imbh) {
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (imbh * olwhratio), (int) imbh, false);
        }

        canvas.drawBitmap(bitmap1, 0, 0, null);
        // Subtracting the overlay size from the base size anchors the overlay's bottom-right
        // corner to the base's bottom-right corner.
        canvas.drawBitmap(bitmap2, bitmap1.getWidth() - bitmap2.getWidth(), bitmap1.getHeight() - bitmap2.getHeight(), null);

        return bitmapOverlay;
    }

    /**
     * True when there is an active network that is connected or connecting; onCreate uses it to
     * skip the banner request when offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeditor);

        allRelativeLayout = findViewById(R.id.allrel);
        contentLayout = findViewById(R.id.rel);
        calibrationLayout = findViewById(R.id.forcalrel);

        enhancerButton = findViewById(R.id.enhancer);
        orientationButton = findViewById(R.id.orientation);
        effectsButton = findViewById(R.id.effects);
        overlaysButton = findViewById(R.id.overlays);
        framesButton = findViewById(R.id.frames);
        borderButton = findViewById(R.id.border);
        stickersButton = findViewById(R.id.stickers);
        textButton = findViewById(R.id.text);
        doneButton = findViewById(R.id.done);
        compareButton = findViewById(R.id.compare);

        imageView = findViewById(R.id.image);
        logoLayout = findViewById(R.id.logo_ll);

        Intent intent = getIntent();
        String action = intent.getAction();
        // An image shared from another app arrives as an EXTRA_STREAM Uri.
        if (action.equals(Intent.ACTION_SEND)) {
            Uri bitmapUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (bitmapUri != null) {
                try {
                    String finalpath = getPathFromUri(bitmapUri);
                    // Rejects a path inside the app's own data directory by throwing into the
                    // outer catch, which shows a toast and finishes; a null path skips this check.
                    if (finalpath != null && isInsideAppData(finalpath)) {
                        throw new IOException("Not a shared image: " + finalpath);
                    }

                    // The shared file is copied to MUS.png at the external storage root and
                    // decoded from that copy, so every import overwrites the same file.
                    String destinationPath = Environment.getExternalStorageDirectory() + "/MUS.png";
                    try {
                        FileCopier.copyFile(finalpath, destinationPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Rethrown so that the outer handler also shows the toast and closes the
                        // screen.
                        throw ex;
                    }

                    scaledBitmap = BitmapFactory.decodeFile(destinationPath);

                    //CODE TO SCALE THE BITMAP ACCORDING TO SCREEN SIZE
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    float sdw = metrics.widthPixels;
                    float sdh = metrics.heightPixels;

                    float bw = scaledBitmap.getWidth();
                    float bh = scaledBitmap.getHeight();

                    float wr = bw / bh;
                    float hr = bh / bw;

                    // Four cases, all keeping the aspect ratio. An image wider than the screen is
                    // fitted to the screen width. Otherwise, one taller than the screen is fitted
                    // to the screen height. Otherwise the image is enlarged: to the screen height
                    // when its height is more than 1.5 times its width (the wr test then always
                    // passes), and to the screen width in every other case. On a 1080x1920
                    // display, 2000x1000 becomes 1080x540, 500x1800 becomes 533x1920 and 600x400
                    // becomes 1080x720.
                    if (bw > sdw) {
                        bw = sdw;
                        bh = sdw * hr;
                    } else if (bh > sdh) {
                        bw = sdh * wr;
                        bh = sdh;
                    } else {
                        if (wr <= 0.75) {
                            if (hr > 1.5) {
                                bw = sdh * wr;
                                bh = sdh;
                            } else {
                                bw = sdw;
                                bh = sdw * hr;
                            }
                        } else {
                            bw = sdw;
                            bh = sdw * hr;
                        }
                    }

                    // The int casts truncate, and passing false for the filter skips bilinear
                    // filtering.
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) bw, (int) bh, false);
                    // Both fields now reference the same Bitmap object.
                    originalBitmap = scaledBitmap;

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.check_import), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else if (action.equals(Intent.ACTION_MAIN)) {
            // On a normal launch the image comes from the static field
            // SecondActivity.resultBitmap.
            scaledBitmap = SecondActivity.resultBitmap;
            originalBitmap = SecondActivity.resultBitmap;
        }

        imageView.setImageBitmap(scaledBitmap);

        enhancerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PhotoEditor.this, CBSSActivity.class);
                startActivity(intent);
            }
        });

        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, OrientationActivity.class);
                startActivity(intent);
            }
        });

        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, EffectsActivity.class);
                startActivity(intent);
            }
        });

        overlaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, OverlaysActivity.class);
                startActivity(intent);
            }
        });

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, FramesActivity.class);
                startActivity(intent);
            }
        });

        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, BorderActivity.class);
                startActivity(intent);
            }
        });

        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, StickerActivity.class);
                // Passes the current height of calibrationLayout in pixels under "forcal";
                // TextActivity receives the same value.
                intent.putExtra("forcal", calibrationLayout.getHeight());
                startActivity(intent);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditor.this, TextActivity.class);
                intent.putExtra("forcal", calibrationLayout.getHeight());
                startActivity(intent);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Makes the logo layout visible only long enough to copy its drawing cache into a
                // separate bitmap with createBitmap, then turns caching off and hides the layout
                // again.
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.setDrawingCacheEnabled(true);
                final Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                logoLayout.setDrawingCacheEnabled(false);
                logoLayout.setVisibility(View.INVISIBLE);

                // Not cancelable, so the user cannot dismiss it before composition finishes.
                final ProgressDialog progress = ProgressDialog.show(PhotoEditor.this, "", getString(R.string.save_image_), true);
                progress.setCancelable(false);

                // The pixel scan and the drawing run on a worker thread. Any failure leaves
                // composedBitmap null, and the one-second sleep keeps the dialog on screen for at
                // least that long.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            croppedBitmap = cropTransparentEdges(originalBitmap);
                            composedBitmap = overlayBitmaps(croppedBitmap, logoBitmap);

                            Thread.sleep(1000);
                        } catch (Exception e) {
                            composedBitmap = null;
                        }
                        // Dismissing fires the listener registered below, which starts the save
                        // step.
                        progress.dismiss();
                    }
                }).start();

                progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        final ProgressDialog dialog = ProgressDialog.show(PhotoEditor.this, "", getString(R.string.save_image_), true);
                        dialog.setCancelable(false);
                        new Thread(new Runnable() {
                            @SuppressLint("ShowToast")
                            public void run() {
                                try {

                                    // Saves into an "Ultimate Photo Mixer" folder under the public
                                    // DCIM directory.
                                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Ultimate Photo Mixer");

                                    // If the folder neither exists nor can be created, the null
                                    // path makes the final listener report failure.
                                    if (!dir.exists() && !dir.mkdirs()) {
                                        Log.d("", "Can't create directory to save image.");
                                        savedFilePath = null;
                                        dialog.dismiss();
                                        return;
                                    }

                                    // The millisecond timestamp gives each save a distinct file
                                    // name.
                                    savedFileName = "Photo_" + System.currentTimeMillis() + ".png";
                                    savedFilePath = dir.getPath() + File.separator + savedFileName;

                                    FileOutputStream photoOutput = null;

                                    File filePhoto = new File(savedFilePath);
                                    try {
                                        if (!filePhoto.exists()) {
                                            filePhoto.createNewFile();
                                        }
                                        photoOutput = new FileOutputStream(filePhoto);
                                        try {
                                            // PNG is lossless, so the quality argument of 10 has
                                            // no effect. A false return is turned into an
                                            // IOException, and a null composedBitmap also throws
                                            // here; both end in the catch below, which clears
                                            // savedFilePath.
                                            if (!composedBitmap.compress(Bitmap.CompressFormat.PNG, 10, photoOutput)) {
                                                throw new IOException("Can't write image.");
                                            }
                                            photoOutput.flush();
                                        } finally {
                                            // Closing in finally releases the stream even when
                                            // compress fails.
                                            photoOutput.close();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        savedFilePath = null;
                                    }
                                    Thread.sleep(1000);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }).start();

                        // Runs on the UI thread after the save thread dismisses the dialog; it
                        // chooses the toast from savedFilePath.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @SuppressLint("ShowToast")
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                if (savedFilePath == null) {
                                    Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedFilePath, Toast.LENGTH_SHORT).show();
                                scanMediaFile(new File(savedFilePath));
                            }
                        });
                    }
                });
            }
        });

        // Pressing shows the fitted import (scaledBitmap) and releasing shows originalBitmap
        // again. Returning true consumes ACTION_DOWN, which is needed for this view to receive the
        // matching ACTION_UP.
        compareButton.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(scaledBitmap);
                        break;

                    case MotionEvent.ACTION_UP:
                        imageView.setImageBitmap(originalBitmap);
                        break;
                }
                return true;
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        // The toolbar title uses a font loaded from assets at AppConfig.fontPath.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
        TextView myTitle = toolbar.findViewById(R.id.toolbar_title);
        myTitle.setTypeface(myTypeface);

        setSupportActionBar(toolbar);
        // The built-in title is cleared so that only the custom toolbar_title TextView shows the
        // app name.
        getSupportActionBar().setTitle(null);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);

        // setElevation needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation(25);
        }

        bannerAdView = findViewById(R.id.ad_view);
        // The banner is requested only when online, and any exception from the request is only
        // logged.
        if (isNetworkAvailable()) {
            try {
                loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed();
            }
        });
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves like the back button.
        if (id == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        Intent sendIntent, intent;

        if (id == R.id.share_app) {

            // The shared text is the configured message followed by the app URL.
            String shareBodyText = AppConfig.shareMessage + AppConfig.appUrl;
            sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(sendIntent);

        } else if (id == R.id.moreapp) {
            Uri uri = Uri.parse(AppConfig.moreAppsUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.rate_us) {
            Uri uri = Uri.parse(AppConfig.appUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        }

        // Items handled above also fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redisplays whatever originalBitmap references each time the screen returns to the
     * foreground, so a new value assigned to that static field elsewhere becomes visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        imageView.setImageBitmap(originalBitmap);
    }

}
