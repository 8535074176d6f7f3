/*
 * Starts the third-party push channels, collects their tokens and passes account and tag requests
 * on to HTTP helpers. init stores the Xiaomi credentials and context, registers the token callback
 * and sets mInit. It then launches asyncinitAllPush on a background thread, which sets up the
 * file, log, token store and reporter singletons, reports known third-party tokens, registers with
 * the YY push service and fetches the FCM token. After that it registers Xiaomi or else Huawei,
 * and finally uploads statistics still held in the database. For Huawei, the client's onConnected
 * callback calls getTokenSync, which asks for the token on yet another thread.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.receiver.YYPushToken;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYDelTagHttp;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.report.YYPushReportStatisticsHttp;
import com.yy.pushsvc.report.YYSetTagHttp;
import com.yy.pushsvc.report.YYTokenBindHttp;
import com.yy.pushsvc.report.YYTokenLoginHttp;
import com.yy.pushsvc.report.YYTokenUnBindHttp;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.PushFileHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FCM/小米/华为推送的初始化与token上报
 */
public class YYPush {
  private static String TAG = "YYPush";

  /**
   * Created on first getInstace call; that same call starts the PushLog thread, so logging is
   * served from then on.
   */
  private static YYPush mIntance;
  private HuaweiApiClient client;

  private Context mContext = null;

  /**
   * Volatile so a check from another thread sees the flag set by init; set only after all fields
   * and the callback are stored.
   */
  private static volatile boolean mInit = false;


  /**
   * Empty until init; canUseXiaoMi treats an empty id or key as Xiaomi not configured.
   */
  private String mXiaomiId = "";
  private String mXiaomiKey = "";


  /**
   * token回调
   */
  public interface IYYPushTokenCallback {

    void onSuccess(String token);

    void onFailed(YYPushKitErrorCodes codes);

    public void onUpdateServerUninstallFcmToken(String token);

  }

  /**
   * The null check and creation are not synchronized; later calls return the stored instance.
   */
  public static YYPush getInstace() {
    if (mIntance == null) {
      mIntance = new YYPush();
      Thread logThread = new Thread(PushLog.inst());
      logThread.setName("YY_PushSdk_MainLog");
      logThread.start();
    }

    return mIntance;
  }

  public void init(final Context context, IYYPushTokenCallback tokenListener,
                   String xiaomiId, String xiaomiKey, String ypfsdkversion) {

    // Only the first init takes effect; later calls with other ids, callbacks or versions are just
    // logged and ignored.
    if (mInit) {
      PushLog.inst().log("YYPush.init already mInit=" + mInit);
      return;
    }

    mXiaomiId = xiaomiId;
    mXiaomiKey = xiaomiKey;
    mContext = context;

    AppPushInfo.setXiaomiId(xiaomiId);
    AppPushInfo.setXiaomiKey(xiaomiKey);
    AppPushInfo.getYYPushVersion(context);
    AppPushInfo.setAppVersion(ypfsdkversion);


    PushLog.inst().setTag("YYPush-App"); // 日志标签
    YYPushToken.getInstance().register(tokenListener); // 注册token回调
    AppInfo.instance().setContext(context);

    mInit = true;

    // Returns at once; tokens reach the app later through the callback registered above.
    asyncinitAllPush(context);
  }


  public void setLogDir(String path) {
    PushLog.inst().setupLogDir(path);
    // Writes the path to a config file as well, so it outlives this process.
    setLogPathToFile(path); // 将日志路径存入本地文件保存
  }


