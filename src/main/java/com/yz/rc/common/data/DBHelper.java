/*
 * Defines the local SQLite database file and its seven tables, each with an autoincrement _id key
 * and text columns. SQLiteOpenHelper runs onCreate the first time the file is opened, so the
 * tables exist before DBManager reads or writes them.
 */
package com.yz.rc.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "solartest.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and only a higher number
	 * here makes the next open call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DBManager inserts by position with VALUES(null, ...), so adding or reordering a column
		// here means changing the matching INSERT as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserWifiInfo (_id integer primary key autoincrement,Ssid varchar,Encryption varchar,CurrentPwd varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ResultBean(_id integer primary key autoincrement,GateWaySn varchar,InvertorSsid varchar,InvertorIp varchar,InvertorMac varchar,NoLineMode varchar,WifiSsid varchar,WifiStrength varchar,WifiMac varchar,WifiIp varchar,Nbq varchar,Server varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS AllDevice(_id integer primary key autoincrement,imgIndex varchar,name varchar,sn varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS CurrTask(_id integer primary key autoincrement,taskId varchar,taskName varchar,target varchar,status varchar,taskTime varchar,startTime varchar,endTime varchar,minutes varchar,repeateDate varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS LocalDevice(_id integer primary key autoincrement,sn varchar,name varchar,imgIndex varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS LocalTask(_id integer primary key autoincrement,object varchar,event varchar,startTime varchar,minutes varchar)");
		// Same columns as CurrTask, with repeatType and type appended at the end.
		db.execSQL("CREATE TABLE IF NOT EXISTS CurrTaskNew(_id integer primary key autoincrement,taskId varchar,taskName varchar,target varchar,status varchar,taskTime varchar,startTime varchar,endTime varchar,minutes varchar,repeateDate varchar,repeatType varchar,type varchar)");
	}

	/**
	 * Called only when an existing file holds a lower version than DATABASE_VERSION; a new file
	 * goes through onCreate instead.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER\u807dTABLE\u807dperson\u807dADD\u807dCOLUMN\u807dother\u807dSTRING");
	}
}
