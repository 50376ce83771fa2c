/*
 * Stand-in for the phone, run on Robolectric: `mvn -q test -Dtest=Phone -Dphoto=PATH`.
 * It does the host's part only: the home screen launches MainActivity, a person taps Take photo,
 * the camera app copies PATH to the file that it is asked to write and answers RESULT_OK, the
 * system starts the activity that MainActivity asks for, and the screens are drawn to PNGs in
 * target/. Media stands in for the phone's media provider, which turns the file:// Uri handed to
 * the camera into a content:// Uri (MediaStore.scanFile) and gives back the file's path.
 */
package com.veltavo.bitcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static class Media extends ContentProvider {
		private final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** MediaStore.scanFile: the file gets a content Uri. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			paths.add(path);
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), paths.size() - 1));
			return result;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {paths.get((int) ContentUris.parseId(uri))});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void run() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.veltavo.bitcam", "com.veltavo.bitcam.MainActivity");
		Activity launcher = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		screen(launcher, "launcher");
		launcher.findViewById(R.id.take_photo).performClick();
		IntentForResult camera = shadowOf(launcher).getNextStartedActivityForResult();
		shadowOf(launcher).clearNextStartedActivities();
		Files.copy(Paths.get(System.getProperty("photo")), cameraOutput(launcher, camera.intent).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(launcher).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity editor = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		for(String name : filterNames(editor))
			System.out.println("Filter: " + name);
		screen(editor, "editor");
	}

	/** The names that the editor's filter strip shows, in order. */
	static List<String> filterNames(Activity editor) {
		LinearLayout strip = editor.findViewById(R.id.filters);
		List<String> names = new ArrayList<>();
		for(int i = 0; i < strip.getChildCount(); ++i)
			names.add(((TextView) strip.getChildAt(i).findViewById(R.id.name)).getText().toString());
		return names;
	}

	/** The file that a camera app is asked to write, through the media provider. */
	static File cameraOutput(Activity activity, Intent camera) {
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try(Cursor cursor = activity.getContentResolver().query(output, null, null, null, null)) {
			cursor.moveToFirst();
			return new File(cursor.getString(0));
		}
	}

	private static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png").getAbsoluteFile();
		try(FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file);
	}
}
