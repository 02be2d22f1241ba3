/*
 * Lets the user lay one of thirty frame images over the current photo and pass the framed photo
 * back to the rest of the app. onCreate copies the shared PhotoEditor.originalBitmap into
 * sourceBitmap and resultBitmap. Each frame button decodes its drawable and passes it with
 * sourceBitmap to overlayBitmaps, and the output becomes resultBitmap and is shown. Holding the
 * compare button shows the source until release, and Done writes resultBitmap back to
 * PhotoEditor.originalBitmap before finishing. The rest of onCreate styles the toolbar and
 * requests a banner and an interstitial ad, while the options menu handles Up, share, more apps
 * and rating.
 */
package com.velvebex.ultimatephotomixer;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Extends AppCompatActivity so that onCreate can install the support Toolbar as the action bar and
 * read it back through getSupportActionBar().
 */
public class FramesActivity extends AppCompatActivity {

    /**
     * The single preview. Frame handlers set it to resultBitmap, and the compare button switches
     * it between sourceBitmap and resultBitmap.
     */
    ImageView imageView;
    /**
     * sourceBitmap is assigned only once, in onCreate, so it stays the photo as it arrived.
     * resultBitmap starts as that same object and is replaced by each frame choice, so pressing
     * Done before picking a frame hands back the unchanged photo.
     */
    Bitmap sourceBitmap,resultBitmap;
    /**
     * Button frameNButton is bound to view id fN and, in its click handler, to drawable fN.
     * doneButton commits the result and compareButton previews the source.
     */
    Button doneButton,compareButton,frame1Button,frame2Button,frame3Button,frame4Button,frame5Button,frame6Button,frame7Button,frame8Button,frame9Button,
            frame10Button,frame11Button,frame12Button,frame13Button,frame14Button,frame15Button,frame16Button,frame17Button,frame18Button,frame19Button,
                frame20Button,frame21Button,frame22Button,frame23Button,frame24Button,frame25Button,frame26Button,frame27Button,frame28Button,frame29Button,frame30Button;
    SeekBar seekBar;

