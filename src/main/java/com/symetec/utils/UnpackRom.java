/*
 * Copies a game ROM and a BIOS file out of the app's assets into storage and records where they
 * went. initExteralPath sets PARENT_PATH to external storage when it is mounted, or to the app's
 * private files directory otherwise, and unpackTheRom builds its target path from PARENT_PATH.
 * unpackTheRom copies on a new thread and reports progress to a Handler. unpackGbaBios copies on
 * the caller's thread to a fixed path and saves that path in the default shared preferences.
 */
package com.symetec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import dl.cjmlsc3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnpackRom {

	/**
	 * Message.what codes sent to the handler passed to unpackTheRom: UNPACK_START once before
	 * copying, UNPACKING with a percentage in arg1 after each chunk, and UNPACK_END at the end.
	 */
	public static final int UNPACK_START = 0;
	public static final int UNPACK_END = 1;
	public static final int UNPACKING = 2;
	public static String PARENT_PATH=null;

	public static void initExteralPath(Context context){
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			PARENT_PATH = Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/GBA_Roms/";
		}else{
			PARENT_PATH = context.getFilesDir()+"/GBA_Roms/";
		}
		File file = new File(PARENT_PATH);
		if (!file.exists()) {
			file.mkdirs();
			Log.d("UnpackRom", "make");
		}
	}
	
	/**
	 * The class lock is held only while the worker thread is being started; the copy itself runs
	 * outside the lock.
	 */
	synchronized public static void unpackTheRom(final Context context,final String romName,final Handler unpackHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssetManager ass = context.getAssets();
				File lFile = null;
				try {
					String dir = PARENT_PATH;
					File file = new File(dir);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The target name is the app label followed by the ROM's extension, taken from
					// the first dot onward. For example, "mlasc.gba" gives the label plus ".gba"
					// inside PARENT_PATH. romName must contain a dot.
					String localfile = dir + context.getString(R.string.app_label)
							+ romName.substring(romName.indexOf("."), romName.length());

					lFile = new File(localfile);
					// ROMPATH is set before the existence check, so it points at the file whether
					// it is copied now or was already there.
					Constant.ROMPATH = localfile;

					// An existing file is reused as it is, and the handler gets only UNPACK_END.
					if (!lFile.exists()) {
						lFile.createNewFile();
						
						InputStream in = ass.open(romName);
						OutputStream os = new FileOutputStream(lFile);

						int available = in.available();
						byte[] buffer = new byte[1024];
						int i = -1;
						int count = 0;
						Message msg = Message.obtain();
						msg.what = UNPACK_START;
						unpackHandler.sendMessage(msg);
						while ((i = in.read(buffer)) > 0) {
							os.write(buffer, 0, i);
							count += i;
							msg = Message.obtain();
							msg.what = UNPACKING;
							// count is widened to long before multiplying by 100, which avoids int
							// overflow for assets above about 21 MB. For example, 524288 of
							// 2097152 bytes gives 524288*100/2097152 = 25.
							msg.arg1 = (int) ((long) count * 100 / available);
							unpackHandler.sendMessage(msg);
						}

						msg = Message.obtain();
						msg.what = UNPACK_END;
						unpackHandler.sendMessage(msg);

						Thread.sleep(500);
						
						os.close();
						in.close();
					}else{
						Message msg = Message.obtain();
						msg.what = UNPACK_END;
						unpackHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A partial copy is removed so that the next start copies the ROM again.
					lFile.delete();
					Message msg = Message.obtain();
					msg.what = UNPACK_END;
					unpackHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Runs on the caller's thread. The path is saved before copying; a failed copy is removed, so the
	 * next install copies the BIOS again.
	 */
	synchronized  public static void unpackGbaBios(Context context,String fileName){

		AssetManager ass = context.getAssets();
		File lFile = null;
		try {
			// The BIOS always goes to this fixed folder, independent of PARENT_PATH.
			String dir = "/sdcard/gba_bios/bios/";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String localfile = dir + fileName;

			lFile = new File(localfile);
			Constant.BIOSPATH = localfile;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// commit() writes the preference to disk synchronously, on the caller's thread.
			sharedPrefs.edit().putString(Constant.BIOS_PREFS, Constant.BIOSPATH).commit();
			
			// An existing BIOS file is kept, so repeated calls only refresh the saved path.
			if (!lFile.exists()) {
				lFile.createNewFile();
				InputStream in = ass.open(fileName);
				OutputStream os = new FileOutputStream(lFile);

				byte[] buffer = new byte[1024];
				int i = -1;

				while ((i = in.read(buffer)) > 0) {
					os.write(buffer, 0, i);
				}

				os.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			lFile.delete();
		}

	}
	
}
