package com.netease.ntunisdk.base.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
    /**
     * The whole file as text in the given charset.
     */
    public static String readFile(String path, String charset) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), charset);
    }
}
