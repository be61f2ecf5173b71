/*
 * Turns a path string into a File without checking or creating it.
 */
package kd.ebg.note.common.utils;

import java.io.File;

public class FileCommonUtils {

    public static File getFileByPath(String path) {
        return new File(path);
    }
}
