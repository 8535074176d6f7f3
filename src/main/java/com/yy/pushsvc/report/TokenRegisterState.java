/*
 * Singleton that records the first registration result for each third-party token type ("Xiaomi",
 * "HUAWEI", "FCM") and reports it once to Hiido and to metrics. The three maps turn a type into
 * its Hiido event ID, its timeout code and its metrics URI. doStateCheck marks the types it is
 * waiting for and starts a timer; 20 s later checkTimeout reports a timeout for every marked type
 * that still has no recorded result.
 */
package com.yy.pushsvc.report;

import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TokenRegisterState {
    private static final TokenRegisterState instance = new TokenRegisterState();
    private final static String TAG = "TokenRegisterState";

    public HashMap<String, String> type_dic = new HashMap<String, String>();

    public HashMap<String, String> timeout_type_dic = new HashMap<String, String>();

    /**
     * Type to first reported outcome; entries are never removed, so each type reports at most one
     * real result.
     */
    private ConcurrentHashMap<String, Boolean> m_registerTokenMap = new ConcurrentHashMap<String, Boolean>();
    /**
     * Types waiting for a result; this set only grows across doStateCheck calls.
     */
    private ConcurrentHashMap<String, Boolean> m_needCheckMode = new ConcurrentHashMap<String, Boolean>();

    public ConcurrentHashMap<String, String> type_Metricsuri_dic = new ConcurrentHashMap<String, String>();

    /**
     * Delay in milliseconds before checkTimeout runs.
     */
    private long checktimeLong = 20000; //20s

    public static TokenRegisterState getInstance() {
        return instance;
    }

    private TokenRegisterState() {
        type_dic.put("Xiaomi", "XiaomiTokenResEventId");
        type_dic.put("HUAWEI", "HuaweiTokenResEventId");
        type_dic.put("FCM", "FcmTokenResEventId");

        timeout_type_dic.put("Xiaomi", "320");
        timeout_type_dic.put("HUAWEI", "420");
        timeout_type_dic.put("FCM", "520");

        type_Metricsuri_dic.put("HUAWEI", "Hwtokenstate");
        type_Metricsuri_dic.put("Xiaomi", "Mitokenstate");
        type_Metricsuri_dic.put("FCM", "Fcmtokenstate");
    }

    //注意如果新增token类型，请同步在上面添加对应的映射
    public synchronized void addRegisterTokenState(String tokenType, Boolean success, String errorCode, String errorMsg, String metricsCode) {
        // A type missing from the maps reports null for the event ID and the metrics URI.
        PushLog.inst().log(TAG + ".addRegisterTokenState, type = " + tokenType);
        // Duplicate results for a type are ignored, so only the first success or failure is sent.
        if (!m_registerTokenMap.containsKey(tokenType)) {
            m_registerTokenMap.put(tokenType, success);
            if (success) {
                PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(), type_dic.get(tokenType), TokenStore.getInstance().getTokenID());
            } else {
                PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(), type_dic.get(tokenType), errorCode, errorMsg, TokenStore.getInstance().getTokenID());
            }
            PushReporter.getInstance().newReportReturnCodeToMetrics(type_Metricsuri_dic.get(tokenType), metricsCode);
        }
    }

    /**
     * Each call starts its own Timer, so two calls produce two timeout checks that both cover the
     * merged set of types.
     */
    public void doStateCheck(Set<String> needTokenSet) {
        for (String token : needTokenSet) {
            m_needCheckMode.put(token, true);
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
            }
        }, checktimeLong);
    }

    //定时检查token
    private void checkTimeout() {
        PushLog.inst().log(TAG + ".checkTimeout m_registerTokenMap.size = " + m_registerTokenMap.size() + ", m_needCheckMode.size = " + m_needCheckMode.size());
        for (Map.Entry<String, Boolean> entry : m_needCheckMode.entrySet()) {
            // A type without a result is reported as failed with error "0" and its timeout code,
            // e.g. "HUAWEI" gives "420". Nothing is stored, so a result that arrives later is
            // still reported, and a later check reports the timeout again.
            if (!m_registerTokenMap.containsKey(entry.getKey())) {
                PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(), type_dic.get(entry.getKey()), "0", null, TokenStore.getInstance().getTokenID());
                PushReporter.getInstance().newReportReturnCodeToMetrics(type_Metricsuri_dic.get(entry.getKey()), timeout_type_dic.get(entry.getKey()));
            }
        }
    }
}
