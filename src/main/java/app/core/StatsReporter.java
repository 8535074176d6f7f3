package app.core;

import android.support.annotation.NonNull;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;

/**
 * 数据上报模块
 */
public interface StatsReporter {

    /**
     * appId is an int for timed and value events but a long for every other report method, so
     * callers must pass the type each method declares.
     */
    String getAppKey();

    /**
     * 上报时长事件
     * @param appId APPID
     * @param eventId 事件ID
     * @param duration 时长
     * @param eventLabel 事件标签
     */
    void reportTimedEvent(int appId, String eventId, long duration, String eventLabel);

    /**
     * 数值事件
     * @param appId APPID
     * @param eventId 事件ID
     * @param eventLabel 事件标签
     * @param value 值
     */
    void reportValueEvent(int appId, String eventId, String eventLabel, long value);

    /**
     * 事件
     * @param appId APPID
     * @param eventId 事件ID
     */
    void reportEvent(long appId, String eventId);

    /**
     * 事件，带自定义标签
     * @param appId APPID
     * @param eventId 事件ID
     * @param value 自定义标签
     */
    void reportEventWithLabel(long appId, String eventId, String value);

    /**
     * @param appId APPID
     * @param eventId 事件ID
     * @param eventLabel 事件标签
     * @param params 参数
     */
    void reportEventWithParams(long appId, String eventId, String eventLabel, Map<String, ?> params);

    /**
     * @param appId APPID
     * @param eventId 事件ID
     * @param eventLabel 事件标签
     * @param property Property
     */
    void reportEventWithProperty(long appId, String eventId, String eventLabel, Property property);

    /**
     * 设置公共属性
     */
    void setCommonParam(@NonNull String key, @NonNull Object value);

    /**
     * 获取用户ID
     */
    String getUserId();

    /**
     * 获取会话ID
     */
    String getSessionId();

    /**
     * 获取设备ID
     */
    String getDeviceId();
}