  private void asyncinitAllPush(final Context context) {

    (new Thread(new Runnable() {
      @Override
      public void run() {
        // Helpers are initialized first, because the token dispatch and reports below go through
        // TokenStore and PushReporter.
        PushFileHelper.instance().init(context);

        PushLog.inst().init(context);
        PushLog.inst().log(
                "YYPush.asyncinitAllPush use ThirdPartyPush, manufacturer=" + Build.MANUFACTURER);

        TokenStore.getInstance().init(context);

        PushReporter.getInstance().init(context);

        // 上报第三方token
        YYPushDeviceInfoHttp.getInstance().doReportThiradpartyTokenTask(context);

        registerYYPush(context);

        // 获取FCM token
        try {
          // Any exception while fetching or parsing the token is caught below and only logged, so
          // Xiaomi or Huawei registration still runs.
          String fcmToken = FirebaseInstanceId.getInstance().getToken();
          if (fcmToken != null && !fcmToken.equals("")) {
            // Some tokens arrive as JSON with a token field, e.g. {"token":"abc"} becomes abc; a
            // Hiido event records that case first.
            if (isJsonObject(fcmToken)) {
              PushReporter.getInstance().newReportSucEvtToHiido(0, "FcmTokenCallBackIsJsonObject",
                  TokenStore.getInstance().getTokenID());
              fcmToken = new JSONObject(fcmToken).getString("token"); // 从JSON中解析真正的 token
            }
            PushLog.inst().log("YYPush.asyncinitAllPush Fcm Token:" + fcmToken);
            TokenStore.getInstance().dispatchToken(context, "FCM", fcmToken);
            YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("FCM", fcmToken);

            // 若存在回调则通知成功
            String tokenInfo = "fcm:" + fcmToken;
            // The callback gets the channel-prefixed form, e.g. token abc is passed as "fcm:abc".
            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
              YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(tokenInfo);
              PushLog.inst()
                  .log("YYPush.asyncinitAllPush, call IYYPushTokenCallback.onSuccess, token = "
                      + tokenInfo);
            }

          }
        } catch (Exception exception) {
          PushLog.inst().log(TAG + ".asyncinitAllPush exception:" + exception);
        }

        Set<String> channelSet = new HashSet<>();
        // Xiaomi takes precedence; Huawei is tried only when Xiaomi can't be used, so at most one
        // of the two registers per init.
        if (canUseXiaoMi()) {
          channelSet.add("Xiaomi");
          // The state check gets only the name of the channel chosen here.
          TokenRegisterState.getInstance().doStateCheck(channelSet); // 小米方式的token上报检查
          PushLog.inst().log("YYPush.asyncinitAllPush, register xiaomi push sdk");
          MiPushClient.registerPush(context, mXiaomiId, mXiaomiKey);

        } else if (canUseHuaWei() && isSupportHms(context)) {
          channelSet.add("HUAWEI");
          TokenRegisterState.getInstance().doStateCheck(channelSet); // 华为方式的token上报检查
          PushLog.inst().log("YYPush.asyncinitAllPush, register huawei push sdk");

          // The Huawei token request starts from onConnected; a suspension or failed connection is
          // only logged.
          client = new HuaweiApiClient.Builder(mContext).addApi(HuaweiPush.PUSH_API)
              .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {
                  PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接成功");
                  getTokenSync();
                }

                @Override
                public void onConnectionSuspended(int errorCode) {
                  PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient 连接断开");
                }
              })
              .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult result) {
                  PushLog.inst().log(TAG + ".asyncinitAllPush HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
                  if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                    int statusCode = result.getErrorCode();
                  }
                }
              })
              .build();

