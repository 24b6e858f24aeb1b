// Stand-in for a third-party SDK's start-up call (com.isw), which is not rebuilt here: it does
// nothing.
package com.isw.android.corp.util;

import android.content.Context;

public class WinksApplication
{

	public static void onCreate(Context context)
	{
	}

}
