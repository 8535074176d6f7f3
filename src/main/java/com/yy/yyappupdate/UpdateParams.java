package com.yy.yyappupdate;

import java.util.List;

/**
 * 更新过程中使用的参数
 */
public class UpdateParams {

    public List<String> items;
    public String info;
    public String note;
    public String detail;
    public String summary;
    public String extra;
    public String payload;
    public String label;
    public String tag;

    /**
     * Filled by createRequest from the query's two arguments. Both are 0 for a forced query.
     */
    public long lowerBound = 0;
    public long upperBound = 0;
    public boolean checkEnabled = true;

    public ParamsSnapshot params;

    /**
     * Config values copied into the request when it is created, so the request can be rebuilt from
     * params later.
     */
    public static class ParamsSnapshot{
        public final String productId;
        public final String sourceVersion;
        public final String secretKey;
        public final String channel;
        public final String buildVersion;
        public final String downloadDir;
        public final String apkDir;

        public ParamsSnapshot(UpdateConfig config){
            productId = config.productId;
            sourceVersion = config.sourceVersion;
            secretKey = config.secretKey;
            channel = config.channel;
            apkDir = config.apkDir;
            buildVersion = config.buildVersion;
            downloadDir = config.deviceId;
        }
    }

}
