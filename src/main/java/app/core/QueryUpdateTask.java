/*
 * Asks the update server whether a newer version exists. run builds a signed query URL from config
 * and live device info, then issues a GET whose callback parses the body. A usable answer writes
 * the rule, checksum, target version, package location, CDN list and popup flag into the shared
 * config.params. Every outcome reaches the listener through the Poster: 200 with state set to 1 on
 * success, CODE_REPORT_ERROR on a bad body, and CODE_REPORT_DONE otherwise. Non-204 HTTP codes and
 * connection failures also send a report.
 */
package app.core;

import android.os.Build;

import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.http.HttpRequests;
import com.yy.yyappupdate.http.HttpService;
import com.yy.yyappupdate.http.UrlParamsBuilder;
import com.yy.yyappupdate.log.ULog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

class QueryUpdateTask extends BaseTask {

    private QueryCallback listener;
    private int updateType;

    public QueryUpdateTask(int type, ContextRequest config, Dispatcher.Poster callback, QueryCallback queryListener) {
        super(config, callback);
        this.listener = queryListener;
        this.updateType = type;
    }

    @Override
    public void run() {

        // Build request parameters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // One timestamp value is both sent as the type parameter and signed into rk, so both must
        // come from this single call.
        String dateTime = dateFormat.format(new Date());
        String uniqueId = config.params.params.ruleId;
        String systemVer = config.params.params.appKey;

        // rk signs the id, system version and timestamp with the log tag; the chain below sends it
        // through setNetType.
        String rk = UpdateUtils.buildSignedParams(uniqueId, systemVer, dateTime, config.params.params.logTag);
        String targetVersion = config.params.params.extraInfo;
        String uid = config.params.params.deviceId;

        // Get real time message.
        String simOperator = UpdateUtils.getOperatorName(config.context);
        String netType = UpdateUtils.getNetworkType(config.context);
        String phoneBrand;
        String phoneModel = "";
        // If reading Build fails, the brand becomes empty and the model keeps its initial empty
        // value.
        try {
            phoneBrand = Build.MANUFACTURER;
            phoneModel = Build.MODEL;
        }
        catch (Exception e) {
            phoneBrand = "";
        }

        // Init update url request.
        UrlParamsBuilder urlParamsBuilder = new UrlParamsBuilder();
        // Bounds are sent only when lowerBound is non-zero; the upper bound is then sent even if
        // it is 0.
        if (config.params.lowerBound != 0) {
            urlParamsBuilder.setUid(Long.toString(config.params.lowerBound));
            urlParamsBuilder.setYid(Long.toString(config.params.upperBound));
        }
        String prefix = UpdateUtils.getCheckUpdateUrl();

        // setFlavor carries the constructor's update type, which TaskFactory also stored in
        // params.forceLevel, so query and later reports agree.
        String fullUrl = urlParamsBuilder
                .prependRaw(prefix)
                .setPid(uniqueId)
                .setType(dateTime)
                .setSystemVersion(systemVer)
                .setFlavor(Integer.toString(updateType))
                .setNetType(rk)
                .setChannel(targetVersion)
                .setMacAddress(UpdateUtils.urlEncode(uid))
                .setSimOperator(simOperator)
                .setNetworkState(netType)
                .setMobileBrand(phoneBrand)
                .setMobileModel(phoneModel)
                .enableChannel()
                .build();

        // Logs the raw device id, while the URL carries the URL-encoded form.
        ULog.info("[Http Update Query] host=%s,sv=%s,t=%s,uinfo_mc=%s,uinfo_sp=%s,uinfo_ns=%s", prefix,
                systemVer, dateTime, uid, simOperator, netType);

        // QueryResponseCallback handles the result, parsing the body and notifying the listener.
        HttpRequests.getSync(fullUrl, new QueryResponseCallback());
    }

