/*
 * Builds the WebView in code and makes it the whole content view. It then loads the address from
 * the webgba_url string resource, so the page loads again each time the activity is created.
 */
package dl.cjmlsc3;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The "more games" page: the webgba_url page in a full-screen WebView that keeps links inside.
 */
public class WebGba extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getString(R.string.webgba_url));
	}

}
