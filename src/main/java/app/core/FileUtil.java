/*
 * Static helpers for an Android app that extract zip archives from a file or an asset, check and
 * clean file names, and create, write, read, hash and delete files and directory trees. Zip
 * extraction checks each entry's canonical path and skips any entry that falls outside the target
 * directory. Whole-file writes go writeFile → writeBytesAt → writeWithBackup: data goes into a
 * temporary file through createEmptyFile and writeBytesSync, which is then renamed over the
 * target, with a backup rename as a second attempt. The class has no mutable state. Its constants
 * are shared by the name helpers and writeAt.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import tv.athena.klog.api.KLog;

/**
 * 创建文件、读写文件
 *
 */
public class FileUtil {

    private static final String tag = "FileUtil";
    /**
     * Covers both high and low UTF-16 surrogates, so any char in this range is one half of a
     * supplementary code point such as an emoji.
     */
    private static final char surrogateStart = 0xD800, surrogateEnd = 0xDFFF;
    /**
     * Seek modes for writeAt. seekNone, or any other value, leaves the file pointer where it
     * already is.
     */
    public static final byte seekNone = 0,
            seekStart = 1,
            seekEnd = 2,
            seekPosition = 3;
    /**
     * Appended by backupPath, so "a/data.bin" becomes "a/data.bin.bak".
     */
    public static final String backupSuffix = ".bak";
    /**
     * Each entry is one character, matched anywhere in a name. isValidFileName rejects names
     * containing one, and sanitizeFileName strips every occurrence.
     */
    static private final String[] illegalFileChars = new String[]{
            "/",
            "\\",
            "?",
            "*",
            ":",
            "<",
            ">",
            "|",
            "\""
    };

    /**
     * Extracts into the archive's own parent directory, so filePath must have a parent component
     * or getParentFile() yields null.
     */
    public static File[] unzip(String filePath, String aimDir) throws IOException {
        File file = new File(filePath);
        return extractZip(file, file.getParentFile().getAbsolutePath(), aimDir);
    }

    public static File[] unzipToDir(String filePath, String aimDir, String aimFileNamePrefixStr) throws IOException {
        return extractZip(new File(filePath), aimDir, aimFileNamePrefixStr);
    }

    /**
     * Returns only the regular files written, in archive order. An empty outPath throws an
     * IOException with no message.
     */
    public static File[] extractZip(File srcFile, String outPath, String aimFileNamePrefixStr) throws IOException {
        if (tv.athena.util.CollectionUtils.isEmptyText(outPath))          // 判断目录是否为空
            throw new IOException();
        if (!outPath.endsWith(File.separator))
            outPath = outPath + File.separator;
        File outFile = new File(outPath);
        // mkdir creates only the last path level and its result is not checked. A missing parent
        // therefore surfaces later as an IOException from createNewFile or FileOutputStream.
        if (!outFile.isDirectory() || !outFile.exists())
            outFile.mkdir();			            // 新建目录
        ZipInputStream zins = new ZipInputStream(new FileInputStream(srcFile.getPath()));
        ZipEntry ze;								//遍历文件
        byte[] buf = new byte[1024];
        int readLen = 0;
        List<File> files = new ArrayList<File>();
        // ZipInputStream is read sequentially, so each entry's bytes must be copied before
        // getNextEntry moves on.
        while ((ze = zins.getNextEntry()) != null) {
            String fileName = ze.getName();
            // 跳过指向目标目录之外的条目
            if (!isInsideDir(outFile, new File(outFile + File.separator + fileName))) {
                // Skipped entries, for example "../x", are silently left out of the returned
                // array.
                continue;
            }
            if (ze.isDirectory()) {
                // Directory entry names end in "/", so "sub/" becomes "sub". mkdirs also creates
                // any missing intermediate levels.
                String dirstr = fileName.substring(0, fileName.length() - 1);
                new File(outFile + File.separator + dirstr).mkdirs();	//剔除"/"并建立文件夹
            } else {
                File tmp = new File(outFile + File.separator + fileName);
                // Needs the entry's folder to exist already. A file entry whose folder has no
                // earlier directory entry makes this call throw.
                tmp.createNewFile();
                FileOutputStream fous = new FileOutputStream(tmp);
                // read returns -1 at the end of the current entry, not the whole archive, so this
                // loop copies exactly one entry.
                while ((readLen = zins.read(buf)) != -1) {
                    fous.write(buf, 0, readLen);
                    fous.flush();
                }
                fous.close();
                files.add(tmp);
            }
        }
        zins.close();
        // An archive with no file entries yields a zero-length array, not null.
        File[] fileArray = new File[files.size()];
        files.toArray(fileArray);
        return fileArray;
    }