    /**
     * Never actually throws. Any failure, including the IllegalStateExceptions below, is caught,
     * logged with the raw body, sent to the listener as CODE_REPORT_ERROR and returned as false.
     */
    private boolean parseResponse(String response) throws Exception {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject description = json.optJSONObject("description");
            // Check invalid.
            if (description == null) {
                throw new IllegalStateException("parse json failed! description is null!");
            }

            String noteLink = description.optString("link");
            String note = description.optString("note");

            // Both fields arrive URL-encoded and are decoded as UTF-8. A malformed escape such as
            // a lone '%' throws IllegalArgumentException, which the outer catch turns into a parse
            // failure.
            if (noteLink != null) {
                try {
                    noteLink = URLDecoder.decode(noteLink, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    ULog.error("[Http Update Query] parse error! Exception: %s", e.toString());
                }
            }
            if (note != null) {
                try {
                    note = URLDecoder.decode(note, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    ULog.error("[Http Update Query] parse error! Exception: %s", e.toString());
                }
            }
            // config.params is shared with later tasks. InstallApkTask checks apkMd5 and saves
            // ruleId, forceLevel and targetVer. fillFrom copies ruleId and targetVer into reports.
            config.params.noteLink = noteLink;
            config.params.note = note;
            config.params.ruleId = json.optString("r");
            config.params.apkMd5 = json.optString("md5");
            config.params.targetVer = json.optString("targetVer");

            // channelInfo wins; updateInfo is only the fallback, and whichever is non-empty
            // becomes apkPath.
            String channel = json.optString("channelInfo");
            if (UpdateUtils.isEmpty(channel)) {
                ULog.warn("[Http Update Query] channel info is null, check update info");
                channel = json.optString("updateInfo");

                if (UpdateUtils.isEmpty(channel)) {
                    throw new IllegalStateException("parse json failed! updateInfo is null!");
                }
            }
            config.params.apkPath = channel;

            // cdnl is '|'-separated, so 'a|b' gives [a, b]. A missing key gives one empty entry,
            // and 'a||b' has an empty middle entry; isValidCdnList rejects both. split drops
            // trailing empty strings, so 'a|b|' passes as [a, b].
            String[] cdnList = json.optString("cdnl").split("\\|");
            if (!isValidCdnList(cdnList)) {
                throw new IllegalStateException("parse json failed! cdnList is empty!");
            }
            config.params.cdnList = Arrays.asList(cdnList);

            // A missing isPopup defaults to -1 and counts as enabled; only an explicit 0 disables
            // the check.
            int checkInt = json.optInt("isPopup", -1);
            ULog.info("[Http Update Query] isPopup: %d", checkInt);
            config.params.checkEnabled = (checkInt != 0);

            return true;
        }
        catch (Exception e) {
            ULog.error("[Http Update Query]Json parse error! json string:%s", response);
            notifyListener(UpdateRequest.CODE_REPORT_ERROR, false);
            return false;
        }
    }

    /**
     * The body runs on the Poster's thread. state is set to 1 there only when ready is true, just
     * before the listener sees 200. The listener always gets a QueryResult built from the current
     * note and flag, even on failure.
     */
    private void notifyListener(final int code, final boolean ready) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    config.state = 1;
                }
                if (listener != null) {
                    listener.onResult(code, new QueryResult(config.params.note, config.params.checkEnabled));
                }
            }
        });
    }

    /**
     * Rejects the whole list if any single entry is empty.
     */
    private boolean isValidCdnList(String[] cdnList) {
        if (cdnList.length <= 0) {
            return false;
        }

        for (int i = 0; i < cdnList.length; i++) {
            if (UpdateUtils.isEmpty(cdnList[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps HTTP results to listener codes. A 200 parses the body; any other code, and a connection
     * failure, yield CODE_REPORT_DONE.
     */
    class QueryResponseCallback implements HttpService.Callback {

        @Override
        public void onResponse(int responseCode, HttpService.Callback.Response response) {
            final int resCode = responseCode;

            if (resCode == 200) {
                InputStream in = null;
                try {
                    in = response.getInputStream();
                    // Lines are joined without their line breaks, which JSON parsing tolerates;
                    // the reader decodes with the platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    // On false, parseResponse has already notified the listener, so nothing more
                    // is needed here.
                    boolean parseRet = parseResponse(builder.toString());
                    if (parseRet) {
                        notifyListener(200, true);
                    }
                }
                catch (Exception e) {
                    // A stream read error notifies CODE_REPORT_DONE but, unlike an HTTP error
                    // code, sends no report.
                    ULog.error("[Http Update Query] HttpConnet Failed, Exception:%s", e.toString());
                    notifyListener(UpdateRequest.CODE_REPORT_DONE, false);
                    return;
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (IOException e) {
                            ULog.error("[Http Update Query] Close stream failed, Exception:%s", e.toString());
                        }
                    }
                }
            }
            else {
                notifyListener(UpdateRequest.CODE_REPORT_DONE, false);
                // 204 means no update and only notifies; any other non-200 code also sends a
                // report.
                if (resCode != 204) {
                    ULog.error("[Http Update Query] resCode Error! resCode:%d", resCode);

                    sendNoUpdateReport();
                }
                else {
                    ULog.info("[Http Update Query] no available updates");
                }
            }
        }

        @Override
        public void onFailure(String message) {
            ULog.error("[Http Update Query] HttpConnet Failed, message:%s", message);
            notifyListener(UpdateRequest.CODE_REPORT_DONE, false);

            sendNoUpdateReport();
        }

        private void sendNoUpdateReport() {
            // Sends CODE_REPORT_START with TYPE_DEFAULT, filled from config.params; after a
            // failure these still hold the values from before this query.
            new UpdateRequest.Builder()
                    .setContext(config.context)
                    .setSourceVer(UpdateRequest.TYPE_DEFAULT)
                    .setReportType(UpdateRequest.CODE_REPORT_START)
                    .fillFrom(config.params)
                    .build()
                    .send();
        }
    }
}
