/*
 * Copies a bundled raw SQLite database to a fixed file on external storage on first use, and opens
 * it from there. The path is built once in a static block. init_db copies the file only when it is
 * missing and opens it only when havaData is true.
 */
package com.dorbelia.tma.goodscz.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorbelia.tma.goodscz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DbManager {
	public Context context;
	public SQLiteDatabase db;
	
	public static String db_name = "place151217.db";
	public static String package_p = "";
	/**database的地址*/
	public static String path_name = "";
	
	/**
	 * Runs at class load, so the path is fixed to the external storage directory as seen at that
	 * moment.
	 */
	static
	{
		package_p = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dicitonary";
		path_name = package_p+"/"+db_name;
		
	}
	/**
	 * Returns null when havaData is false, or when the copy did not produce a file.
	 */
	public static SQLiteDatabase init_db(Context context,boolean havaData)
	{
		File dbFile = new File(package_p+"/"+db_name);
		if(!dbFile.exists())
		{
			create_db(context);
		}
		if(dbFile.exists())
		{
			if(havaData)
			{
				return SQLiteDatabase.openOrCreateDatabase(path_name, null);
			}
		}
		return null;
	}
	public static void create_db(Context context)
	{
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try{
			File file = new File(package_p);
			// mkdir creates only the last directory, so the storage root must already exist.
			if(!(new File(package_p).exists()))
			{
				file.mkdir();
			}
			inputStream = context.getResources().openRawResource(R.raw.db_weather);
			fileOutputStream = new FileOutputStream(path_name);
			// The buffer is sized from available(), and the loop keeps reading until read returns
			// 0 or -1.
			byte[] buffer = new byte[inputStream.available()];
			int count = 0;
			while((count =inputStream.read(buffer))>0)
			{
				fileOutputStream.write(buffer, 0, count);
			}
			inputStream.close();
			fileOutputStream.close();
		}catch(Exception e)
		{e.printStackTrace();
			try{
				if(inputStream != null) inputStream.close();
				if(fileOutputStream != null) fileOutputStream.close();
			}catch(Exception closeError){}
			// On any error the partial copy is deleted, so the next init_db call attempts the copy
			// again.
			new File(path_name).delete();}
	}
}
