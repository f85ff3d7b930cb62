/*
 * SQLite helper for a province table. The first time the database file is created, onCreate builds
 * the table and inserts the provinces from the array resource with ids starting at 1, and
 * getProvinces reads them back in id order. The version stays 1 and onUpgrade does nothing, so
 * resource changes reach only a device whose database file does not yet exist.
 */
package com.mirora.selectproviceandcityutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirora.R;

/**
 * 省份数据库：第一次打开时建表，并写入资源里的省份
 */
public class MyDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "province.db";
    private Context context;

    public MyDatabase(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table province (id integer primary key, name text)");
        String[] provinces = context.getResources().getStringArray(R.array.provinces);
        for (int i = 0; i < provinces.length; i++) {
            // Ids are index + 1, so the first array element gets id 1. Bound arguments keep names
            // containing quotes from breaking the SQL.
            db.execSQL("insert into province (id, name) values (?, ?)", new Object[]{i + 1, provinces[i]});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 全部省份：第0列id，第1列省份名，游标已移到第一条
    public Cursor getProvinces() {
        Cursor cursor = getReadableDatabase().rawQuery("select id, name from province order by id", null);
        // If the table is empty, moveToFirst returns false, so callers must check the count. The
        // caller must also close the cursor.
        cursor.moveToFirst();
        return cursor;
    }
}
