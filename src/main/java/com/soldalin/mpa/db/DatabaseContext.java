/*
 * Redirects the wrapped Context's database files into the folder AppConfig.dbDirPath, so a
 * SQLiteOpenHelper built on this wrapper opens its database there. getDatabasePath creates the
 * folder and an empty file when they are missing. Both openOrCreateDatabase overrides then open
 * whatever path it returns.
 */
package com.soldalin.mpa.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.soldalin.mpa.app.AppConfig;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper
{

	public DatabaseContext(Context context)
	{
		super(context);
	}

	@Override
	public File getDatabasePath(String dbname)
	{
		boolean result = false;
		// dirPath为数据库存储路径 dbname是数据库的名字
		String dirPath = AppConfig.dbDirPath;
		String dbPath = dirPath + "/" + dbname;
		// 创建存放数据库文件的文件夹
		File dir = new File(dirPath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		File dbFile = new File(dbPath);
		if(!dbFile.exists())
		{
			try
			{
				result = dbFile.createNewFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}else
			result = true;
		// When the file was missing and createNewFile returned false or threw IOException, the
		// method returns null instead of a File.
		if(!result)
		{
			return null;
		}
		return dbFile;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
	{
		// The mode and factory arguments are not passed on; SQLiteDatabase gets the path from
		// getDatabasePath and a null factory.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
	{
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

}
