/*
 * Gives each comic its own SQLite file and its own table, both named after the comic, at schema
 * version 1. Opening a name creates the table the first time it is used. restart clears every row
 * while the table and the file stay in place.
 */
package com.lanmemex.RageDroid_Free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of one comic: a file named after the comic in the app's databases folder,
 * holding one table of the same name. Column order matters, callers read by index:
 * id, type, data, x, y, width, height, lock.
 */
public class DataHelper extends SQLiteOpenHelper {
	/**
	 * Used as the table name by onCreate and restart; the superclass keeps only the path.
	 */
	private String name;

	/**
	 * Only the comic's name varies; the cursor factory is null and the version is always 1.
	 */
	public DataHelper(Context context, String name) {
		// The absolute path is the folder that ChooseData lists and RageDroid deletes from.
		super(context, "/data/data/com.lanmemex.RageDroid_Free/databases/" + name, null, 1);
		this.name = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// TypeName admits only letters, so the name is a safe table name.
		db.execSQL("CREATE TABLE " + name + " (id INTEGER PRIMARY KEY, type TEXT, data TEXT, "
				+ "x REAL, y REAL, width REAL, height REAL, lock INTEGER)");
	}

	/**
	 * Nothing migrates, because the schema has only one version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Empties the comic's table before it is written again
	 */
	public void restart(SQLiteDatabase db) {
		// A null where clause removes every row, so the saved comic is gone until the caller
		// writes it again.
		db.delete(name, null, null);
	}
}
