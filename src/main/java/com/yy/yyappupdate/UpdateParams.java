/*
 * Mutable per-request update data. It holds download locations, the target version, rule and note
 * info, a checksum and the version range the query was made with. It also keeps a snapshot of the
 * configuration taken when the request was created.
 */
package com.yy.yyappupdate;

import java.util.List;

/**
 * 更新过程中使用的参数
 */
public class UpdateParams {

    public List<String> cdnList;
    public String apkPath;
    public String apkDir;
    public String targetVer;
    public String ruleId;
    public String forceLevel;
    public String noteLink;
    public String note;
    public String apkMd5;

    /**
     * Filled from the query arguments by UpdateRequests.createRequest. Both stay 0 for
     * forceUpdateQuery.
     */
    public long lowerBound = 0;
    public long upperBound = 0;
    public boolean checkEnabled = true;

    public ParamsSnapshot params;

    public static class ParamsSnapshot{
        public final String ruleId;
        public final String appKey;
        public final String logTag;
        public final String extraInfo;
        public final String uniqueId;
        public final String downloadDir;
        public final String apkDir;
        public final String deviceId;

        /**
         * Copies the configuration under the snapshot's own names: productId goes to ruleId,
         * sourceVersion to appKey, secretKey to logTag, channel to extraInfo and buildVersion to
         * uniqueId.
         */
        public ParamsSnapshot(UpdateConfig config){
            ruleId = config.productId;
            appKey = config.sourceVersion;
            logTag = config.secretKey;
            extraInfo = config.channel;
            apkDir = config.apkDir;
            uniqueId = config.buildVersion;
            downloadDir = config.downloadDir;
            deviceId = config.deviceId;
        }
    }

}
