/*
 * Stores download records in the helper's down_table. save writes one row keyed by the AppBean's
 * id, findAll rebuilds every row into an APKDownLoadInfo, and findCount returns the number of
 * rows. Each method opens the database, does its work and closes it before returning. All three
 * are synchronized on the DAO instance, so calls through one instance never overlap.
 */
package com.solvato.app.store.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvato.app.frame.util.Memory;
import com.solvato.app.framework.bean.AppBean;
import com.solvato.app.store.adapter.bean.APKDownLoadInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApkDownManagerDao {
	private MySQLiteHelper openHelper;

	public ApkDownManagerDao(Context context) {
		openHelper = new MySQLiteHelper(context);
	}

	public synchronized void save(APKDownLoadInfo downLoadInfo)
			throws IOException {
		if (downLoadInfo == null) {
			return;
		}
		SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
		// The AppBean is stored as a byte blob, which findAll turns back into an object with
		// Memory.deserializeVo and a cast.
		byte[] buf = Memory.serializeVo(downLoadInfo.appBean);
		// REPLACE makes a second save with the same id overwrite the earlier row rather than add
		// one, so repeated progress saves for one app keep a single row.
		sqLiteDatabase.execSQL(
				"REPLACE INTO "
						+ MySQLiteHelper.DOWN_TABLE
						+ "(id, appbean,downpath,filepath,size,downsize) VALUES(?,?,?,?,?,?)",
				new Object[] { downLoadInfo.appBean.id, buf,
						downLoadInfo.downpath, downLoadInfo.filepath,
						downLoadInfo.size, downLoadInfo.downsize });
		sqLiteDatabase.close();
	}

	public synchronized List<APKDownLoadInfo> findAll( ) throws IOException {
		List<APKDownLoadInfo> downLoadInfos = new ArrayList<APKDownLoadInfo>();

		SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
		
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM "
				+ MySQLiteHelper.DOWN_TABLE, new String[] {});
		while (cursor.moveToNext()) {
			APKDownLoadInfo downLoadInfo = new APKDownLoadInfo();
			// Column indices follow the CREATE TABLE order: 0 id, 1 appbean, 2 downpath, 3
			// filepath, 4 size, 5 downsize.
			byte[] buf = cursor.getBlob(1);
			
			downLoadInfo.appBean= (AppBean) Memory.deserializeVo(buf);
			
			downLoadInfo.downpath = cursor.getString(2);
			downLoadInfo.filepath = cursor.getString(3);
			downLoadInfo.size = cursor.getLong(4);
			downLoadInfo.downsize = cursor.getLong(5);
			downLoadInfos.add(downLoadInfo);
		}

		cursor.close();
		sqLiteDatabase.close();
		return downLoadInfos;
	}

	public synchronized int findCount() throws IOException {
		int count = 0;

		SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM "+MySQLiteHelper.DOWN_TABLE, new String[] {});

		// COUNT(*) returns one row even for an empty table, giving 0.
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}

		cursor.close();
		sqLiteDatabase.close();

		return count;
	}

}
