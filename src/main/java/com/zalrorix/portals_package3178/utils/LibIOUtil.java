/*
 * Holds small IO helpers: a path separator constant and a reader that drains a stream fully into
 * memory.
 */
package com.zalrorix.portals_package3178.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * IO工具类
 */
public class LibIOUtil {

    /**
     * 文件路径分隔符
     */
    public static final String FS = File.separator;

    /**
     * 将输入流按UTF-8读成字符串
     *
     * @param is
     * @return String
     * @throws IOException
     */
    public static String convertStreamToJson(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        // Decoding happens once, after all bytes are in, so a multi-byte UTF-8 character split
        // across two 1024-byte reads still decodes correctly.
        return out.toString("UTF-8");
    }
}
