package kd.ebg.note.common.utils;

import java.io.File;

/**
 * Root folder of the files exchanged with banks: system property "ebg.storage.root", by default
 * "ebg-files" under the JVM's temporary folder. The folder is created when missing.
 */
public class FileStorageUtil {

    public static String getStorageRootPath() {
        String root = System.getProperty("ebg.storage.root");
        if (StrUtil.isBlank(root)) {
            root = System.getProperty("java.io.tmpdir") + File.separator + "ebg-files";
        }
        File dir = new File(root);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IllegalStateException("无法创建文件存储目录：" + root);
        }
        return dir.getAbsolutePath();
    }
}
