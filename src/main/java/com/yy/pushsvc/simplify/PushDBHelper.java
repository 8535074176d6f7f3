/*
 * Keeps the push service's local SQLite state in one process-wide helper. The state is a device
 * record (token, device id, mac), a log of received message ids capped at 500 rows and used for
 * duplicate checks, a string-to-string key/value table, and a report table also capped at 500
 * rows. Rows in the report table whose stat is non-zero are read back as JSON and can later be
 * deleted by msgid and stat. Schema creation and version steps run through the SQLiteOpenHelper
 * callbacks; onUpgrade finds each step method by reflection and drops and recreates all four
 * tables when a step fails. Each data method opens the database itself, logs the exceptions it
 * catches through PushLog, and turns them into false, null or an empty result.
 */
package com.yy.pushsvc.simplify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class PushDBHelper extends SQLiteOpenHelper
{
    private static final String TAG = "PushDBHelper";
    /**
     * In-memory copy of the single push_info row; a fresh instance has an empty token and null
     * arrays, so isValid is false until all three fields are set.
     */
    public static class PushDeviceInfo
    {
        public String mToken       = "";
        public byte[] mDeviceID    = null;
        public byte[] mMac         = null;
        
        public PushDeviceInfo()
        {
        }
        
        public PushDeviceInfo(String token, byte[] deviceID, byte[] mac)
        {
            mToken = token;
            mDeviceID = deviceID;
            mMac = mac;
        }
        
        /**
         * The do/while(false) block lets each failed check break to the shared false result. Only
         * emptiness of the token and nullness of the arrays are checked, so a zero-length deviceID
         * or mac array still passes.
         */
        public boolean isValid()
        {
            boolean bRet = false;
            do 
            {
                if (StringUtil.isNullOrEmpty(mToken))
                    break;
                if (mDeviceID == null)
                    break;
                if (mMac == null)
                    break;
                bRet = true;
            } while (false);
            return bRet;
        }
    }
    /**
     * One recv_msg row; saveRecvMsg writes each field to the column of the same name.
     */
    public static class PushRecvMsg{
        public long msg_id;
        public String account;
        public String tokentype;
        public String token;

        public PushRecvMsg(long msg_id, String account, String tokentype, String token){
            this.msg_id = msg_id;
            this.account = account;
            this.tokentype = tokentype;
            this.token = token;
        }
    };
    /**
     * 每个登陆过的帐号都需要记录
     */
    public static class PushAccountInfo
    {
        /**
         * Defaults are -1 and empty strings or empty byte arrays, so a new instance has no null
         * fields.
         */
        public int mAppID          = -1;
        public String mAccount     = "";
        public byte[] mTicket      = "".getBytes();
        public boolean mMulti      = false;
        public String mAppver      = "";
        public byte[] mSysToken    = "".getBytes();
        public byte[] mThirdToken  = "".getBytes();
    }
    
    /**
     * File name and schema version handed to SQLiteOpenHelper. Raising mDBVer makes onUpgrade look
     * for a public onUpgrade<n>to<n+1> method for each new step, and rebuildDB and onCreate must
     * then create the new schema too.
     */
    private static String mDBName = "com.yy.shortpushsvc.db"; 
    private static int mDBVer     = 3;  // db version 3
    
    /**
     * volatile makes a fully constructed helper visible to threads that read mInstance outside the
     * lock in getInstance.
     */
    private static volatile PushDBHelper mInstance = null;
    
    /**
     * Double-checked locking: the outer check skips the lock once the helper exists, and the inner
     * check stops two racing threads from each building one. Only the context from the first call
     * is used; later contexts are ignored.
     */
    public static PushDBHelper getInstance(Context context)
    {
        if(null == mInstance){
            synchronized (PushDBHelper.class){
                if(null == mInstance){
                    mInstance = new PushDBHelper(context);
                }
            }
        }
        return mInstance;
    }

    private PushDBHelper(Context context)
    {
        // The null factory selects the default cursor. The file is opened, and onCreate or
        // onUpgrade run, only on the first getReadableDatabase or getWritableDatabase call.
        super(context, mDBName, null, mDBVer);
    }

    /**
     * 判断table是否存在
     * 
     * @param db
     * @param tablename
     * @return false if not exist, otherwise true
     */
    public boolean isTableExist(SQLiteDatabase db, String tablename)
    {
        // A null name is reported as absent without querying.
        if (null == tablename)
            return false;
        boolean result = false;
        Cursor cur = null;
        try
        {
            // The trimmed name is bound as a parameter and matched exactly against table entries
            // in sqlite_master, so " recv_msg " finds recv_msg.
            String sql = "select count(*) as c from sqlite_master"
                         + " where type ='table' and name =?";
            cur = db.rawQuery(sql, new String[]{tablename.trim()});
            if (cur.moveToNext())
            {
                int count = cur.getInt(0);
                if (count > 0)
                {
                    result = true;
                }
            }
        }
        catch (Exception e)
        {
            // Any query error is logged and reported as false, which makes rebuildDB skip the drop
            // for that table.
            PushLog.inst().log("PushDBHelper.isTableExist... error" + e.getMessage());
        }
        finally 
        {
            if (null != cur && !cur.isClosed()) 
            {
                cur.close();
            }
        }
        return result;
    }
    
    // table - "-1", return, err; "0", not empty; "1", empty
    private int isTableEmpty(String tablename) 
    {
        // Returns -1 on a null name, when no database is available, or when an SQLException is
        // caught.
        if (tablename == null) 
            return -1;
        int result = -1;
        Cursor cur = null;
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            if(db == null)
                return result;
            // The table name is concatenated because SQLite cannot bind identifiers as parameters.
            String sql = "SELECT count(*) FROM " + tablename;
            cur = db.rawQuery(sql, null);
            if (cur != null && cur.moveToNext()) 
            {
                // The count is found by its unaliased column header "count(*)"; if that header is
                // not found, the result stays -1.
                int index = cur.getColumnIndex("count(*)");
                if (index == -1) 
                {
                    PushLog.inst().log("PushDBHelper.isTableEmpty invalid index=" + index);
                }
                else 
                {
                    int count = cur.getInt(index);
                    if (count == 0) 
                    {
                        result = 1;
                    } 
                    else if (count > 0) 
                    {
                        result = 0;
                    }
                }
            }
            else
            {
                // A query that yields no row at all is treated as an empty table (1).
                PushLog.inst().log("PushDBHelper.isTableEmpty is empty");
                result = 1;
            }
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.isTableEmpty can not open db for writeable: " + e.toString());
        }
        finally 
        {
            if (cur != null) 
            {
                cur.close();
            }
        }
        return result;
    }
    
    /**
     * Drops whichever of the four tables exist, then recreates all four with the version 3
     * columns. Every stored row is lost, including the device record and key/value pairs. The
     * existence checks keep a missing table from making the drop fail. The create statements match
     * onCreate, so a rebuilt database has the same schema as a new one.
     */
    private void rebuildDB(SQLiteDatabase db)
    {
        String strSQL = "";
        PushLog.inst().log("PushDBHelper.rebuildDB");
        if (isTableExist(db, "push_info")) 
        {
            strSQL = "drop table push_info;";
            db.execSQL(strSQL);
        }
        if (isTableExist(db, "recv_msg")) 
        {
            strSQL = "drop table recv_msg;";
            db.execSQL(strSQL);
        }
        if (isTableExist(db, "str_2_str_table"))
        {
            strSQL = "drop table str_2_str_table;";
            db.execSQL(strSQL);
        }
        if (isTableExist(db, "report_recv_msg_by_http"))
        {
            strSQL = "drop table  report_recv_msg_by_http;";
            db.execSQL(strSQL);
        }
        strSQL = "create table push_info(token varchar(256), deviceid varchar(64), mac varchar(64));";
        db.execSQL(strSQL);
        strSQL = "create table recv_msg(id integer primary key autoincrement, msg_id long, account varchar(64),tokentype varchar(64), token varchar(256));";
        db.execSQL(strSQL);
        strSQL = "create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(256));";
        db.execSQL(strSQL);
        strSQL = "create table report_recv_msg_by_http(id integer primary key autoincrement, type varchar(64), msgid long, pushid long, stat varchar(64), thirdToken varchar(256));";
        db.execSQL(strSQL);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file has no version yet.
        PushLog.inst().log("PushDBHelper.onCreate ver=" + mDBVer);
        // The four creates share one try block, so if one fails the later ones are skipped and the
        // error is only logged.
        try 
        {
            db.execSQL("create table push_info(token varchar(256), deviceid varchar(64), mac varchar(64));");
            db.execSQL("create table recv_msg(id integer primary key autoincrement, msg_id long, account varchar(64),tokentype varchar(64), token varchar(256));");
            db.execSQL("create table str_2_str_table(id integer primary key autoincrement, key_str varchar(128), val_str varchar(256));");
            db.execSQL("create table report_recv_msg_by_http(id integer primary key autoincrement, type varchar(64), msgid long, pushid long, stat varchar(64), thirdToken varchar(256));");
        } 
        catch (SQLException e) 
        {
            PushLog.inst().log("PushDBHelper.onCreate can not create db error: " + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Steps run one version at a time: with oldVersion 1 and newVersion 3 it calls
        // onUpgrade1to2, then onUpgrade2to3, and stops when from reaches 3.
        PushLog.inst().log("PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer=" + newVersion);
        int from = oldVersion;
        int to = oldVersion + 1;
        while (from < newVersion) 
        {
            // each step is done by a public method named onUpgrade<from>to<to>
            String methodName = "onUpgrade" + from + "to" + to;
            try 
            {
                // getMethod finds only public methods, so each step must be public and take
                // exactly one SQLiteDatabase parameter.
                Class<?> dbClass = getClass();
                Method method = dbClass.getMethod(methodName, new Class[]{SQLiteDatabase.class});
                Object invoker = method.invoke(this, new Object[]{db});
                // Steps must return boolean. A false result sends the database to rebuildDB and
                // ends the upgrade, so later steps are not attempted.
                if (!(Boolean)invoker) 
                {
                    rebuildDB(db);
                    return;
                }
            } catch (Exception e) 
            {
                PushLog.inst().log("PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer=" + newVersion + "err=" + e.toString());
                rebuildDB(db);
                return ;
            }
            // Move to the next version pair, e.g. from 2 and to 3 after the 1-to-2 step.
            from = to;
            to += 1;
        }
    }
    
    /**
     * Overriding this replaces SQLiteOpenHelper's default downgrade behaviour, which throws.
     * Opening a file with a higher stored version therefore only logs, and the existing tables are
     * kept as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try 
        {
            PushLog.inst().log("PushDBHelper.onDowngrade oldVer=" + oldVersion + ", newVer=" + newVersion);
        } 
        catch (SQLException e) 
        {
            PushLog.inst().log("can not drop db, error=" + e.toString());
        }
    }
    
    // for onUpgrade1to2
    public boolean onUpgrade1to2(SQLiteDatabase db)
    {
        // Creates the report table without the thirdToken column; onUpgrade2to3 adds that column
        // afterwards. "if not exists" keeps the step from failing when the table is already
        // present.
        PushLog.inst().log("PushDBHelper.onUpgrade1to2" );
        try
        {
            db.execSQL("create table if not exists report_recv_msg_by_http(id integer primary key autoincrement, type varchar(64), msgid long, pushid long, stat varchar(64));");
        } 
        catch (SQLException e) 
        {
            PushLog.inst().log("PushDBHelper.onUpgrade1to2 can not alert db " + e.toString());
            return false;
        }
        return true;
    }

    public boolean onUpgrade2to3(SQLiteDatabase db)
    {
        // Adds thirdToken so the report table matches the version 3 layout. If the column already
        // exists, SQLite rejects the statement, the step returns false, and onUpgrade rebuilds the
        // database.
        PushLog.inst().log("PushDBHelper.onUpgrade2to3" );
        try
        {
            db.execSQL("alter table report_recv_msg_by_http add thirdToken varchar(256);");
        }
        catch (SQLException e)
        {
            PushLog.inst().log("PushDBHelper.onUpgrade2to3 can not alert db " + e.toString());
            return false;
        }
        return true;
    }
    /**
     * Reads only the first push_info row. savePushDeviceInfo keeps at most one row there, so that
     * row is the current record. Device id and mac are read back as blobs, matching the byte
     * arrays that are written.
     */
    public PushDeviceInfo getPushDeviceInfo()
    {
        PushDeviceInfo pushDeviceInfo = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try 
        {
            pushDeviceInfo = new PushDeviceInfo();
            db = getReadableDatabase();
            if(db == null)
                return null;
            cursor = db.query("push_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) 
            {
                // A missing token column would give index -1 here; unlike deviceid and mac, this
                // index is not checked.
                pushDeviceInfo.mToken = cursor.getString(cursor.getColumnIndex("token"));
                
                int col = cursor.getColumnIndex("deviceid");
                if (col != -1)
                    pushDeviceInfo.mDeviceID = cursor.getBlob(col);
                else
                {
                    pushDeviceInfo.mDeviceID = null;
                    PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid deviceid col=" + col);
                }
                col = cursor.getColumnIndex("mac");
                if (col != -1)
                    pushDeviceInfo.mMac = cursor.getBlob(col);
                else
                {
                    pushDeviceInfo.mMac = null;
                    PushLog.inst().log("PushDBHelper.getPushDeviceInfo invalid mac col=" + col);
                }
                PushLog.inst().log("PushDBHelper.getPushDeviceInfo pushDeviceInfo is not null");
            } 
            else 
            {
                // An empty table returns null rather than an invalid object, so callers must check
                // for null before calling isValid.
                pushDeviceInfo = null;
            }
        } 
        catch (SQLException e) 
        {
            PushLog.inst().log("PushDBHelper.getPushDeviceInfo can not open db for readable: " + e.toString());
            pushDeviceInfo = null;
        } 
        finally 
        {
            if (cursor != null) 
            {
                cursor.close();
            }
        }
        return pushDeviceInfo;
    }
    
    /**
     * Passing null as the where clause deletes every row, leaving no stored device record.
     */
    public void removePushDeviceInfo()
    {
        SQLiteDatabase db = null;
        try 
        {
            db = getWritableDatabase();
            if(db != null)
                db.delete("push_info", null, null);
        } 
        catch (SQLiteException e) 
        {
            PushLog.inst().log("PushDBHelper.removePushDeviceInfo can not open db for writeable: " + e.toString());
        }
    }
    
    /**
     * Keeps push_info at no more than one row. The table is cleared first, and a row is inserted
     * only if the argument and all three fields are non-null. A null or incomplete argument
     * therefore leaves the table empty and still returns true.
     */
    public boolean savePushDeviceInfo(PushDeviceInfo pushDeviceInfo)
    {
        boolean bRet = true;
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            if(db == null)
            {
                bRet = false;
            }
            else
            { // clean anyway
                db.delete("push_info", null, null);
                if (pushDeviceInfo != null && pushDeviceInfo.mToken != null
                        && pushDeviceInfo.mDeviceID != null && pushDeviceInfo.mMac != null) 
                {
                    ContentValues values = new ContentValues();
                    values.put("token", pushDeviceInfo.mToken);
                    values.put("deviceid", pushDeviceInfo.mDeviceID);
                    values.put("mac", pushDeviceInfo.mMac);
                    // insert returns -1 when the row could not be written.
                    if (db.insert("push_info", null, values) < 0) 
                    {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo failed on saving to db");
                        bRet = false;
                    }
                    else
                    {
                        PushLog.inst().log("PushDBHelper.savePushDeviceInfo successfully save to db");
                    }
                }
            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.savePushDeviceInfo can not open db for writeable: " + e.toString());
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * pushRecvMsg must be non-null, since its fields are read without a check. Each call inserts a
     * row and then trims the table.
     */
    public boolean saveRecvMsg(PushRecvMsg pushRecvMsg)
    {
        boolean bRet = true;
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            if(db == null)
            {
                bRet = false;
            }
            else
            {
                ContentValues values = new ContentValues();
                values.put("msg_id", pushRecvMsg.msg_id);
                values.put("account", pushRecvMsg.account);
                values.put("tokentype", pushRecvMsg.tokentype);
                values.put("token", pushRecvMsg.token);
                if (db.insert("recv_msg", null, values) < 0) 
                {
                    PushLog.inst().log("PushDBHelper.saveRecvMsg failed on saving msgid to db");
                    // A failed insert returns before the trim runs.
                    return false;
                }
                else
                {
                    PushLog.inst().log("PushDBHelper.saveRecvMsg successfully save msgid to db, msgid:" + pushRecvMsg.msg_id);
                }
                // keep only the newest 500 rows
                String sql = "delete from recv_msg where (select count(id) from recv_msg) > 500 and id in "+
                        "(select id from recv_msg order by id desc limit (select count(id) from recv_msg) offset 500)";
                // The inner select orders ids from newest to oldest and skips the first 500, so
                // with 503 rows the 3 lowest ids are deleted. The count > 500 guard makes the
                // statement do nothing at 500 rows or fewer.
                db.execSQL(sql);

            }
        }
        catch(SQLException e)
        {
            PushLog.inst().log("PushDBHelper.saveRecvMsg can not open db for writeable: " + e.toString());
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * True when any recv_msg row has this msg_id. Because saveRecvMsg keeps only the newest 500
     * rows, only ids among the last 500 saved messages are found. A missing database or a caught
     * SQLiteException returns false, which counts as "not a duplicate".
     */
    public boolean isDuplicateMsg(long msgid)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            if(db == null)
                return false;
            // msgid is a long, so the concatenated where clause contains only digits and an
            // optional minus sign.
            cursor = db.query("recv_msg", null, "msg_id=" + msgid, null, null, null, null);
            if(cursor.moveToFirst()){
                cursor.close();
                return true;
            }else{
                cursor.close();
                return false;
            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.isDuplicateMsg " + e.getMessage());
        }
        finally
        {
            if(cursor != null){cursor.close();}
        }

        return false;
    }
    
    /**
     * True when at least one row has this key_str. String.valueOf turns a null key into the text
     * "null", so the bind argument itself is never null.
     */
    public boolean hasStrKey(String key)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            if(db == null)
                return false;
            cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{String.valueOf(key)}, null, null, null);
            if(cursor.moveToFirst())
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
                return false;
            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.hasStrKey " + e.getMessage());
        }
        finally
        {
            if(cursor != null){cursor.close();}
        }
        return false;
    }
    
    /**
     * A null key or value is only logged and nothing is written.
     */
    public synchronized void addStrKey2StrVal(String strKey, String strVal)
    {
        if ((strKey == null) || (strVal == null))
        {
            PushLog.inst().log("PushDBHelper.addStrKey2StrVal invalid args, key="
                    + strKey + ", value=" + strVal);
        }
        else
        {
            // This check only writes a log line; the insert below runs either way.
            // addOrUpdateStrKey2StrVal is the method that chooses between insert and update.
            if (hasStrKey(strKey))
            {
                PushLog.inst().log("PushDBHelper.addStrKey2StrVal already have key="
                        + strKey);
            }
            try
            {
                SQLiteDatabase db = getWritableDatabase();
                if (db == null)
                {
                    return;
                }
                PushLog.inst().log("PushDBHelper.addStrKey2StrVal key=" + strKey
                        + ", value=" + strVal);
                ContentValues values = new ContentValues();
                values.put("key_str", strKey);
                values.put("val_str", strVal);
                if (db.insert("str_2_str_table", null, values) < 0)
                {
                    PushLog.inst().log("PushDBHelper.addStrKey2StrVal failed on saving to db");
                }
            }
            catch (SQLException e)
            {
                PushLog.inst().log("PushDBHelper.addStrKey2StrVal can not open db for writeable: "
                                + e.toString());
            }
        }
    }
    
    /**
     * Sets val_str on every row whose key_str equals strKey.
     */
    public synchronized void updateStrKey2StrVal(String strKey, String strVal)
    {
        if ((strKey == null) || (strVal == null))
        {
            PushLog.inst().log("PushDBHelper.updateStrKey2StrVal invalid args, key="
                    + strKey + ", value=" + strVal);
        }
        else
        {
            // This check only logs. The query below decides whether the update runs, so an absent
            // key writes nothing.
            if (!hasStrKey(strKey))
            {
                PushLog.inst().log("PushDBHelper.updateStrKey2StrVal don't have key="
                        + strKey);
            }
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try 
            {
                db = getWritableDatabase();
                if(db == null)
                    return;
                cursor = db.query("str_2_str_table", null, "key_str=?", new String[]{strKey}, null, null, null);
                if(cursor.moveToNext())
                {
                    ContentValues values = new ContentValues();
                    values.put("key_str", strKey);
                    values.put("val_str", strVal);
                    PushLog.inst().log("PushDBHelper.updateStrKey2StrVal, key=" + strKey + ", value=" + strVal);
                    db.update("str_2_str_table", values, "key_str=?", new String[]{strKey});
                }
            }
            catch (SQLException e) 
            {
                PushLog.inst().log("PushDBHelper.updateStrKey2StrVal can not open db for writeable: " + e.toString());
            }
            finally
            {
                if(cursor != null){cursor.close();}
            }
        }
    }
    
    /**
     * Joins every key/value row into one log line of the form "id - key(key) - value(value); ".
     */
    public void printStrKey2StrVal()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try 
        {
            db = getWritableDatabase();
            if(db == null)
                return;
            cursor = db.query("str_2_str_table", null, null, null, null, null, null);
            String result = "";
            int col1 = 0;
            while(cursor.moveToNext())
            {
                String strKey = cursor.getString(cursor.getColumnIndex("key_str"));
                String strVal = cursor.getString(cursor.getColumnIndex("val_str"));
                // The id column index is looked up again on every row, but it is the same each
                // time.
                col1 = cursor.getColumnIndex("id");
                result += cursor.getInt(col1)+
                        " - " + strKey + "(" + strKey + ")"+
                        " - " + strVal + "(" + strVal + "); ";
            }
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal tuple id - start - end: "+result);
        } 
        catch (SQLException e) 
        {
            PushLog.inst().log("PushDBHelper.printStrKey2StrVal can not open db for writeable: " + e.toString());
        }
        finally
        {
            if(cursor != null){cursor.close();}
        }
    }
    
    /**
     * Returns val_str from the first row matching strKey. The result is null when the key is null,
     * no row matches, no database is available, or an SQLiteException is caught.
     */
    public synchronized String getStrVal(String strKey)
    {
        String strVal = null;
        if(strKey == null)
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            if(db == null)
                return null;
            cursor = db.rawQuery("select * from str_2_str_table where key_str=?;", new String[]{strKey});
            int col = 0;
            if(cursor.moveToNext())
            {
                col = cursor.getColumnIndex("val_str");
                strVal = cursor.getString(col);
            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.getStrVal "+e.getMessage());
        }
        finally
        {
            if(cursor != null){cursor.close();}
        }
        return strVal;
    }
    
    /**
     * Null keys or values are ignored. This method holds no lock itself, so the hasStrKey check
     * and the following synchronized write are two separate steps.
     */
    public void addOrUpdateStrKey2StrVal(String strKey, String strVal)
    {
        if ((strKey == null) || (strVal == null))
            return ;
        if (hasStrKey(strKey))
            updateStrKey2StrVal(strKey, strVal);
        else
            addStrKey2StrVal(strKey, strVal);
    }

    /**
     * Inserts one report row and then trims the table to its newest 500 rows with the same
     * statement shape as saveRecvMsg. pushchannel must be non-null because convertChannelType
     * calls equals on it. The time argument is stored in the pushid column.
     */
    public synchronized boolean recordReportStatistics(String pushchannel, long msgid, long time, int stat, String thirdtoken)
    {
        PushLog.inst().log("PushDBHelper.recordReportStatistics pushchannel:"+pushchannel+" stat:"+stat);
        boolean bRet = true;
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            if(db == null) {
                bRet = false;
            } else {
                // An unrecognized channel returns false before anything is written.
                if(convertChannelType(pushchannel) == -1) {
                    return false;
                }

                ContentValues values = new ContentValues();
                // Calling convertChannelType again gives the same value that was just checked, so
                // type is never -1 here.
                values.put("type", convertChannelType(pushchannel));
                values.put("msgid", msgid);
                values.put("pushid", time);
                values.put("stat", stat);
                values.put("thirdToken", thirdtoken);
                if (db.insert("report_recv_msg_by_http", null, values) < 0) {
                    PushLog.inst().log("PushDBHelper.recordReportStatistics failed on saving msgid to db");
                    return false;
                } else {
                    PushLog.inst().log("PushDBHelper.recordReportStatistics successfully save msgid to db, msgid:" + msgid);
                }
                // keep only the newest 500 rows
                String sql = "delete from report_recv_msg_by_http where (select count(id) from report_recv_msg_by_http) > 500 and id in " +
                        "(select id from report_recv_msg_by_http order by id desc limit (select count(id) from report_recv_msg_by_http) offset 500)";
                db.execSQL(sql);

            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.recordReportStatistics, exception:"+e.getMessage());
            bRet = false;
        }

        return bRet;
    }

    /**
     * Deletes every report row with both this msgid and this stat. The query before the delete
     * only decides which log line is written.
     */
    public synchronized void clearReportStatistics(long msgid, long state)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            PushLog.inst().log("PushDBHelper.clearReportStatistics, msgid : "+ msgid + ", state:"+state);
            db = getWritableDatabase();
            if(db == null) {
                PushLog.inst().log("PushDBHelper.clearReportStatistics, db is null");
                return;
            }
            // Both values are numbers, so the concatenated where clause holds only digits and an
            // optional minus sign.
            cursor = db.query("report_recv_msg_by_http",null,"msgid = "+msgid +" and stat = "+state, null,null,null,null);
            if(cursor.moveToNext()) {
                String strSQL = "delete from report_recv_msg_by_http where msgid = "+msgid +" and stat = "+state;
                db.execSQL(strSQL);
                PushLog.inst().log("PushDBHelper.clearReportStatistics, delete msg from db");

            }else {
                PushLog.inst().log("PushDBHelper.clearReportStatistics, db has no msg");

            }
        }
        catch(SQLiteException e)
        {
            PushLog.inst().log("PushDBHelper.clearReportStatistics, exception:"+e.getMessage());
        }
        finally
        {
            if(cursor != null){cursor.close();}
        }
    }

    /**
     * Returns up to 10 report rows whose stat is not 0, each as a JSON object with keys type,
     * msgID, pushID, stat and thirdToken. The limit "0,10" means offset 0 and count 10. No order
     * by is given, so which rows come back follows SQLite's scan order. An empty array means no
     * pending rows or a caught SQLiteException.
     */
    public synchronized JSONArray getUnReportedStatistics()
    {
        PushLog.inst().log("PushDBHelper.getUnReportedStatistics ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int i=0;
        JSONArray info = new JSONArray();
        try
        {
            db = getWritableDatabase();
            if(db == null){
                PushLog.inst().log("PushDBHelper.getUnReportedStatistics , db is null");
            }
            cursor = db.query("report_recv_msg_by_http",null,"stat<>0", null,null,null,null, "0,10");
            JSONObject obj = null;
            while(cursor.moveToNext()){
                try {
                    obj = new JSONObject();
                    obj.put("type", cursor.getInt(cursor.getColumnIndex("type")));
                    obj.put("msgID", cursor.getLong(cursor.getColumnIndex("msgid")));
                    obj.put("pushID", cursor.getLong(cursor.getColumnIndex("pushid")));
                    obj.put("stat", cursor.getInt(cursor.getColumnIndex("stat")));
                    // thirdToken can be null in rows written without it, and a null value puts no
                    // key into the object.
                    obj.put("thirdToken", cursor.getString(cursor.getColumnIndex("thirdToken")));
                    info.put(obj);
                    i++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    PushLog.inst().log("PushDBHelper.getUnReportedStatistics JSONException:"+e);
                    // A JSON error returns the objects built so far; the finally block still
                    // closes the cursor.
                    return info;
                }
            }
            PushLog.inst().log("PushDBHelper.getUnReportedStatistics size = "+i);
        }
        catch(SQLiteException e){
            PushLog.inst().log("PushDBHelper.getUnReportedStatistics exception:"+e);
        }
        finally{
            if(cursor != null){cursor.close();}
        }
        return info;
    }

    /**
     * Compares the name case-sensitively against three recognized channel strings and returns 1, 2
     * or 128. Any other name gives -1, which recordReportStatistics treats as unsupported. The
     * numbers are the values stored in the type column and sent as "type" by
     * getUnReportedStatistics.
     */
    private int convertChannelType(String pushchannel)
    {
        int result = -1;
        if(pushchannel.equals("Xiaomi")) {
            result = 1;
        } else if(pushchannel.equals("HUAWEI")) {
            result = 2;
        } else if(pushchannel.equals("FCM")) {
            result = 128;
        }

        return result;
    }
}
