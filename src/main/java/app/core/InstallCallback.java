package app.core;

/**
 * Told when the install cannot start: code 1 for an apk whose MD5 does not match, 2 when the
 * install screen could not be opened.
 */
public interface InstallCallback {
    void onResult(int code, Object data);
}
