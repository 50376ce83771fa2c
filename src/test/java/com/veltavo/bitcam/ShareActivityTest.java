/*
 * Opens ShareActivity on a saved PNG and checks that the picture is shown at full size. It then
 * taps Share and unwraps the chooser to check the ACTION_SEND intent inside.
 */
package com.veltavo.bitcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsSavedPictureAndSharesIt() throws Exception {
		// The file name follows the pattern of the editor's saved files; the 240x320 size is
		// checked below.
		File saved = EditorActivityTest.photo(folder.newFile("IMG_20261216_120000.png"), 240, 320);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("file", saved.getAbsolutePath())).setup().get();
		ImageView picture = share.findViewById(R.id.picture);
		EditorActivityTest.assertSize(240, 320, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		share.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