    /**
     * Composites the frame over the photo into a new bitmap the size of bitmap_original. The frame
     * is scaled to that size whatever its own dimensions are.
     */
    private Bitmap overlayBitmaps(Bitmap bitmap_original, Bitmap bitmap_topImage) {

        // The output size comes only from the photo. ARGB_8888 keeps a full alpha channel, so
        // translucent frame pixels blend instead of being flattened.
        Bitmap bitmap = Bitmap.createBitmap(bitmap_original.getWidth(), bitmap_original.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapDrawable originalDrawable = new BitmapDrawable(bitmap_original);
        BitmapDrawable topDrawable = new BitmapDrawable(bitmap_topImage);
        Drawable[] layers = {originalDrawable, topDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(bitmap);
        // Both layers are given the whole canvas as bounds, so each BitmapDrawable stretches to
        // fill it. For example, a 1080x720 photo with a 500x500 frame gives a 1080x720 result with
        // the frame stretched to 1080x720, which can change its proportions.
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // LayerDrawable draws layer 0 first and layer 1 over it, so the frame lands on top and the
        // photo shows through wherever the frame is transparent.
        layerDrawable.draw(canvas);


        // Returns a newly created bitmap. The photo is only read from, never drawn on, so
        // sourceBitmap stays unframed for later choices and for the compare button.
        return bitmap;
    }

    /**
     * Bound in onCreate from R.id.ad_view. loadBannerAd relies on this having happened first.
     */
    private AdView adView;
    /**
     * Created in onCreate before loadInterstitialAd runs, because that method calls isLoading()
     * and isLoaded() on it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds a default AdRequest and sends it to the banner. onCreate calls it only when
     * isNetworkAvailable() is true, and wraps the call in a try block.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



    private void loadInterstitialAd() {
        // A request is made only when both interstitialAd.isLoading() and interstitialAd.isLoaded() are false.
        // Otherwise this call does nothing.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void onAdDismissed() {

    }

    /**
     * Returns true when the system reports an active network that is connected or in the middle of
     * connecting. With no active network it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The null test must come first. When there is no active network, getActiveNetworkInfo()
        // returns null, and && then skips isConnectedOrConnecting() on that null.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.activity_frames);

        imageView = findViewById(R.id.image);
        doneButton = findViewById(R.id.done);
        seekBar = findViewById(R.id.seek);
        compareButton = findViewById(R.id.compare);
        frame1Button = findViewById(R.id.f1);
        frame2Button = findViewById(R.id.f2);
        frame3Button = findViewById(R.id.f3);
        frame4Button = findViewById(R.id.f4);
        frame5Button = findViewById(R.id.f5);
        frame6Button = findViewById(R.id.f6);
        frame7Button = findViewById(R.id.f7);
        frame8Button = findViewById(R.id.f8);
        frame9Button = findViewById(R.id.f9);
        frame10Button= findViewById(R.id.f10);
        frame11Button= findViewById(R.id.f11);
        frame12Button= findViewById(R.id.f12);
        frame13Button= findViewById(R.id.f13);
        frame14Button= findViewById(R.id.f14);
        frame15Button= findViewById(R.id.f15);
        frame16Button= findViewById(R.id.f16);
        frame17Button= findViewById(R.id.f17);
        frame18Button= findViewById(R.id.f18);
        frame19Button= findViewById(R.id.f19);
        frame20Button= findViewById(R.id.f20);
        frame21Button= findViewById(R.id.f21);
        frame22Button= findViewById(R.id.f22);
        frame23Button= findViewById(R.id.f23);
        frame24Button= findViewById(R.id.f24);
        frame25Button= findViewById(R.id.f25);
        frame26Button= findViewById(R.id.f26);
        frame27Button= findViewById(R.id.f27);
        frame28Button= findViewById(R.id.f28);
        frame29Button= findViewById(R.id.f29);
        frame30Button= findViewById(R.id.f30);
        // Reads the photo from the static PhotoEditor field. Both fields point at the same bitmap
        // until a frame is chosen.
        sourceBitmap = PhotoEditor.originalBitmap;
        resultBitmap = PhotoEditor.originalBitmap;
        // The screen opens on the unframed photo.
        imageView.setImageBitmap(sourceBitmap);

         // Every frame handler overlays onto sourceBitmap, not onto resultBitmap, so choices
         // replace one another instead of stacking. For example, tapping f3 then f7 shows only the
         // f7 frame over the original photo.
         frame1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The frame drawable is decoded again on every tap, and the decoded bitmap is
                    // only used for this one overlay.
                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
                    // resultBitmap is reassigned only after overlayBitmaps returns. If decoding or
                    // compositing throws, the previous result and the preview stay as they were.
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        // The handlers for f2 through f30 repeat the f1 handler and differ only in the drawable
        // id. Adding a frame means adding a field, a findViewById line with the matching id and a
        // handler like these.
        frame2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f2);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f3);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f4);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f5);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f6);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f7);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f8);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f9);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f10);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame11Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f11);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame12Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f12);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame13Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f13);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame14Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f14);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame15Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f15);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame16Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f16);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame17Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f17);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame18Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f18);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame19Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f19);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });
        frame20Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f20);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame21Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f21);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame22Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f22);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame23Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f23);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame24Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f24);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame25Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f25);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame26Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f26);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame27Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f27);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame28Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f28);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        frame29Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f29);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Last frame handler. The frames run f1 to f30, and each one's button id and drawable id
        // share the same name.
        frame30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Bitmap bitmap_frame = BitmapFactory.decodeResource(getResources(), R.drawable.f30);
                    resultBitmap =overlayBitmaps(sourceBitmap, bitmap_frame);
                    imageView.setImageBitmap(resultBitmap);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

        });


        // Commits the current resultBitmap, which is either the last framed result or the
        // untouched source, and closes the screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Writing the shared static field is this activity's only output. It has to
                    // happen before finish(), because leaving any other way, for example through
                    // the Up arrow, keeps the earlier photo.
                    PhotoEditor.originalBitmap=resultBitmap;
                    finish();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // press shows the original, release shows the framed result
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release are handled. Moves and any other actions fall through the
                // switch and leave the preview unchanged.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setImageBitmap(sourceBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setImageBitmap(resultBitmap);
                        break;
                }

                // Returning true consumes the touch. Without it, the view would get no ACTION_UP
                // after ACTION_DOWN and the preview would stay on the source.
                return true;
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title set here is cleared again once the toolbar becomes the action bar. The visible
        // title is the toolbar_title TextView, which gets the custom font.
        toolbar.setTitle(R.string.app_name);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        // Loads the typeface from the assets path in AppConfig.fontPath. This call is not inside a
        // try block.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
        toolbarTitle.setTypeface(myCustomFont);
        setSupportActionBar(toolbar);

        // Clears the action bar's own title so that it does not appear next to the custom
        // toolbar_title text.
        getSupportActionBar().setTitle(null);
        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        // Shows the Up arrow. Taps on it reach onOptionsItemSelected as android.R.id.home.
        actionbar.setDisplayHomeAsUpEnabled(true);

        // The elevation is set only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionbar.setElevation(25.0F); // setting the shadow of the action bar

        // The banner view is looked up whether or not a network is present. A request is sent only
        // when isNetworkAvailable() reports a connection, and any exception from it is printed and
        // ignored.
        adView = findViewById(R.id.ad_view);
        if (isNetworkAvailable()) {
            try {
                loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        interstitialAd = new InterstitialAd(this);
        // The interstitial's unit id comes from the ad_id_interstitial string resource and is set
        // before the listener is attached and the ad is loaded.
        interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        // The listener is attached before loadInterstitialAd() so it is in place for the first
        // request. Its onAdClosed() callback only forwards to onAdDismissed().
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onAdDismissed();
            }
        });
        // Asks for the first interstitial. Nothing in this file shows it, so this call only
        // fetches it.
        loadInterstitialAd();



    }

    /**
     * Inflates menu_main, which supplies the share_app, moreapp and rate_us items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow goes through onBackPressed. This path never writes
        // PhotoEditor.originalBitmap, so leaving this way discards any frame choice.
        if (item.getItemId() == android.R.id.home){
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Up is consumed here and is not passed to the superclass.
            return true;
        }

        if (item.getItemId() == R.id.share_app){
            // The shared text is AppConfig.shareMessage followed directly by AppConfig.appUrl,
            // with no separator added here.
            String body = AppConfig.shareMessage + AppConfig.appUrl;
            // An ACTION_SEND intent of type text/plain with the text in EXTRA_TEXT lets any app
            // that accepts shared text receive it.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(sharingIntent);

        }else if (item.getItemId() == R.id.moreapp){
            // Opens AppConfig.moreAppsUrl with ACTION_VIEW. If no installed activity can handle
            // the URI, a toast is shown instead of crashing.
            Uri uri = Uri.parse(AppConfig.moreAppsUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }else if (item.getItemId() == R.id.rate_us){
            // The rating link uses the same AppConfig.appUrl as the share text, opened with
            // ACTION_VIEW and the same toast fallback.
            Uri uri = Uri.parse(AppConfig.appUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }

        // The share, more apps and rating branches do not return on their own. After starting
        // their intent, they fall through to the superclass result, as do any other menu items.
        return super.onOptionsItemSelected(item);
    }

}
