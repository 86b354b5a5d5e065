/*
 * Stores, changes and reads saved user accounts in the user table through DBOpenHelper. Each
 * method gets the writable database and runs one SQL statement with bound values. checkUserInfo
 * turns the matching rows into maps of string fields plus a formatted copy of the time.
 */
package com.solbedor.sdk.union.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solbedor.sdk.union.util.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonService {

    private DBOpenHelper dbOpenHelper;

    public PersonService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * Every value is stored as text: a null id, name or normalPass becomes the string "null",
     * while a null or empty pass or token becomes "".
     */
    public void save(String id, String name, String pass, int status, long time, String normalPass, String token) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into user(id, name, pass, status , time , normalPass, token) values(?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(id), String.valueOf(name), (TextUtils.isEmpty(pass) ? "" : pass),
                        String.valueOf(status), String.valueOf(time), String.valueOf(normalPass),
                        (TextUtils.isEmpty(token) ? "" : token)});

    }

    /**
     * Removes every row with this name, since the table allows duplicates.
     */
    public void delete(String name) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from user where name = ?", new Object[]{String.valueOf(name)});

    }

    /**
     * key and name are column names placed straight into the SQL text and must name real user
     * columns; only the two values are bound. For example, update("token", "t1", "id", "42") sets
     * token to "t1" where id is "42".
     */
    public void update(String key, String value_key, String name, String value_openid) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("update user set " + key + "=? where " + name + "=?",
                new Object[]{String.valueOf(value_key), String.valueOf(value_openid)});

    }

    /**
     * 查询表中的用户信息，value 不为空时按 value = content 过滤
     *
     * @param tableName 表名
     * @param value     过滤的列名
     * @param content   过滤的值
     * @return 查询到的用户信息
     */
    public List<Map<String, Object>> checkUserInfo(String tableName, String value, String content) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The default, unfiltered query lists the newest rows first by rowid; it is closed and
        // replaced below when a filter column is given.
        Cursor result = db.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);


        String sql = "select * from " + tableName + " WHERE " + value + " = ?";
        if (!TextUtils.isEmpty(value)) {
            result.close();
            // The filtered query has no ORDER BY, so its rows come back in SQLite's own order.
            result = db.rawQuery(sql, new String[]{String.valueOf(content)});
        }

        while (result.moveToNext()) {

            Map<String, Object> map = new HashMap<String, Object>();
            // The queried table must have these columns; getColumnIndex returns -1 for a missing
            // one and getString then throws.
            String id = result.getString(result.getColumnIndex("id"));
            String name = result.getString(result.getColumnIndex("name"));
            String pass = result.getString(result.getColumnIndex("pass"));
            String normalPass = result.getString(result.getColumnIndex("normalPass"));
            String status = result.getString(result.getColumnIndex("status"));
            String time = result.getString(result.getColumnIndex("time"));

            String token = result.getString(result.getColumnIndex("token"));

            map.put("id", id);
            map.put("name", name);
            map.put("pass", pass);
            map.put("status", status);
            map.put("time", time);
            map.put("normalPass", normalPass);
            // time must hold digits, as save writes it; Long.valueOf throws on anything else, so
            // one bad row ends the whole query with an exception.
            map.put("time_2", Time.formatTime(Long.valueOf(time)));
            map.put("token", token);
            //保存所查询的信息
            list.add(map);
        }
        result.close();
        return list;
    }

}
