package dl.cjmlsc3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetec.utils.Constant;
import com.symetec.utils.UnpackRom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

	/** Starts MainActivity and lets its 100 ms start-up and the ROM copy thread finish. */
	static MainActivity start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		File rom = rom(activity);
		for (int i = 0; i < 250 && !rom.exists(); i++)
		{
			Thread.sleep(20);
		}
		// After its rename the copy thread waits 500 ms, then writes its last bytes and ends.
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static File rom(MainActivity activity)
	{
		return new File(UnpackRom.PARENT_PATH, activity.getString(R.string.app_label) + ".gba");
	}

	static byte[] asset(String name) throws Exception
	{
		InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(name);
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		in.close();
		return bytes;
	}

	/** Removes the BIOS that the start-up wrote to /sdcard/gba_bios/bios/. */
	@After
	public void removeBios()
	{
		if (Constant.BIOSPATH != null)
		{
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
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.main_raiderbtn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_playbtn).getVisibility());

		assertArrayEquals(asset("gba_bios.bin"), Files.readAllBytes(new File(Constant.BIOSPATH).toPath()));
		assertEquals(Constant.BIOSPATH, PreferenceManager.getDefaultSharedPreferences(activity).getString(Constant.BIOS_PREFS, null));
		byte[] romAsset = asset("mlasc.gba");
		byte[] rom = Files.readAllBytes(rom(activity).toPath());
		assertArrayEquals(romAsset, Arrays.copyOf(rom, romAsset.length));
	}

}
