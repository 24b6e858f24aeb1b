// Stand-in for the ad network's SDK (cn.waps), which is not rebuilt here: the callback of a
// coin balance query or spend.
package cn.waps;

public interface UpdatePointsNotifier
{

	void getUpdatePoints(String currencyName, int points);

	void getUpdatePointsFailed(String error);

}
