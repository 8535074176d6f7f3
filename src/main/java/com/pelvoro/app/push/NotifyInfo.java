/*
 * Holds the fields parsed from a push payload, with a nested Report for reporting data, and prints
 * all of them in toString for logging. The title defaults to "PelvoRo" and the content to the
 * empty string when a parser leaves them unset.
 */
package com.pelvoro.app.push;

import android.support.annotation.Keep;

import java.io.Serializable;

//消息推送的信息
@Keep
public class NotifyInfo implements Serializable {
    private static final long serialVersionUID = -4841596281548157467L;
    public boolean pushFromThird;
    public Report report;

    //push的标题
    public String title = "PelvoRo";
    //push的内容
    public String content = "";
    public String link;

    //唯一id
    public String pushId;

    public String icon;
    /**
     * 类型
     */
    public int type;

    //push的摘要
    public String desc;

    /**
     * Report is an inner, non-static class, so each instance is tied to an enclosing NotifyInfo.
     */
    @Keep
    public class Report {
        public int pushType;
        public String bizReport;

        @Override
        public String toString() {
            return "Report{" + "pushType=" + pushType + ", bizReport='" + bizReport + '\'' + '}';
        }
    }

    @Override
    public String toString() {
        return "NotifyInfo{" + "title='" + title + '\'' + ", content='" + content + '\'' + ", link='" + link + '\'' + ", pushId='" + pushId + '\'' + ", icon='" + icon + '\'' + ", type=" + type + ", pushFromThird=" + pushFromThird + ", report=" + report + '}';
    }
}
