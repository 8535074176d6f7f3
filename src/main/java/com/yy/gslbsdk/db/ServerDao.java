package com.yy.gslbsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTPDNS servers kept in the SDK's database (table server: ip, isp, ver).
 */
public class ServerDao {
    private static ServerDao instance;
    private final SQLiteOpenHelper helper;

    private ServerDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "gslbsdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE server (id INTEGER PRIMARY KEY AUTOINCREMENT, ip TEXT, isp INTEGER, ver INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized ServerDao getInstance(Context context) {
        if (instance == null) {
            instance = new ServerDao(context);
        }
        return instance;
    }

    public synchronized List<ServerTB> getAll() {
        return query(null, null);
    }

    public synchronized List<ServerTB> getByIsp(int isp) {
        return query("isp = ?", new String[] {String.valueOf(isp)});
    }

    public synchronized void insert(ServerTB server) {
        insert(helper.getWritableDatabase(), server);
    }

    /** Keeps exactly the given servers. */
    public synchronized void replaceAll(List<ServerTB> servers) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("server", null, null);
            for (ServerTB server : servers) {
                insert(db, server);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void insert(SQLiteDatabase db, ServerTB server) {
        ContentValues values = new ContentValues();
        values.put("ip", server.getIp());
        values.put("isp", server.getIsp());
        values.put("ver", server.getVer());
        db.insert("server", null, values);
    }

    private List<ServerTB> query(String selection, String[] args) {
        List<ServerTB> result = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("server", new String[] {"ip", "isp", "ver"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                ServerTB server = new ServerTB();
                server.setIp(cursor.getString(0));
                server.setIsp(cursor.getInt(1));
                server.setVer(cursor.getInt(2));
                result.add(server);
            }
        }
        return result;
    }
}
