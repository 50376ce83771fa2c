/*
 * Tests MainActivity's camera and import flows. answer taps a button and takes the request
 * MainActivity started; for the camera it writes a 640x480 photo where the capture intent asks. It
 * then delivers the result and opens whatever activity MainActivity starts next. Phone.Media is
 * registered under MediaStore.AUTHORITY to serve the content Uris involved.
 */
package com.veltavo.bitcam;

import static com.veltavo.bitcam.EditorActivityTest.BLACK_AND_WHITE;
import static com.veltavo.bitcam.EditorActivityTest.assertPalette;
import static com.veltavo.bitcam.EditorActivityTest.assertSize;
import static com.veltavo.bitcam.EditorActivityTest.open;
import static com.veltavo.bitcam.EditorActivityTest.photo;
import static com.veltavo.bitcam.EditorActivityTest.picture;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static EditorActivity answer(MainActivity main, int viewId, int resultCode, Intent data) throws IOException {
		main.findViewById(viewId).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Clearing the queue makes the getNextStartedActivity call after the result return the
		// editor intent, not the camera or picker request.
		shadowOf(main).clearNextStartedActivities();
		// Only the camera is expected to write a file; an import just returns a Uri.
		if(viewId == R.id.take_photo)
			photo(Phone.cameraOutput(main, request.intent), 640, 480);
		shadowOf(main).receiveResult(request.intent, resultCode, data);
		Intent next = shadowOf(main).getNextStartedActivity();
		// null when MainActivity started nothing, as for a cancelled result.
		return next == null ? null : open(next);
	}

	@Test
	public void takePhotoOpensEditorOnIt() throws Exception {
		Robolectric.setupContentProvider(Phone.Media.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A cancelled capture opens no editor; an accepted one opens it on the 640x480 photo,
		// shown at 160x120.
		assertNull(answer(main, R.id.take_photo, Activity.RESULT_CANCELED, null));
		assertSize(160, 120, picture(answer(main, R.id.take_photo, Activity.RESULT_OK, null)));
	}

	@Test
	public void importOpensEditorOnPortraitPicture() throws Exception {
		File portrait = photo(folder.newFile("portrait.png"), 480, 640);
		Robolectric.setupContentProvider(Phone.Media.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for(Uri uri : new Uri[] {MediaStore.scanFile(main.getContentResolver(), portrait), Uri.fromFile(portrait)}) {
			EditorActivity editor = answer(main, R.id.import_photo, Activity.RESULT_OK, new Intent().setData(uri));
			assertTrue(editor.getIntent().getBooleanExtra("imported", false));
			// The activity requeries the cursors that it manages when it comes back; none may be closed.
			assertTrue(shadowOf(editor).getManagedCursors().stream().noneMatch(Cursor::isClosed));
			// The 480x640 portrait is shown at 120x160, a quarter of each side.
			assertSize(120, 160, picture(editor));
			assertPalette(picture(editor), BLACK_AND_WHITE);
		}
	}
}
