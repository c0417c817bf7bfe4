package com.dalranix.phonectrlir.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Creates a bundled database (user.db, system.db) the first time: the file is built from the SQL
 * text shipped in the assets under the same name (user.sql, system.sql), one statement per line
 * ending in ';'. An existing file is left as it is; GlobalValue.checkDatabaseVersion deletes stale
 * ones first.
 */
public class DBHelper {
	private Context context;
	private String dbFilePath;
	private SQLiteDatabase db = null;
	
	public DBHelper(Context context, String dbFilePath) {
		this.context = context;
		this.dbFilePath = dbFilePath;
	}
	
	/**
	 * create the database file from its SQL asset when it does not exist
	 * @param dbPath database folder, ending in a separator
	 * @param dbName database file name
	 * @throws IOException the asset can not be read or a statement fails; no file is left then
	 */
	public void createDataBase(String dbPath, String dbName) throws IOException {
		File dbFile = new File(dbPath + dbName);
		if (dbFile.exists()) {
			return;
		}
		String asset = dbName.substring(0, dbName.lastIndexOf('.')) + ".sql";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			db.beginTransaction();
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("--")) {
					continue;
				}
				statement.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (SQLException e) {
			close();
			dbFile.delete();
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			close();
			dbFile.delete();
			throw e;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		close();
	}
	
	public void close() {
		if (db != null) {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
			db = null;
		}
	}
}
