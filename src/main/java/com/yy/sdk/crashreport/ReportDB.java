package com.yy.sdk.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reports waiting for upload, one file per report id in a directory of the app's files named after
 * the database, so that a report whose upload failed is sent again on the next start.
 */
public class ReportDB<T extends ReportInfo> {
    private static final String TAG = "ReportDB";
    private final File mDir;

    public ReportDB(Context context, String name) {
        mDir = new File(context.getFilesDir(), name);
        mDir.mkdirs();
    }

    public synchronized void add(T info) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(info.crashId)))) {
            out.writeObject(info);
        } catch (Exception e) {
            Log.e(TAG, "add " + info.crashId, e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>();
        File[] files = mDir.listFiles((dir, n) -> n.endsWith(".rep"));
        if (files == null) {
            return all;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                all.add((T) in.readObject());
            } catch (Exception e) {
                Log.e(TAG, "unreadable " + f.getName(), e);
                f.delete();
            }
        }
        return all;
    }

    public synchronized void delete(String id) {
        file(id).delete();
    }

    private File file(String id) {
        return new File(mDir, id + ".rep");
    }
}
