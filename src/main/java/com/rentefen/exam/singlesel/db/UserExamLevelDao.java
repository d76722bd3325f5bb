/*
 * Keeps per-level star counts in a local SQLite table. They can be saved as a whole list that
 * replaces the table's contents, or one level at a time. The whole table can be read back as a map
 * keyed by level number.
 */
package com.rentefen.exam.singlesel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentefen.exam.singlesel.domain.UserExamLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExamLevelDao {
	public static final String TABLE_NAME = "examlevel";
	public static final String COLUMN_NAME_LEVELS = "gradename";
	public static final String COLUMN_NAME_STARS = "stars";
	private DbOpenHelper dbHelper;

	public UserExamLevelDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Every existing row is deleted before the list is inserted, so passing an empty list clears
	 * the table. No change happens if the database is not open.
	 */
	public void saveExamLevelList(List<UserExamLevel> levelList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			for (UserExamLevel info : levelList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_LEVELS, info.iLevel);
				values.put(COLUMN_NAME_STARS, info.stars);
				db.replace(TABLE_NAME, null, values);
			}
		}
	}

	/**
	 * Each row becomes a map entry keyed by level. If two rows share a level, the later one read
	 * overwrites the earlier. The map is empty when the table is empty or the database is not
	 * open.
	 */
	public Map<Integer, UserExamLevel> getLevelList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<Integer, UserExamLevel> listLevel = new HashMap<Integer, UserExamLevel>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				int level = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_LEVELS));
				int stars = cursor.getInt(cursor
						.getColumnIndex(COLUMN_NAME_STARS));
				UserExamLevel info = new UserExamLevel();
				info.iLevel = level;
				info.stars = stars;
				listLevel.put(level, info);
			}
			cursor.close();
		}
		return listLevel;
	}
	
	/**
	 * Adds or replaces a single level row, subject to the table's key constraints; the other rows
	 * are left as they are.
	 */
	public void saveLevel(UserExamLevel info) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_LEVELS, info.iLevel);
		values.put(COLUMN_NAME_STARS, info.stars);

		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}
}
