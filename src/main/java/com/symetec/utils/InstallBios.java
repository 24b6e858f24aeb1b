/*
 * Whether the BIOS is present is decided from the file system on every call, never cached, so a
 * BIOS deleted later is unpacked again by the next installBios call. manualInstallBios reports
 * that same file check made after the unpack, not a result from the unpack itself.
 */
package com.symetec.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * Installs the bundled BIOS asset with UnpackRom.unpackGbaBios when Constant.BIOSPATH names no
 * existing file.
 */
public class InstallBios {

	private static final String BIOS_NAME = "gba_bios.bin";

	/**
	 * A null BIOSPATH counts as not installed.
	 */
	public static boolean isBiosInstalled() {
		return Constant.BIOSPATH != null && new File(Constant.BIOSPATH).exists();
	}

	public static void installBios(Context context) {
		if (!isBiosInstalled()) {
			UnpackRom.unpackGbaBios(context, BIOS_NAME);
		}
	}

	public static void manualInstallBios(Context context) {
		installBios(context);
		Toast.makeText(context, isBiosInstalled() ? "BIOS安装成功！" : "BIOS安装失败！",
				Toast.LENGTH_LONG).show();
	}

}
