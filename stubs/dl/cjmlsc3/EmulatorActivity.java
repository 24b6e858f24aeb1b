// Stand-in for the GBA emulator engine, which is not rebuilt here: it shows the ROM it was
// handed (the intent's data), the ROM file's size and the "biosFile" extra.
package dl.cjmlsc3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class EmulatorActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String rom = getIntent().getData().getPath();
		TextView text = new TextView(this);
		text.setText("ROM: " + rom + " (" + new File(rom).length() + " bytes)\nBIOS: "
				+ getIntent().getStringExtra("biosFile"));
		setContentView(text);
	}

}
