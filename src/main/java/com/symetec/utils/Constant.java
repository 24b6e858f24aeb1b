/*
 * Holds shared constants and preference key names, plus a few non-final static fields that serve
 * as process-wide state; UnpackRom fills ROMPATH and BIOSPATH when it copies files out of the
 * assets.
 */
package com.symetec.utils;

public class Constant {

	public static final String CHANNEL="91";
	
	public static final int CONSUME_COUNT=50;
	public static final int CONSUME_MONEY=45;
	public static final String WP_KEYS="YOUR_WP_KEYS";
	public static int customer_balance=0;			
	public static int customer_balance_wp=0;			
	
	public static final int DJ_ID=0;
	public static final String DJ_KEY="YOUR_DJ_KEY";
	public static String dj_switch_str="ON";	
	public static final String DJ_SWITCH="DJ_GBA_LUNAR";
	
	//免费用户次数
	public static final int FREECOUNT=2;
	
	//是否捐赠过
	public static final String HASDONATED = "hasdonated";
	//购买次数
	public static final String BUYCOUNT = "buycount";
	//累计游戏次数
	public static final String PREFS_PLAYCOUNT = "hasPlay";
	//是否使用自定义参数
	public static final String PREFS_CUSTOM = "custom_prefs";
	
	public static final String BIOS_PREFS = "biosFile";
	
	public static final String MAIN_PREFS = "Main_Prefs";
	
	//游戏名称
	public static final String GAME_NAME = "mlasc.gba";
	
	/**
	 * Null until UnpackRom.unpackTheRom sets it to the extracted ROM's path, so it should be read
	 * only after that call.
	 */
	public static String ROMPATH = null;
	
	/**
	 * Null until UnpackRom.unpackGbaBios runs, which also saves the same path under the BIOS_PREFS
	 * key.
	 */
	public static String BIOSPATH = null;
	
	/**
	 * Name of the asset that RaidersActivity both displays and exports.
	 */
	public static final String RAIDERS_NAME = "gonglue.txt";
	
	public static final boolean isRaider = false;

}
