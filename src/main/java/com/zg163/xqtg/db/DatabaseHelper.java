/*
 * Opens collection.db at schema version 1 and, on first creation only, builds the collect table
 * that DBManager uses: a varchar id primary key plus seven varchar columns.
 */
package com.zg163.xqtg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int version = 1;
    private static final String DB_NAME="collection.db";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建collect表
        String sql = "create table collect(id varchar(10) primary key," +
                "name varchar(30),sub_name varchar(20),img varchar(70),brief varchar(10),origin_price varchar(8),current_price varchar(8),buy_count varchar(8));";   
     // 执行SQL语句
        db.execSQL(sql);
        
    }

    
    /**
     * Upgrades do nothing, so raising version leaves existing tables untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
