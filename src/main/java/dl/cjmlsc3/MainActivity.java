/*
 * Builds the fullscreen start screen of an emulator game: it shows a random tip, unpacks the BIOS
 * and ROM shortly after layout, and sends the play button to the ROM chooser once the BIOS is
 * installed. Private preferences named after the package hold a play counter and two unlock flags:
 * "0" lifts the play limit and shows the guide button, "1" suppresses the banner ad. Unlocking is
 * bought in showPay with points, whose balance arrives asynchronously through getUpdatePoints
 * after onResume requests it. init depends on setContentView and on FILE having been set in
 * onCreate.
 */
package dl.cjmlsc3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.symetec.utils.Constant;
import com.symetec.utils.InstallBios;
import com.symetec.utils.RaidersActivity;
import com.symetec.utils.UnpackRom;
import com.isw.android.corp.util.WinksApplication;
import com.mobclick.android.MobclickAgent;

import java.util.Random;

public class MainActivity extends Activity implements OnClickListener,UpdatePointsNotifier
{

	// 要跳到模拟器
	private static final int EMUACTIVITY = 7;

	/**
	 * Both are set in init; the single editor is reused for every write, and each write is
	 * followed by commit.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Static, so every onCreate overwrites it with the package name, which init then uses as the
	 * preferences file name.
	 */
	public static String FILE;

	/**
	 * Stays null until unpackHandler receives UNPACK_START, which is why the UNPACK_END branch
	 * checks for null.
	 */
	private ProgressDialog unpackProgress;

	
	private Button moreBtn;
	private Button raiderBtn;
	private Button offerWallBtn;
	
	public  final String JIHUO="0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设定全屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Makes the hardware volume keys adjust the music stream on this screen.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.setContentView(R.layout.main_layout);

		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.updateOnlineConfig( this );
		// Must be assigned before init runs, because init opens the preferences file under this
		// name.
		FILE = getPackageName();
		WinksApplication.onCreate(this);
		AppConnect.getInstance(this);
		// Prepares the pop-up ad that onBackPressed shows later.
		AppConnect.getInstance(this).initPopAd(this);

