package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files by path: whether one exists, its text, writing it (its folder made when
 * missing).
 */
public final class FileHelper {
    private FileHelper() {
    }

    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    public static String readString(String path) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeString(String path, String text) throws IOException {
        File file = new File(path);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
