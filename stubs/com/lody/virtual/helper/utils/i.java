/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: its file helpers
 * (obfuscated names as the callers use them: a(from, to) copies a file, c(path) deletes one).
 */
package com.lody.virtual.helper.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class i {
    private i() {
    }

    /** Copies from to to, replacing to; creates to's directory when missing. */
    public static void a(File from, File to) throws IOException {
        File dir = to.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Deletes the file or directory (with its content) at path; true when nothing is left. */
    public static boolean c(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
