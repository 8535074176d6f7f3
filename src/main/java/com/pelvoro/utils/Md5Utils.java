package com.pelvoro.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import okio.BufferedSource;
import okio.Okio;

public class Md5Utils {

    /**
     * 对字符md5
     *
     * @param text 预计算字符
     */
    public static String md5Text(String text) {
        return md5Bytes(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 对字节数组md5
     *
     * @param b 预计算字节数组
     */
    public static String md5Bytes(byte[] b) {
        String result = "";

        try {
            MessageDigest m = null;
            m = MessageDigest.getInstance("MD5");
            m.update(b);
            result = toHex(m.digest());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 对流输入md5
     *
     * @param is 预计算流
     */
    public static String md5Stream(final InputStream is) {
        BufferedSource bufferedSource = null;
        String result = "";

        try {
            final byte[] buffer = new byte[1024];
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            bufferedSource = Okio.buffer(Okio.source(is));
            int len = 0;
            while ((len = bufferedSource.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
            result = toHex(digest.digest());
        } catch (final Exception e) {
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException ignore) {
                }
            }
        }

        return result;
    }

    /**
     * 计算文件md5
     *
     * @param f 待计算文件
     */
    public static String md5File(final File f) {
        String result = "";

        if (!f.isFile()) {
            return result;
        }
        BufferedSource bufferedSource = null;
        try {
            final byte[] buffer = new byte[1024];
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            bufferedSource = Okio.buffer(Okio.source(f));
            int len = 0;
            while ((len = bufferedSource.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
            result = toHex(digest.digest());
        } catch (final Exception e) {
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException ignore) {
                }
            }
        }

        return result;
    }

    /**
     * 对目录下文件md5校验
     *
     * @param dir    待计算目录
     */
    public static String md5Directory(final File dir) {
        String result = "";

        if (!dir.isDirectory()) {
            return result;
        }

        final StringBuilder sb = new StringBuilder();
        final File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            Arrays.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareTo(b.getName());
                }
            });
        }
        for (int i = 0; listFiles != null && i < listFiles.length; i++) {
            sb.append(md5File(listFiles[i]));
        }
        result = md5Text(sb.toString());

        return result;
    }

    /**
     * byte数组转十六进制字符串
     *
     * @param b 带转换数组
     */
    public static String toHex(final byte[] b) {
        final StringBuilder sb = new StringBuilder();

        if (null == b || b.length <= 0) {
            return "";
        }

        for (final byte element : b) {
            String hex = Integer.toHexString(element & 0x0000ff);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }

        return sb.toString();
    }
}
