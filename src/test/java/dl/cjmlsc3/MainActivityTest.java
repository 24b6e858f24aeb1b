/*
 * Drives MainActivity in Robolectric to check the start-up installs, the three free plays, the
 * coin unlock, the BIOS menu, the quit dialog and the exit store page. ScreensTest and Launch also
 * use its static helpers. start waits for real background threads with sleeps, up to about six
 * seconds. unlock and press drive dialogs and hand back the next one. The cn.waps AppConnect
 * singleton's coin balance and files on the emulated sdcard can outlive a test, which is why
 * cleanUp resets both.
 */
package dl.cjmlsc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.symetec.utils.Constant;
import com.symetec.utils.UnpackRom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

	/** Starts MainActivity and lets its 100 ms start-up and the ROM copy thread finish. */
	static MainActivity start() throws Exception
	{
		// setup() runs create, start, resume and the first layout. idleFor then moves the paused
		// main looper's clock ahead, so work posted with a delay actually runs.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		File rom = rom(activity);
		// Polls up to 250 × 20 ms = 5 s for the ROM written by a background thread. If the ROM
		// never appears the loop simply ends, and the later asserts fail.
		for (int i = 0; i < 250 && !rom.exists(); i++)
		{
			Thread.sleep(20);
		}
		// After UNPACK_END the copy thread waits 500 ms, then closes its streams and ends.
		Thread.sleep(800);
		// Delivers whatever the copy thread posted to the main looper while the test slept,
		// because nothing else drains the looper in a test.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static File rom(MainActivity activity)
	{
		// The ROM file is named after the app_label string, so renaming the label changes the file
		// these tests look for.
		return new File(UnpackRom.PARENT_PATH, activity.getString(R.string.app_label) + ".gba");
	}

	static byte[] asset(String name) throws Exception
	{
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		in.close();
		return bytes;
	}

	static SharedPreferences prefs(MainActivity activity)
	{
		// Mode 0 is MODE_PRIVATE. This package-named file holds the play count under "times" and
		// the unlock flags under "0" and "1", as the tests below read them.
		return activity.getSharedPreferences(activity.getPackageName(), 0);
	}

	static String startedClass(MainActivity activity)
	{
		// getNextStartedActivity removes the intent it returns, so each call sees only the
		// activities started since the previous call; null means none was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Presses play with the three free plays used up and answers the unlock dialog. */
	static AlertDialog unlock(MainActivity activity, int button)
	{
		// With times at 3, the next play press shows the unlock dialog instead of opening the ROM
		// list.
		prefs(activity).edit().putInt("times", 3).commit();
		activity.findViewById(R.id.main_playbtn).performClick();
		return press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	/** Presses a dialog's button and returns the newest dialog once the click has run. */
	static AlertDialog press(AlertDialog dialog, int button)
	{
		// Idling lets whatever the click posted, such as a following dialog or toast, run before
		// the newest dialog is read. If the click opened no dialog, the same dialog comes back.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The app shows this toast whenever it asks for the offer wall, and the tests treat the toast
	 * as the sign that the wall was requested.
	 */
	static final String OFFER_WALL_TOAST = "免费下载未安装的应用[安装]并[开启]即可获得相应游戏币";

	/** Removes the BIOS that the start-up wrote to /sdcard/gba_bios/bios/ and the test's coins. */
	@After
	public void cleanUp()
	{
		// A balance set by one test would otherwise stay on the shared AppConnect instance for the
		// next test.
		AppConnect.getInstance(RuntimeEnvironment.getApplication()).setPoints(0);
		removeBios();
	}

	static void removeBios()
	{
		if (Constant.BIOSPATH != null)
		{
			// Deletes the file, then its folder, then that folder's parent. File.delete fails
			// quietly on a folder that is not empty, so folders still holding other files stay.
			File bios = new File(Constant.BIOSPATH);
			bios.delete();
			bios.getParentFile().delete();
			bios.getParentFile().getParentFile().delete();
		}
	}

	@Test
	public void startShowsTipAndInstallsBiosAndRom() throws Exception
	{
		MainActivity activity = start();
		String tip = ((TextView) activity.findViewById(R.id.everydaytip_text)).getText().toString();
		assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.tips)).contains(tip));
		// Exactly one child: the banner the ad view added, because nothing is unlocked yet. The
		// guide button stays hidden for the same reason.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.main_raiderbtn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_playbtn).getVisibility());

		// Start-up wrote the BIOS asset byte for byte to BIOSPATH, stored that path under
		// BIOS_PREFS in the default preferences, and pointed ROMPATH at the copied ROM.
		assertArrayEquals(asset("gba_bios.bin"), Files.readAllBytes(new File(Constant.BIOSPATH).toPath()));
		assertEquals(Constant.BIOSPATH, PreferenceManager.getDefaultSharedPreferences(activity).getString(Constant.BIOS_PREFS, null));
		assertEquals(rom(activity).getPath(), Constant.ROMPATH);
		assertArrayEquals(asset("mlasc.gba"), Files.readAllBytes(rom(activity).toPath()));
		// The next start keeps the copy.
		rom(activity).setLastModified(1000);
		start();
		// The timestamp is still 1000 ms, so the second start skipped the copy rather than
		// rewriting the same bytes.
		assertEquals(1000, rom(activity).lastModified());
	}

	@Test
	public void romCopyThatFailsStillEndsAndLeavesNoFile() throws Exception
	{
		// Prepares the external paths without starting MainActivity, so no BIOS or ROM copy runs
		// alongside this one.
		UnpackRom.initExteralPath(RuntimeEnvironment.getApplication());
		final List<Integer> messages = new ArrayList<Integer>();
		UnpackRom.unpackTheRom(RuntimeEnvironment.getApplication(), "missing.gba", new Handler(Looper.getMainLooper())
		{
			public void handleMessage(Message msg)
			{
				messages.add(msg.what);
			}
		});
		// The copy runs on another thread and posts to the main looper, so the loop idles the
		// looper between sleeps, for up to 5 s.
		for (int i = 0; i < 250 && messages.isEmpty(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A missing asset still sends exactly one message, UNPACK_END. The empty folder listing
		// shows that no partial file was left behind, and a non-null list() shows the folder
		// exists.
		assertEquals(Arrays.asList(UnpackRom.UNPACK_END), messages);
		assertEquals(0, new File(UnpackRom.PARENT_PATH).list().length);
	}

	@Test
	public void playIsFreeThreeTimesThenAsksToUnlock() throws Exception
	{
		MainActivity activity = start();
		// Each of the first three presses opens the ROM list and raises times to 1, 2 and then 3.
		for (int times = 1; times <= 3; times++)
		{
			activity.findViewById(R.id.main_playbtn).performClick();
			assertEquals(GameMainSelectRoms.class.getName(), startedClass(activity));
			assertEquals(times, prefs(activity).getInt("times", 0));
		}
		activity.findViewById(R.id.main_playbtn).performClick();
		// The fourth press starts nothing and leaves times at 3. Its dialog quotes the 50-coin
		// price and the current balance, which is 0 here.
		assertNull(startedClass(activity));
		assertEquals(3, prefs(activity).getInt("times", 0));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.contains("开启只需50游戏币") && message.endsWith("数量为:0"));
	}

	@Test
	public void unlockWithoutEnoughCoinsFailsAndOffersTheWall() throws Exception
	{
		MainActivity activity = start();
		// With 0 coins, confirming the unlock gives the failure dialog, and that dialog's positive
		// button leads to the offer wall. The unlock flag stays false and the banner stays
		// visible.
		AlertDialog failed = unlock(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("开启失败,您的游戏币不足", shadowOf(failed).getMessage().toString());
		press(failed, AlertDialog.BUTTON_POSITIVE);
		assertEquals(OFFER_WALL_TOAST, ShadowToast.getTextOfLatestToast());
		assertFalse(prefs(activity).getBoolean("0", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.AdLinearLayout).getVisibility());
	}

	@Test
	public void unlockWithCoinsOpensGuideAndRemovesBanner() throws Exception
	{
		// The balance is set before start, so the unlock spends from 120: 120 − 50 = 70, the
		// number in the success message.
		AppConnect.getInstance(RuntimeEnvironment.getApplication()).setPoints(120);
		MainActivity activity = start();
		AlertDialog done = unlock(activity, AlertDialog.BUTTON_POSITIVE);
		assertEquals("成功开启,您剩余的的游戏币:70", shadowOf(done).getMessage().toString());
		assertTrue(prefs(activity).getBoolean("0", false) && prefs(activity).getBoolean("1", false));
		assertEquals(View.GONE, activity.findViewById(R.id.AdLinearLayout).getVisibility());

		// A fresh MainActivity reads the stored flags at creation, so the guide button shows and
		// no banner is added.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_raiderbtn).getVisibility());
		assertEquals(0, ((LinearLayout) again.findViewById(R.id.AdLinearLayout)).getChildCount());
		// Once unlocked, play no longer counts.
		again.findViewById(R.id.main_playbtn).performClick();
		assertEquals(GameMainSelectRoms.class.getName(), startedClass(again));
		// times is still the 3 that unlock() stored, which shows play no longer touches the
		// counter.
		assertEquals(3, prefs(again).getInt("times", 0));
	}

	@Test
	public void coinsButtonsOpenTheOfferWall() throws Exception
	{
		MainActivity activity = start();
		// Declining the unlock dialog also leads to the offer wall. Resetting the toasts makes the
		// next assertion prove that the get-score button showed its own toast.
		unlock(activity, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(OFFER_WALL_TOAST, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.main_getscore).performClick();
		assertEquals(OFFER_WALL_TOAST, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuInstallsBiosThatPlayNeeds() throws Exception
	{
		MainActivity activity = start();
		// With only the BIOS file gone, play shows the missing-BIOS toast and starts nothing.
		new File(Constant.BIOSPATH).delete();
		activity.findViewById(R.id.main_playbtn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您尚未安装BIOS文件"));
		assertNull(startedClass(activity));

		// Menu item id 1 reinstalls the BIOS, and the toast is manualInstallBios's success text.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("BIOS安装成功！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(asset("gba_bios.bin"), Files.readAllBytes(new File(Constant.BIOSPATH).toPath()));
		activity.findViewById(R.id.main_playbtn).performClick();
		assertEquals(GameMainSelectRoms.class.getName(), startedClass(activity));
	}

	@Test
	public void backKeyAsksBeforeQuitting()
	{
		// No start() here, because the quit dialog needs neither the ROM nor the BIOS.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.leavemes), shadowOf(dialog).getMessage().toString());
		// Neutral and positive are the cancel and sure buttons that QuitPopAd builds. Only
		// positive finishes the activity.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Marks each given package as installed, runs MainActivity through to destroy, and returns the
	 * intent it started on the way out, or null if it started none.
	 */
	static Intent exit(String... installed)
	{
		for (String name : installed)
		{
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop().destroy();
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void exitOpensStorePageOnlyWithStoreAndWithoutTheApp()
	{
		// With no store app installed, nothing is started.
		assertNull(exit());
		Intent store = exit("com.android.vending");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.great.animalpop", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		// Packages installed by earlier calls stay installed, so here the store and the app are
		// both present, and no store page opens.
		assertNull(exit("com.great.animalpop"));
	}

}
