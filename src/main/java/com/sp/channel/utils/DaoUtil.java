/*
 * Keeps RequestPayInfo rows in a single SQLite table in sp_pay.db, one row per order number.
 * initDaoSession must run before either query method, since both use the static helper it creates.
 * The helper opens the database lazily on the first read or write. A read returns null for an
 * unknown order, and a save replaces any row with the same order number.
 */
package com.sp.channel.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sp.channel.entity.RequestPayInfo;

/**
 * 支付请求记录的数据库
 */
public class DaoUtil {

    private static final String TABLE = "request_pay_info";

    private static SQLiteOpenHelper sHelper;

    public static void initDaoSession(Context context) {
        // Schema version 1. The application context keeps the static helper from holding an
        // Activity.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "sp_pay.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (extend_info TEXT PRIMARY KEY, pf TEXT, open_id TEXT,"
                        + " openkey TEXT, pfkey TEXT, zoneid TEXT, status INTEGER)");
            }

            // A version bump would run this empty upgrade and leave the table unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * @return 该订单号的记录, 没有时为 null
     */
    public static RequestPayInfo getRequestPayInfo(String extendInfo) {
        // The order number is passed as a bound argument rather than spliced into the SQL, and
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = sHelper.getReadableDatabase().rawQuery("SELECT extend_info, pf, open_id, openkey, pfkey,"
                + " zoneid, status FROM " + TABLE + " WHERE extend_info = ?", new String[]{extendInfo})) {
            if (!cursor.moveToFirst()) return null;
            RequestPayInfo info = new RequestPayInfo();
            // Column indexes 0 to 6 follow the SELECT list, so reordering that list means
            // reordering these reads.
            info.setExtendInfo(cursor.getString(0));
            info.setPf(cursor.getString(1));
            info.setOpenID(cursor.getString(2));
            info.setOpenkey(cursor.getString(3));
            info.setPfkey(cursor.getString(4));
            info.setZoneid(cursor.getString(5));
            info.setStatus(cursor.getInt(6));
            return info;
        }
    }

    /**
     * 新增或覆盖该订单号的记录
     */
    public static void saveRequestPayInfo(RequestPayInfo info) {
        // INSERT OR REPLACE works on the extend_info primary key. Saving the same order twice, for
        // example with status 0 and then 200, leaves only the second row.
        sHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE + " (extend_info, pf, open_id, openkey,"
                + " pfkey, zoneid, status) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{info.getExtendInfo(), info.getPf(),
                info.getOpenID(), info.getOpenkey(), info.getPfkey(), info.getZoneid(), info.getStatus()});
    }
}