    /**
     * Works like extractZip, but reads the archive from the app's assets through AssetManager.
     * srcAsset is relative to the assets root.
     */
    public static File[] unzipAsset(Context context, String srcAsset, String dstPath) throws IOException {
        // 判断目录是否为空
        if (tv.athena.util.CollectionUtils.isEmptyText(dstPath)) {
            throw new IOException();
        }
        if (!dstPath.endsWith(File.separator)) {
            dstPath = dstPath + File.separator;
        }
        // 新建目录
        File outFile = new File(dstPath);
        if (!outFile.isDirectory() || !outFile.exists()) {
            outFile.mkdir();
        }
        InputStream in = context.getAssets().open(srcAsset);
        ZipInputStream zins = new ZipInputStream(in);
        //遍历文件
        ZipEntry ze;
        byte[] buf = new byte[1024];
        int readLen = 0;
        List<File> files = new ArrayList<File>();
        while ((ze = zins.getNextEntry()) != null) {
            String fileName = ze.getName();
            // 跳过指向目标目录之外的条目
            if (!isInsideDir(outFile, new File(outFile + File.separator + fileName))) {
                continue;
            }
            if (ze.isDirectory()) {
                String dirstr = fileName.substring(0, fileName.length() - 1);
                //剔除"/"并建立文件夹
                new File(outFile + File.separator + dirstr).mkdirs();
            } else {
                File tmp = new File(outFile + File.separator + fileName);
                tmp.createNewFile();
                FileOutputStream fous = new FileOutputStream(tmp);
                while ((readLen = zins.read(buf)) != -1) {
                    fous.write(buf, 0, readLen);
                    fous.flush();
                }
                fous.close();
                files.add(tmp);
            }
        }
        zins.close();
        File[] fileArray = new File[files.size()];
        files.toArray(fileArray);
        return fileArray;
    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator keeps a sibling such as
     * "/data/out2" from matching "/data/out". It also excludes the directory itself, so an entry
     * like "./" is skipped.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        return target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    /**
     * 清空目录下文件
     *
     * @param path path
     */
    public static void clearDirectory(String path) {
        // Empties the tree depth-first but keeps the directory itself. A path that is not a
        // directory is left untouched. Delete results are ignored, so a failure leaves that entry
        // in place without notice.
        File file = new File(path);
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            if (fs != null && fs.length > 0) {
                for (File sonFile : fs) {
                    if (sonFile.isDirectory()) {
                        clearDirectory(sonFile.getAbsolutePath());
                    }
                    sonFile.delete();
                }
            }
        }
    }

    /**
     * 判断是否是合法的文件名
     */
    public static boolean isValidFileName(String str) {
        if (str == null) {
            return false;
        }

        // The check runs on the trimmed name. "  a.txt " is valid, while "a:b", blank strings and
        // names with emoji are not.
        String trimmed = str.trim();
        if (trimmed.length() == 0) {
            return false;
        }

        for (String match : illegalFileChars) {
            if (trimmed.contains(match)) return false;
        }

        if (hasSurrogates(trimmed)) return false;
        return true;
    }

