/*
 * Shows a text guide bundled in the assets and lets the user copy it to the SD card. The view tree
 * is built in code, and then readRaiders loads the asset on a worker thread and posts the decoded
 * text through mHandler into contentText. The export button opens a confirmation dialog, and its
 * positive button runs exportRaiders on the main thread.
 */
package com.symetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import dl.cjmlsc3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RaidersActivity extends Activity implements View.OnClickListener {

	private TextView contentText;
	private Button exportBtn;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this comes
		// ahead of setContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		context = this;
		// The views are built before the read starts, so contentText already exists when mHandler
		// delivers the text.
		this.setContentView();
		this.readRaiders(this);
	}

	/**
	 * A no-argument overload that builds the layout in code: a 60-pixel title bar with a centered
	 * caption and a right-aligned export button, above a scrolling text area.
	 */
	private void setContentView() {

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleLayout = new RelativeLayout(this);
		titleLayout.setBackgroundResource(R.drawable.title_bg);

		contentLayout.addView(titleLayout, LayoutParams.FILL_PARENT, 60);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		TextView titleText = new TextView(this);
		titleText.setTextColor(this.getResources().getColor(R.color.blue_txt));
		titleText.setTextSize(20);
		titleText.setText("攻略秘籍");
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);

		titleLayout.addView(titleText, titleParams);

		exportBtn = new Button(this);
		exportBtn.setText("导出");
		exportBtn.setGravity(Gravity.CENTER);
		exportBtn.setBackgroundResource(R.drawable.btn);
		exportBtn.setOnClickListener(this);

		RelativeLayout.LayoutParams exportParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exportParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exportParams.rightMargin = 10;

		titleLayout.addView(exportBtn, exportParams);

		ScrollView mainScroll = new ScrollView(this);
		mainScroll.setBackgroundResource(R.drawable.bg_shadow);

		contentText = new TextView(this);
		contentText.setTextColor(this.getResources().getColor(R.color.blue_txt));
		contentText.setTextSize(16);
		contentText.setPadding(5, 10, 5, 10);

		// The text view wraps its content inside the ScrollView, so a long guide scrolls instead
		// of being clipped.
		mainScroll.addView(contentText, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		contentLayout.addView(mainScroll, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		this.setContentView(contentLayout);
	}

	/**
	 * Reads the asset off the main thread; the result is passed through mHandler because views may
	 * only be changed on the main thread.
	 */
	private void readRaiders(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String readString;
				try {
					InputStream in = context.getAssets().open(
							Constant.RAIDERS_NAME);
					// The buffer is sized from available(), and the bytes are decoded as GBK, so
					// the asset must be stored in that encoding to display correctly.
					byte[] b = new byte[in.available()];
					in.read(b);
					readString = new String(b, "GBK");

					Message msg = Message.obtain();
					msg.obj = readString;
					mHandler.sendMessage(msg);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Copies the asset to a fixed folder on the SD card, creating the folder if needed; this runs
	 * on the calling thread. If the target file already exists, nothing is copied, so an earlier
	 * export is never overwritten.
	 */
	private void exportRaiders(Context context) {

		AssetManager ass = context.getAssets();
		File lFile = null;
		try {
			String dir = "/mnt/sdcard/book/攻略/";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String localfile = dir + Constant.RAIDERS_NAME;

			lFile = new File(localfile);
			if (!lFile.exists()) {

				lFile.createNewFile();
				InputStream in = ass.open(Constant.RAIDERS_NAME);
				OutputStream os = new FileOutputStream(lFile);

				byte[] buffer = new byte[1024];
				int i = -1;
				// Copies in 1 KB chunks; the loop ends when read() returns -1 at the end of the
				// stream.
				while ((i = in.read(buffer)) > 0) {
					os.write(buffer, 0, i);
				}

				os.close();
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A partial file is removed so that a later export writes it again.
			lFile.delete();
			Toast.makeText(context, "攻略导出失败！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update contentText.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			contentText.setText((String) msg.obj);
		}
	};

	@Override
	public void onClick(View v) {
		// The stored activity context is used because this.context inside the anonymous listeners
		// would not refer to the activity.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("导出攻略");
		b.setMessage("将攻略导出至SD卡 ‘/book/攻略/’ 文件夹下，以方便查看。(请确保您的手机拥有SD卡且可以正常使用！)");
		b.setPositiveButton("导出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The export runs before the dismiss call, so the dialog stays on screen until the
				// copy finishes.
				exportRaiders(context);
				dialog.dismiss();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog d = b.create();
		d.show();

	}
}
