// Stand-in for the analytics SDK (com.mobclick), which is not rebuilt here: it records nothing,
// and there is no online config, so every parameter is "".
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent
{

	public static void setUpdateOnlyWifi(boolean onlyWifi)
	{
	}

	public static void updateOnlineConfig(Context context)
	{
	}

	public static String getConfigParams(Context context, String key)
	{
		return "";
	}

	public static void onPause(Context context)
	{
	}

	public static void onResume(Context context)
	{
	}

}
