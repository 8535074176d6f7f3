package com.yy.gslbsdk.cache;

/**
 * An entry of the GSLB cache: kept once per key, ordered by priority (lowest first).
 */
public interface CacheEntry {
    String getKey();

    int getPriority();
}
