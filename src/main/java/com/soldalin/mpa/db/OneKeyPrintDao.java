package com.soldalin.mpa.db;

import android.content.Context;

public class OneKeyPrintDao
{
	private DBMpaOpenHelper dbHelper;
	private final String printType = "1";

	/**
	 * The helper is built on argContext, so mpa.db is kept in the default database location.
	 */
	public OneKeyPrintDao(Context argContext)
	{
		new DatabaseContext(argContext);
		dbHelper = new DBMpaOpenHelper(argContext);
	}
}
