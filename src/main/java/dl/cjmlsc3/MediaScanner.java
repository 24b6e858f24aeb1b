/*
 * Wraps a MediaScannerConnection that connects on construction, hands files to the media scanner,
 * and disconnects once every scan it started has reported completion. A request made while
 * disconnected is held and submitted from onMediaScannerConnected.
 */
package dl.cjmlsc3;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{

	private MediaScannerConnection conn;
	private String filePath;
	private String mimeType;
	// Scans handed to the connection and not yet completed; the connection closes when none is left.
	private int scanning;

	public MediaScanner(Context context)
	{
		conn = new MediaScannerConnection(context, this);
		conn.connect();
	}

	public synchronized void scanFile(String path, String mime)
	{
		if (conn.isConnected())
		{
			scanning++;
			conn.scanFile(path, mime);
		}
		else
		{
			// 尚未连接时先保存，连接后再扫描
			filePath = path;
			mimeType = mime;
			// Only one pending request is kept: a second call before the connection is up
			// overwrites the first, so just the latest file gets scanned.
			conn.connect();
		}
	}

	@Override
	public synchronized void onMediaScannerConnected()
	{
		if (filePath != null)
		{
			scanning++;
			conn.scanFile(filePath, mimeType);
		}
		filePath = null;
		mimeType = null;
	}

	@Override
	public synchronized void onScanCompleted(String path, Uri uri)
	{
		if (--scanning == 0)
		{
			conn.disconnect();
		}
	}

}
