/*
 * Launch screen that gets a picture and hands it to EditorActivity. Take photo asks a camera app
 * to write into a fixed file, and Import asks a picker for any image. onActivityResult starts the
 * editor only on RESULT_OK. For a camera result it passes that file's path as the "file" extra.
 * For an import it passes the picked Uri as an ACTION_SEND stream, together with an "imported"
 * flag.
 */
package com.veltavo.bitcam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The launcher: take a photo with the camera or import one, then edit it.
 */
public class MainActivity extends BetterActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult treats every code other than
	 * TAKE_PHOTO as an import.
	 */
	private static final int TAKE_PHOTO = 1,
			IMPORT_PHOTO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
				startActivityForResult(camera, TAKE_PHOTO);
			}
		});
		findViewById(R.id.import_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
				picker.setType("image/*");
				startActivityForResult(picker, IMPORT_PHOTO);
			}
		});
	}

	/**
	 * The file that the camera writes the photo to.
	 */
	private File getPhotoFile() {
		// The name is fixed, so each capture replaces the previous photo.
		return new File(getExternalFilesDir(null), "photo.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed requests start nothing; MainActivityTest expects no editor after
		// RESULT_CANCELED.
		if(resultCode != RESULT_OK)
			return;
		Intent editor = new Intent(this, EditorActivity.class);
		if(requestCode == TAKE_PHOTO) {
			editor.putExtra("file", getPhotoFile().getAbsolutePath());
		} else {
			// EditorActivity resolves a shared picture itself.
			String type = getContentResolver().getType(data.getData());
			editor.setAction(Intent.ACTION_SEND);
			// getType can return null for a Uri whose provider does not report a type, so a
			// generic image type is used instead.
			editor.setType(type != null ? type : "image/*");
			editor.putExtra(Intent.EXTRA_STREAM, data.getData());
			editor.putExtra("imported", true);
		}
		startActivity(editor);
	}
}
