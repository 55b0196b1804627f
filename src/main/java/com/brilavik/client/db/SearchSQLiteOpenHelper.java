/*
 * Opens search_service_history.db at version 1. When the database is first created, it builds two
 * tables with the same layout, service and mall, each holding an autoincrement id and a name of up
 * to 200 characters.
 */
package com.brilavik.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchSQLiteOpenHelper extends SQLiteOpenHelper {

    //数据库名称
    private  static String name="search_service_history.db";
    //版本
    private static Integer version=1;

    public SearchSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    //数据库create方法   里面需要写sql 执行语句
    @Override
    public void onCreate(SQLiteDatabase db) {
     db.execSQL("create table service(id integer primary key autoincrement,name varchar(200))");
     db.execSQL("create table mall(id integer primary key autoincrement,name varchar(200))");
    }

    /**
     * This method is empty, so raising the version runs nothing and the existing tables stay as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
