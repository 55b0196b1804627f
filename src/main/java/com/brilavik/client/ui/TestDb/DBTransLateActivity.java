/*
 * Activity with one text view. A click on it opens this package's database for reading and writing
 * through DBManager, runs a query with null arguments and logs how many City rows came back.
 */
package com.brilavik.client.ui.TestDb;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseActivity;
import com.smarttop.library.bean.City;

import java.util.ArrayList;

public class DBTransLateActivity extends BaseActivity {

    private TextView tv_db;
    private DBManager dbManager;
    private SQLiteDatabase sqLiteDatabase;
    private SQLiteDatabase sqLiteDatabaseWriter;

    @Override
    protected int initLayout() {
        return R.layout.activity_db;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        tv_db = findViewById(R.id.tv_db);
        tv_db.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                doQuery();
            }
        });
    }

    /**
     * Each click builds a new DBManager and opens both handles again, each keyed on this app's
     * package name.
     */
    private void doQuery() {
        dbManager = new DBManager(this);
        sqLiteDatabase = dbManager.initDBReadManager(getPackageName());
        sqLiteDatabaseWriter=dbManager.initDBWriteManager(getPackageName());
        String[] columns = new String[]{"code","name","level"};
        ArrayList<City> cts=dbManager.query(sqLiteDatabase, null,null,null,sqLiteDatabaseWriter);
        // The count goes only to the error log under tag "a", and nothing is shown on screen.
        Log.e("a",cts.size()+"");

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }
}
