/*
 * Snapshots one thread's stack trace on each doSample call and keeps the snapshots in a static map
 * keyed by wall-clock milliseconds, shared by all instances. The getters select snapshots strictly
 * inside a time range and turn each one into text. That text is either bare "at" lines or a block
 * framed like a system trace, with pid, timestamp and a thread header. Results follow the map's
 * iteration order, not time order.
 */
package com.yy.sdk.crashreport.anr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

class StackSampler extends AbstractSampler {
    private static final int DEFAULT_MAX_ENTRY_COUNT = 200;
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public static final String SEPARATOR = "\n";
    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;
    /**
     * Keys are sample times, so two samples in the same millisecond keep only the later trace.
     */
    private static final ConcurrentHashMap<Long, StackTraceElement[]> sStackMap
            = new ConcurrentHashMap<>(DEFAULT_MAX_ENTRY_COUNT);

    private Thread mCurrentThread;
    /**
     * A scratch buffer reused by both getters; each entry clears it before filling it.
     */
    private StringBuilder stringSampleBuilder = new StringBuilder();

    StackSampler(Thread thread, long sampleInterval) {
        super(sampleInterval);
        mCurrentThread = thread;
    }

    public ArrayList<String> getThreadStackEntries(long startTime, long endTime) {
        ArrayList<String> result = new ArrayList<>();
        StringBuilder fullSampleBuilder = new StringBuilder();

        for (Long entryTime : sStackMap.keySet()) {
            // Both bounds are exclusive, so a sample taken exactly at startTime or endTime is left
            // out.
            if (startTime < entryTime && entryTime < endTime) {
                fullSampleBuilder.delete(0, fullSampleBuilder.length());
                final int pid = android.os.Process.myPid();
                stringSampleBuilder.delete(0, stringSampleBuilder.length());
                for (StackTraceElement element : sStackMap.get(entryTime)) {
                    stringSampleBuilder
                            .append("at ")
                            .append(element.toString())
                            .append(SEPARATOR);
                }

                fullSampleBuilder.append("----- pid " +  pid + " " + TIME_FORMATTER.format(entryTime));
                fullSampleBuilder.append(SEPARATOR);

                fullSampleBuilder.append("Cmd line: com.example.app");
                fullSampleBuilder.append(SEPARATOR);

                // The thread id is always written as 1, and sysTid as the process id.
                fullSampleBuilder.append(" tid=" + 1 + " ");
                fullSampleBuilder.append(SEPARATOR);

                fullSampleBuilder.append(" sysTid=" + pid + " ");
                fullSampleBuilder.append(SEPARATOR);

                fullSampleBuilder.append(stringSampleBuilder.toString());
                fullSampleBuilder.append(SEPARATOR);
                fullSampleBuilder.append("----- end " +  pid);
                fullSampleBuilder.append(SEPARATOR);

                result.add(fullSampleBuilder.toString());
            }
        }

        return result;
    }

    public ArrayList<String> getOriStackEntries(long startTime, long endTime) {
        ArrayList<String> result = new ArrayList<>();

        for (Long entryTime : sStackMap.keySet()) {
            if (startTime < entryTime && entryTime < endTime) {
                stringSampleBuilder.delete(0, stringSampleBuilder.length());
                for (StackTraceElement element : sStackMap.get(entryTime)) {
                    stringSampleBuilder
                            .append("at ")
                            .append(element.toString())
                            .append(SEPARATOR);
                }
                result.add(stringSampleBuilder.toString());
            }
        }

        return result;
    }

    @Override
    protected void doSample() {
        // Locking the static map serializes trims and inserts across instances. The getters do not
        // take this lock.
        synchronized (sStackMap) {
            // At 200 entries, half (100) are removed before the new one is added, so the size
            // stays at most 200. Removal follows the hash map's iteration order, so the dropped
            // keys are not necessarily the oldest.
            if (sStackMap.size() >= mMaxEntryCount && mMaxEntryCount > 0) {
                int readyToRemoveCount = mMaxEntryCount / 2;
                Iterator<Long> iterator = sStackMap.keySet().iterator();
                while (iterator.hasNext() && readyToRemoveCount-- > 0) {
                    sStackMap.remove(iterator.next());
                }
            }

            sStackMap.put(System.currentTimeMillis(), mCurrentThread.getStackTrace());
        }
    }
}
