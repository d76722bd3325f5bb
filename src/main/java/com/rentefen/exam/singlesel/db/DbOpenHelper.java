/*
 * Opens exam.db and creates its two tables, using the column names defined in UserExamDao and
 * UserExamLevelDao. One table holds one row per user name with coins, progress and profile fields.
 * The other holds one row per level with its stars. getInstance hands out one shared helper, keyed
 * to the application context.
 */
package com.rentefen.exam.singlesel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper per application context for the user and level tables.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;
	private final Context appContext;

	/**
	 * username is the primary key, so each user name has at most one row.
	 */
	private static final String USER_TABLE_CREATE = "CREATE TABLE " + UserExamDao.TABLE_NAME + " ("
			+ UserExamDao.COLUMN_NAME_USERNAME + " TEXT PRIMARY KEY, "
			+ UserExamDao.COLUMN_NAME_USERPWD + " TEXT, "
			+ UserExamDao.COLUMN_NAME_COINS + " INTEGER, "
			+ UserExamDao.COLUMN_NAME_BUY + " INTEGER, "
			+ UserExamDao.COLUMN_NAME_LEVELS + " INTEGER, "
			+ UserExamDao.COLUMN_NAME_PENTAGON + " TEXT, "
			+ UserExamDao.COLUMN_NAME_STARS + " TEXT, "
			+ UserExamDao.COLUMN_NAME_DONENO + " TEXT, "
			+ UserExamDao.COLUMN_NAME_GFID + " TEXT, "
			+ UserExamDao.COLUMN_NAME_FACEPIC + " TEXT, "
			+ UserExamDao.COLUMN_NAME_TRUENAME + " TEXT, "
			+ UserExamDao.COLUMN_NAME_ENGNAME + " TEXT, "
			+ UserExamDao.COLUMN_NAME_ISEX + " INTEGER, "
			+ UserExamDao.COLUMN_NAME_SCHOOL + " TEXT, "
			+ UserExamDao.COLUMN_NAME_TRAINNING + " TEXT, "
			+ UserExamDao.COLUMN_NAME_TEL + " TEXT);";

	/**
	 * The level number is the primary key, so each lesson keeps a single star count.
	 */
	private static final String LEVEL_TABLE_CREATE = "CREATE TABLE " + UserExamLevelDao.TABLE_NAME + " ("
			+ UserExamLevelDao.COLUMN_NAME_LEVELS + " INTEGER PRIMARY KEY, "
			+ UserExamLevelDao.COLUMN_NAME_STARS + " INTEGER);";

	private DbOpenHelper(Context context) {
		super(context, "exam.db", null, DATABASE_VERSION);
		appContext = context;
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		// Uses the application context, so an activity passed in is not kept alive by the cached
		// helper.
		Context app = context.getApplicationContext();
		// A new helper is made only on the first call or when the application context differs from
		// the cached one.
		if (instance == null || instance.appContext != app) {
			instance = new DbOpenHelper(app);
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this only when exam.db does not exist yet, so changes to these
	 * statements do not reach databases already created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USER_TABLE_CREATE);
		db.execSQL(LEVEL_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
