// Stand-in for the ad network's banner (cn.waps), which is not rebuilt here: it shows a plain
// "广告" text in the banner's place.
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView
{

	private final Context context;
	private final LinearLayout layout;

	public AdView(Context context, LinearLayout layout)
	{
		this.context = context;
		this.layout = layout;
	}

	public void DisplayAd()
	{
		TextView ad = new TextView(context);
		ad.setText("广告");
		layout.addView(ad);
	}

}
