/*
 * Base for the single-photo editing screens. A subclass calls setUpScreen from onCreate, which
 * reads the shared photo, wires done and compare, styles the toolbar and loads the ads. The
 * subclass then calls showResult whenever it computes a new picture. Done writes result back to
 * PhotoEditor.originalBitmap and closes, so the calling screen reads the edit from that field. The
 * sticker and text screens also call setUpItemsArea, after which done captures the drawn items
 * instead of resultBitmap.
 */
package com.velvebex.ultimatephotomixer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * What the enhancer, orientation, border, sticker and text screens share, as the other editing
 * screens do it: the toolbar titled in AppConfig.fontPath, menu_main, the banner and interstitial
 * ads, image showing PhotoEditor.originalBitmap, compare held to show that photo, and done handing
 * the result back to PhotoEditor.originalBitmap.
 */
abstract class EditingActivity extends AppCompatActivity {

    ImageView imageView;
    /** sourceBitmap is the photo as it came in; each screen computes resultBitmap from it. */
    Bitmap sourceBitmap, resultBitmap;
    /** On the sticker and text screens, the photo with its items; done captures it. */
    View itemsArea;
    /**
     * Created and loaded at setup; shown only on done, and only if loading has finished by then.
     */
    private InterstitialAd interstitialAd;

    /** Called from onCreate with the screen's layout. */
    void setUpScreen(int layoutId) {
        setContentView(layoutId);
        imageView = findViewById(R.id.image);
        // PhotoEditor.originalBitmap must be set before the screen starts, because it is read only
        // once, here.
        sourceBitmap = PhotoEditor.originalBitmap;
        // Starting equal to the source means that done with no edit hands the same photo back.
        resultBitmap = sourceBitmap;
        imageView.setImageBitmap(sourceBitmap);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before finish, so the field already holds the edit when the previous
                // screen resumes.
                PhotoEditor.originalBitmap = result();
                finish();
                showInterstitialAd();
            }
        });

        View compareButton = findViewById(R.id.compare);
        // Not every layout has a compare button, so the missing case is skipped.
        if (compareButton != null) {
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing shows the source photo and releasing shows the latest result.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(sourceBitmap);
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(resultBitmap);
                            break;
                    }
                    // Returning true keeps the gesture, so the release reaches this listener.
                    return true;
                }
            });
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title view inside the toolbar layout takes the custom font from assets.
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar's own title is cleared after setSupportActionBar.
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(25.0F);

        // The banner request is made only when a network is available; any failure is printed and
        // the screen carries on.
        if (isNetworkAvailable()) {
            try {
                ((AdView) findViewById(R.id.ad_view)).loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Sticker and text screens: the items area is as tall as the editor's picture area. */
    PhotoSortrView123 setUpItemsArea() {
        itemsArea = findViewById(R.id.items_area);
        // The height comes from the "forcal" intent extra, or stays at the layout's height when
        // the extra is absent. This needs setUpScreen first, so that findViewById can see the
        // content view.
        itemsArea.getLayoutParams().height = getIntent().getIntExtra("forcal", itemsArea.getLayoutParams().height);
        return findViewById(R.id.sortr);
    }

    void showResult(Bitmap bitmap) {
        // Kept for compare's release and for done.
        resultBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** The items area as drawn, trimmed of its transparent edges, or else resultBitmap. */
    private Bitmap result() {
        if (itemsArea == null) {
            return resultBitmap;
        }
        // The drawing cache is turned on only long enough to take the bitmap from it.
        itemsArea.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(itemsArea.getDrawingCache());
        itemsArea.setDrawingCacheEnabled(false);
        // Transparent margins around the drawn content are cut away before the bitmap is handed
        // back.
        return PhotoEditor.cropTransparentEdges(bitmap);
    }

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, this reports false.
        return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back and is fully handled here.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.share_app) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareMessage + AppConfig.appUrl);
            // Shares shareMessage followed by appUrl as plain text.
            startActivity(sharingIntent);
        } else if (item.getItemId() == R.id.moreapp || item.getItemId() == R.id.rate_us) {
            // More-apps and rate-us use the same launch path and differ only in the link.
            String link = item.getItemId() == R.id.moreapp ? AppConfig.moreAppsUrl : AppConfig.appUrl;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        // Items other than home also reach the superclass after being handled here.
        return super.onOptionsItemSelected(item);
    }
}
