/*
 * Creates the request shared by the update steps and defines its progress states. Their numeric
 * order lets a check accept any state at or beyond the one it needs.
 */
package com.yy.yyappupdate;

import android.content.Context;

/**
 * 定义和管理请求的结构
 */
public class UpdateRequests {

    static ContextRequest createRequest(long lowerBound, long upperBound, UpdateConfig config) {
        ContextRequest request = new ContextRequest(config);
        request.params.lowerBound = lowerBound;
        request.params.upperBound = upperBound;
        // New requests start idle, overriding the unset default, so a check against ready fails
        // until the state is advanced.
        request.state = RequestState.STATE_IDLE;
        return request;
    }

    public static class RequestState {
        public static final int STATE_UNSET = -1;     //预留的无效值
        public static final int STATE_IDLE = 0;       //仅有request基础参数
        public static final int STATE_READY = 1;      //完成update query，已经可以进行apk下载
        public static final int STATE_DONE = 2;       //下载完成，可以进行apk安装

        public UpdateParams params;
        /**
         * Volatile so that a state written on one thread is seen by checks running on other
         * threads.
         */
        public volatile int state = STATE_UNSET;
    }

    public static class ContextRequest extends RequestState {
        public Context context;

        public ContextRequest(UpdateConfig config) {
            this.context = config.context;
            this.params = new UpdateParams();
            this.params.params = new UpdateParams.ParamsSnapshot(config);
        }
    }


}
