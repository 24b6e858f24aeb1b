/*
 * Follows each screen that the main screen or the ROM list opens, rebuilding the next activity
 * from the captured intent, and checks what that screen shows or saves. Some tests call
 * MainActivityTest.start for the BIOS and ROM. cleanUp removes the BIOS and the exported guide, so
 * files on the emulated sdcard don't carry over. The media scanner test reaches the scanner's
 * private connection by reflection and records scan requests through a content provider registered
 * as the media store.
 */
package dl.cjmlsc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.symetec.preference.Audio_Video_Preference;
import com.symetec.preference.Hide_Preference;
import com.symetec.preference.Input_Preference;
import com.symetec.preference.Other_Preference;
import com.symetec.preference.VKeypad_Preference;
import com.symetec.utils.Constant;
import com.symetec.utils.RaidersActivity;
import com.symetec.utils.UnpackRom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The screens that the main screen opens, and the media scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{

	/**
	 * The guide export is expected to write to this fixed path. cleanUp deletes it and then each
	 * parent folder up to, but not including, /mnt.
	 */
	private static final File EXPORTED = new File("/mnt/sdcard/book/攻略/gonglue.txt");

	@After
	public void cleanUp()
	{
		MainActivityTest.removeBios();
		// Removes what the guide export wrote, and its folders once empty.
		for (File file = EXPORTED; !file.getPath().equals("/mnt"); file = file.getParentFile())
		{
			file.delete();
		}
	}

	static View content(Activity activity)
	{
		// The first child of android.R.id.content is the view handed to setContentView, which is
		// how the screens built in code are reached.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void romListStartsEmulatorWithTappedRom() throws Exception
	{
		MainActivity main = MainActivityTest.start();
		// A file without the .gba suffix in the same folder checks the list's filter: the count
		// must stay 1.
		new File(UnpackRom.PARENT_PATH, "notes.txt").createNewFile();
		main.findViewById(R.id.main_playbtn).performClick();
		// The ROM list is built from the intent that play started, as the system would build it.
		GameMainSelectRoms list = Robolectric.buildActivity(GameMainSelectRoms.class, shadowOf(main).getNextStartedActivity()).setup().get();
		File rom = MainActivityTest.rom(main);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals(rom.getName(), list.getListAdapter().getItem(0));

		// Position 0 reaches onListItemClick. The null view and the id 0 are not used there.
		list.getListView().performItemClick(null, 0, 0);
		Intent emulator = shadowOf(list).getNextStartedActivity();
		assertEquals(rom.getPath(), emulator.getData().getPath());
		assertEquals(Constant.BIOSPATH, emulator.getStringExtra("biosFile"));
		// The emulator screen's text shows that it got the ROM path, read a file of the right
		// size, and got the BIOS extra.
		String shown = ((TextView) content(Robolectric.buildActivity(EmulatorActivity.class, emulator).setup().get())).getText().toString();
		assertTrue(shown, shown.contains(rom.getPath() + " (" + rom.length() + " bytes)") && shown.endsWith(Constant.BIOSPATH));
	}

	@Test
	public void settingsMenuOpensFiveScreensThatSaveTheirBox()
	{
		// Sets the paths that GameMainSelectRoms reads, because MainActivity is not started in
		// this test.
		UnpackRom.initExteralPath(RuntimeEnvironment.getApplication());
		GameMainSelectRoms list = Robolectric.buildActivity(GameMainSelectRoms.class).setup().get();
		Class<?>[] screens = { Audio_Video_Preference.class, Hide_Preference.class, Input_Preference.class,
				Other_Preference.class, VKeypad_Preference.class };
		// RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can be called directly
		// and its items read back.
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals(screens.length, menu.size());
		for (int i = 0; i < screens.length; i++)
		{
			// Item i must start screens[i], which ties the menu order to this array.
			list.onOptionsItemSelected(menu.getItem(i));
			Intent intent = shadowOf(list).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Preference box = screen.getPreferenceScreen().getPreference(0);
			// Clicking the first row must turn its preference from the default false to a stored
			// true, so each screen's first entry has to be a check box.
			screen.getListView().performItemClick(null, 0, 0);
			assertTrue(box.getKey(), PreferenceManager.getDefaultSharedPreferences(list).getBoolean(box.getKey(), false));
		}
	}

	@Test
	public void moreGamesLoadsWebgbaUrl()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_morebtn).performClick();
		WebGba web = Robolectric.buildActivity(WebGba.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(web.getString(R.string.webgba_url), shadowOf((WebView) content(web)).getLastLoadedUrl());
	}

	@Test
	public void guideShowsGbkTextAndExportsOnlyOnExport() throws Exception
	{
		// "0" = true in the package-named preferences, set before creation, makes the guide button
		// visible.
		RuntimeEnvironment.getApplication().getSharedPreferences("dl.cjmlsc3", 0).edit().putBoolean("0", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_raiderbtn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ViewGroup page = (ViewGroup) content(Robolectric.buildActivity(RaidersActivity.class, intent).setup().get());
		// The text is found by position, as the first child of the page's second child, so a
		// layout change in RaidersActivity breaks this line.
		TextView text = (TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
		// The guide text arrives after creation, so the loop idles the main looper until it
		// appears, for up to 5 s.
		for (int i = 0; i < 250 && text.length() == 0; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		byte[] guide = MainActivityTest.asset("gonglue.txt");
		// The asset is GBK-encoded text, so the shown string must equal the asset decoded as GBK.
		assertEquals(new String(guide, "GBK"), text.getText().toString());

		// The export button is the second child of the page's first child.
		View export = ((ViewGroup) page.getChildAt(0)).getChildAt(1);
		export.performClick();
		// Declining the confirmation writes nothing, and accepting writes the asset bytes
		// unchanged.
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(EXPORTED.exists());
		export.performClick();
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(guide, Files.readAllBytes(EXPORTED.toPath()));

		// A file already at the export path is kept: after another confirmed export it still reads
		// "mine".
		FileOutputStream mine = new FileOutputStream(EXPORTED);
		mine.write("mine".getBytes());
		mine.close();
		export.performClick();
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("mine", new String(Files.readAllBytes(EXPORTED.toPath())));
	}

	/** Stands for the media store and records the files that it is asked to scan. */
	public static class ScanRecorder extends ContentProvider
	{
		/**
		 * Synchronized, because scans may be recorded from another thread while the test waits.
		 */
		final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			// Records the path argument of each scan_file call and ignores every other method.
			if (method.equals("scan_file"))
			{
				scanned.add(arg);
			}
			return new Bundle();
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Test
	public void mediaScannerScansEachFileOnceThenDisconnects() throws Exception
	{
		File dir = RuntimeEnvironment.getApplication().getFilesDir().getCanonicalFile();
		String now = new File(dir, "now.txt").getPath();
		String next = new File(dir, "next.txt").getPath();
		String kept = new File(dir, "kept.txt").getPath();
		// Registered under MediaStore.AUTHORITY, so the media store calls the scanner makes reach
		// ScanRecorder.
		ScanRecorder store = Robolectric.setupContentProvider(ScanRecorder.class, MediaStore.AUTHORITY);
		MediaScanner scanner = new MediaScanner(RuntimeEnvironment.getApplication());
		// conn is private to MediaScanner, so reflection fetches it for the test to watch
		// isConnected.
		Field field = MediaScanner.class.getDeclaredField("conn");
		field.setAccessible(true);
		MediaScannerConnection conn = (MediaScannerConnection) field.get(scanner);
		// Two scans in a row both run; the connection closes once both have completed.
		scanner.scanFile(now, "text/plain");
		scanner.scanFile(next, "text/plain");
		waitForDisconnect(conn);
		assertEquals(Arrays.asList(now, next), store.scanned);

		// With the connection closed the path is kept, then scanned once when it opens again.
		scanner.scanFile(kept, "text/plain");
		// Calling the connected callback by hand makes the scanner send the kept path.
		scanner.onMediaScannerConnected();
		waitForDisconnect(conn);
		assertEquals(Arrays.asList(now, next, kept), store.scanned);
	}

	private static void waitForDisconnect(MediaScannerConnection conn) throws InterruptedException
	{
		// Polls for up to 250 × 20 ms = 5 s. The assert then fails if the connection is still
		// open.
		for (int i = 0; i < 250 && conn.isConnected(); i++)
		{
			Thread.sleep(20);
		}
		assertFalse(conn.isConnected());
	}

}
