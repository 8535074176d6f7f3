/*
 * MD5 helpers that return lowercase hex, one for a string and one for a file read in 4 KB chunks.
 * Failures are logged, not thrown, and produce an empty string; only a null file yields null.
 */
package app.core;

import com.yy.yyappupdate.log.ULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private Md5Util() {

    }

    public static String md5Of(String string) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            byte[] digest = md.digest(string.getBytes());
            builder.append(toHex(digest));
        }
        catch (NoSuchAlgorithmException e) {
            ULog.error("getMD5String failed!, string=%s, Exception=%s", string, e.toString());
        }

        return builder.toString();
    }

    public static String fileMd5(File file) {
        if (file == null) {
            return null;
        }

        byte[] md5sum = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");

            // read returns -1 at end of stream; with a non-empty buffer a FileInputStream never
            // returns 0, so the loop ends only at end of stream.
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            md5sum = md.digest();
        }
        catch (Exception e) {
            ULog.error("fileMd5 failed!, Exception=%s", e.toString());
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                // Ignore;
            }
        }

        return toHex(md5sum);
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 0x10A, then '10a', then '0a'.
                builder.append(Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1));
            }
        }

        return builder.toString();
    }
}
