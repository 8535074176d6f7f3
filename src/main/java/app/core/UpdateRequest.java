/*
 * Builds and sends a report to the update server. Builder collects fields one by one or from
 * UpdateParams via fillFrom, and build applies the default appId. The constructor moves builder
 * fields into request fields under different names, and send maps those to URL parameters again,
 * so both mappings decide where each value lands. send gathers the timestamp and device info
 * itself and passes no callback, so the response is never examined.
 */
package app.core;

import android.content.Context;
import android.os.Build;

import com.yy.yyappupdate.UpdateParams;
import com.yy.yyappupdate.http.HttpRequests;
import com.yy.yyappupdate.http.UrlParamsBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateRequest {

    /**
     * These codes go out as the reportType or reach listeners; QueryUpdateTask passes
     * CODE_REPORT_ERROR and CODE_REPORT_DONE to its listener.
     */
    static final int CODE_REPORT_START = 100;
    static final int CODE_REPORT_ERROR = 101;
    static final int CODE_REPORT_SUCCESS = 103;
    static final int CODE_REPORT_ABORT = 203;
    static final int CODE_REPORT_DONE = 204;
    static final int CODE_INSTALL_INVALID = 308;
    public static final int RESULT_OK = 800;
    public static final int RESULT_FAILED = 801;
    static final int CODE_REPORT_FORCE = 900;
    static final int CODE_REPORT_POPUP = 901;
    /**
     * Passed to setSourceVer: install and failed-query reports use TYPE_DEFAULT, and ReportTask
     * uses TYPE_QUERY.
     */
    public static final int TYPE_QUERY = 1;
    public static final int TYPE_DEFAULT = 0;

    private final String appId;
    private final String appKey;
    private final String sourceVer;
    private final String channel;
    private final String forceLevel;
    private final String ruleId;
    private final String platform;
    private final String targetVer;
    private final String uniqueId;
    private final String reportType;
    private final String extraInfo;
    private final String logTag;
    private final String deviceId;

    private final Context context;

    /**
     * Fields cross over here. builder.sourceVer becomes appKey and builder.appKey becomes
     * sourceVer. targetVer becomes ruleId, ruleId becomes reportType, reportType becomes uniqueId,
     * uniqueId becomes platform, platform becomes forceLevel, and forceLevel becomes targetVer.
     * Check this table before moving any setter.
     */
    public UpdateRequest(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.sourceVer;
        this.sourceVer = builder.appKey;
        this.channel = builder.channel;
        this.forceLevel = builder.platform;
        this.ruleId = builder.targetVer;
        this.platform = builder.uniqueId;
        this.targetVer = builder.forceLevel;
        this.uniqueId = builder.reportType;
        this.reportType = builder.ruleId;
        this.extraInfo = builder.extraInfo;
        this.logTag = builder.logTag;
        this.context = builder.context;
        this.deviceId = builder.deviceId;
    }

    public void send() {
        UrlParamsBuilder urlParamsBuilder = new UrlParamsBuilder();
        urlParamsBuilder.prependRaw(UpdateUtils.getReportUrl());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String dateTime = dateFormat.format(new Date());
        // Only deviceId is URL-encoded here; every other value reaches the URL builder as it is.
        String deviceId = UpdateUtils.urlEncode(this.deviceId);
        String simOperator = UpdateUtils.getOperatorName(context);
        String netType = UpdateUtils.getNetworkType(context);
        String phoneBrand;
        String phoneModel = "";
        try {
            phoneBrand = Build.MANUFACTURER;
            phoneModel = Build.MODEL;
        }
        catch (Exception e) {
            phoneBrand = "";
        }
        // Signs the request's reportType and sourceVer, which hold builder.ruleId and
        // builder.appKey. After fillFrom these are params.params.ruleId and params.params.appKey,
        // the same two values QueryUpdateTask signs.
        String rk = UpdateUtils.buildSignedParams(reportType, sourceVer, dateTime, logTag);

        // As a trace, setReportType(308) stores builder.reportType '308'; the constructor moves it
        // to uniqueId, and here it goes out through setSecurityCode.
        HttpRequests.getSync(
                urlParamsBuilder
                        .setResolution(appId)
                        .setNetType(rk)
                        .setGuid(platform).setSign(appKey)
                        .setSystemVersion(sourceVer)
                        .setTargetVersion(channel)
                        .setUid(forceLevel)
                        .setYid(ruleId)
                        .setFlavor(targetVer)
                        .setSecurityCode(uniqueId)
                        .setPid(reportType)
                        .setType(dateTime)      // Current time
                        .setMacAddress(deviceId)
                        .setChannel(extraInfo)
                        .setSimOperator(simOperator)
                        .setNetworkState(netType)
                        .setMobileBrand(phoneBrand)
                        .setMobileModel(phoneModel)
                        .build(), null);
    }

    public static class Builder {

        private String appId;
        private String sourceVer;
        private String appKey;
        private String channel;
        private String platform;
        private String targetVer;
        private String uniqueId;
        private String forceLevel;
        private String reportType;
        private String ruleId;
        private String extraInfo;
        private String logTag;
        private Context context;
        /**
         * There is no setter for this field, so only fillFrom sets it, and ReportTask's requests
         * leave it null.
         */
        private String deviceId;

        public Builder setAppId(String value) {
            this.appId = value;
            return this;
        }

        /**
         * Stores the int as a decimal string, so TYPE_DEFAULT becomes '0'.
         */
        public Builder setSourceVer(int value) {
            this.sourceVer = Integer.toString(value);
            return this;
        }

        public Builder setAppKey(String value) {
            this.appKey = value;
            return this;
        }

        public Builder setChannel(String value) {
            this.channel = value;
            return this;
        }

        public Builder setPlatform(String value) {
            this.platform = value;
            return this;
        }

        public Builder setTargetVer(String value) {
            this.targetVer = value;
            return this;
        }

        public Builder setUniqueId(String value) {
            this.uniqueId = value;
            return this;
        }

        public Builder setForceLevel(String value) {
            this.forceLevel = value;
            return this;
        }

        public Builder setReportType(int value) {
            this.reportType = Integer.toString(value);
            return this;
        }

        public Builder setRuleId(String value) {
            this.ruleId = value;
            return this;
        }

        public Builder setLogTag(String value) {
            this.logTag = value;
            return this;
        }

        public Builder setContext(Context value) {
            this.context = value;
            return this;
        }

        public Builder setExtraInfo(String value) {
            this.extraInfo = value;
            return this;
        }

        /**
         * Overwrites rather than merges, so any earlier setter for these fields is replaced.
         * sourceVer, reportType and context are left alone, so callers can set them before or
         * after this call.
         */
        public Builder fillFrom(UpdateParams params) {
            this.extraInfo = params.params.extraInfo;
            this.uniqueId = params.params.uniqueId;
            this.ruleId = params.params.ruleId;
            this.appKey = params.params.appKey;
            this.logTag = params.params.logTag;

            // appId and channel come from the top-level params written by the query parse.
            // fillDefaults only replaces a null appId, so any parsed ruleId, even an empty one, is
            // kept.
            this.appId = params.ruleId;
            this.channel = params.targetVer;
            this.deviceId = params.params.deviceId;
            this.forceLevel = params.forceLevel;

            // Each bound is copied only when non-zero, otherwise the earlier value or null stays.
            // With lowerBound 0 and upperBound 5, only targetVer becomes '5'.
            if (params.lowerBound != 0) {
                this.platform = Long.toString(params.lowerBound);
            }
            if (params.upperBound != 0) {
                this.targetVer = Long.toString(params.upperBound);
            }
            return this;
        }

        /**
         * A Builder can be reused; each call makes a new request from the fields as they are now.
         */
        public UpdateRequest build() {
            fillDefaults();
            return new UpdateRequest(this);
        }

        /**
         * Only appId has a default; every other unset field stays null in the request.
         */
        private void fillDefaults() {
            if (appId == null) {
                appId = Constants.DEFAULT_CHANNEL;
            }
        }
    }

}
