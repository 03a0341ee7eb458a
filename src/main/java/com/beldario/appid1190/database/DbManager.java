/*
 * Base for the single-table classes: a subclass supplies a table name and a CREATE statement, and
 * the inherited methods insert, update, delete, select and check existence on that table through
 * the connection held in db. The constructor passes the name and version to SQLiteOpenHelper and
 * opens db at once, so onCreate or onUpgrade run during construction. closeDatabase nulls db and
 * initDatabase reopens it. onCreate builds the table only for user_db.sqlite, and onUpgrade drops
 * and recreates it. The transaction helpers pass straight through to db and do nothing while it is
 * null.
 */
package com.beldario.appid1190.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import org.apache.commons.io.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class DbManager extends SQLiteOpenHelper {
	String LOG_TAG = "DbManager";
	/**
	 * Connection used by the helpers below; null after closeDatabase until initDatabase reopens
	 * it.
	 */
	SQLiteDatabase db = null;
	/**
	 * Schema version used by the two-argument constructor; subclasses that pass their own version,
	 * such as 2, bypass it.
	 */
	static final int MY_DB_VER = 1;
	String dbName = "";

	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();

	private final Lock writeLock = rwl.writeLock();

	Context context;

	public DbManager(Context context, String dbName) {
		this(context, dbName, MY_DB_VER);
	}

	public DbManager(Context context, String dbName, int dbVersion) {
		super(context, dbName, null, dbVersion);
		// dbName is set before getWritableDatabase because that call may run onCreate, which reads
		// dbName.
		this.dbName = dbName;
		Log.d(LOG_TAG, "constructor called");
		this.context = context;
		db = getWritableDatabase();
	}

	/**
	 * Проверка наличия таблицы без её создания
	 */
	private boolean isTableExistsWithoutCreating(SQLiteDatabase db) {
		boolean result = false;
		if (db != null) {
			// A row in sqlite_master with this tbl_name means the table exists; a null db skips
			// the query and yields false.
			Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = " + "'"
					+ getTableName() + "'", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					result = true;
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		return result;
	}

	public void beginTransaction() {
		if (db != null) {
			db.beginTransaction();
		}
	}

	public void closeDatabase() {
		if (db != null) {
			Log.d(LOG_TAG, "Закрыли DB");
			db.close();
			// Helpers that use db without a null check need initDatabase before they run again.
			db = null;
		}
	}

	/**
	 * Копировать базу данных main.sqlite из папки assets нужного языка в папку баз данных программы
	 */
	public void copyDatabaseFromAsset() {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			// Only the parent folder of user_db.sqlite is used, giving the app's database
			// directory as the copy target.
			String destinationPath = context.getDatabasePath("user_db.sqlite").getParent();

			String assetFolder = "";

			// For example a de locale copies de/main.sqlite, while pl or any unlisted language
			// falls back to en/main.sqlite.
			String language = Locale.getDefault().getLanguage();

			// Проверка нужного языка
			if (language.equals("ru") || language.equals("de") || language.equals("fr") || language.equals("es")
					|| language.equals("pt") || language.equals("it") || language.equals("ja") || language.equals("zh")
					|| language.equals("ko")) {
				assetFolder = Locale.getDefault().getLanguage() + "/";
			}
			// По умолчанию грузим анг ДБ
			else {
				assetFolder = "en/";
			}

			myInput = context.getAssets().open(assetFolder + "main.sqlite");
			// FileOutputStream truncates, so an existing main.sqlite at this path is overwritten.
			String outputFileName = destinationPath + "/main.sqlite";

			Log.d(LOG_TAG, "outputFileName= " + outputFileName);

			myOutput = new FileOutputStream(outputFileName);

			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read reports no more data.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
		} finally {
			// These release the streams when an exception skips the explicit closes above.
			IOUtils.closeQuietly(myOutput);
			IOUtils.closeQuietly(myInput);
		}
	}

	public boolean createTable() {
		boolean result = false;
		if (db == null) {
			Log.d(LOG_TAG, "DB IS NULL!!!!");
		} else {
			// Runs the statement without checking for the table first; a plain CREATE TABLE raises
			// an SQLException if the table already exists.
			db.execSQL(getCreateTable());
			result = true;
		}
		return result;
	}

	public void createTableIfNotExists() {
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = " + "'"
				+ getTableName() + "'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return;
			}
			cursor.close();
		}
		// Needed where several subclasses share one file such as user_db.sqlite: SQLiteOpenHelper
		// runs onCreate once per file, so the other tables are created through this call.
		onCreate(db);
	}

	public int delete() {
		// A null where clause and null arguments remove every row; the return is the number
		// deleted.
		return delete(null, null);
	}

	public int delete(String whereClause, String[] whereArgs) {
		int deletedRows = db.delete(getTableName(), whereClause, whereArgs);
		return deletedRows;
	}

	public void endTransaction() {
		if (db != null) {
			db.endTransaction();
		}
	}

	public abstract String getCreateTable();

	public String getDropTable() {
		// Used by onUpgrade, so an upgrade discards all rows of this table.
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	/**
	 * Queries a separate in-memory database, so the result does not depend on db being open.
	 */
	public String getSqliteVersion() {
		String sqliteVersion = "";
		// get a writable database
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
		// run query
		Cursor cursor = db.rawQuery("select sqlite_version() AS sqlite_version", null);
		// load cursor
		while (cursor.moveToNext()) {
			sqliteVersion += cursor.getString(0);
		}
		cursor.close();
		return sqliteVersion;
	}

	public abstract String getTableName();

	public int getVersion() {
		return db.getVersion();
	}

	public boolean inTransaction() {
		if (db != null) {
			return db.inTransaction();
		} else {
			return false;
		}

	}

	public void initDatabase() {
		if (db == null) {
			db = getWritableDatabase();
		}

	}

	public long insert(ContentValues values) {
		return insert(values, null);
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase reports a failure or an exception is
	 * caught and logged.
	 */
	public long insert(ContentValues values, String nullColumnHack) {

		long newId = -1;

		readLock.lock();
		try {
			newId = db.insert(getTableName(), nullColumnHack, values);
		} catch (SQLiteException e) {
			Log.d(LOG_TAG, "SQLiteException= " + e);
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception= " + e);
		} finally {
			readLock.unlock();
		}

		return newId;
	}

	public boolean isTableExists() {
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = " + "'"
				+ getTableName() + "'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		// When no table is found, onCreate runs before false is returned, so a later call may
		// return true.
		onCreate(db);
		return false;
	}

	public boolean isTableExistsWithoutCreating() {
		return isTableExistsWithoutCreating(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Создавать новые таблицы в основной БД не надо, только в юзерской
		if (dbName.equals("user_db.sqlite")) {
			// Any other database name leaves onCreate doing nothing.
			db.execSQL(getCreateTable());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(LOG_TAG, "onUpgrade() called. Old version = " + oldVersion + ", new version = " + newVersion);
		// Drops then recreates, so every upgrade empties the table; RouteTable overrides this to
		// keep its rows.
		db.execSQL(getDropTable());
		onCreate(db);
	}

	public SparseArray<HashMap<String, String>> select(String[] columns) {
		return select(columns, null, null, null, null, null, null);
	}

	public SparseArray<HashMap<String, String>> select(String[] columns, String selection) {
		return select(columns, null, null, null, null, selection, null);
	}

	public SparseArray<HashMap<String, String>> select(String[] columns, String selection, String[] selectionArgs) {
		return select(columns, selection, selectionArgs, null, null, null, null);
	}

	public SparseArray<HashMap<String, String>> select(String[] columns, String selection, String[] selectionArgs,
			String groupBy) {
		return select(columns, selection, selectionArgs, null, null, groupBy, null);
	}

	public SparseArray<HashMap<String, String>> select(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		SparseArray<HashMap<String, String>> datalist = new SparseArray<HashMap<String, String>>();
		// columns must be non-null because its length drives the per-row copy below.
		Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Rows are keyed 0, 1, 2 in cursor order, so three matching rows give keys 0 to 2.
				int i = 0;
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int j = 0; j < columns.length; j++) {
						// Each value is read as text and stored under the requested column name.
						map.put(columns[j], cursor.getString(cursor.getColumnIndex(columns[j])));
					}
					datalist.put(i, map);
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return datalist;
	}

	public Cursor selectCursor(String[] columns) {
		return selectCursor(columns, null);
	}

	public Cursor selectCursor(String[] columns, String orderBy) {
		// The caller owns the returned cursor and must close it.
		return db.query(getTableName(), columns, null, null, null, null, orderBy, null);
	}

	public void setTransactionSuccessful() {
		if (db != null) {
			db.setTransactionSuccessful();
		}
	}

	public void setVersion(int version) {
		// Sets the file's user_version, which SQLiteOpenHelper compares with its requested version
		// on the next open.
		db.setVersion(version);
	}

	public void update(ContentValues values, String where, String[] whereArgs) {
		try {
			// Errors are only logged, and the affected-row count is not returned.
			db.update(getTableName(), values, where, whereArgs);
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception= " + e);
		}
	}
}
