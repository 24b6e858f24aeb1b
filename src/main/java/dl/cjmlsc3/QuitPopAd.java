/*
 * One lazily created shared instance builds a new dialog on each show call. Only the positive
 * button acts, finishing the Activity passed in. The neutral button has no listener, so it just
 * dismisses the dialog and the activity keeps running.
 */
package dl.cjmlsc3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The quit dialog shown after the pop ad: sure finishes the activity, cancel closes the dialog.
 */
public class QuitPopAd
{

	private static QuitPopAd instance;

	public static QuitPopAd getInstance()
	{
		if (instance == null)
		{
			instance = new QuitPopAd();
		}
		return instance;
	}

	public void show(final Activity activity)
	{
		new AlertDialog.Builder(activity).setMessage(R.string.leavemes).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				activity.finish();
			}
		}).setNeutralButton(R.string.cancel, null).show();
	}

}
