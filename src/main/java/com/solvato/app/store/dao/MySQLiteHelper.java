/*
 * Opens the "NuStore" database at schema version 1, holding a single download table whose id is
 * the primary key and whose other five columns carry no declared type.
 */
package com.solvato.app.store.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String DOWN_TABLE = "down_table";
	private static final String DBName = "NuStore";
	private static final int version = 1;

	public MySQLiteHelper(Context context) {
		super(context, DBName, null, version);
	}

	public void onCreate(SQLiteDatabase db) {
		// Dropping any existing table first means onCreate always leaves an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + DOWN_TABLE);

		String sql = "CREATE TABLE IF NOT EXISTS " + DOWN_TABLE + "(" + "id"
				+ " VARCHAR(50) PRIMARY KEY, appbean" + ", downpath" + ",filepath"+ ",size" + ",downsize)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change rebuilds the table through onCreate, which discards every stored
		// download row.
		onCreate(db);
	}
}
