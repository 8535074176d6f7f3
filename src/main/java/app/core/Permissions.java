package app.core;

public final class Permissions {
  public static final class PermissionNames {
    public static final String safeAccessPermission = "com.autotap.app.permission.SAFE_ACCESS";

    public static final String mipushReceivePermission = "com.autotap.app.permission.MIPUSH_RECEIVE";

    public static final String c2dMessagePermission = "com.autotap.app.permission.C2D_MESSAGE";
  }
}