    /**
     * 去除不合法的文件字符
     *
     * @param str str
     * @return result
     */
    public static String sanitizeFileName(String str) {
        // Does not trim, and it can return an empty string: "a/b" becomes "ab" but "///" becomes
        // "".
        if (str == null) {
            return null;
        }
        String result = str.toString();

        for (String match : illegalFileChars) {
            result = result.replace(match, "");
        }

        if (hasSurrogates(result)) {
            result = removeSurrogates(result);
        }

        return result;
    }

    /**
     * Drops each surrogate char on its own, so both halves of a pair go: "a😀b" becomes "ab". Null
     * or empty input is returned as is.
     */
    public static String removeSurrogates(String str) {
        if (isEmpty(str)) return str;

        final int length = str.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c < surrogateStart || c > surrogateEnd) {
                sb.append(c);
            }
        }

        return sb.toString();
    }


    /**
     * Stops at the first surrogate found. Null or empty input gives false.
     */
    public static boolean hasSurrogates(String str) {
        if (isEmpty(str)) {
            return false;
        }

        final int length = str.length();
        boolean result = false;
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (surrogateStart <= c && c <= surrogateEnd) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns true when there is nothing to delete or the name is a directory. It returns false
     * only for empty arguments or a failed delete.
     */
    public static boolean deleteFile(String folder, String fileName) {
        if (isEmpty(folder) || isEmpty(fileName)) {
            return false;
        }

        File dir = new File(folder);
        File file = new File(dir, fileName);

        if (file.exists() && file.isFile()) {
            return file.delete();
        }

        return true;
    }

    public static boolean writeFile(String folder, String fileName, byte[] data) {
        if (data == null) {
            return false;
        }

        // Writes the whole array through the temp-file-and-rename path. Null data gives false
        // without touching the disk.
        return writeBytesAt(folder, fileName, data, 0, data.length);
    }

    /**
     * Creates the file and its missing parent directories.
     *
     * @param path         path
     * @param keepExisting whether an existing file is kept instead of being recreated
     * @return File
     */
    public static File createFile(String path, boolean keepExisting) {
        // With keepExisting false, an existing file is deleted and recreated empty. Creation
        // errors are only logged and the File is still returned, so callers must check exists()
        // themselves.
        File mediaFile = new File(path);
        if (!keepExisting && mediaFile.exists()) {
            mediaFile.delete();
        }
        if (!mediaFile.exists()) {
            try {
                File parent = mediaFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                mediaFile.createNewFile();
            } catch (Exception ignore) {
                Log.e(tag, "Empty Catch on createNewFile" , ignore);
            }
        }
        return mediaFile;
    }

    public static File createEmptyFile(String path) {
        return createFile(path, false);
    }

    public static String backupPath(String srcFilePath) {
        return srcFilePath + backupSuffix;
    }

    /**
     * Truncates the file. It writes buf0 whole when non-null, then buf1 from offset for length
     * bytes. When sync is set it forces the data to storage with FileDescriptor.sync. It returns
     * true or throws, and the stream is closed in every case.
     */
    public static boolean writeBytesSync(File file, byte[] buf0, byte[] buf1, int offset, int length, boolean sync) throws FileNotFoundException, IOException {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            if (buf0 != null) output.write(buf0);
            output.write(buf1, offset, length);
            output.flush();
            if (sync) {
                FileDescriptor fd = output.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } finally {
            closeQuietly(output);
        }
        return true;
    }

    /**
     * Creates missing parent directories and the file first; creation errors are only logged. It
     * then appends or truncates according to append. Null file or buffer gives false.
     */
    public static boolean writeBytes(File file, byte[] buf, boolean append, boolean sync) throws IOException {
        if (buf == null || file == null) {
            return false;
        }
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (Exception ignore) {
                Log.e(tag, "Empty Catch on createNewFile" , ignore);
            }
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, append);
            output.write(buf, 0, buf.length);
            output.flush();
            if (sync) {
                FileDescriptor fd = output.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } finally {
            closeQuietly(output);
        }
        return true;
    }

    /**
     * Close failures are logged and swallowed, so this can be called from finally blocks without
     * hiding the original exception.
     */
    public static void closeQuietly(Closeable output) {
        if (output != null) {
            try {
                output.close();
            } catch (Exception ignore) {
                Log.e(tag, "Empty Catch on safeClose" , ignore);
            }
        }
    }

    public static boolean deletePath(String path) {
        File file = new File(path);
        return deleteRecursively(file);
    }

    /**
     * Deletes depth-first and stops at the first failure, which can leave part of the tree behind.
     * A path that does not exist returns false, because File.delete fails on it.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            // list() returns null on an I/O error; the final delete then fails if the directory
            // still has contents.
            String[] files = file.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    boolean succeed = deleteRecursively(new File(file, files[i]));
                    if (!succeed) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Null or empty paths and any exception, for example a SecurityException, all give false.
     */
    public static boolean fileExists(String path) {
        boolean exists = false;
        if (path != null && path.length() > 0) {
            try {
                exists = new File(path).exists();
            } catch (Exception ignore) {
            }
        }
        return exists;
    }

    private static String joinPath(String folder, String fileName) {
        File file = new File(folder, fileName);
        return file.getPath();
    }

    /**
     * Writes into a temporary file first and then moves it over the target;
     * if the move fails, the old target is moved aside to a backup while replacing.
     */
    public static boolean writeWithBackup(String folder, String fileName, byte[] specifiedContent, byte[] buf, int offset, int length, boolean sync) throws FileNotFoundException, IOException {
        if (isEmpty(folder) || isEmpty(fileName) || buf == null) {
            return false;
        }
        // Prefixing the millisecond clock, for example 123 + "cfg.json" = "123cfg.json", keeps the
        // temp file in the same folder. The later rename therefore stays on one filesystem.
        String tmpFileName = System.currentTimeMillis() + fileName;
        String tmpFilePath = joinPath(folder, tmpFileName);
        boolean succeed;

        File tmpFile = createEmptyFile(tmpFilePath);
        succeed = writeBytesSync(tmpFile, specifiedContent, buf, offset, length, sync);
        if (!succeed) {
            return false;
        }

        String filePath = joinPath(folder, fileName);

        // If the direct rename fails, any stale backup is cleared, the current target is moved to
        // the .bak path and the rename is retried. After a second failure the method returns
        // false, leaving the old content at the backup path and the temp file in place.
        succeed = renameFile(tmpFile, filePath);
        if (!succeed) {
            String backupPath = backupPath(filePath);
            deletePath(backupPath);
            File originalFile = new File(filePath);
            // The result is not checked; when no target exists yet this rename simply fails and
            // the retry proceeds.
            renameFile(originalFile, backupPath);

            succeed = renameFile(tmpFile, filePath);
            if (!succeed) {
                return false;
            }
            deletePath(backupPath);
        }
        return true;
    }

    public static boolean renameFile(File srcFile, String destFilePath) {
        File destFile = new File(destFilePath);
        return srcFile.renameTo(destFile);
    }

    /**
     * Returns false for null or empty data and for any Throwable during seek or write.
     * seekPosition accepts only int offsets. raf is not closed, and its pointer ends just after
     * the written bytes.
     */
    public static boolean writeAt(RandomAccessFile raf, byte seekType, int seekOffset, byte[] data) {
        if (raf == null || data == null || data.length == 0) {
            return false;
        }

        try {
            switch (seekType) {
                case seekStart:
                    raf.seek(0);
                    break;
                case seekEnd:
                    raf.seek(raf.length());
                    break;
                case seekPosition:
                    raf.seek(seekOffset);
                    break;
            }
            raf.write(data);
            return true;
        } catch (Throwable ignore) {
        }

        return false;
    }

    /**
     * Writes with no header and no sync. Both exception types are logged and reported as false.
     */
    public static boolean writeBytesAt(String folder, String fileName, byte[] data, int offset, int length) {
        boolean result = false;
        try {
            result = writeWithBackup(folder, fileName, null, data, offset, length, false);
        } catch (FileNotFoundException ignore) {
            Log.e(tag, "Empty Catch on writeBytes" , ignore);
        } catch (IOException ignore) {
            Log.e(tag, "Empty Catch on writeBytes" , ignore);
        }

        return result;
    }

    public static byte[] readBytes(String filePath) {
        if (isEmpty(filePath)) return null;
        return readFileBytes(new File(filePath));
    }

    /**
     * Returns null when the file is missing, on any read error, or via readBytes for an empty
     * path.
     */
    public static byte[] readFileBytes(File file) {
        byte[] clipData = null;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                clipData = readStreamBytes(fis);
            }
        } catch (Exception ignore) {
            Log.e(tag, "Empty Catch on readBytes" , ignore);
        } finally {
            closeQuietly(fis);
        }

        return clipData;
    }

    /**
     * Copies in 32 KB chunks until read returns a value of 0 or less. The input stream is not
     * closed here; the caller owns it. Null input or a read error gives null.
     */
    public static byte[] readStreamBytes(InputStream input) {
        if (input == null) {
            return null;
        }
        byte[] buffer = new byte[32768];
        ByteArrayOutputStream output = new ByteArrayOutputStream(2048);

        try {
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, len);
            }

            return output.toByteArray();
        } catch (Exception ignore) {
            Log.e(tag, "Empty Catch on readFullBytes" , ignore);
        } finally {
            closeQuietly(output);
        }

        return null;
    }

    /**
     * Returns true for a missing path or a non-directory as well. It returns false only when
     * children exist or a Throwable is caught.
     */
    public static boolean isDirEmpty(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                File files[] = dir.listFiles();
                return files == null || files.length == 0;
            }
        } catch (Throwable throwable) {
            KLog.error(FileUtil.tag, "[hasDirectChildSuffixFile] throwable=", throwable, new Object[0]);
            return false;
        }
        return true;
    }

    private static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Compares exact, case-sensitive names of direct children only, without descending into
     * subdirectories.
     */
    public static boolean hasChildNamed(String parentDirPath, String childName) {
        try {
            File parentDir = new File(parentDirPath);
            if (parentDir.exists() && parentDir.isDirectory()) {
                File files[] = parentDir.listFiles();
                if (files == null || files.length == 0) {
                    return false;
                }
                for (File file : files) {
                    if (file.getName().equals(childName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            KLog.error(FileUtil.tag, "[hasDirectChildSuffixFile] throwable=", throwable, new Object[0]);
        }
        return false;
    }

    /**
     * Behaves like the String overload, and also returns false for a null directory.
     */
    public static boolean hasChildNamed(File parentDir, String childName) {
        try {
            if (parentDir == null || !parentDir.exists() || !parentDir.isDirectory()) {
                return false;
            }
            File files[] = parentDir.listFiles();
            if (files == null || files.length == 0) {
                return false;
            }
            for (File file : files) {
                if (file.getName().equals(childName)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            KLog.error(FileUtil.tag, "[hasDirectChildSuffixFile] throwable=", throwable, new Object[0]);
        }
        return false;
    }

    /**
     * Unlike deleteRecursively, a missing path counts as success. Children are removed
     * depth-first, and the first failure aborts with false.
     */
    public static boolean deleteTree(String filePath) {
        if (!FileUtil.fileExists(filePath)) {
            return true;
        }
        File targetFile = new File(filePath);
        if (targetFile.isDirectory()) {
            File[] files = targetFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!FileUtil.deleteTree(file.getAbsolutePath())) {
                        return false;
                    }
                }
            }
        }
        return targetFile.delete();
    }


    /**
     * Streams the file in 1 KB chunks into an MD5 digest and returns it as 32 lowercase hex
     * characters. It returns null when the path is not a regular file or any error occurs.
     */
    public static String computeMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    /**
     * Each byte becomes two lowercase hex digits: 10 gives "0a" and -1 gives "ff". Null or empty
     * input gives null, not "".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // The mask maps a negative byte into 0–255 before formatting. Values below 16 get
                // a leading "0" so every byte takes two digits.
                int val = ((int) bytes[i]) & 0xff;
                if (val < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
