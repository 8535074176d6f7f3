package app.core;

/**
 * The answer of an update query: code 200 when a newer version is ready to download, else the
 * report code of what went wrong (204 also when the server has no update).
 */
public interface QueryCallback {
    void onResult(int code, QueryResult result);
}
