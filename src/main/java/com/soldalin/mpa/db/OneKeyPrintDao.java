package com.soldalin.mpa.db;

import android.content.Context;

public class OneKeyPrintDao
{
	private DBMpaOpenHelper dbHelper;
	private final String printType = "1";

	/**
	 * The helper is built on a DatabaseContext, so mpa.db is kept under AppConfig.dbDirPath.
	 */
	public OneKeyPrintDao(Context argContext)
	{
		dbHelper = new DBMpaOpenHelper(new DatabaseContext(argContext));
	}
}
