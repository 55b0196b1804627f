/*
 * Opens two SQLite databases inside another package's context: address.db as the source and
 * region.db as the target. Both get the same region table on open. query then streams the matching
 * source rows into the target inside one transaction and returns them as City objects. The caller
 * owns both databases, so it must close them.
 */
package com.brilavik.client.ui.TestDb;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smarttop.library.bean.City;

import java.util.ArrayList;

/**
 * Copies the region dictionary (table region: code, name, level) of a package's address.db into
 * its region.db, row by row.
 */
public class DBManager {
    private static final String TABLE = "region";
    /**
     * The code column is the primary key, which lets a copied row replace an earlier one with the
     * same code instead of being added twice.
     */
    private static final String CREATE = "create table if not exists region(code varchar(20) primary key,name varchar(100),level integer)";
    private final Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public SQLiteDatabase initDBReadManager(String packageName) {
        return open(packageName, "address.db");
    }

    public SQLiteDatabase initDBWriteManager(String packageName) {
        return open(packageName, "region.db");
    }

    // Both databases get the table when missing, so a fresh install reads an empty dictionary.
    private SQLiteDatabase open(String packageName, String name) {
        try {
            // createPackageContext opens the database as files of packageName. The creation flags
            // are 0, which requests no special access.
            SQLiteDatabase db = context.createPackageContext(packageName, 0).openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            db.execSQL(CREATE);
            return db;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package becomes an unchecked error that names it, so callers need not
            // handle the checked exception.
            throw new IllegalArgumentException(packageName, e);
        }
    }

    /**
     * Reads the rows matching selection (null for all) in orderBy order, writes each into writer's
     * table (replacing a row with the same code) and returns them as cities.
     */
    public ArrayList<City> query(SQLiteDatabase reader, String selection, String[] selectionArgs, String orderBy, SQLiteDatabase writer) {
        ArrayList<City> cities = new ArrayList<>();
        // Passing a null selection with null args reads every row. orderBy decides both the order
        // of the returned list and the order of the writes.
        Cursor cursor = reader.query(TABLE, new String[]{"code", "name", "level"}, selection, selectionArgs, null, null, orderBy);
        // One transaction around all inserts means one commit for the batch, and if any insert
        // throws, none of the rows are kept.
        writer.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("code", cursor.getString(0));
                values.put("name", cursor.getString(1));
                values.put("level", cursor.getInt(2));
                // CONFLICT_REPLACE turns a second copy of the same code into an overwrite. Running
                // query twice over the same rows therefore leaves one row per code.
                writer.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // City takes the name first and the code second, the reverse of the column order,
                // so keep the indexes as they are: 1 for name, 0 for code.
                cities.add(new City(cursor.getString(1), cursor.getString(0)));
            }
            // Marked successful only after every row is written. An exception skips this line, so
            // endTransaction rolls the whole batch back.
            writer.setTransactionSuccessful();
        } finally {
            writer.endTransaction();
            // The cursor is closed in finally, so it is released even when an insert throws.
            cursor.close();
        }
        return cities;
    }
}
