/*
 * Builds a two-layer photo composite inside canvasLayout. The background sits in imageView and
 * comes from one of 25 bundled drawables, a camera shot, a gallery pick or a solid color chosen in
 * a picker. The foreground picture sits in canvasImageView, gets blurred edges and can be dragged,
 * pinch-scaled and three-finger rotated through onTouch. Image backgrounds are decoded into
 * currentBitmap, run through fitToCanvas, and canvasLayout is resized to match, while foreground
 * pictures are stored in AppConfig.pickedBitmap and shown through showPreview. An integer under
 * "tut" in default shared preferences steps a tutorial forward, enabling or disabling the action
 * buttons at each stage. The Done button snapshots canvasLayout into the static resultBitmap and
 * opens PhotoEditor, with banner and interstitial ads loaded alongside.
 */
package com.velvebex.ultimatephotomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class SecondActivity extends AppCompatActivity implements
		OnTouchListener {

	/**
	 * Holds the tutorial stage under the key "tut", which the load methods, button handlers and
	 * result handlers read and write. It refers to the same default preferences as defaultPrefs
	 * and settingsPrefs.
	 */
	static SharedPreferences tutorialPrefs;
	/**
	 * Request code for the foreground gallery pick started by launchGallery. onActivityResult
	 * compares against it to call applyPickedBitmap, so it must stay distinct from 3, 4 and 100.
	 */
	private int galleryRequestCode = 1;
	/**
	 * canvasLayout holds the composite that Done captures from its drawing cache. Its size follows
	 * the background image, or fills the parent for a color background. seekLayout holds the two
	 * opacity seek bars.
	 */
	RelativeLayout canvasLayout, seekLayout;
	/**
	 * Strip of background thumbnail buttons, toggled by backButton and hidden by most other
	 * actions; backsHidden tracks whether it is currently hidden.
	 */
	static RelativeLayout backsLayout;
	static Bitmap baseBitmap;
	/**
	 * Snapshot of canvasLayout made by the Done button and scaled with fitToCanvas. It is public
	 * and static, so it stays reachable from other classes after PhotoEditor starts.
	 */
	public static Bitmap resultBitmap;
	/**
	 * The sticker view the Delete button removes. Start over and Delete set it to null, and both
	 * Delete and setSelectedHighlight check for null before using it.
	 */
	static StickerImageView selectedImageView;
	/**
	 * The tutorial code enables and disables the first five of these as stages change;
	 * opacityButton toggles the seek bar panel.
	 */
	static Button backButton,camGalButton, startOverButton, deleteButton, doneButton,opacityButton;
	/**
	 * cameraButton and galleryButton load a background through request codes 4 and 3, and
	 * colorBackButton sets a solid background color. Each of the 25 numbered buttons loads the
	 * bundled drawable with the same number.
	 */
	Button cameraButton, galleryButton, colorBackButton, backgroundButton1,
			backgroundButton2, backgroundButton3, backgroundButton4, backgroundButton5,
			backgroundButton6, backgroundButton7, backgroundButton8, backgroundButton9,
			backgroundButton10, backgroundButton11, backgroundButton12, backgroundButton13,
			backgroundButton14, backgroundButton15, backgroundButton16, backgroundButton17,
			backgroundButton18, backgroundButton19, backgroundButton20, backgroundButton21,
			backgroundButton22, backgroundButton23, backgroundButton24, backgroundButton25;

	DecimalFormat decimalFormat;
	ImageView canvasImageView, imageView;
	/**
	 * Last color chosen in the color picker, starting from white. It also seeds the picker the
	 * next time it opens.
	 */
	int selectedColor = Color.WHITE;

	/**
	 * The fitted background bitmap most recently shown in imageView.
	 */
	Bitmap currentBitmap;
	Animation slideUpAnim, slideDownAnim;
	LinearLayout footerLayout;
	/**
	 * backsHidden mirrors backsLayout's visibility and starts true with the strip closed; changed
	 * is set true after edits.
	 */
	static Boolean backsHidden = true,changed = true;
	/**
	 * Edge blur radius in pixels. showPreview overwrites it with a sixth of the fitted picture's
	 * shorter side.
	 */
	int blurRadius = 150;

	/**
	 * Source of the current background picture. It holds the UPM.jpg output URI for a camera shot
	 * or the picked URI for a gallery pick, and the load methods resolve it to a file path.
	 */
	Uri imageUri;
	SeekBar backImageSeekBar,myImageSeekBar;
	/**
	 * True while seekLayout is visible. The opacity button keeps it in step, and backButton,
	 * camGalButton and Done clear it when they hide the panel.
	 */
	boolean seekLayoutShown;
	SharedPreferences defaultPrefs, settingsPrefs;


	/**
	 * For multi touch
	 */
	private Matrix imageMatrix = new Matrix();
	/**
	 * imageMatrix is applied to canvasImageView after every touch event. savedMatrix is its copy
	 * at gesture start, so each move rebuilds from that copy instead of compounding per-event
	 * changes.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * Gesture states for onTouch. DRAG follows the first finger going down, ZOOM follows a second
	 * finger landing far enough away, and NONE follows any finger lifting.
	 */
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;

	private int touchMode = NONE;
	/**
	 * startPoint is where the drag began and midPoint is the pinch centre. oldSpacing and oldAngle
	 * are the spacing and angle of the first two pointers when the latest extra finger went down.
	 */
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldSpacing = 1f;
	private float oldAngle = 0f, newAngle = 0f;
	/**
	 * Set when an extra finger lands and cleared on every down or up. The rotation branch in
	 * onTouch runs only while it is non-null.
	 */
	private float[] pointerCoords = null;

	/**
	 * Distance between the first two pointers by Pythagoras; pointers at (0, 0) and (30, 40) give
	 * 50. The event must hold at least two pointers.
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float fx = event.getX(0) - event.getX(1);
		float fy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(fx * fx + fy * fy);
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. When the resolver
	 * returns no cursor, the URI's own path is used, which suits file URIs. Otherwise the first
	 * row's column is used, and a cursor with no row or no such column gives null.
	 */
	private String getRealPathFromUri(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			String path = null;
			int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			if (cursor.moveToFirst() && index >= 0) {
				path = cursor.getString(index);
			}
			cursor.close();
			return path;
		}
	}

	/**
	 * Handles request code 4. It copies the camera output at imageUri to MUS.png on external
	 * storage and decodes that copy. The camera button deletes MUS.png before launching, so a
	 * failed copy leaves nothing to decode and ends in the check_import toast rather than showing
	 * an older picture.
	 */
	@SuppressLint("ShowToast")
	private void loadCapturedImage(int resultCode, Intent data) 
	{     
		String camPath = getRealPathFromUri(imageUri);
		String filename = Environment.getExternalStorageDirectory() + "/MUS.png";
		try {
			FileCopier.copyFile(camPath, filename);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		currentBitmap = BitmapFactory.decodeFile(filename);
		if (currentBitmap == null){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import),Toast.LENGTH_SHORT).show();
			return;
		}
		// Sizing canvasLayout to the fitted bitmap makes the drawing-cache snapshot taken at Done
		// match the background's size.
		currentBitmap = fitToCanvas(currentBitmap);
		imageView.setImageBitmap(currentBitmap);
		canvasLayout.setBackgroundColor(Color.TRANSPARENT);
		canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
		changed = true;
		backsLayout.setVisibility(View.GONE);
		backsHidden = true;
		// Tutorial stage 0 moves to 1 here. Only camGalButton stays enabled, so the next step
		// available is picking the foreground.
		if (tutorialPrefs.getInt("tut", 0) == 0){
			backsLayout.setVisibility(View.GONE);
			backsHidden = true;
			backButton.setEnabled(false);
			camGalButton.setEnabled(true);
			startOverButton.setEnabled(false);
			deleteButton.setEnabled(false);
			doneButton.setEnabled(false);
			Editor editor = tutorialPrefs.edit();
			editor.putInt("tut", 1);
			editor.commit();
		}
	}

	/** Determine the midpoint between the first two touch-points. */
	private void midPoint(PointF point, MotionEvent event) {
		// Writes into the given point instead of allocating one; pointers at (100, 200) and (300,
		// 400) give (200, 300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Removes MediaStore image rows whose DATA column equals this path, so the media index drops
	 * its entry for the deleted file. Any failure is printed and ignored.
	 */
	private void deleteFromMediaStore(File path){
		try{
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { path.getPath() });
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/** Calculate the degree to be rotated by. */
	private float rotationAngle(MotionEvent event) {
		// Angle in degrees of the vector from pointer 1 to pointer 0, between -180 and 180 as
		// atan2 returns it; a difference of (10, 10) gives 45.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Handles request code 3. It resolves the picked URI to a file path, copies that file to
	 * MUS.png, decodes the copy and then repeats the display and tutorial steps of
	 * loadCapturedImage. data must be non-null, because its URI is read at once. If no path
	 * resolves, the copy fails and is printed, and the decode finds no MUS.png because the gallery
	 * button deleted it.
	 */
	@SuppressLint("ShowToast")
	private void loadPickedImage(int resultCode, Intent data) throws IOException
	{     
		String galPath = null;   
		imageUri = data.getData();
		galPath = getRealPathFromUri(imageUri);
		String filename1 = Environment.getExternalStorageDirectory() + "/MUS.png";
		try {
			FileCopier.copyFile(galPath, filename1);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		currentBitmap = BitmapFactory.decodeFile(filename1);
		if (currentBitmap == null){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import),Toast.LENGTH_SHORT).show();
			return;
		}
		currentBitmap = fitToCanvas(currentBitmap);
		imageView.setImageBitmap(currentBitmap);
		canvasLayout.setBackgroundColor(Color.TRANSPARENT);
		canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
		changed = true;
		backsLayout.setVisibility(View.GONE);
		backsHidden = true;
		if (tutorialPrefs.getInt("tut", 0) == 0){
			backsLayout.setVisibility(View.GONE);
			backsHidden = true;
			backButton.setEnabled(false);
			camGalButton.setEnabled(true);
			startOverButton.setEnabled(false);
			deleteButton.setEnabled(false);
			doneButton.setEnabled(false);
			Editor editor = tutorialPrefs.edit();
			editor.putInt("tut", 1);
			editor.commit();
		} 
	}

	private Uri cameraUri;

	/**
	 * Returns a new, not yet created file in a folder under the shared Pictures directory. The
	 * name is IMG_, then a local timestamp in the pattern year-month-day underscore
	 * hour-minute-second, then .jpg. Only type 1 yields a file; any other type, or a folder that
	 * can't be made, gives null.
	 */
	private static File createOutputFile(int type)
	{
		try
		{
			File imageDir=new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), "Hello Camera");
			if(!imageDir.exists() && !imageDir.mkdirs())
			{
				Log.d("Hello Camera","Oops! Failed create Hello Camera directory");
				return null;
			}
			String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			File outputFile=null;
			if(type==1)
			{
				outputFile=new File(imageDir.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
			}
			return outputFile;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Handles request code 1. Decodes the picked picture at full size, keeps it in
	 * AppConfig.pickedBitmap and shows it with blurred edges. Tutorial stage 1 advances to 2. A
	 * picture that can't be read gives the check_import toast instead.
	 */
	private void applyPickedBitmap(Intent data) {
		Bitmap bitmap = null;
		// A null intent leaves bitmap null, and so does an IOException from getBitmap; both cases
		// end in the toast below.
		if (data != null) {
			try {
				bitmap = MediaStore.Images.Media
						.getBitmap(
								getApplicationContext().getContentResolver(),
								data.getData());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_import),Toast.LENGTH_SHORT).show();
			return;
		}
		AppConfig.pickedBitmap = bitmap;
		showPreview(AppConfig.pickedBitmap);
		// Stage 1 moves to 2, enabling all five action buttons now that a foreground exists.
		if (tutorialPrefs.getInt("tut", 0) == 1) {
			backButton.setEnabled(true);
			camGalButton.setEnabled(true);
			startOverButton.setEnabled(true);
			deleteButton.setEnabled(true);
			doneButton.setEnabled(true);
			Editor editor = tutorialPrefs.edit();
			editor.putInt("tut", 2);
			editor.commit();
		}
	}


	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Requests a banner for adView. onCreate calls it only when hasConnection reports a network.
	 */
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void loadInterstitialAd() {
		// Skips a new request while one is in flight or an ad is already ready, so repeated calls
		// don't stack loads.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}

	}

	/**
	 * Shows the preloaded interstitial when it is ready. Otherwise it calls onAdDismissed
	 * directly, the same hook the ad listener calls when an ad closes.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			onAdDismissed();
		}
	}

	private void onAdDismissed() {
	}


	/**
	 * Starts the camera with request code 100 and asks it to write the full-size shot to a new
	 * file from createOutputUri; cameraUri keeps that URI for loadCameraPhoto. Any exception, such
	 * as no app handling the capture intent, is printed and nothing starts.
	 */
	private void launchCamera(){
		try{
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraUri = createOutputUri(1);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
			startActivityForResult(cameraIntent,100);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Opens a chooser of apps that return content of any image type. The result comes back under
	 * galleryRequestCode.
	 */
	private void launchGallery(){
		try{
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(galleryIntent,"Select File"),galleryRequestCode);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the shot at one eighth of each side, one sixty-fourth of the pixels, so 4000 x 3000
	 * becomes 500 x 375. A null cameraUri or an undecodable file ends in a caught and printed
	 * NullPointerException. In the undecodable case AppConfig.pickedBitmap is already set to null,
	 * while the preview and tutorial stay unchanged.
	 */
	private void loadCameraPhoto(){
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			AppConfig.pickedBitmap = BitmapFactory.decodeFile(cameraUri.getPath(), options);
			showPreview(AppConfig.pickedBitmap);
			if (tutorialPrefs.getInt("tut", 0) == 1){
				backButton.setEnabled(true);
				camGalButton.setEnabled(true);
				startOverButton.setEnabled(true);
				deleteButton.setEnabled(true);
				doneButton.setEnabled(true);  
				Editor editor = tutorialPrefs.edit();
				editor.putInt("tut", 2);
				editor.commit();  
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	/**
	 * Moves tutorial stage 0 to 1 after a bundled background is chosen; at any other stage it
	 * changes nothing.
	 */
	private void advanceTutorial(){
		if (tutorialPrefs.getInt("tut", 0) == 0){
			backsLayout.setVisibility(View.GONE);
			backsHidden = true;
			backButton.setEnabled(false);
			camGalButton.setEnabled(true);
			startOverButton.setEnabled(false);
			deleteButton.setEnabled(false);
			doneButton.setEnabled(false);
			Editor editor = tutorialPrefs.edit();
			editor.putInt("tut", 1);
			editor.commit();  			
		}
	} 
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isOnline(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()){
			return true;
		}
		return false;
	}

	/**
	 * Binds every view, wires all handlers, sets up the toolbar and starts ad loading. Handlers
	 * reach views through fields, so all findViewById calls here must run before any listener can
	 * fire.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_camera_gallery_view);
		imageView = findViewById(R.id.image);
		camGalButton = findViewById(R.id.camgal);
		backButton = findViewById(R.id.backs);
		doneButton = findViewById(R.id.done);
		deleteButton = findViewById(R.id.delete);
		startOverButton = findViewById(R.id.startover);
		
		seekLayout = findViewById(R.id.seek_layout);
		opacityButton = findViewById(R.id.opacity);
		backImageSeekBar = findViewById(R.id.back_image_seekbar);
		myImageSeekBar = findViewById(R.id.my_image_seekbar);
		colorBackButton = findViewById(R.id.colorback);
		cameraButton = findViewById(R.id.cam1);
		galleryButton = findViewById(R.id.gal1);
		footerLayout = findViewById(R.id.footer);
		footerLayout.setVisibility(View.VISIBLE);
		canvasLayout = findViewById(R.id.rel);
		canvasImageView = findViewById(R.id.rel1);
		backsLayout = findViewById(R.id.backs_rel);
		backgroundButton1 = findViewById(R.id.b1);
		backgroundButton2 = findViewById(R.id.b2);
		backgroundButton3 = findViewById(R.id.b3);
		backgroundButton4 = findViewById(R.id.b4);
		backgroundButton5 = findViewById(R.id.b5);
		backgroundButton6 = findViewById(R.id.b6);
		backgroundButton7 = findViewById(R.id.b7);
		backgroundButton8 = findViewById(R.id.b8);
		backgroundButton9 = findViewById(R.id.b9);
		backgroundButton10 = findViewById(R.id.b10);
		backgroundButton11 = findViewById(R.id.b11);
		backgroundButton12 = findViewById(R.id.b12);
		backgroundButton13 = findViewById(R.id.b13);
		backgroundButton14 = findViewById(R.id.b14);
		backgroundButton15 = findViewById(R.id.b15);
		backgroundButton16 = findViewById(R.id.b16);
		backgroundButton17 = findViewById(R.id.b17);
		backgroundButton18 = findViewById(R.id.b18);
		backgroundButton19 = findViewById(R.id.b19);
		backgroundButton20 = findViewById(R.id.b20);
		backgroundButton21 = findViewById(R.id.b21);
		backgroundButton22 = findViewById(R.id.b22);
		backgroundButton23 = findViewById(R.id.b23);
		backgroundButton24 = findViewById(R.id.b24);
		backgroundButton25 = findViewById(R.id.b25);
		
		canvasImageView.setOnTouchListener(this);

		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_up);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down); 
		footerLayout.setVisibility(View.VISIBLE); 
		footerLayout.startAnimation(slideUpAnim); 

		// All three preference fields refer to the same default SharedPreferences, so a stage
		// written through tutorialPrefs is visible through the other two.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		tutorialPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Alpha runs from 0, invisible, to 255, opaque. Bar progress goes straight to
		// setImageAlpha, and this bar drives the background imageView from a start of 125, just
		// under half.
		backImageSeekBar.setMax(255);
		decimalFormat = new DecimalFormat("#.##");
		backImageSeekBar.setProgress(125); 
		imageView.setImageAlpha(125);
		backImageSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				imageView.setImageAlpha(progress);
			}
		});
		// The second bar drives the foreground canvasImageView the same way, also starting at 125.
		myImageSeekBar.setMax(255);
		decimalFormat = new DecimalFormat("#.##");
		myImageSeekBar.setProgress(125); 
		canvasImageView.setImageAlpha(125);
		myImageSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				canvasImageView.setImageAlpha(progress);
			}
		});

		////Click Event Of Camera Gallery Button ////
		camGalButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View arg0) {
				// Before the camera or gallery choice opens, this hides both panels and removes
				// the working files MUS.png, UPM.jpg and DCIM/share.png along with their media
				// entries. No earlier result is then left on disk.
				seekLayout.setVisibility(View.GONE);
				seekLayoutShown = false;
				setSelectedHighlight(false);
				changed = true;
				backsLayout.setVisibility(View.GONE);
				backsHidden = true;

				try {
					String filepath = Environment.getExternalStorageDirectory() + "/MUS.png";
					Uri uri = Uri.parse(filepath);
					// Each file is tried three ways: a plain delete, then a delete through its
					// canonical path, then Context.deleteFile, which removes a file with the same
					// name from the app's private files directory.
					File file = new File(uri.getPath());          
					file.delete();
					if(file.exists()){     
						file.getCanonicalFile().delete();
						if(file.exists()){
							getApplicationContext().deleteFile(file.getName());
						}
					}
					deleteFromMediaStore(file);
					String filepath1 = Environment.getExternalStorageDirectory() + "/UPM.jpg";
					Uri uri1 = Uri.parse(filepath1);
					File file1 = new File(uri1.getPath());          
					file1.delete();
					if(file1.exists()){     
						file1.getCanonicalFile().delete();
						if(file1.exists()){
							getApplicationContext().deleteFile(file1.getName());
						}
					}
					deleteFromMediaStore(file1);

					// Uri.parse on this file URI yields the path /sdcard/DCIM/share.png. The two
					// paths above have no scheme and come back unchanged from getPath.
					String filepath2 = "file:///sdcard/DCIM/share.png";
					Uri uri2 = Uri.parse(filepath2);
					File file2 = new File(uri2.getPath());
					file2.delete();
					if(file2.exists()){
						file2.getCanonicalFile().delete();
						if(file2.exists()){
							getApplicationContext().deleteFile(file2.getName());  
						}
					}
					deleteFromMediaStore(file2);

				}
				catch(IOException e){
					e.printStackTrace();
				}

				// In this two-button dialog, camera goes to launchCamera with code 100 and gallery
				// goes to launchGallery with code 1. Both results become the foreground through
				// onActivityResult.
				final Dialog dialog = new Dialog(SecondActivity.this);
				dialog.setContentView(R.layout.camgal_dialog);
				dialog.setTitle(getResources().getString(R.string.select));
				Button cameraButton = dialog.findViewById(R.id.cam);
				Button galleryButton = dialog.findViewById(R.id.gal);
				cameraButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg) {   
						launchCamera();         
						dialog.dismiss();
					}   
				});     

				galleryButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg) {   
						launchGallery();         
						dialog.dismiss();
					}   
				});

				dialog.show();

			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seekLayout.setVisibility(View.GONE);
				seekLayoutShown = false;
				setSelectedHighlight(false);
				// Toggles the background strip. Every click also hides the opacity panel, so the
				// two panels are never open together.
				if (backsHidden == true) {
					backsLayout.setVisibility(View.VISIBLE);
					backsHidden = false;
					changed = true;
				} else {
					backsLayout.setVisibility(View.GONE);
					backsHidden = true;

				}
			}
		});

		opacityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The background strip always closes here, which keeps it from showing alongside
				// the opacity panel.
				backsLayout.setVisibility(View.GONE);
				backsHidden = true;
				if (seekLayoutShown)
				{
					seekLayoutShown = false;
					seekLayout.setVisibility(View.GONE);
				}
				else
				{
					seekLayoutShown  = true;
					seekLayout.setVisibility(View.VISIBLE);
				}

			}
		});
		OnSeekBarChangeListener blurSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean b) {
				if (progress == 0) {
					selectedImageView.setImageBitmap(blurEdges(baseBitmap, 1));
					selectedImageView.setContentDescription("1");
					blurRadius = 1;
				}
				else {
					selectedImageView.setImageBitmap(blurEdges(baseBitmap,progress));
					selectedImageView.setContentDescription("" + progress);
					blurRadius = progress;
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (tutorialPrefs.getInt("tut", 0) == 3) {
					backButton.setEnabled(false);
					camGalButton.setEnabled(false);
					startOverButton.setEnabled(false);
					deleteButton.setEnabled(false);
					doneButton.setEnabled(false);
					Editor editor = tutorialPrefs.edit();
					editor.putInt("tut", 4);
					editor.commit();
				}
			}
		};

		colorBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the color picker seeded with the last chosen color. Cancelling leaves
				// everything as it was.
				yuku.ambilwarna.AmbilWarnaDialog colorPicker = new yuku.ambilwarna.AmbilWarnaDialog(SecondActivity.this,selectedColor, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {   
					@Override
					public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
					}
					@Override   
					public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
						// A color background replaces the picture. canvasLayout fills its parent
						// and imageView is cleared, so the snapshot at Done shows the color under
						// the foreground.
						canvasLayout.setBackgroundColor(color);
						selectedColor = color;
						canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
						imageView.setImageBitmap(null);
						changed = true;
						backsLayout.setVisibility(View.GONE);
						backsHidden = true;
						// Same stage 0 to 1 step as for a picture background.
						if (tutorialPrefs.getInt("tut", 0) == 0){
							backsLayout.setVisibility(View.GONE);
							backsHidden = true;
							backButton.setEnabled(false);
							camGalButton.setEnabled(true);
							startOverButton.setEnabled(false);
							deleteButton.setEnabled(false);
							doneButton.setEnabled(false);
							Editor editor = tutorialPrefs.edit();
							editor.putInt("tut", 1);
							editor.commit();  
						}   
					}
				});
				colorPicker.show();
			}
		});

		cameraButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// Clears the same working files as camGalButton. A capture that writes nothing
				// then leaves no old UPM.jpg or MUS.png for loadCapturedImage to pick up.
				try {
					String filepath = Environment.getExternalStorageDirectory() + "/MUS.png";
					Uri uri = Uri.parse(filepath);
					File file = new File(uri.getPath());          
					file.delete();
					if(file.exists()){     
						file.getCanonicalFile().delete();
						if(file.exists()){
							getApplicationContext().deleteFile(file.getName());
						}
					}
					deleteFromMediaStore(file);

					String filepath1 = Environment.getExternalStorageDirectory() + "/UPM.jpg";
					Uri uri1 = Uri.parse(filepath1);
					File file1 = new File(uri1.getPath());          
					file1.delete();
					if(file1.exists()){     
						file1.getCanonicalFile().delete();
						if(file1.exists()){
							getApplicationContext().deleteFile(file1.getName());
						}
					}
					deleteFromMediaStore(file1);

					String filepath2 = "file:///sdcard/DCIM/share.png";
					Uri uri2 = Uri.parse(filepath2);
					File file2 = new File(uri2.getPath());
					file2.delete();
					if(file2.exists()){
						file2.getCanonicalFile().delete();
						if(file2.exists()){
							getApplicationContext().deleteFile(file2.getName());  
						}
					}
					deleteFromMediaStore(file2);

				}
				catch(IOException e){
					e.printStackTrace();
				}
				// The camera writes to UPM.jpg at the external storage root. imageUri remembers
				// that URI because loadCapturedImage reads from it, and the result comes back as
				// request code 4.
				Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "UPM.jpg"));
				takePicture.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
				imageUri = photoUri;
				startActivityForResult(takePicture, 4);
			}
		});
		galleryButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				try {
					String filepath = Environment.getExternalStorageDirectory() + "/MUS.png";
					Uri uri = Uri.parse(filepath);
					File file = new File(uri.getPath());          
					file.delete();
					if(file.exists()){     
						file.getCanonicalFile().delete();
						if(file.exists()){
							getApplicationContext().deleteFile(file.getName());
						}
					}
					deleteFromMediaStore(file);

					String filepath1 = Environment.getExternalStorageDirectory() + "/UPM.jpg";
					Uri uri1 = Uri.parse(filepath1);
					File file1 = new File(uri1.getPath());          
					file1.delete();
					if(file1.exists()){     
						file1.getCanonicalFile().delete();
						if(file1.exists()){
							getApplicationContext().deleteFile(file1.getName());
						}
					}
					deleteFromMediaStore(file1);

					String filepath2 = "file:///sdcard/DCIM/share.png";
					Uri uri2 = Uri.parse(filepath2);
					File file2 = new File(uri2.getPath());
					file2.delete();
					if(file2.exists()){
						file2.getCanonicalFile().delete();
						if(file2.exists()){
							getApplicationContext().deleteFile(file2.getName());  
						}
					}
					deleteFromMediaStore(file2);


				}
				catch(IOException e){
					e.printStackTrace();
				}
				// The picker starts only when external storage is mounted, where loadPickedImage
				// copies the pick to MUS.png; otherwise the click ends after the deletes. Results
				// come back as request code 3.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_PICK);
					startActivityForResult(Intent.createChooser(galleryIntent,getApplicationContext().getString(R.string.selectfrom)),3);
				}
			}
		});

		startOverButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(SecondActivity.this).create();
				alertDialog.setTitle(getResources().getString(R.string.startover_alert));
				alertDialog.setMessage(getResources().getString(R.string.startover_msg));

				// Yes clears the background picture and color and drops the selected sticker. The
				// foreground in canvasImageView and its matrix stay as they are.
				alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						changed = true;
						backsLayout.setVisibility(View.GONE);
						backsHidden = true;
						setSelectedHighlight(false);
						deleteButton.setVisibility(View.INVISIBLE);
						imageView.setImageBitmap(null);
						canvasLayout.setBackgroundColor(Color.TRANSPARENT);
						selectedImageView = null;
						dialog.cancel();
					}
				});

				// No closes the dialog without changing anything.
				alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every child of the sticker's parent, not only the sticker, and detaches
				// the parent's touch listener. The parent must be a RelativeLayout for the cast to
				// hold. With nothing selected, the click does nothing.
				if (selectedImageView != null) {
					selectedImageView.setImageBitmap(null);
					RelativeLayout parent = (RelativeLayout) selectedImageView.getParent();
					parent.removeAllViews();
					parent.setOnTouchListener(null);
					selectedImageView = null;
					deleteButton.setVisibility(View.INVISIBLE);
					changed = true;
					setSelectedHighlight(false);
				}

			}
		});

		doneButton.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						seekLayout.setVisibility(View.GONE);
						seekLayoutShown = false;
						changed = true;
						backsLayout.setVisibility(View.GONE);
						backsHidden = true;
						setSelectedHighlight(false);
						// createBitmap copies the drawing cache, so the snapshot survives
						// disabling the cache on the next line. The copy is then scaled with
						// fitToCanvas into resultBitmap.
						canvasLayout.setDrawingCacheEnabled(true);
						resultBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
						canvasLayout.setDrawingCacheEnabled(false);
						resultBitmap = fitToCanvas(resultBitmap);
						// PhotoEditor starts first and the interstitial is shown afterwards. When
						// no interstitial is loaded, showInterstitialAd falls back to
						// onAdDismissed.
						Intent previewIntent = new Intent(SecondActivity.this, PhotoEditor.class);
						previewIntent.setAction(Intent.ACTION_MAIN);
						startActivity(previewIntent);
						showInterstitialAd();
					}
				}
				);

		// Each of the 25 bundled background buttons repeats this handler. It decodes the drawable
		// with its number, fits it, sizes canvasLayout to it, drops any color background and
		// advances the tutorial from stage 0. Unlike camera and gallery backgrounds, these don't
		// close backsLayout except at stage 0.
		backgroundButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b1);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b2);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b3);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b4);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b5);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b6);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b7);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b8);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b9);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b10);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b11);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b12);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b13);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b14);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b15);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b16);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton17.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b17);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton18.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b18);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton19.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b19);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton20.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b20);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton21.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b21);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b22);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton23.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b23);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton24.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b24);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});

		backgroundButton25.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b25);
				currentBitmap = fitToCanvas(currentBitmap);
				imageView.setImageBitmap(currentBitmap);
				canvasLayout.setLayoutParams(new RelativeLayout.LayoutParams(currentBitmap.getWidth(), currentBitmap.getHeight()));
				canvasLayout.setBackgroundColor(Color.TRANSPARENT);
				advanceTutorial();
			}
		});
		// The toolbar shows its own title TextView in the font from AppConfig.fontPath. The action
		// bar's built-in title is cleared so only the custom one is seen.
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		Typeface typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
		toolbarTitle.setTypeface(typeface);
		setSupportActionBar(toolbar);  
		getSupportActionBar().setTitle(null);
		ActionBar actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			actionBar.setElevation(25.0f);
		}

		adView = findViewById(R.id.ad_view);

		// The banner is requested only when a connection exists. Any exception while loading is
		// printed and the screen carries on without it.
		if (hasConnection()) {
			try {
				loadBannerAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The interstitial is created and preloaded here so it can be ready when Done calls
		// showInterstitialAd. Closing it calls onAdDismissed.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				onAdDismissed();
			}
		});

		// Load Ad
		loadInterstitialAd();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity. MainActivity is then started with
		// FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing MainActivity in
		// the task.
		super.onBackPressed();
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow behaves like the back key. Every other item, handled here or not,
		// still falls through to the superclass call at the end.
		if (item.getItemId() == android.R.id.home) {
			try {
				onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		if(item.getItemId() == R.id.share_app){
			// Shares plain text made of AppConfig.shareMessage followed by AppConfig.appUrl
			// through any app that accepts ACTION_SEND.
			String shareText = AppConfig.shareMessage+AppConfig.appUrl;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT,shareText);
			startActivity(i);
		}
		else if(item.getItemId() == R.id.moreapp)
		{
			// The more-apps link opens with ACTION_VIEW. With no app to handle the URI, a toast is
			// shown and no exception escapes.
			Uri uri = Uri.parse(AppConfig.moreAppsUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(i);
			} catch(ActivityNotFoundException e){   
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}  
		else if(item.getItemId() == R.id.rate_us)
		{
			// The rate link opens the same way and falls back to the same toast.
			Uri uri = Uri.parse(AppConfig.appUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(i);
			} catch(ActivityNotFoundException e){   
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}  
		}  
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Moves the foreground picture by rewriting imageMatrix on each touch event over
	 * canvasImageView. Returning true consumes the event, so the view keeps receiving the rest of
	 * the gesture.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(5)      
	@Override      
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {    // Single touch.
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			pointerCoords = null;
			break;    // Multi touch.
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger within 10 px of the first starts no zoom, so the mode stays DRAG and
			// a tiny oldSpacing never reaches the scale division below. Each extra finger, a third
			// included, re-reads oldAngle. When the spacing exceeds 10 px it also resets
			// savedMatrix and midPoint.
			oldSpacing = spacing(event);
			if (oldSpacing > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint(midPoint, event);
				touchMode = ZOOM;
			}
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			oldAngle = rotationAngle(event);
			break;    
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. Fingers still down move nothing until another
			// finger goes down.
			touchMode = NONE;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// One finger drag.
			if (touchMode == DRAG) {
				// Drag rebuilds the matrix from savedMatrix plus pointer 0's offset from
				// startPoint; a start at (50, 50) and a move to (80, 20) translate by (30, -30).
				imageMatrix.set(savedMatrix);
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				imageMatrix.postTranslate(dx, dy);
			}		// Two finger zoom.
			else if (touchMode == ZOOM) {
				float newDistance = spacing(event);
				// Scale is the ratio of current to starting spacing, applied around the starting
				// midpoint; 100 px growing to 150 px gives 1.5. Readings of 10 px or less are
				// skipped and leave the last matrix in place.
				if (newDistance > 10f) {
					imageMatrix.set(savedMatrix);
					float scale = (newDistance / oldSpacing);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}    // Three finger rotate.
				// Rotation needs ZOOM mode and exactly three pointers. It uses the change in the
				// first two pointers' angle since the last finger went down, posted after the
				// scale step. The pivot is the matrix translation plus half the view size times
				// the x-scale: translation (100, 50), scale 2 and a 400 x 300 view give (500,
				// 350).
				if (pointerCoords != null && event.getPointerCount() == 3) {
					newAngle = rotationAngle(event);
					float angle = newAngle - oldAngle;
					float[] values = new float[9];
					imageMatrix.getValues(values);
					float x = values[Matrix.MTRANS_X];
					float y = values[Matrix.MTRANS_Y];
					float scalex = values[Matrix.MSCALE_X];
					float currentWidth = (view.getWidth() / 2) * scalex;
					float currentHeight = (view.getHeight() / 2) * scalex;
					imageMatrix.postRotate(angle, x + currentWidth, y + currentHeight);

				}
			}	 
			break;
		}
		// Applied after every event, including those that left the matrix unchanged.
		canvasImageView.setImageMatrix(imageMatrix);
		return true;
	}

	/**
	 * Fills a rectangle inset by blurRadius on every side into a blank bitmap of the source's size
	 * and config. The blur mask makes that rectangle opaque in the centre and fading toward the
	 * edges. SRC_IN then keeps source pixels only where the mask has alpha, scaled by it, so the
	 * picture fades out at its borders. A 600 x 400 source with radius 66 gives a rectangle from
	 * (66, 66) to (534, 334), softened around its edge.
	 */
	Bitmap blurEdges(Bitmap sourceBitmap, int blurRadius) {
		Bitmap blurredBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas canvas = new Canvas(blurredBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
		Path innerPath = new Path();
		innerPath.moveTo(blurRadius, blurRadius);
		innerPath.lineTo(canvas.getWidth() - blurRadius, blurRadius);
		innerPath.lineTo(canvas.getWidth() - blurRadius,canvas.getHeight() - blurRadius);
		innerPath.lineTo(blurRadius, canvas.getHeight() - blurRadius);
		innerPath.lineTo(blurRadius, blurRadius);
		innerPath.close();
		canvas.drawPath(innerPath, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return blurredBitmap;
	}

	/**
	 * Fits the picture, sets blurRadius to a sixth of its shorter side by integer division, and
	 * shows the edge-blurred result in canvasImageView. A fitted 600 x 400 picture gives (400 / 3)
	 * / 2 = 66.
	 */
	public void showPreview(Bitmap bitmap) {
		Bitmap fittedBitmap = fitToCanvas(bitmap);
		RelativeLayout canvasLayout = new RelativeLayout(getApplicationContext());
		StickerImageView stickerImageView = new StickerImageView(getApplicationContext());
		stickerImageView.setImageBitmap(fittedBitmap);
		stickerImageView.setVisibility(View.INVISIBLE);
		canvasLayout.addView(stickerImageView);
		StickerImageView previewStickerImageView = new StickerImageView(getApplicationContext());
		int width = fittedBitmap.getWidth();
		int height = fittedBitmap.getHeight();
		if (height < width) {
			blurRadius = (height/3)/2; 
		}
		else {
			blurRadius = (width/3)/2;
		}
		canvasImageView.setImageBitmap(blurEdges(fittedBitmap, blurRadius));
	}
	/**
	 * Passes the flag to the selected sticker's highlight; with no sticker selected it does
	 * nothing.
	 */
	public void setSelectedHighlight(boolean isSelected) {
		if (isSelected) {
			if (selectedImageView != null) {
				selectedImageView.setHighlighted(true);
			}
		} else {
			if (selectedImageView != null) {
				selectedImageView.setHighlighted(false);
			}
		}
	}
	/** Scales the bitmap to the canvas width or height, keeping its aspect ratio. */
	Bitmap fitToCanvas(Bitmap bitmap) {
		float newWidth, newHeight;
		// The target comes from canvasImageView's current size, so the view must already be laid
		// out. A zero-size view gives a zero target, which createScaledBitmap rejects.
		float areaWidth = canvasImageView.getWidth();
		float areaHeight = canvasImageView.getHeight();
		isOnline();
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		float bitmapAspectRatio1 = (bitmapWidth / bitmapHeight);
		float bitmapAspectRatio2 = (bitmapHeight / bitmapWidth);
		// The width is fitted when the bitmap is wider than the area, or when it is not taller
		// than the area and width/height exceeds 0.75 or height/width is at most 1.5; otherwise
		// the height is fitted. For a 1000 x 800 area: 2000 x 1000 gives 1000 x 500, 500 x 400
		// gives 1000 x 800, and 300 x 600 gives 400 x 800. 400 x 1200 gives 266 x 800 once the int
		// cast drops the fraction.
		if (bitmapWidth > areaWidth
				|| (!(bitmapHeight > areaHeight)
				&& ((bitmapAspectRatio1 > 0.75f) || !(bitmapAspectRatio2 > 1.5f)))) {
			newWidth = areaWidth;
			newHeight = (areaWidth * bitmapAspectRatio2);
		} else {
			newWidth = (areaHeight * bitmapAspectRatio1);
			newHeight = areaHeight;
		}
		return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
	}
	/**
	 * Wraps createOutputFile's result in a file URI. When that throws, for instance on a null
	 * file, the exception is printed and the previous cameraUri is returned instead.
	 */
	public Uri createOutputUri(int type)
	{
		try
		{
			return Uri.fromFile(createOutputFile(type));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cameraUri;
	}
	/**
	 * Unlike isOnline, this also counts a network that is still connecting.
	 */
	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Routes results by request code. Code 1 goes to applyPickedBitmap and 100 to loadCameraPhoto
	 * for the foreground; 3 goes to loadPickedImage and 4 to loadCapturedImage for the background.
	 * Only code 100 reports cancelled or failed results, with a toast; the other codes ignore
	 * anything but RESULT_OK.
	 */
	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == galleryRequestCode) {
				applyPickedBitmap(data);
			}
		}
		if(requestCode == 100){
			if(resultCode == RESULT_OK){
				loadCameraPhoto();
			}
			else if(resultCode == RESULT_CANCELED){
				Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();         
			}
		}
		// These checks are separate ifs, but the request codes never overlap, so each result
		// reaches at most one handler.
		if(resultCode==RESULT_OK)
		{
			switch(requestCode)
			{
			case 3:
				try {
					loadPickedImage(resultCode, data);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					loadCapturedImage(resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
