package com.melmemex.solmeno.module.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本機資料庫存取
 * The app's two SQLite databases, opened from the app's database folder
 * (Context.getDatabasePath, /data/data/com.solmeno/databases/ on a device). A database that is
 * not there yet is first built by DBhelper from the SQL text shipped in assets. The database
 * name (and, for findByKey, the table) is static state: set it before every query.
 */
public class DataBaseDAO {
	/**
	 * 0: product categories (category2, category4, category6), 1: content (specials,
	 * exhibitions, trade shows, exhibitors, videos, news, trade events, syscodes). Both hold
	 * system(ver). The server keeps each as &lt;name without .sqlite&gt;.txt (version) and .zip.
	 */
	public static String[] sqlite = { "category.sqlite", "content.sqlite" };

	private static String dataBaseName = sqlite[0];
	private static String tableName;

	public static void setDataBaseName(String name) {
		dataBaseName = name;
	}

	public static void setTableName(String name) {
		tableName = name;
	}

	/**
	 * 查詢資料表欄位
	 * Column key of the current table, from the rows matching where/whereArgs (where null: every
	 * row); an empty list when the database can't be read.
	 */
	public static synchronized List<Map<String, String>> findByKey(Context context, String where, String key, String[] whereArgs) {
		SQLiteDatabase db = open(context);
		if (db == null)
			return new ArrayList<Map<String, String>>();
		try {
			return toList(db.query(tableName, key == null ? null : new String[] { key }, where, whereArgs, null, null, null));
		} catch (RuntimeException e) {
			System.out.println("DataBaseDAO " + dataBaseName + " " + e);
			return new ArrayList<Map<String, String>>();
		} finally {
			db.close();
		}
	}

	/**
	 * 以SQL查詢
	 * Every row of the query as a map from column name (or alias) to its text, SQL NULL as "";
	 * an empty list when there is no row or the query fails.
	 */
	public static synchronized List<Map<String, String>> findBySQL(Context context, String sql) {
		SQLiteDatabase db = open(context);
		if (db == null)
			return new ArrayList<Map<String, String>>();
		try {
			return toList(db.rawQuery(sql, null));
		} catch (RuntimeException e) {
			System.out.println("DataBaseDAO " + dataBaseName + " " + e + " " + sql);
			return new ArrayList<Map<String, String>>();
		} finally {
			db.close();
		}
	}

	private static SQLiteDatabase open(Context context) {
		String name = dataBaseName;
		File file = context.getDatabasePath(name);
		try {
			if (!file.exists())
				new DBhelper(context, name).createDataBase(context, name);
			return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (IOException e) {
			System.out.println("DataBaseDAO " + name + " " + e);
		} catch (RuntimeException e) {
			System.out.println("DataBaseDAO " + name + " " + e);
		}
		return null;
	}

	private static List<Map<String, String>> toList(Cursor cursor) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					String value = cursor.getString(i);
					row.put(columns[i], value != null ? value : "");
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
