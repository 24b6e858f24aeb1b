// Stand-in for the ad network's SDK (cn.waps), which is not rebuilt here: no offer wall and no
// pop ads, and a coin balance that starts at 0 (unpaid). Only a test's own setPoints call
// changes it.
package cn.waps;

import android.content.Context;

public class AppConnect
{

	private static AppConnect instance;

	private int points;

	public static AppConnect getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AppConnect();
		}
		return instance;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}

	public void getPoints(UpdatePointsNotifier notifier)
	{
		notifier.getUpdatePoints("游戏币", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier)
	{
		if (amount > points)
		{
			notifier.getUpdatePointsFailed("游戏币不足");
			return;
		}
		points -= amount;
		notifier.getUpdatePoints("游戏币", points);
	}

	public void showOffers(Context context)
	{
	}

	public void initPopAd(Context context)
	{
	}

	public void showPopAd(Context context)
	{
	}

	public void close()
	{
	}

}