          client.connect();
        }

        // A null array means nothing is waiting, and no HTTP report is sent.
        JSONArray reportJsonArrays =  TokenStore.getInstance().getUnReportedStasticsFromDb(context);
        if(reportJsonArrays != null){
          PushLog.inst().log(TAG + ".asyncinitAllPush , db has reportStastics begin to call doReportStatisticsByHttp");
          YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(context,reportJsonArrays);
        }else{
          PushLog.inst().log(TAG + ".asyncinitAllPush , db has no reportStastics");
        }
      }
    })).start();
  }

  private void registerYYPush(Context context) {
    YYTokenLoginHttp.getinstance().registerYYPush(context); // 向YY推送服务注册
  }

  public Context getContext() {
    return mContext;
  }


  /**
   * 绑定account与token
   * @param account
   * @return
   */
  public YYPushKitErrorCodes bindAccount(String account) {
    // Returns whatever error code the bind helper gives; the unbind and tag methods below delegate
    // the same way.
    return YYTokenBindHttp.getinstance().bindAccount(account);
  }


  /** 解绑account与token **/
  public YYPushKitErrorCodes unBindAccount(String account){
    return YYTokenUnBindHttp.getinstance().unBindAccount(account);
  }

  public YYPushKitErrorCodes setTag(JSONArray jsonArray,boolean isAPPId){
    return YYSetTagHttp.getInstance().setTag(jsonArray,isAPPId);
  }


  public YYPushKitErrorCodes delTag(JSONArray jsonArray){
    return YYDelTagHttp.getInstance().delTag(jsonArray);
  }


  private boolean canUseXiaoMi() {

    // All five must hold: MIUI on Xiaomi hardware, a non-empty id and key, and the app's Xiaomi
    // switch turned on.
    return SystemUtil.isMiUi() && SystemUtil.isXiaoMi()
        && !TextUtils.isEmpty(mXiaomiId) && !TextUtils.isEmpty(mXiaomiKey) &&
        AppPushInfo.getUseXiaomi();
  }

  private boolean canUseHuaWei() {
    return SystemUtil.isHuaWei() && AppPushInfo.getUseHuawei();
  }

  /**
   * A null path is stored as an empty string and the file is overwritten on each call; if writing
   * throws, the error is logged and AppInfo keeps its old log path.
   */
  private void setLogPathToFile(String path) {

    try {
      String filePath = PushFileHelper.instance().getPushLogConfigFilePath();
      File pushLogPathFile = new File(filePath);
      if (path == null) {
        path = "";
      }
      FileWriter fileWriter = new FileWriter(pushLogPathFile);
      fileWriter.write(path);
      fileWriter.close();

      AppInfo.instance().setLogPath(path);
    } catch (Exception e) {
      Log.e("PushLog", "" + e.getMessage());

    }
  }


  /**
   * <判断系统中是否存在华为移动服务框架应用>
   *
   * @param context
   * @return true 支持HMS服务
   */
  private boolean isSupportHms(Context context) {
    // Per the comment below, 0 means HMS is available; any other code returns false.
    int isHmsAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    if (isHmsAvailable == 0) {
      // 支持华为移动服务
      return true;
    } else {
      return false;
    }
  }

  /**
   * When not connected it calls connect and returns, leaving the retry to onConnected. The
   * blocking await runs on a new thread so the callback thread isn't held; only the result's
   * retCode is logged here.
   */
  private void getTokenSync() {
    try{
      if (!client.isConnected()) {
        PushLog.inst().log(TAG + " 获取token失败，原因：HuaweiApiClient未连接");
        client.connect();
        return;
      }

      new Thread() {
        @Override
        public void run() {
          try{
            TokenResult tokenResult = HuaweiPush.HuaweiPushApi.getToken(client).await();
            PushLog.inst().log(TAG + " 同步接口获取push token retCode:" + tokenResult.getTokenRes().getRetCode());
          }catch(Exception e){
            PushLog.inst().log(TAG + ".getTokenSync getToken exception:" + e);
          }
        }
      }.start();
    }catch (Exception e){
      PushLog.inst().log(TAG + ".getTokenSync exception:" + e);
    }

  }

  /**
   * 设置推送业务测试环境的ip地址
   */
  public void setPushTestEnvIp(String ip) {
    AppPushInfo.setPushTestEnvIp(ip);
  }


  /**
   * 判断传入的字符是否为含 token 的 JsonObject
   */
  private boolean isJsonObject(String token){
    // True only when the string parses as a JSON object with a token key; a plain token fails to
    // parse and returns false.
    try{
      JSONObject msg = new JSONObject(token);
      if(msg.has("token")){
        PushLog.inst().log("YYPush.isJsonObject getToken from fcm , token:" + msg.getString("token"));
        return true;
      }
    }catch (Exception e){
      PushLog.inst().log("YYPush.isJsonObject exception:" + e);
    }
    return false;
  }


  /**
   * 上报FCM点击事件至Hiido
   * @param msgid
   * @param pushid
   */
  public void uploadFcmClickEvtToHiido(Context context,long msgid,long pushid){
    PushLog.inst().log(TAG + ".uploadFcmClickEvt msgid:" + msgid + ",pushid:" + pushid);
    // Passes the channel name FCM, both ids and a fixed event code to TokenStore, which handles
    // the upload.
    TokenStore.getInstance().uploadFcmReportStatistics(context,"FCM",msgid,pushid,4);
  }

}
