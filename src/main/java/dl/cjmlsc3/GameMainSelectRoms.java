/*
 * Builds the ROM list once at creation and keeps the File array, so a tapped position maps
 * straight back to its file, because the adapter's names share the array's indices. The options
 * menu gives each item an id equal to its array index, so the selected id picks the settings
 * Activity class directly.
 */
package dl.cjmlsc3;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.symetec.preference.Audio_Video_Preference;
import com.symetec.preference.Hide_Preference;
import com.symetec.preference.Input_Preference;
import com.symetec.preference.Other_Preference;
import com.symetec.preference.VKeypad_Preference;
import com.symetec.utils.Constant;
import com.symetec.utils.UnpackRom;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the .gba files in UnpackRom.PARENT_PATH; a tap starts the emulator with that ROM. The
 * options menu opens the emulator's settings screens.
 */
public class GameMainSelectRoms extends ListActivity
{

	/**
	 * SETTING_TITLES and SETTINGS are parallel arrays: title i labels the menu item that opens
	 * class i, so both must keep the same length and order.
	 */
	private static final String[] SETTING_TITLES = { "声音视频设置", "隐藏设置", "输入设置", "其他设置", "虚拟键盘设置" };
	private static final Class<?>[] SETTINGS = { Audio_Video_Preference.class, Hide_Preference.class,
			Input_Preference.class, Other_Preference.class, VKeypad_Preference.class };

	private File[] roms;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The folder is read only here, so ROMs added later appear only after the activity is
		// created again. The suffix test is case-sensitive: notes.txt (as in ScreensTest) and a
		// name ending in ".GBA" are both left out.
		roms = new File(UnpackRom.PARENT_PATH).listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".gba");
			}
		});
		String[] names = new String[roms.length];
		for (int i = 0; i < roms.length; i++)
		{
			names[i] = roms[i].getName();
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// As MainActivity.startEmulatorActivity: the ROM path as the data Uri, the BIOS path as an
		// extra.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(roms[position].getPath()), this, EmulatorActivity.class);
		// BIOSPATH is read at tap time, so a BIOS installed after the list opened is still passed
		// on.
		intent.putExtra("biosFile", Constant.BIOSPATH);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		for (int i = 0; i < SETTINGS.length; i++)
		{
			// Both the id and the order are i, and onOptionsItemSelected uses the id as the
			// SETTINGS index.
			menu.add(0, i, i, SETTING_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		startActivity(new Intent(this, SETTINGS[item.getItemId()]));
		return true;
	}

}
