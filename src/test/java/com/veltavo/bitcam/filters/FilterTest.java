/*
 * Tests Filter directly: nearest-colour mapping with the app's neon asset, aspect-preserving
 * scaling, and a filter file without a palette. The last test builds its own APK zip so that
 * AssetManager can read an asset missing from the app.
 */
package com.veltavo.bitcam.filters;

import static com.veltavo.bitcam.EditorActivityTest.assertSize;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Copies all pixels row by row, width as the stride, into one array for whole-bitmap
	 * comparison.
	 */
	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void mapsEveryPixelToNearestPaletteColour() throws IOException {
		Filter neon = Filter.FilterFactory.createFilterFromAsset(RuntimeEnvironment.getApplication().getAssets(), "filters/neon");
		// The second pixel has half alpha; nearestColour compares only red, green and blue, so its
		// result is still an opaque palette colour.
		int[] source = {0xff403020, 0x8060f0f0, 0xffe060e0, 0xffc0c0c0};
		Bitmap bitmap = Bitmap.createBitmap(source, 4, 1, Bitmap.Config.ARGB_8888);
		assertArrayEquals(new int[] {0xff000000, 0xff55ffff, 0xffff55ff, 0xffffffff}, pixels(neon.createFilteredBitmap(bitmap)));
		// The source bitmap must keep its pixels; filtering writes to a new bitmap.
		assertEquals(0xff403020, bitmap.getPixel(0, 0));
	}

	@Test
	public void scalesLandscapeAndPortraitToFitTheSameBounds() {
		// 640x400 into 320x240: min(320/640, 240/400) = 0.5 gives 320x200. 60x80: min(320/60,
		// 240/80) = 3 gives 180x240, so small bitmaps are enlarged.
		assertSize(320, 200, Filter.scaleBitmap(Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888), 320, 240, true));
		assertSize(180, 240, Filter.scaleBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), 320, 240, false));
	}

	@Test
	public void fileWithoutPaletteGivesNoFilter() throws Exception {
		File apk = folder.newFile("filters.apk");
		try(ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// AssetManager serves entries under assets/ by the rest of their path, so this entry
			// opens as "plain".
			zip.putNextEntry(new ZipEntry("assets/plain"));
			zip.write("name=Plain\nhighquality=true\n".getBytes("UTF-8"));
		}
		AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		// Having a name but no palette, the file gives null instead of a filter.
		assertNull(Filter.FilterFactory.createFilterFromAsset(assets, "plain"));
	}
}
