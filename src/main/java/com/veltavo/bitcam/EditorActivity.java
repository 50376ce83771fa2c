/*
 * Lets the user apply one of several image filters to a photo, preview it, and save the result as
 * a PNG before moving to the sharing screen. onCreate finds the source file either from an image
 * shared by another app (a content or file URI) or from a "file" extra. loadImage then decodes
 * that file downsampled to the current quality size and applies currentFilter, and loadFilters
 * builds the thumbnail strip and selects the first filter. Quality toggles and filter picks reload
 * the preview and set changeMade, which SaveTask checks to decide between writing a new file and
 * reusing lastFile. The "hq" preference keeps the quality choice between launches.
 */
package com.veltavo.bitcam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.bitcam.filters.Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Edit the taken or imported photo with a filter and save it.
 *
 */
public class EditorActivity extends BetterActivity {
	public static final String TAG = "EditorActivity";
	/**
	 * Passed to savePlace at the start of every save, so the stored last screen reads this value
	 * while a save is running.
	 */
	public static final String RETRY = "retry";
	private File file;
    private Bitmap image;
    private ImageView picView;
    private LinearLayout filmStrip;
    private LayoutInflater inflater;
    private Filter currentFilter;
    private Thumbnail currentThumbnail;
    /**
     * Always points at one of the two constant arrays, because the code compares it by reference
     * (quality == LOW_QUALITY) rather than by content.
     */
    private int[] quality;
    private View qualityButton;
    private File lastFile;
    /**
     * Read from the "imported" extra; when true, loadImage filters the image inside a
     * rotate-by-minus-90, rotate-by-90 pair.
     */
    private boolean isImported = false;
    
    /**
     * Width and height pairs. HIGH_QUALITY also fixes the size of every saved file and the
     * free-space threshold checked before saving.
     */
    private final int[] HIGH_QUALITY = {320, 240};
    private final int[] LOW_QUALITY = {160, 120};
    /**
     * Dialog ids handled by onCreateDialog.
     */
    private final int STORAGE_UNAVAILABLE = 1,
    		LOW_DISK_SPACE = 2;
    
    /**
     * Starts true so the first save always writes a file; quality and filter changes set it again,
     * and SaveTask reuses lastFile while it is false, which it is only after a successful write.
     */
    private boolean changeMade = true;


