/*
 * Opens the app's SQLite database file mpa.db at schema version 1 and creates its one table,
 * onekey_print, the first time the file is opened. The file's location depends on the Context
 * passed in, for example a DatabaseContext.
 */
package com.soldalin.mpa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBMpaOpenHelper extends SQLiteOpenHelper
{
	/**
	 * 定义Mpa库版本号
	 */
	private static final int mVersion = 1;

	public DBMpaOpenHelper(Context context)
	{
		super(context, "mpa.db", null, mVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase argDb)
	{
		// 构建表onekey_print
		String createTableOnekeyPrint = "CREATE TABLE IF NOT EXISTS onekey_print("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,picid INTEGER,pics TEXT(10000000))";
		argDb.execSQL(createTableOnekeyPrint);

	}

	@Override
	public void onUpgrade(SQLiteDatabase argDb, int argOldVersion, int argNewVersion)
	{
		// Acts only for versions above 1; with mVersion at 1 the helper never asks for such an
		// upgrade.
		if(argNewVersion > 1)
		{
			String upgradeTable = "";
			argDb.execSQL(upgradeTable);
			String otherTable = "";
			argDb.execSQL(otherTable);
		}

	}

}
