/*
 * Shows the picture whose path comes in the "file" extra, and offers it to other apps through a
 * chooser. The field is set in onCreate and read later by the click listener.
 */
package com.veltavo.bitcam;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Show the saved picture and offer it to other apps.
 */
public class ShareActivity extends BetterActivity {
	private File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// With no "file" extra, getStringExtra returns null and new File throws
		// NullPointerException.
		file = new File(getIntent().getStringExtra("file"));
		((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				// The type is always PNG, the format that the editor's save writes.
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(share, getString(R.string.share)));
			}
		});
	}
}
