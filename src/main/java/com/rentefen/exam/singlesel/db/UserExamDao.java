/*
 * Stores and loads one user's profile and progress as a row of a local SQLite table, through the
 * shared database helper. A save writes all sixteen fields with a replace, and a load by user name
 * copies the first matching row back into a UserExam. The load returns a default-filled object,
 * never null.
 */
package com.rentefen.exam.singlesel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentefen.exam.singlesel.domain.UserExam;

public class UserExamDao {
	public static final String TABLE_NAME = "examluser";
	public static final String COLUMN_NAME_USERNAME = "username";
	public static final String COLUMN_NAME_USERPWD = "userpwd";
	public static final String COLUMN_NAME_COINS = "coins";
	public static final String COLUMN_NAME_BUY = "buy";
	public static final String COLUMN_NAME_LEVELS = "levels";
	public static final String COLUMN_NAME_PENTAGON = "pentagon";
	public static final String COLUMN_NAME_STARS = "stars";
	public static final String COLUMN_NAME_DONENO = "doneno";
	
	public static final String COLUMN_NAME_GFID = "gfId";
	public static final String COLUMN_NAME_FACEPIC = "facePic";
	public static final String COLUMN_NAME_TRUENAME = "trueName";
	public static final String COLUMN_NAME_ENGNAME = "engName";
	public static final String COLUMN_NAME_ISEX = "iSex";
	public static final String COLUMN_NAME_SCHOOL = "school";
	public static final String COLUMN_NAME_TRAINNING = "training";
	public static final String COLUMN_NAME_TEL = "tel";
	
	private DbOpenHelper dbHelper;

	/**
	 * Every DAO built from a context shares the helper returned by getInstance.
	 */
	public UserExamDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * replace runs INSERT OR REPLACE, so a row that clashes with an existing row on a unique or
	 * primary key is replaced, and a row that clashes with none is added. Every field is written,
	 * so the caller must pass a fully populated object.
	 */
	public void saveExamUserInfo(UserExam info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_USERNAME, info.username);
		values.put(COLUMN_NAME_USERPWD, info.userpwd);

		values.put(COLUMN_NAME_COINS, info.numcoins);
		values.put(COLUMN_NAME_LEVELS, info.numlevels);
		values.put(COLUMN_NAME_BUY, info.numbuy);
		values.put(COLUMN_NAME_PENTAGON, info.pentagon);
		values.put(COLUMN_NAME_STARS, info.stars);
		values.put(COLUMN_NAME_DONENO, info.doneno);
		values.put(COLUMN_NAME_GFID, info.gfId);
		values.put(COLUMN_NAME_FACEPIC, info.facePic);
		values.put(COLUMN_NAME_TRUENAME, info.trueName);
		values.put(COLUMN_NAME_ENGNAME, info.engName);
		values.put(COLUMN_NAME_ISEX, info.iSex);
		values.put(COLUMN_NAME_SCHOOL, info.school);
		values.put(COLUMN_NAME_TRAINNING, info.training);
		values.put(COLUMN_NAME_TEL, info.tel);
		
		// When the database is not open, the save is skipped without any error or return value.
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * The query is parameterised with the user name. When no row matches, the fresh UserExam comes
	 * back with its constructor defaults ("" and 0), so callers cannot tell "not found" from an
	 * empty record by null.
	 */
	public UserExam getExamUserInfo(String userName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UserExam info = new UserExam();
		Cursor cursor = db
			.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_USERNAME + "=?", new String[] {userName});
		
		// Only the first matching row is read; any later duplicates are ignored.
		if (cursor.moveToFirst()) {
			info.username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERNAME));
			info.userpwd = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERPWD));
			
			info.numcoins = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_COINS));
			info.numlevels = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_LEVELS));
			info.numbuy = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_BUY));
			info.pentagon = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PENTAGON));
			
			info.stars = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STARS));
			info.doneno = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DONENO));

			info.gfId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GFID));
			info.facePic = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FACEPIC));
			info.trueName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TRUENAME));
			info.engName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ENGNAME));
			info.iSex = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ISEX));
			info.school = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SCHOOL));
			info.training = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TRAINNING));
			info.tel = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TEL));

		}
		// The cursor is closed after the fields are copied, because the returned object holds no
		// reference to it.
		cursor.close();

		return info;
	}
	
}
