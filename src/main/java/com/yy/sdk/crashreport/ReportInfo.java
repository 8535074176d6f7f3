package com.yy.sdk.crashreport;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One report (crash, ANR, feedback): its id, the activity history, the report's data (nyy) and the
 * files sent with it. Kept in a ReportDB until the upload succeeds.
 */
public class ReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String crashId;
    public String history;
    public String nyyData;
    public List<String> fileList = new ArrayList<>();

    /** Deletes the report's files that exist. */
    public void clearFiles(List<String> fileList) {
        for (String f : fileList) {
            if (f == null) continue;
            File file = new File(f);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