		// 初始化
		init();
	}

	private void init()
	{
		sharedPreferences = this.getSharedPreferences(FILE, MODE_PRIVATE);

		editor = sharedPreferences.edit();
		// 把按键事件转移到音乐
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

	    
		// 设置随机游戏提示
		String[] tipStrings = this.getResources().getStringArray(R.array.tips);
		Random random = new Random();

		TextView myTipsTextView = (TextView) findViewById(R.id.everydaytip_text);
		// nextInt(length) picks an index from 0 to length-1; an empty tips array would make
		// nextInt throw IllegalArgumentException.
		myTipsTextView.setText(tipStrings[random.nextInt(tipStrings.length)]);

		// 手机更多游戏
		moreBtn = (Button) findViewById(R.id.main_morebtn);
		moreBtn.setText("更多精品游戏");
		moreBtn.setOnClickListener(moreListener);

		Button playBtn = (Button) findViewById(R.id.main_playbtn);
		playBtn.setText(R.string.playbtn);
		playBtn.setOnClickListener(this);

		offerWallBtn = (Button) findViewById(R.id.main_getscore);
		offerWallBtn.setText("游戏币");

		offerWallBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						AppConnect.getInstance(getApplicationContext()).showOffers(MainActivity.this);
						Toast.makeText(MainActivity.this, "免费下载未安装的应用[安装]并[开启]即可获得相应游戏币", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
        // Queues the BIOS and ROM unpacking 100 ms later on the main thread through initHandler,
        // so init finishes building the screen first.
        offerWallBtn.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				initHandler.sendMessage(Message.obtain());
			}
		}, 100);
        
		
		// The banner ad appears only while flag "1" is unset; showPay sets it on unlock and hides
		// the ad layout at once.
		if (!sharedPreferences.getBoolean("1", false))
		{
			LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
			AdView adView = new AdView(this, adLinearLayout);
			adView.DisplayAd();
              isPay();
		}
		if (isPay())
		{
			offerWallBtn.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			offerWallBtn.setVisibility(View.GONE);
			moreBtn.setVisibility(View.GONE);
		}

		raiderBtn = (Button) findViewById(R.id.main_raiderbtn);
		raiderBtn.setText("攻略秘籍");
		raiderBtn.setOnClickListener(this);

		// The guide button appears only after flag "0" has been set by a successful unlock;
		// because this check runs only in init, it stays hidden until the screen is created again.
		if (sharedPreferences.getBoolean("0", false))
		{
			raiderBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			raiderBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the setup calls on the main thread in this fixed order; unpackTheRom reports its start
	 * and end back through unpackHandler.
	 */
	private  Handler initHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			InstallBios.installBios(MainActivity.this);
			UnpackRom.initExteralPath(MainActivity.this);
			UnpackRom.unpackGbaBios(MainActivity.this, "gba_bios.bin");
			UnpackRom.unpackTheRom(MainActivity.this , Constant.GAME_NAME , unpackHandler);
		}
	};
	
	private Handler unpackHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// UNPACK_START shows the spinner and UNPACK_END closes it.
			switch (msg.what)
			{
				case UnpackRom.UNPACK_START:
					unpackProgress = new ProgressDialog(MainActivity.this);
					unpackProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					unpackProgress.setMessage("正在初始化游戏...");
					unpackProgress.show();
					break;

				case UnpackRom.UNPACK_END:
					if (unpackProgress != null && unpackProgress.isShowing())
						unpackProgress.dismiss();
					break;
			}
		}
	};

	/**
	 * Opens the WebGba screen.
	 */
	private OnClickListener moreListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent(MainActivity.this, WebGba.class);
			startActivity(intent);
		}
	};

	/* 按钮的点击事件 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.main_playbtn:
				// Without flag "0", play is limited by the stored counter: counts 0, 1 and 2 are
				// raised to 1, 2 and 3 and the game starts, and from 3 onward the unlock dialog
				// appears instead. The counter rises even if startGame then only shows the
				// missing-BIOS toast.
				int times = 3;
				if (!sharedPreferences.getBoolean("0", false))
				{
					if (sharedPreferences.getInt("times", 0) >= times)
					{
						this.showPay("0");
					}
					else
					{
						editor.putInt("times", sharedPreferences.getInt("times", 0) + 1);
						editor.commit();
						startGame();

					}
				}
				else
				{
					startGame();
				}
				break;
				
			case R.id.main_raiderbtn:
				Intent intent = new Intent();
				intent.setClass(this, RaidersActivity.class);
				startActivity(intent);
				break;

		}
	}

	/* 开启模拟器的Activity */
	private void startEmulatorActivity()
	{
		// Starts EmulatorActivity with the ROM path as the intent data and the BIOS path as an
		// extra, under request code EMUACTIVITY. A null ROM path leads to the reinstall toast, and
		// a missing BIOS leads to the Menu hint.
		String romFile = Constant.ROMPATH;
		String biosFile = Constant.BIOSPATH;

		if (romFile != null)
		{
			// 判断是否安装Bios，没有安装先安装Bios
			if (InstallBios.isBiosInstalled())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(romFile), this, EmulatorActivity.class);
				intent.putExtra("biosFile", biosFile);
				startActivityForResult(intent, EMUACTIVITY);
			}
			else
			{
				Toast.makeText(this, "您尚未安装BIOS文件，可以通过Menu键，安装bios文件！", Toast.LENGTH_LONG).show();
			}

		}
		else
		{
			Toast.makeText(this.getApplicationContext(), "游戏加载失败！请重新安装！", Toast.LENGTH_SHORT).show();
		}
	}

	String  payString;
	
	/**
	 * Reads the online config value "txn1" through MobclickAgent. Both branches return true, so
	 * callers always take the first path: the two extra buttons are shown, and back press shows
	 * the pop-up ads.
	 */
	private boolean isPay()
	{
		payString=MobclickAgent.getConfigParams(this,"txn1");
		Log.d("payString",payString);
		
		if (payString!=null&&!payString.equals("")&&payString.equals("pay"))
		{
			return true;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause( this );
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume( this );
		Log.d("onResume","onResume");
		// Asks for the current point balance; the reply lands in getUpdatePoints, so jinbi stays 0
		// until the first answer arrives.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		
	}

	
	
	@Override
	protected void onDestroy()
	{
		// After closing AppConnect, checks whether a certain package is installed. If it is
		// missing but the store app is present, it opens that package's store listing through a
		// market URI pinned to the store package.
		AppConnect.getInstance(this).close();
		super.onDestroy();
		PackageInfo info = null;
		try
		{
			info = getPackageManager().getPackageInfo("com.great.animalpop", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			info = null;
			e.printStackTrace();
		}
		if (info == null)
		{
			try
			{
				info = getPackageManager().getPackageInfo("com.android.vending", 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{

				info = null;
				e.printStackTrace();
			}
			if (info != null)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("market://details?id=com.great.animalpop");
				intent.setData(content_url);
				intent.setPackage("com.android.vending");
				startActivity(intent);
			}

		}
	}

	
	@Override
	// 添加Menu菜单
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is the one matched in onOptionsItemSelected.
		menu.add(0, 1, 1, "安装BIOS");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	// 点击MENU事件
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 1)
		{
			InstallBios.manualInstallBios(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Neither case does anything, so the result of the emulator screen is ignored.
		switch (requestCode)
		{
			// 开始模拟器
			case EMUACTIVITY:
				break;
			default:
				break;
		}
	}

	/**
	 * Fields rather than locals, so the nested dialog listeners in showPay can read them.
	 */
	int money;
	String msg;

	public void startGame()
	{
		if (InstallBios.isBiosInstalled())
		{
			Intent intent = new Intent(MainActivity.this, GameMainSelectRoms.class);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(MainActivity.this, "您尚未安装BIOS文件，可以通过Menu键，安装bios文件！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets the price to 50 and builds the message once, with the balance known at this moment. For
	 * example, with jinbi at 80 the confirm button leaves 30, unlocks and reports success. With
	 * jinbi at 40 it shows the failure dialog, which leads to the offer wall, as does the negative
	 * button.
	 */
	public void showPay(final String type)
	{
		money=50;
		msg="亲,感谢您使用本软件，我们的发展离不开您的支持,希望您能理解我们的不易，开启完全版支持我们吧，谢谢！开启后可关闭广告，观看攻略秘籍，随意畅玩，开启只需"+money+"游戏币,您当前的游戏币数量为:"+jinbi;
	
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(MainActivity.this).setTitle("提醒").setMessage(msg).setPositiveButton("开启", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						

						// jinbi is lowered locally right away so the success message can show the
						// remaining balance; the server-side deduction is requested through
						// spendPoints.
						if ((jinbi-money)>=0)
						{
							jinbi = jinbi - money;
							AppConnect.getInstance(MainActivity.this).spendPoints(money, MainActivity.this);
							LinearLayout adLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
							adLinearLayout.setVisibility(View.GONE);
							// commit writes synchronously. The play limit lifts at once because
							// onClick reads the preferences on every tap, while the guide button
							// and ad flags take effect the next time init runs.
							editor.putBoolean("0", true);
							editor.putBoolean("1", true);
							editor.commit();
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{

									new AlertDialog.Builder(MainActivity.this).setTitle("提醒").setMessage("成功开启,您剩余的的游戏币:" + jinbi).setPositiveButton("确定", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{

										}
									}).show();

								}
							});

						}
						else
						{
							runOnUiThread(new Runnable()
							{
								
								@Override
								public void run()
								{
									new AlertDialog.Builder(MainActivity.this).setTitle("提醒").setMessage("开启失败,您的游戏币不足").setPositiveButton("免费获取游戏币", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
											AppConnect.getInstance(getApplicationContext()).showOffers(MainActivity.this);
											runOnUiThread(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(MainActivity.this, "免费下载未安装的应用[安装]并[开启]即可获得相应游戏币", Toast.LENGTH_LONG).show();
												}
											});
										}
									}).show();
								}
							});
							

						}

					}
				}).setNegativeButton("免费获取游戏币", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						AppConnect.getInstance(getApplicationContext()).showOffers(MainActivity.this);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(MainActivity.this, "免费下载未安装的应用[安装]并[开启]即可获得相应游戏币", Toast.LENGTH_LONG).show();
							}
						});
					}

				}).show();
			}
		});
	}

	/**
	 * Holds the last balance reported to getUpdatePoints and is reduced locally by a successful
	 * unlock in showPay.
	 */
	int jinbi = 0;

	@Override
	public void getUpdatePoints(String currencyName, int points)
	{
		jinbi = points;
		Log.d("jinbi",jinbi+"");
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
	}

	@Override
	public void onBackPressed()
	{

		// The else branch would ask for confirmation before finishing the activity.
		if (isPay())
		{
			AppConnect.getInstance(this).showPopAd(this);
			QuitPopAd.getInstance().show(this);
		}
		else
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.leavemes)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							MainActivity.this.finish();
						}
					}).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).show();
				}
			});

		}
	}
	
}
