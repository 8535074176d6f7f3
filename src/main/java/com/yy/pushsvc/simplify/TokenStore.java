/*
 * Keeps one process-wide instance that caches the device's own push token, per-channel third-party
 * tokens and the bound account, and mirrors tokens into the database helper. A new token goes from
 * dispatchToken through addToken, which stores it, persists it by type and retries pending bind or
 * unbind requests, and is then broadcast to the app's own receiver. Incoming messages and
 * notifications are recorded by msgid and broadcast inside the app package; for third-party
 * channels they are also written as report statistics and sent over HTTP. Call init first: until
 * then the helper is null and most persistence is skipped, though the token getters and statistics
 * methods fetch the helper from a Context when needed.
 */
package com.yy.pushsvc.simplify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.util.hdid.AidlStubBase;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.YYPushReportStatisticsHttp;
import com.yy.pushsvc.report.YYTokenBindHttp;
import com.yy.pushsvc.report.YYTokenUnBindHttp;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.SystemUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenStore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; all state below
     * belongs to this single object.
     */
    private static TokenStore     mInstance = new TokenStore();

    /**
     * Stays null until init runs, or until getSysToken, getFcmToken or a statistics method fetches
     * it from a Context. Writers such as addToken, saveBindInfo and saveRecvMsg skip persistence
     * while it is null.
     */
    private PushDBHelper          mDbHelper = null;
    /**
     * Starts as an empty object so getTokenID and addToken have something to lock before init.
     * init replaces it with the stored record or a freshly built one.
     */
    private PushDBHelper.PushDeviceInfo mDeviceInfo = new PushDBHelper.PushDeviceInfo();
    /**
     * Held only in memory here. saveBindInfo swaps in the caller's object instead of copying its
     * fields.
     */
    private PushDBHelper.PushAccountInfo mBindInfo = new PushDBHelper.PushAccountInfo();
    /**
     * Maps a channel type string ("yypush", the vendor keys or "FCM") to its latest token.
     * addToken fills it, and getSysToken and getFcmToken fill it from the database on a cache
     * miss.
     */
    private ConcurrentHashMap<String, String> mTokens = new ConcurrentHashMap<String, String>();

    private TokenStore(){
    }

    /**
     * Synchronized on the instance, the same monitor used by dispatchToken and the two
     * synchronized statistics methods, so those calls cannot overlap with this one.
     */
    public synchronized void init(Context context){
        mDbHelper = PushDBHelper.getInstance(context);
        mDeviceInfo = mDbHelper.getPushDeviceInfo();

        // With no stored record, start with the device ID the login sends (the hdid), the MAC
        // from AppPushInfo and an empty token, so getTokenID returns "" rather than null. The
        // device ID lets savePushDeviceInfo keep the tokenID the login returns.
        if (mDeviceInfo == null) {
            mDeviceInfo = new PushDBHelper.PushDeviceInfo();
            mDeviceInfo.mDeviceID = AidlStubBase.getHdid(context).getBytes();
            mDeviceInfo.mMac = AppPushInfo.getMac(context).getBytes();
            mDeviceInfo.mToken = "";
        } else {          
            // A stored record keeps its device ID and token, but a missing or empty MAC is filled
            // in again from AppPushInfo.
            if (mDeviceInfo.mMac == null || mDeviceInfo.mMac.length == 0) {
                mDeviceInfo.mMac = AppPushInfo.getMac(context).getBytes();
            }
            
            // A null stored token becomes "", so callers of getTokenID get an empty string and
            // never null.
            if (mDeviceInfo.mToken == null) mDeviceInfo.mToken = "";
        } 
    }

    public static TokenStore getInstance(){
        return mInstance;
    }

    public String getTokenID(){
        try {
            // Locks whichever device-info object is current. init may replace that object, so a
            // caller that ran before init can hold a lock on the old object.
            synchronized (mDeviceInfo) {
                return mDeviceInfo.mToken;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Records a token under its type and then persists it by type. Only "yypush" goes into device
     * info; the vendor and FCM tokens go into string keys in the helper. After storing, any bind
     * or unbind that failed earlier is retried.
     */
    public void addToken(String type, String token){
        synchronized(mTokens){
        	PushLog.inst().log("TokenStore.addToken, type = " +
                    type + ",token = " + token);
            mTokens.put(type, token);
        }

        if (mDbHelper != null){
            synchronized(mDbHelper) {
                // The device's own token is saved only when it changes. For example, with "abc"
                // stored, "abc" causes no write and "abd" saves the record.
                if (type.equals("yypush")){
                    synchronized(mDeviceInfo) {
                        if (mDeviceInfo.mToken == null
                                || mDeviceInfo.mToken.equals("")
                                || !mDeviceInfo.mToken.equals(token)) {
                            mDeviceInfo.mToken = token;
                            mDbHelper.savePushDeviceInfo(mDeviceInfo);
                        }
                    }
                } else if(type.equals("Xiaomi")) {
                    // Both vendor types write the same database key, so the newer vendor token
                    // replaces the older one. getSysToken later decides which map key to cache it
                    // under.
                    mDbHelper.addOrUpdateStrKey2StrVal("DBKeyThirdPartyToken", token);
                } else if(type.equals("HUAWEI")) {
                    mDbHelper.addOrUpdateStrKey2StrVal("DBKeyThirdPartyToken", token);
                } else if(type.equals("FCM")) {
                    mDbHelper.addOrUpdateStrKey2StrVal("DBKeyFcmToken", token);
                }
            }
        } else {
            // With no helper only the device's own token reaches device info. Other types are kept
            // just in the map and are lost when the process ends.
            if (type.equals("yypush")) {
                mDeviceInfo.mToken = token;
            }
        }

        // An empty string means no account is pending. When one is pending, a newly arrived token
        // triggers another bind attempt for it, and below an unbind attempt too.
        if(!YYTokenBindHttp.getinstance().getBindFailedAccount().equals("")) {
            YYTokenBindHttp.getinstance().bindAccount(YYTokenBindHttp.getinstance().getBindFailedAccount());
        }
        if(!YYTokenUnBindHttp.getinstance().getUnBindFailedAccount().equals("")) {
            YYTokenUnBindHttp.getinstance().unBindAccount(YYTokenUnBindHttp.getinstance().getUnBindFailedAccount());
        }
    }

    /**
     * Builds a bit mask of the third-party tokens cached in the map. Vendor keys give 1 or 2, with
     * "Xiaomi" winning when both are present, and "FCM" adds 128. For example, "HUAWEI" plus "FCM"
     * gives 130, only "FCM" gives 128, and an empty map gives 0. The "yypush" token never counts.
     */
    public int getTokenMask(){
        int rn = 0;

        synchronized(mTokens){
            if (mTokens.containsKey("Xiaomi")) {
                if (mTokens.containsKey("FCM")) {
                    return 1 + 128; 
                } else {
                    return 1;
                }
            } else if (mTokens.containsKey("HUAWEI")) {
                if (mTokens.containsKey("FCM")) {
                    return 2 + 128;
                } else {
                    return 2;
                }
            } else if(mTokens.containsKey("FCM")) {
                return 128;
            }
        }

        return rn;
    }

    /**
     * Looks in the map first, checking "Xiaomi" before "HUAWEI". If neither is cached it reads the
     * shared database key and caches it under the key that matches the detected device. If the
     * device matches neither, the value is returned but not cached, so the next call reads the
     * database again.
     */
    public String getSysToken(Context context) {
        String ret = "";
        try {
            synchronized(mTokens){
                if(mTokens.containsKey("Xiaomi")){
                    ret = mTokens.get("Xiaomi");
                } else if(mTokens.containsKey("HUAWEI")){
                    ret = mTokens.get("HUAWEI");
                } else {
                    // It will run on child thread.
                    if (mDbHelper == null) {
                        if (context != null) {
                            mDbHelper = PushDBHelper.getInstance(context);
                        } else {
                            // With no helper and no Context there is nothing to read from, so the
                            // result is "".
                            return ret;
                        }
                    }
    
                    if (mDbHelper.hasStrKey("DBKeyThirdPartyToken")) {
                        if (SystemUtil.isMiUi() && SystemUtil.isXiaoMi()) {
                            mTokens.put("Xiaomi", mDbHelper.getStrVal("DBKeyThirdPartyToken"));
                        } else if (SystemUtil.isHuaWei()){
                            mTokens.put("HUAWEI", mDbHelper.getStrVal("DBKeyThirdPartyToken"));
                        } 
                        ret = mDbHelper.getStrVal("DBKeyThirdPartyToken");
                    }
                }
            }
        } catch(Exception e) {
            // Any failure, including a lookup in the helper, ends in an empty string instead of an
            // exception.
            PushLog.inst().log("TokenStore.getSysToken:  exception" + e.toString());
            return "";
        }
        PushLog.inst().log("TokenStore.getSysToken:  " + ret);
        return ret;
    }

    /**
     * Same pattern as getSysToken but for the single "FCM" entry. It reads the map first, then the
     * FCM database key, and caches any value it finds so later calls skip the database.
     */
    public String getFcmToken(Context context) {
        String ret = "";
        try {
            synchronized(mTokens) {
                if (mTokens.containsKey("FCM")) {
                    ret = mTokens.get("FCM");
                } else {
                    if (mDbHelper == null) {
                        if (context != null) {
                            mDbHelper = PushDBHelper.getInstance(context);
                        } else {
                            return ret;
                        }
                    }
                    if (mDbHelper.hasStrKey("DBKeyFcmToken")) {
                        mTokens.put("FCM", mDbHelper.getStrVal("DBKeyFcmToken"));
                        ret = mDbHelper.getStrVal("DBKeyFcmToken");
                    }
                }
            }
        } catch(Exception e) {
            PushLog.inst().log("TokenStore.getFcmToken, exception : " + e.toString());
            
            return "";
        }
        
        PushLog.inst().log("TokenStore.getFcmToken: " + ret);
        
        return ret;

    }

    /**
     * Parses the stored account as a number. An empty account gives 0, and so do a null account
     * (its NullPointerException is caught) and text that is not a number. For example, "12345"
     * gives 12345 and "abc" gives 0.
     */
    public long getBindAccount(){
        synchronized(mBindInfo) {
            try {
                if(!mBindInfo.mAccount.equals("")) {
                    return Long.parseLong(mBindInfo.mAccount);
                }
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Does nothing while the helper is null, for example before init. The caller's object becomes
     * the cached bind info, so later changes to it show up here.
     */
    public void saveBindInfo(PushDBHelper.PushAccountInfo accountInfo) {
        if (mDbHelper != null) {
            synchronized(mDbHelper){
                synchronized(mBindInfo) {
                    mBindInfo = accountInfo;
                }
            }
        }
    }

    /**
     * Clears only the account, so getBindAccount returns 0 afterward; the other fields of the bind
     * info stay as they were.
     */
    public void removeBindInfo() {
        if (mDbHelper != null) {
            synchronized(mDbHelper){
                synchronized(mBindInfo) {
                    mBindInfo.mAccount = "";
                }
            }
        }
    }

    public void saveRecvMsg(PushDBHelper.PushRecvMsg msg){
        if (mDbHelper != null){
            synchronized(mDbHelper){
                // The duplicate check and the save run under the same helper lock, so two saves
                // with the same msg_id write only once. isDuplicateMsg takes that lock again,
                // which Java's reentrant monitors allow.
                if(!isDuplicateMsg(msg.msg_id)) {
                    mDbHelper.saveRecvMsg(msg);
                } 
            }
        }
    }

    public boolean isDuplicateMsg(long msgId){
        boolean rn = false;

        // Without a helper no message counts as a duplicate, so before init every message passes
        // through.
        if (mDbHelper != null){
            synchronized(mDbHelper){
                rn = mDbHelper.isDuplicateMsg(msgId);
            }
        }
        return rn;
    }

    public void removeDeviceinfo() {
        if (mDbHelper != null) {
            synchronized(mDbHelper){
                if (mDbHelper != null) {
                    mDbHelper.removePushDeviceInfo();
                }
            }
        }
    }

    /**
     * A null or empty token is ignored. Otherwise the token is stored first through addToken, then
     * broadcast as bytes together with its type.
     */
    public synchronized void dispatchToken(Context context, String tokenFrom, String tokenValue) {
        PushLog.inst().log("TokenStore.dispatcherToken, token from: " +
                tokenFrom + ",value:" + tokenValue);

        if (TextUtils.isEmpty(tokenValue)) {
            return;
        }

        addToken(tokenFrom, tokenValue);

        String action = AppPushInfo.getPushReceiverAction(context);
        Intent intent = new Intent(action);

        // Setting the package sends the broadcast only to the app's own components, not to every
        // receiver registered for the action.
        intent.setPackage(context.getApplicationContext().getPackageName());

        intent.putExtra("token_key_v1", tokenValue.getBytes());
        intent.putExtra("RealTokenType", tokenFrom);

        context.sendBroadcast(intent);
    }

    /**
     * appId appears only in the log. The receiver gets the result code under "RegPushAppRes" plus
     * the account.
     */
    public void dispatchBindRes(Context context, int appId, String account,  int resCode) {
        PushLog.inst().log("TokenStore.dispatchBindRes, appId/account/rescode = " +
                appId + "/" + account + "/" + resCode);
        String action = AppPushInfo.getPushReceiverAction(context);
        Intent intent = new Intent(action);

        intent.setPackage(context.getApplicationContext().getPackageName());

        intent.putExtra("RegPushAppRes", resCode);
        intent.putExtra("account", account);

        context.sendBroadcast(intent);
    }

    /**
     * Mirrors dispatchBindRes, but sends the result under "UnregPushAppRes" so the receiver can
     * tell the two results apart.
     */
    public void dispatchUnBindRes(Context context, int appId, String account, int resCode) {
        PushLog.inst().log("TokenStore.dispatchUnBindRes, appId/account/rescode = " +
                appId + "/" + account + "/" + resCode);

        String action = AppPushInfo.getPushReceiverAction(context);
        Intent intent = new Intent(action);

        intent.setPackage(context.getApplicationContext().getPackageName());

        intent.putExtra("UnregPushAppRes", resCode);
        intent.putExtra("account", account);
        context.sendBroadcast(intent);
    }

    /**
     * Only the result code is broadcast; appId is logged.
     */
    public void dispatchSetTagRes(Context context, int appId, int resCode) {
        PushLog.inst().log("TokenStore.dispatchSetTagRes, appID/rescode = " + appId + "/" + resCode);
        String action = AppPushInfo.getPushReceiverAction(context);
        Intent intent = new Intent(action);

        intent.setPackage(context.getApplicationContext().getPackageName());

        intent.putExtra("setTagRes", resCode);
        context.sendBroadcast(intent);
    }

    /**
     * Same as dispatchSetTagRes but with the "delTagRes" extra.
     */
    public void dispatchDelTagRes(Context context, int appId, int resCode) {
        PushLog.inst().log("TokenStore.dispatchDelTagRes, appID/rescode = " + appId + "/" + resCode);
        String action = AppPushInfo.getPushReceiverAction(context);
        Intent intent = new Intent(action);

        intent.setPackage(context.getApplicationContext().getPackageName());
        intent.putExtra("delTagRes", resCode);
        context.sendBroadcast(intent);
    }

    /**
     * Text that is not valid JSON is logged and gives false, the same result as a message rejected
     * as a duplicate.
     */
    public boolean dispacthMsg(Context context,String channelType,  String infoStr){

        try {
            JSONObject msg = new JSONObject(infoStr);
            return dispacthMsg(context,channelType,msg);
        } catch (JSONException e){
            PushLog.inst().log("TokenStore.dispatcher msg (" +
                    infoStr + ") error: " + StringUtil.exception2String(e));
        }

        return false;
    }

    /**
     * Returns false for a duplicate or any failure and true once the message has been stored,
     * broadcast and reported. Third-party channels also get a statistics entry with stat 2
     * (arrived), both stored and sent over HTTP.
     */
    public boolean dispacthMsg(Context context, String channelType, JSONObject msg){

        try {
            // A missing or non-numeric msgid becomes 0, so all such messages share id 0 in the
            // duplicate check.
            long msgid = getLongFromJsonObject(msg,"msgid");

            if (isDuplicateMsg(msgid)){
                PushLog.inst().log("TokenStore.dispactherMsg from json " +
                        "msgid="+ msgid +", db has same msgid and fiter the pushmsg.");
                return false;
            }

          
                // The receipt stores the account as text, "0" when none is bound, and the cached
                // token for the channel, which may be null if none was cached.
                PushDBHelper.PushRecvMsg recvMsg =
                        new PushDBHelper.PushRecvMsg(msgid, String.valueOf(getBindAccount()),
                                channelType, mTokens.get(channelType));

                saveRecvMsg(recvMsg);

                // Missing fields become "" or 0 here, so the getBytes call below always has a
                // string to work on.
                String payloadStr = getStringFromJsonObject(msg,"payload");
                long pushidStr = getLongFromJsonObject(msg,"pushid");

                PushLog.inst().log("TokenStore.dispactherMsg from json msgid="+ msgid +
                        ", channeltype = "+ channelType +
                        ", payload = " + payloadStr +
                        ", pushid = " + pushidStr);

                String action = AppPushInfo.getPushReceiverAction(context);
                Intent intent = new Intent(action);

                intent.putExtra("ChannelType", channelType);
                intent.putExtra("payload", payloadStr.getBytes());
                intent.putExtra("MsgID", msgid);

                intent.setPackage(context.getApplicationContext().getPackageName());

                context.sendBroadcast(intent);

                // Only channels that map to a mask value (1, 2 or 128) report statistics. "yypush"
                // and unknown channels map to -1 and skip this block.
                if(convertChannelType(channelType) != -1){
                    String thirdToken;

                    if(convertChannelType(channelType) == 128) {
                        thirdToken = getFcmToken(context);
                    } else {
                        thirdToken = getSysToken(context);
                    }
                    JSONArray datas = new JSONArray();
                    JSONObject notifySerJ = new JSONObject();
                    notifySerJ.put("type", convertChannelType(channelType));
                    notifySerJ.put("msgID", msgid);
                    notifySerJ.put("pushID", pushidStr);
                    notifySerJ.put("stat", 2);
                    notifySerJ.put("thirdToken", thirdToken);
                    datas.put(notifySerJ);
                    // The helper is fetched here if needed. Unlike the map lookups, a null Context
                    // at this point would throw, and the catch below would then turn the call into
                    // false.
                    if(mDbHelper != null) {
                        mDbHelper.recordReportStatistics(channelType, msgid, pushidStr,2,thirdToken);
                    } else {
                        mDbHelper = PushDBHelper.getInstance(context);
                        mDbHelper.recordReportStatistics(channelType, msgid, pushidStr,2,thirdToken);
                    }
                    YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context.getApplicationContext(), datas);
                }


                Property sendmsgP = new Property();
                sendmsgP.putString("msgid", String.valueOf(msgid));
                sendmsgP.putString("pushid", String.valueOf(pushidStr));
                // The arrival event is reported with the bound account, or 0 when there is none.
                PushReporter.getInstance().reportNotificationEventToHiido(getBindAccount(), "PushMessageArrived", channelType, sendmsgP);

            return true;
        } catch (Exception e) {
            PushLog.inst().log("TokenStore.dispatcher msg (" +
                   msg.toString() + ") error: " +
                    StringUtil.exception2String(e));

            return false;
        }
    }

    /**
     * Text that is not valid JSON is logged and dropped without notice to the caller.
     */
    public void dispatchNotification(final Context context, final String notificationType,  final String channelType, String notification) {
        try {
            JSONObject msg = new JSONObject(notification);
            dispatchNotification(context,notificationType,channelType,msg);
        } catch (JSONException e) {
            PushLog.inst().log("TokenStore.dispatcher notification (" +
                    notification + ") error: " + StringUtil.exception2String(e));
        }

    }

    /**
     * Unlike dispacthMsg, there is no duplicate check here, so a repeated notification is still
     * broadcast and reported. The reported stat is 2 for "NotificationArrived" and 4 for any other
     * type.
     */
    public void dispatchNotification(final Context context, final String notificationType,  final String channelType, JSONObject notification){
        try {
            long msgId = getLongFromJsonObject(notification,"msgid");
            String payloadStr = getStringFromJsonObject(notification,"payload");
            long pushidStr = getLongFromJsonObject(notification,"pushid");

                // A receipt is saved only when a token for this channel is cached; saveRecvMsg
                // still skips ids already stored.
                if (mTokens.containsKey(channelType)){
                     PushDBHelper.PushRecvMsg msg =
                      new PushDBHelper.PushRecvMsg(msgId, String.valueOf(getBindAccount()), channelType, mTokens.get(channelType));

                saveRecvMsg(msg);
                }

                PushLog.inst().log("TokenStore.dispatcherNotification from json msgid="+ msgId +" broadcast type = " +
                        notificationType + ", msgtype = " + channelType);

                String action = AppPushInfo.getPushReceiverAction(context);
                Intent intent = new Intent(action);

                intent.putExtra("PushBroadcastType", notificationType);
                intent.putExtra("NotificationPayload", payloadStr.getBytes());
                intent.putExtra("MsgID", msgId);
                intent.putExtra("ChannelType", channelType);

                intent.setPackage(context.getApplicationContext().getPackageName());

                context.sendBroadcast(intent);
              
                        String uploadeventStr = "";
                        //here to report the event.
                        int notitype;
                        // Any notificationType other than "NotificationArrived", including
                        // null-free unknown values, is reported as a click.
                        if (notificationType.equals("NotificationArrived")) {
                            uploadeventStr = "PushNotificationArrived";
                            notitype = 2;
                        } else {
                            uploadeventStr = "PushNotificationClicked";
                            notitype = 4;
                        }

                if(convertChannelType(channelType) != -1){
                    String thirdToken;

                    if(convertChannelType(channelType) == 128) {
                        thirdToken = getFcmToken(context);
                    } else {
                        thirdToken = getSysToken(context);
                    }

                    JSONObject notifySerJ = new JSONObject();
                    JSONArray datas = new JSONArray();
                    notifySerJ.put("type", convertChannelType(channelType));
                    notifySerJ.put("msgID", msgId);
                    notifySerJ.put("pushID", pushidStr);
                    notifySerJ.put("stat", notitype);
                    notifySerJ.put("thirdToken", thirdToken);
                    datas.put(notifySerJ);
                    if(mDbHelper != null) {
                        mDbHelper.recordReportStatistics(channelType, msgId, pushidStr, notitype,thirdToken);
                    } else {
                        mDbHelper = PushDBHelper.getInstance(context);
                        mDbHelper.recordReportStatistics(channelType, msgId, pushidStr, notitype,thirdToken);
                    }


                    YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context.getApplicationContext(), datas);
                  }

                Property msgP = new Property();
                msgP.putString("msgid", String.valueOf(msgId));
                msgP.putString("pushid", String.valueOf(pushidStr));
                PushReporter.getInstance().reportNotificationEventToHiido(getBindAccount(), uploadeventStr, channelType, msgP);
        } catch (Exception e) {
            PushLog.inst().log("TokenStore.dispatchNotification msg (" +
                    notification.toString() + ") error: " +
                    StringUtil.exception2String(e));
        }
    }

    /**
     * Returns "" when the key is absent or its value cannot be read as a string; org.json turns
     * numbers into their text form.
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String key){
        if(jsonObject.has(key)){
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }else
            return "";
    }

    /**
     * Returns 0 when the key is absent or the value is not numeric; org.json also parses numeric
     * strings, so "42" gives 42.
     */
    private long getLongFromJsonObject(JSONObject jsonObject, String key){
        if(jsonObject.has(key)){
            try {
                return jsonObject.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }else
            return 0;
    }
    /**
     * Uses the same values as the bits in getTokenMask, so the reported "type" matches the mask.
     * Any other channel, including "yypush", gives -1; a null src throws.
     */
    private int convertChannelType(String src) {
        if(src.equals("Xiaomi")){
            return 1;
       }
        if(src.equals("HUAWEI")){
            return 2;
        }
        if(src.equals("FCM")){
            return 128;
        }
        return -1;
    }

    /**
     * Fetches the helper from the Context if needed, then removes the stored statistics entry that
     * matches msgID and type.
     */
    public void removeReportedStatistics(Context context, long msgID, int type) {
        if(mDbHelper != null) {
            mDbHelper.clearReportStatistics(msgID,type);
        } else {
            mDbHelper = PushDBHelper.getInstance(context);
            mDbHelper.clearReportStatistics(msgID,type);
        }
    }

    /**
     * Returns null, never an empty array, when no statistics are stored, so callers must check for
     * null before using the result.
     */
    synchronized public JSONArray getUnReportedStasticsFromDb(Context context) {

        PushLog.inst().log("TokenStore.getUnReportedStasticsFromDb");
        JSONArray result = null;
        if(mDbHelper != null) {
            result = mDbHelper.getUnReportedStatistics();
            if(result.length() != 0) {
                return result;
            }else {
                return null;
            }
        }else {
            mDbHelper = PushDBHelper.getInstance(context);
            result = mDbHelper.getUnReportedStatistics();
            if(result.length() != 0) {
                return result;
            }else {
                return null;
            }
        }
    }

    /**
     * Always uses the FCM token and always reports a click event, whatever type and state are
     * passed in. An unknown type is sent with "type" -1.
     */
    synchronized public void uploadFcmReportStatistics(Context context, String type, long msgID, long pushId, int state) {
        PushLog.inst().log("TokenStore.uploadFcmReportStatistics channelType:" + type
                + ", msgID:" + msgID
                + ", pushId:" + pushId
                + ", state :" + state);
        try {
            JSONObject notifySerJ = new JSONObject();
            JSONArray datas = new JSONArray();
            String thirdToken = getFcmToken(context);
            notifySerJ.put("type", convertChannelType(type));
            notifySerJ.put("msgID", msgID);
            notifySerJ.put("pushID", pushId);
            notifySerJ.put("stat", state);
            notifySerJ.put("thirdToken", thirdToken);
            datas.put(notifySerJ);
            // A null Context with no helper skips the database record, and the check below also
            // skips the HTTP send. The click event at the end is still reported.
            if (mDbHelper != null) {
                mDbHelper.recordReportStatistics(type, msgID, pushId, state, thirdToken);
            } else if (context != null) {
                mDbHelper = PushDBHelper.getInstance(context);
                mDbHelper.recordReportStatistics(type, msgID, pushId, state, thirdToken);
            }
            if (context != null) {
                YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context.getApplicationContext(), datas);
            }
            Property msgP = new Property();
            msgP.putString("msgid", String.valueOf(msgID));
            msgP.putString("pushid", String.valueOf(pushId));
            PushReporter.getInstance().reportNotificationEventToHiido(getBindAccount(), "PushNotificationClicked", type, msgP);
        } catch (Exception e) {
            // Any failure is only logged. The caller gets no signal, and steps that already ran
            // are not undone.
            PushLog.inst().log("TokenStore.uploadFcmReportStatistics exception:" + e);
        }
    }
}
