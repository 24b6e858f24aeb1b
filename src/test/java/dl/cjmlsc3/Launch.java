/*
 * Runs the same start-up as MainActivityTest.start, including its waits for the BIOS and ROM copy.
 * It then prints the tip text and the label of every visible Button that shares a parent with the
 * play button. It is a quick look at the main screen and asserts nothing.
 */
package dl.cjmlsc3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric and prints its main screen: mvn -q test -Dtest=Launch. Surefire's
 * default pattern leaves this class out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{

	@Test
	public void launch() throws Exception
	{
		MainActivity activity = MainActivityTest.start();
		System.out.println("每日提示: " + ((TextView) activity.findViewById(R.id.everydaytip_text)).getText());
		ViewGroup screen = (ViewGroup) activity.findViewById(R.id.main_playbtn).getParent();
		for (int i = 0; i < screen.getChildCount(); i++)
		{
			View view = screen.getChildAt(i);
			if (view instanceof Button && view.getVisibility() == View.VISIBLE)
			{
				System.out.println("[" + ((Button) view).getText() + "]");
			}
		}
	}

}
