/*
 * Robolectric tests that drive EditorActivity through the intents it is opened with. They cover
 * loading a photo, unreadable input, choosing filters, the HD switch saved as "hq", and saving to
 * the Pictures folder before ShareActivity starts. The static helpers write a two-colour PNG, open
 * the activity, read the bitmap it shows and check sizes and palettes. MainActivityTest and
 * FilterTest import and reuse these helpers.
 */
package com.veltavo.bitcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	/**
	 * Colours that colour() reads from a thumbnail frame background; SELECTED is also the HD icon
	 * colour when HD is on.
	 */
	static final int SELECTED = 0xff00e5ff, UNSELECTED = 0xff909090;
	/**
	 * Palette expected from the first filter, which is selected when the editor opens.
	 */
	static final int[] BLACK_AND_WHITE = {0xff000000, 0xffffffff};

	/**
	 * Each test gets a fresh directory, which is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a PNG photo: its left half yellow, its right half dark blue. */
	static File photo(File file, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff203060);
		Paint paint = new Paint();
		paint.setColor(0xfff0e040);
		// The rectangle runs from x=0 to width/2, so a 640-wide photo is yellow over 0..320.
		new Canvas(bitmap).drawRect(0, 0, width / 2, height, paint);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the colours read back exactly as drawn.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static EditorActivity open(Intent intent) {
		return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
	}

	static Bitmap picture(EditorActivity editor) {
		// Relies on the picture's ImageView being the first child of the R.id.pic frame.
		ImageView view = (ImageView) ((FrameLayout) editor.findViewById(R.id.pic)).getChildAt(0);
		// A null drawable means no picture was loaded, which the unreadable-file test checks.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	public static void assertSize(int width, int height, Bitmap bitmap) {
		// Comparing "WxH" strings makes a failure show both sizes at once.
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	static void assertPalette(Bitmap bitmap, int... palette) {
		for(int x = 0; x < bitmap.getWidth(); ++x)
			for(int y = 0; y < bitmap.getHeight(); ++y) {
				int pixel = bitmap.getPixel(x, y);
				// Each pixel must equal one palette entry exactly; the failure message is the
				// first stray pixel in hex.
				assertTrue(Integer.toHexString(pixel), Arrays.stream(palette).anyMatch(c -> c == pixel));
			}
	}

	static int colour(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Reads one pixel, in the middle column at row 2, as the drawable's colour.
		return bitmap.getPixel(bitmap.getWidth() / 2, 2);
	}

	private EditorActivity openPhoto(int width, int height) throws IOException {
		// TemporaryFolder.newFile throws if the file already exists, so this runs once per test.
		return open(new Intent().putExtra("file", photo(folder.newFile("photo.png"), width, height).getPath()));
	}

	/** The Pictures folder, with room for a picture; AsyncTasks run at once. */
	private static File roomToSave() {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Registers block counts for the Pictures folder so that free space is reported; without
		// this, save shows the low disk space dialog.
		ShadowStatFs.registerStats(pictures, 100000, 50000, 50000);
		// AsyncTasks run on the calling thread, so a save has finished before click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return pictures;
	}

	private static void click(EditorActivity editor, int item) {
		shadowOf(editor).clickMenuItem(item);
		// Runs the work posted to the main looper, so menu effects are visible to the assertions
		// that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the frame of the child at index selected may have the SELECTED background; every other
	 * frame must be UNSELECTED.
	 */
	private static void assertSelected(LinearLayout strip, int selected) {
		for(int i = 0; i < strip.getChildCount(); ++i)
			assertEquals(i == selected ? SELECTED : UNSELECTED, colour(strip.getChildAt(i).findViewById(R.id.frame).getBackground()));
	}

	@Test
	public void opensPhotoFilteredWithFilterStrip() throws IOException {
		EditorActivity editor = openPhoto(640, 480);
		// With hq unset, the 640x480 photo is shown at 160x120, a quarter of each side.
		assertSize(160, 120, picture(editor));
		assertPalette(picture(editor), BLACK_AND_WHITE);
		LinearLayout strip = editor.findViewById(R.id.filters);
		assertEquals(Arrays.asList("Black & white", "Green", "Neon"), Phone.filterNames(editor));
		assertSelected(strip, 0);
		Menu menu = shadowOf(editor).getOptionsMenu();
		assertTrue(menu.findItem(R.id.hd).isVisible() && menu.findItem(R.id.save).isVisible());
	}

	@Test
	public void unreadableFileLeavesEditorOpenWithoutPicture() throws IOException {
		File text = folder.newFile("text.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		// Room to save is registered, so a save that starts nothing here can only come from having
		// no picture.
		roomToSave();
		// Three inputs: a path that does not exist, a .jpg file holding text, and that same text
		// file imported as an ACTION_SEND stream.
		for(Intent intent : new Intent[] {new Intent().putExtra("file", new File(folder.getRoot(), "none.jpg").getPath()),
				new Intent().putExtra("file", text.getPath()),
				new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text)).putExtra("imported", true)}) {
			EditorActivity editor = open(intent);
			assertNull(picture(editor));
			// Save has nothing to write.
			click(editor, R.id.save);
			assertNull(shadowOf(editor).getNextStartedActivity());
			assertFalse(editor.isFinishing());
		}
		// At least one log line per input under the tag; the count allows extra lines.
		assertTrue(ShadowLog.getLogsForTag("Pixel Filters").stream().filter(log -> log.msg.startsWith("Could not load image")).count() >= 3);
	}

	@Test
	public void choosingThumbnailMovesSelectionAndAppliesFilter() throws IOException {
		// hq is set before the activity opens, so the first picture already uses the high quality
		// size.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("hq", true).commit();
		EditorActivity editor = openPhoto(640, 480);
		assertSize(320, 240, picture(editor));
		LinearLayout strip = editor.findViewById(R.id.filters);
		strip.getChildAt(1).performClick();
		assertSelected(strip, 1);
		// Green cannot use high quality: the low size even with HD on.
		assertSize(160, 120, picture(editor));
		// The four colours of the Green filter's palette.
		assertPalette(picture(editor), 0xff0f380f, 0xff306230, 0xff8bac0f, 0xff9bbc0f);
	}

	@Test
	public void hdSwitchesQualityAndRemembersIt() throws IOException {
		EditorActivity editor = openPhoto(640, 480);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(editor);
		Menu menu = shadowOf(editor).getOptionsMenu();
		// The HD icon is grey while HD is off.
		assertEquals(0xff606060, colour(menu.findItem(R.id.hd).getIcon()));
		// Each click toggles HD, redraws the picture at the matching size and stores the new value
		// under "hq".
		click(editor, R.id.hd);
		assertSize(320, 240, picture(editor));
		assertTrue(settings.getBoolean("hq", false));
		assertEquals(SELECTED, colour(menu.findItem(R.id.hd).getIcon()));
		click(editor, R.id.hd);
		assertSize(160, 120, picture(editor));
		assertFalse(settings.getBoolean("hq", true));
		assertEquals(0xff606060, colour(menu.findItem(R.id.hd).getIcon()));
	}

	@Test
	public void saveWritesFilteredPngAndOpensShare() throws IOException {
		File pictures = roomToSave();
		// Portrait 480x640 photo; the saved PNG must be 240x320.
		EditorActivity editor = openPhoto(480, 640);
		click(editor, R.id.save);
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("file"));
		assertEquals(new File(pictures, "Pixel Filters"), saved.getParentFile());
		// IMG_, an eight-digit and a six-digit group, then .png; the same pattern as the
		// SimpleDateFormat used in saveShowsStorageDialogs.
		assertTrue(saved.getName(), saved.getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		assertSize(240, 320, png);
		// (10,10) lies in the yellow left half and comes out white; (230,310) lies in the dark
		// right half and comes out black.
		assertEquals(0xffffffff, png.getPixel(10, 10));
		assertEquals(0xff000000, png.getPixel(230, 310));
		// The first broadcast must be a media scan request for the saved file's path.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getPath(), scan.getData().getPath());
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(editor);
		// A successful save stores RETRY under "last" and counts one picture under
		// "pictures_taken".
		assertEquals(EditorActivity.RETRY, settings.getString("last", null));
		assertEquals(1, settings.getInt("pictures_taken", 0));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveShowsStorageDialogs() throws IOException {
		// No free space has been registered yet, so the first save reports low disk space.
		EditorActivity editor = openPhoto(640, 480);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		click(editor, R.id.save);
		assertDialog(R.string.low_disk_space);
		// Nothing may be written when space is low: Pictures is absent or empty.
		assertFalse(pictures.exists() && pictures.list().length > 0);

		roomToSave();
		// The app's folder cannot be made: a link to a path under a plain file stands in its place.
		File app = new File(pictures, "Pixel Filters");
		// The link points below a regular file, so the app's folder can neither exist nor be
		// created.
		Files.createSymbolicLink(app.toPath(), folder.newFile().toPath().resolve("folder"));
		click(editor, R.id.save);
		assertDialog(R.string.storage_unavailable);
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertFalse(editor.isFinishing());

		// The folder is back but full: every name that the next seconds give leads to /dev/full.
		app.delete();
		// The link is replaced by a real, empty directory.
		app.mkdir();
		for(int second = 0; second < 10; ++second)
			Files.createSymbolicLink(new File(app, new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss'.png'").format(new Date(System.currentTimeMillis() + second * 1000))).toPath(), Paths.get("/dev/full"));
		click(editor, R.id.save);
		assertDialog(R.string.storage_unavailable);
		assertNull(shadowOf(editor).getNextStartedActivity());

		// Once there is room, the next save writes the picture.
		for(File link : app.listFiles())
			link.delete();
		click(editor, R.id.save);
		// With the links gone, the save succeeds and the file it names is not empty.
		assertTrue(new File(shadowOf(editor).getNextStartedActivity().getStringExtra("file")).length() > 0);
	}

	private static void assertDialog(int title) {
		// Checks the most recently created alert dialog: it must be showing and carry the given
		// title.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle());
	}
}
