/*
 * Shared string constants. They cover the update hosts with the check and report paths, each path
 * ending in '?' for a query string. They also hold the fallback appId that UpdateRequest.Builder
 * applies, the prefs keys InstallApkTask writes and ReportTask reads back, and the log file name
 * used by the flush-log task.
 */
package app.core;

public final class Constants {

    public static final String TEST_HOST = "http://update-test.example";
    public static final String RELEASE_HOST = "http://update.example";
    public static final String BACKUP_HOST = "http://update-backup.example";
    public static final String CHECK_PATH = "/check4update?";
    public static final String REPORT_PATH = "/report?";

    /**
     * Used by UpdateRequest.Builder.fillDefaults only when no appId was set.
     */
    public static final String DEFAULT_CHANNEL = "999998";

    public static final String PREF_RULE_ID = "pref_ruleid";
    public static final String PREF_SOURCE_VER = "pref_source_ver";
    public static final String PREF_TARGET_VER = "pref_target_ver";
    public static final String PREF_FORCE_LEVEL = "pref_force_level";
    public static final String PREF_UNIQUE_ID = "pref_unique_id";

    public static final String LOG_FILE_NAME = "appupdatelog.txt";
}
