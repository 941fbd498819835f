/*
 * Wraps the collection database that stores favourited Bulk records. The constructor opens one
 * writable database and keeps it in db for all later calls. Adding and deleting each run one
 * statement in a transaction and return false when SQLException is thrown. The queries use
 * rawQuery with bound arguments, and getGroups turns the cursor from queryGroupCursor into Bulk
 * objects.
 */
package com.zg163.xqtg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zg163.xqtg.model.Bulk;

import java.util.ArrayList;

public class DBManager {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DatabaseHelper(context);
        //因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0, mFactory);
        //所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
        db = helper.getWritableDatabase();
    }

    /**
     * 添加收藏
     * 
     * @param bulk
     */
    public boolean addCode(Bulk bulk) {
        // flag stays true unless execSQL throws. endTransaction commits only when
        // setTransactionSuccessful was reached and otherwise rolls back.
        boolean flag = true;
        db.beginTransaction(); // 开始事务
        try {

            // REPLACE is keyed on the id primary key, so adding an id that is already present
            // overwrites that row instead of failing. Values are positional and must follow the
            // column order in DatabaseHelper: id, name, sub_name, img, brief, origin_price,
            // current_price, buy_count.
            db.execSQL("REPLACE INTO collect VALUES(?,?,?,?,?,?,?,?) ", new Object[] {
            bulk.getId(), bulk.getName(), bulk.getSub_name(), bulk.getImg(), bulk.getBrief(), bulk.getOrigin_price(), bulk.getCurrent_price(),
            bulk.getBuy_count() });
            db.setTransactionSuccessful(); // 设置事务成功完成
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction(); // 结束事务
        }
        return flag;
    }

    /**
     * 删除元素
     * 
     * @param result
     */
    public boolean delCode(Bulk result) {
        boolean flag = true;
        db.beginTransaction(); // 开始事务
        try {
            // Deleting an id that is not stored affects no rows and still returns true.
            db.execSQL("delete from collect where id = ?;", new String[] {
            result.getId() });
            db.setTransactionSuccessful(); // 设置事务成功完成
        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            db.endTransaction(); // 结束事务
        }
        return flag;
    }

    /**
     * 根据id查询该记录是否已收藏
     * 
     * @param id
     */
    public boolean queryCollectCursor(String id) {
        boolean flag = true;
        Cursor c = null;
        Log.e("", "=================");
        try {
            c = db.rawQuery("SELECT * FROM collect where id = ?", new String[] {
            id });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id counts as collected when at least one row matches, and the cursor is closed
        // before the result is returned.
        boolean exists = c.getCount() != 0;
        c.close();
        if (!exists) {
            return false;
        } else {
            return flag;
        }
    }

    /**
     * 查询收藏列表
     */
    public Cursor queryGroupCursor() {
        Cursor c = null;

        Log.e("", "=================");
        try {
            // Returns an open cursor, or null when the query throws, and the caller must close it.
            c = db.rawQuery("SELECT * FROM collect ", new String[] {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public ArrayList<Bulk> getGroups() {
        ArrayList<Bulk> groups = new ArrayList<Bulk>();
        Cursor cursor = queryGroupCursor();
        // A null cursor yields an empty list, and a non-null one is closed after the last row is
        // read.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                Bulk bulk = new Bulk();
                // Columns are looked up by name, so this mapping does not depend on table column
                // order.
                bulk.setId(cursor.getString(cursor.getColumnIndex("id")));
                bulk.setSub_name(cursor.getString(cursor.getColumnIndex("sub_name")));
                bulk.setName(cursor.getString(cursor.getColumnIndex("name")));
                bulk.setImg(cursor.getString(cursor.getColumnIndex("img")));
                bulk.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
                bulk.setOrigin_price(cursor.getString(cursor.getColumnIndex("origin_price")));
                bulk.setCurrent_price(cursor.getString(cursor.getColumnIndex("current_price")));
                bulk.setBuy_count(cursor.getString(cursor.getColumnIndex("buy_count")));
                groups.add(bulk);
            }
            cursor.close();
        }
        return groups;
    }
}
