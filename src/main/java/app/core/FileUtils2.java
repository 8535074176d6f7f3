package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileUtils 2
 *
 * <ul>
 * <li>所有操作基于<strong>{@link File}</strong></li>
 * </ul>
 *
 */
public class FileUtils2 {
    //------------------------------------- Constructors ----------------------------------------------------------------------------------------------------
    private Context context;

    /**
     * Constructor
     *
     * @param context a context
     */
    public FileUtils2(Context context) {
        this.context = context;
    }

    //------------------------------------- Methods ---------------------------------------------------------------------------------------------------------

    /**
     * Create a directory
     *
     * @param path target path
     * @return the created directory
     * @see File#mkdir()
     */
    public File createDirectory(String path) {
        // mkdir creates only the last path segment, so the parent must already exist. The File is
        // returned whether or not creation succeeded; check isDirectory() before relying on it.
        File dir = new File(path);
        dir.mkdir();
        return dir;
    }

    /**
     * Create a file
     *
     * @param path target path
     * @return file
     * @throws IOException
     * @see File#createNewFile()
     */
    public File createFile(String path) throws IOException {
        // createNewFile leaves an existing file untouched, and it throws IOException when the
        // parent directory is missing.
        File file = new File(path);
        // create file
        file.createNewFile();
        // return file
        return file;
    }

    /**
     * Delete a file
     *
     * @param path target path
     * @return true - success, false - failure
     * @see File#delete()
     */
    public static boolean deleteFile(String path) {
        // Missing paths and directories both give false; use deleteDirectory for directories.
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Delete a directory
     *
     * @param path target path
     * @return true - success, false - failure
     * @see File#delete()
     */
    public static boolean deleteDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * @param path    target path
     * @param newPath new path
     * @return true - success, false - failure
     * @see File#renameTo(File)
     */
    public static boolean renameFile(String path, String newPath) {
        // renameTo can fail across mount points. moveFile copies and then deletes, so it works in
        // that case.
        File file = new File(path);
        return file.renameTo(new File(newPath));
    }

    /**
     * @param path    target path
     * @param newPath new path
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean copyFile(String path, String newPath) throws IOException {
        return copyFileContents(new File(path), new File(newPath));
    }

    /**
     * @param path    target path
     * @param newPath new path
     * @return true - success, false - failure
     * @throws IOException
     * @see File#mkdirs()
     */
    public static boolean copyDirectory(String path, String newPath) throws IOException {
        return copyDirectoryContents(new File(path), new File(newPath));
    }

    /**
     * @param path    target path
     * @param newPath new path
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean moveFile(String path, String newPath) throws IOException {
        return moveFileContents(new File(path), new File(newPath));
    }

    /**
     * @param path    target path
     * @param newPath new path
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean moveDirectory(String path, String newPath) throws IOException {
        return moveDirectoryContents(new File(path), new File(newPath));
    }

    /**
     * Delete a regular file
     *
     * @param file target file
     * @return true - success, false - failure
     * @see File#delete()
     */
    public static boolean deleteRegularFile(File file) {
        // A directory is refused even when it is empty, so this call never removes a directory.
        if (!file.isDirectory()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Delete a directory and everything inside it
     *
     * @param file target directory
     * @return true - success, false - failure
     * @see File#isDirectory()
     */
    public static boolean deleteRecursively(File file) {
        // validate
        if (file == null || !file.exists() || file.isFile()) {
            // Only an existing directory is accepted: null, missing paths and regular files give
            // false.
            return false;
        }
        // recursive
        File[] children = file.listFiles();
        // Children go first because File.delete removes a directory only once it is empty.
        for (File child : children) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteRecursively(child);
            }
        }
        // delete parent tree
        file.delete();
        return true;
    }

    /**
     * Get a file size or length
     *
     * @param path file path
     * @return the file length, or 0 if the file does not exist
     * @see File#length()
     */
    public static long fileLength(String path) {
        // get file
        File file = new File(path);
        // get file length
        return file.exists() ? file.length() : 0;
    }


    /**
     * @param path a target path
     * @return true - 文件存在，false - 文件不存在或者不是普通文件
     */
    public static boolean isRegularFile(String path) {
        // Checked before new File(path), because File(String) throws NullPointerException on null.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }


    /**
     * Copy file contents
     *
     * @param src  source file
     * @param dest destination file
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean copyFileContents(File src, File dest) throws IOException {
        // validate as regular file
        if (src.isDirectory() || dest.isDirectory()) {
            // Rejected before any stream is opened, so a directory is never truncated or locked.
            return false;
        }
        // source
        FileInputStream in = new FileInputStream(src);
        // FileOutputStream creates dest or truncates an existing one; dest's parent directory must
        // exist.
        FileOutputStream out = new FileOutputStream(dest);
        // to
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Only `read` bytes are written, because the last chunk is usually shorter than the
            // buffer.
            out.write(buffer, 0, read);
        }
        // flush data and close streams
        out.flush();
        out.close();
        in.close();
        return true;
    }

    /**
     * Copy directory contents
     *
     * @param src  source file
     * @param dest destination file
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean copyDirectoryContents(File src, File dest) throws IOException {
        // create dest if not exists
        if (!dest.exists()) {
            // mkdirs also creates missing parents, so a deep dest path works.
            dest.mkdirs();
        }
        // validate as directory
        if (!src.isDirectory() || !dest.isDirectory()) {
            // An existing regular file at dest fails here, because mkdirs was skipped for it.
            return false;
        }
        // not exists
        if (!dest.exists()) {
            return false;
        }
        // scan descendants
        File[] children = src.listFiles();
        File mCopy;
        for (int i = 0; i < children.length; i++) {
            // regular file
            if (children[i].isFile()) {
                // Each child keeps its own name under dest, so the tree is mirrored one level at a
                // time through the recursion.
                mCopy = new File(dest.getPath() + File.separator + children[i].getName());
                copyFileContents(children[i], mCopy);
            }
            // directory
            else if (children[i].isDirectory()) {
                mCopy = new File(dest.getPath() + File.separator + children[i].getName());
                copyDirectoryContents(children[i], mCopy);
            }
        }
        return true;
    }

    /**
     * Move file contents
     *
     * @param src  source file
     * @param dest destination file
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean moveFileContents(File src, File dest) throws IOException {
        // do copy
        if (!copyFileContents(src, dest)) {
            return false;
        }
        // delete source
        deleteRegularFile(src);
        return true;
    }

    /**
     * Move directory contents
     *
     * @param src  source file
     * @param dest destination file
     * @return true - success, false - failure
     * @throws IOException
     */
    public static boolean moveDirectoryContents(File src, File dest) throws IOException {
        // create dest if not exists
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // validate as directory
        if (!src.isDirectory() || !dest.isDirectory()) {
            return false;
        }
        // scan descendants
        File[] children = src.listFiles();
        File mMove;
        for (int i = 0; i < children.length; i++) {
            // regular file
            if (children[i].isFile()) {
                mMove = new File(dest.getPath() + File.separator + children[i].getName());
                moveFileContents(children[i], mMove);
                deleteRegularFile(children[i]);
            }
            // directory
            else if (children[i].isDirectory()) {
                mMove = new File(dest.getPath() + File.separator + children[i].getName());
                moveDirectoryContents(children[i], mMove);
                // Removes the child directory once its contents have been moved.
                deleteRecursively(children[i]);
            }
        }
        // src itself is left in place, emptied of its files and subdirectories.
        return true;
    }
}