	/**
	 * Load all of the filters and display the initial image.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        setTitle(getString(R.string.app_name));
        
        // Delete slide file
        File slide = new File(getFilesDir(), "slide.gif");
        // delete simply returns false when the file is absent, and that result is not used.
        slide.delete();
        
        inflater = getLayoutInflater();
        
        filmStrip = (LinearLayout) findViewById(R.id.filters);
        qualityButton = findViewById(R.id.quality);
        // Hidden from the start; the hd menu item offers the same toggle.
        qualityButton.setVisibility(View.GONE);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Must run after qualityButton is found, since setHighQuality recolors it.
        setHighQuality(settings.getBoolean("hq", false));
        qualityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes true while the quality is low and false while it is high, so each click
				// flips between the two sizes.
				setHighQuality(quality == LOW_QUALITY);
				if(currentFilter.canUseHighQuality())
					loadImage(quality[0], quality[1]);
			}
		});
        
        // Created before any loading because loadImage puts its bitmap here; image is still null
        // at this point.
        picView = new ResizableImageView(this, image);
		picView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
        picView.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame));
        
        FrameLayout pic = (FrameLayout) findViewById(R.id.pic);
        pic.addView(picView);
        
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        isImported = intent.getBooleanExtra("imported", false);

        // An ACTION_SEND with an image MIME type means another app shared the photo with this
        // screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) { // Imported photo
            if (type.startsWith("image/")) {
                Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                System.out.println(imageUri);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks the provider for the DATA column to get a file path. A null cursor is
                // handled as a plain file URI, whose path is used directly.
                Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                
                if (cursor != null) { // case content://
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    file = new File(picturePath);
                } else { // case file:///
                    file = new File(imageUri.getPath());
                }
            }
        } else { // Fresh photo
            file = new File(getIntent().getStringExtra("file"));
        }
        // currentFilter is still null here, so the unfiltered decode is shown; loadFilters then
        // picks a filter, which reloads the preview.
        loadImage(quality[0], quality[1]);
        loadFilters();
    }
    
	/**
	 * Load the image into a bitmap and display it
	 * @param maxWidth	The max desired width
	 * @param maxHeight	The max desired height
	 */
    private void loadImage(int maxWidth, int maxHeight) {
        try {
            // Only maxWidth is passed, and decodeFile uses it as the bound for both dimensions. If
            // decoding throws, image keeps its previous bitmap.
            image = decodeFile(file, maxWidth);
            Bitmap displayImage = image;
            if(currentFilter != null) {
                // Rotates the picture a quarter turn, scales it with the larger target on its
                // longer side, filters it, then rotates it back. For example, at high quality a
                // landscape result is scaled toward 320x240 and a portrait one toward 240x320.
                if(isImported) {// Imported
                    Matrix m = new Matrix();
                    m.postRotate(-90);
                    displayImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, false);
                    if(displayImage.getWidth() > maxWidth || displayImage.getHeight() > maxHeight) {
                        Log.d(getString(R.string.app_name), "Rescaling from " + displayImage.getWidth() + "x" + displayImage.getHeight());
                        if(displayImage.getWidth() > displayImage.getHeight())
                            displayImage = Filter.scaleBitmap(displayImage, maxWidth, maxHeight, true);
                        else
                            displayImage = Filter.scaleBitmap(displayImage, maxHeight, maxWidth, true);
                    }
                    displayImage = currentFilter.createFilteredBitmap(displayImage);
                    m.reset();
                    m.postRotate(90);
                    displayImage = Bitmap.createBitmap(displayImage, 0, 0, displayImage.getWidth(), displayImage.getHeight(), m, false);
                } else // Camera
                    displayImage = currentFilter.createFilteredBitmap(image);
            }
            System.out.println("Image Loaded: "+displayImage.getWidth() + " " + displayImage.getHeight());
            // With no filter chosen yet, this shows the decoded image as is.
            picView.setImageBitmap(displayImage);
        } catch(IOException e) {
            Log.e(getString(R.string.app_name), "Could not load image, " + e.toString() );
        }
    }

	/**
	 * Sets the quality and saves the setting in preferences
	 * @param highQuality true to use the high quality size
	 */
	private void setHighQuality(boolean highQuality) {
		if(highQuality) {
			quality = HIGH_QUALITY;
			qualityButton.setBackgroundColor(Color.CYAN);
		} else {
			quality = LOW_QUALITY;
			qualityButton.setBackgroundColor(Color.WHITE);
		}
		// Forces the next save to write a new file instead of reusing lastFile.
		changeMade = true;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("hq", highQuality);
		editor.commit();
		// Rebuilds the menu so onPrepareOptionsMenu can switch the hd icon.
		invalidateMenu();
	}

	private void invalidateMenu() {
		getActionBarHelper().invalidateOptionsMenu();
	}

	/**
	 * Load all of the filters from the assets folder.
	 */
    private void loadFilters() {
        String[] filterFiles = null;
        ArrayList<Filter> filters = new ArrayList<Filter>();
        ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();

        try {
            // Names come from the assets/filters folder. Sorting keeps the strip order stable, and
            // it fixes which filter is first and so becomes the default.
            filterFiles = getAssets().list("filters");
            Arrays.sort(filterFiles); // Put in alphabetical order
        } catch(IOException e) {
            // Without a listing, the strip stays empty and no filter is selected.
            Log.e(TAG, "Unable to load any filters!");
            return;
        }

        // A filter whose png preview is missing gets a null in thumbs at the same index, so the
        // second loop can render a preview for it instead.
        for(String file : filterFiles) {
            try {
                AssetManager assets = getAssets();
                Log.d(TAG, "Loading filter " + file);
                // A null result means the asset could not be turned into a filter; it is logged
                // and left out of the strip.
                Filter filter = Filter.FilterFactory.createFilterFromAsset(assets, "filters/"+file);
                if(filter != null) {
                	filters.add(filter);
                	try {
                		InputStream in = assets.open("filters/png/"+file+".png");
                		Bitmap thumb = BitmapFactory.decodeStream(in);
                		in.close();
                		thumbs.add(thumb);
                	} catch(FileNotFoundException e) {
                		thumbs.add(null);
                	}
                } else
                	Log.e(TAG, "Unable to load filter " + file + "!");
            } catch(IOException e) {
                Log.e(TAG, "Unable to load filter "+file+": " + e.toString() );
            }
        }
        
        // Bundled demo picture used to render previews for filters without a png.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        Thumbnail thumb;

        for(int i = 0; i < filters.size(); ++i) {
            final Filter filter = filters.get(i);
            try {
            	// Any failure here falls back to rendering the filter over the demo picture.
            	Bitmap thumb_bitmap = thumbs.get(i);
            	if(thumb_bitmap != null)
            		thumb = new Thumbnail(thumb_bitmap, filter);
            	else
            		thumb = new Thumbnail( filter.createFilteredBitmap(image), filter );
            } catch(Exception e) {
                thumb = new Thumbnail( filter.createFilteredBitmap(image), filter );
            }
            

            // Highlights the first thumbnail so the strip matches the default filter chosen below.
            if(i == 0) {
                selectThumbnail(thumb);
            }

            filmStrip.addView(thumb.view);
        }
        // The first filter in alphabetical order becomes the default.
        if(currentFilter == null) {
            setCurrentFilter(filters.get(0));
        }
    }

	/**
	 * Select a thumbnail and highlight it
	 * @param thumb Thumbnail to select
	 */
    private void selectThumbnail(Thumbnail thumb) {
        // Does not clear the old highlight, so callers switching selection call
        // deselectCurrentThumbnail first.
        thumb.frame.setBackgroundResource(R.drawable.pixel_frame_selected);
        currentThumbnail = thumb;
    }

	/**
	 * Deselect the currently selected thumbnail
	 */
    private void deselectCurrentThumbnail() {
        // currentThumbnail is null only before the first selection.
        if(currentThumbnail != null)
            currentThumbnail.frame.setBackgroundResource(R.drawable.pixel_frame);
    }

	/**
	 * Sets and applies the filter to the full resolution image
	 * @param filter Filter to use on the image
	 */
    private void setCurrentFilter(Filter filter) {
        currentFilter = filter;
        // Shows the filter on the bitmap already in memory right away; loadImage then decodes the
        // file again and replaces the preview.
        Bitmap bitmap = filter.createFilteredBitmap(image);
        picView.setImageBitmap(bitmap);
        // Filters that cannot use high quality always preview at the low size and hide the toggle.
        // The quality field and the "hq" preference are left unchanged.
        if(!filter.canUseHighQuality()) {
        	loadImage(LOW_QUALITY[0], LOW_QUALITY[1]);
        	qualityButton.setVisibility(View.GONE);
        } else {
        	loadImage(quality[0], quality[1]);
        }
        changeMade  = true;
    }

    /**
     * Write a bitmap to the public pictures directory
     * @param image	Image to write
     * @return The file written to, or null if it could not be created
     */
    private File writeBitmapToFile(Bitmap image) {
        // getOutputMediaFile returns null when the pictures directory cannot be created.
        File filename = getOutputMediaFile();
        if(filename != null) {
            try {
                FileOutputStream out = new FileOutputStream(filename);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                boolean written = image.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The stream is closed before the compress result is checked, so a failed write
                // throws only after cleanup.
                out.close();
                if(!written)
                    throw new IOException("could not write " + filename);
            } catch(IOException e) {
                Log.e(EditorActivity.TAG, "Unable to save image, " + e.toString());
                return null;
            }
            // Tells the media scanner about the new file so it shows up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ filename.getAbsolutePath())));
        } else {
            Log.e(EditorActivity.TAG, "Error creating media file, check storage permissions.");
            filename = null;
        }
        return filename;
    }

    private File getOutputMediaFile(){
        // Saves into a folder named after the app inside the public Pictures directory.
        File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

        if(! mediaStorageDir.exists()) {
            if(!mediaStorageDir.mkdirs()){
            	Log.e(getString(R.string.app_name), "failed to create directory");
                return null;
            }
        }

        SimpleDateFormat timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names follow the pattern IMG_ plus a yyyyMMdd_HHmmss timestamp plus .png, so the name
        // changes with the second of the save.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timestamp.format(new Date()) + ".png");

        return mediaFile;
    }
    
	/**
	 * Loads the image into a bitmap from a file.
	 * @param image	Image to load
	 * @param max	The max dimension of the file stream
	 * @return The bitmap loaded
	 * @throws IOException when the file cannot be read or decoded
	 */
    private Bitmap decodeFile(File image, int max) throws IOException {
    	Bitmap result = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        opts.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(image);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        int scale = 1;
        
        if(opts.outHeight > max || opts.outWidth > max) {
            // Picks a power-of-two sample size near the ratio of the longer side to max. For
            // example, a 2592x1944 image with max 320 gives 320/2592 ≈ 0.123; log base 0.5 of that
            // is about 3.02, which rounds to 3, so scale is 8 and the decode is 324x243. Because
            // of the rounding, the result can be a little above or below max.
            scale = (int) Math.pow(2, (int) Math.round(Math.log(max / (double) Math.max(opts.outHeight, opts.outWidth)) / Math.log(0.5)));
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        in = new FileInputStream(image);
        result = BitmapFactory.decodeStream(in, null, o2);
        in.close();
        // decodeStream returns null for data it cannot decode; this turns that into the
        // IOException that loadImage logs.
        if(result == null)
            throw new IOException("could not decode " + image);
        return result;
    }

	/*
	 * ---------------------------------------------------
	 * LISTENERS
	 * ---------------------------------------------------
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.editor, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem hq = menu.findItem(R.id.hd);
		// Reference comparison, valid because quality only ever holds one of the two constant
		// arrays.
		if(quality == HIGH_QUALITY) {
			hq.setIcon(R.drawable.ic_hd_on);
		} else {
			hq.setIcon(R.drawable.ic_hd);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		
		case R.id.hd:
			// Toggles between the two sizes and reloads the image at the new one, unless the filter
			// keeps the low size.
			setHighQuality(quality == LOW_QUALITY);
			// A filter limited to low quality keeps its current preview.
			if(currentFilter.canUseHighQuality())
				loadImage(quality[0], quality[1]);
			break;
		case R.id.save:
			// Nothing to save when no picture could be loaded.
			if(image == null)
				break;
			// The threshold is the size of an uncompressed 320x240 image at four bytes per pixel:
			// 307,200 bytes.
			StatFs storage = new StatFs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
			if(storage.getAvailableBytes() < HIGH_QUALITY[0] * HIGH_QUALITY[1] * 4)
				showDialog(LOW_DISK_SPACE);
			else
				new SaveTask().execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// One builder serves both alert dialogs. Their empty OK listeners rely on the alert
		// closing itself when a button is pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog;
		switch(id) {
		case STORAGE_UNAVAILABLE:
			builder.setTitle(getString(R.string.storage_unavailable));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.storage_unavailable_message));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = builder.create();
			break;
		case LOW_DISK_SPACE:
			builder.setTitle(getString(R.string.low_disk_space));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.low_disk_space_message));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = builder.create();
			break;
		// Unknown ids produce no dialog.
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/*
	 * ---------------------------------------------------
	 * ASYNC
	 * ---------------------------------------------------
	 */
	private class SaveTask extends AsyncTask<Void, Void, File> {
		/**
		 * Created on the UI thread in onPreExecute and dismissed in onPostExecute. It cannot be
		 * cancelled, which blocks input while the file is written.
		 */
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditorActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setCancelable(false);
			dialog.show();
			
			// Records the retry place before the background work starts.
			savePlace(RETRY);
		}
		
		@Override
		protected File doInBackground(Void... params) {
			File result = null;
            // With no change since the last successful save, the same file is returned without
            // encoding it again.
            if(! changeMade)
            	result = lastFile;
            else {
            	// Filters the in-memory image, which was decoded at the preview size, then scales
            	// it toward the high-quality size in its own orientation: 320x240 for landscape,
            	// 240x320 otherwise.
            	Bitmap img = currentFilter.createFilteredBitmap(image);
	            if(img.getWidth() > img.getHeight())
	            	img = Filter.scaleBitmap(img, HIGH_QUALITY[0], HIGH_QUALITY[1], true);
	            else
	            	img = Filter.scaleBitmap(img, HIGH_QUALITY[1], HIGH_QUALITY[0], true);
	        	lastFile = writeBitmapToFile(img);
	        	// A failed write leaves changeMade set, so the next save tries again.
	        	changeMade = lastFile == null;
	        	result = lastFile;
            }
			
			return result;
		}
		
		@Override
		protected void onPostExecute(File result) {
            dialog.dismiss();
            // A null file means nothing was written, so the storage dialog is shown and the screen
            // stays open.
            if(result == null) {
            	showDialog(STORAGE_UNAVAILABLE);
            	return;
            }
            
            SharedPreferences settings = getSharedPreferences();
			// Counts saved pictures, starting from 0, until the "has_rated" flag is set.
			if(!settings.getBoolean("has_rated", false)) {
				int pictures_taken = settings.getInt("pictures_taken", 0) + 1;
				settings.edit().putInt("pictures_taken", pictures_taken).commit();
			}
			
            // The share screen receives the absolute path under "file". finish removes the editor
            // so going back does not return to it.
            Intent shareImage = new Intent(EditorActivity.this, ShareActivity.class);
            shareImage.putExtra("file", result.getAbsolutePath());
            startActivity(shareImage);
            EditorActivity.this.finish();
		}
	}
	
	/*
	 * ---------------------------------------------------
	 * INTERNAL CLASSES
	 * ---------------------------------------------------
	 */
    protected class ResizableImageView extends android.widget.ImageView {
		public ResizableImageView(Context context, Bitmap bm) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Keeps the drawable's aspect ratio. A landscape or square drawable takes the full
			// width: with w=480 and a 320x240 drawable, h becomes 360. A portrait drawable takes
			// its width from the height only when the height exceeds the width: with h=600, w=480
			// and a 240x320 drawable, w becomes 450.
			if (getDrawable() != null) {
				int w = MeasureSpec.getSize(widthMeasureSpec);
				int h = MeasureSpec.getSize(heightMeasureSpec);
				int iw = getDrawable().getIntrinsicWidth();
				int ih = getDrawable().getIntrinsicHeight();
				if (iw >= ih) {
					h = w * ih / iw;
				} else if (h > w) {
					w = h * iw / ih;
				}
				setMeasuredDimension(w, h);
			} else {
				// Without a drawable, the view falls back to ImageView's own measuring.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}
    
    private class Thumbnail {
    	private View view;
        private View frame;
        private TextView name;

        public Thumbnail(Bitmap img, final Filter filter) {
            // filmStrip is given only for layout parameters; the view is not attached here, and
            // loadFilters adds it to the strip.
            view = inflater.inflate(R.layout.thumbnail, filmStrip, false);
            view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deselect must come before select, because selectThumbnail overwrites
					// currentThumbnail and the old frame could no longer be reached afterward.
					deselectCurrentThumbnail();
                    selectThumbnail(Thumbnail.this);
                    setCurrentFilter(filter);
				}
			});
            frame = view.findViewById(R.id.frame);
            // The font is loaded from assets again for each thumbnail.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/tempesta.ttf");
            name = (TextView) view.findViewById(R.id.name);
            name.setText(filter.getName());
            name.setTypeface(face);
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnail.setImageBitmap(img);
        }
    }
}
