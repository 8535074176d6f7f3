package app.core;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.autotap.app";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 180;
  public static final String versionName = "1.1.6";

  public static final boolean logEnabled = false;

  public static final String gitCommit = "20190610-180-r04617a1c564cf596b878cfa8aa02bfdc407bcaa8";

  public static final String alternateApplicationId = "com.magicfox.app64";

  public static final String pushAppId = "YOUR_PUSH_APP_ID";

  public static final String pushAppKey = "YOUR_PUSH_APP_KEY";
}
