/*
 * Small file-system helpers for directories and whole-file writes.
 */
package cn.org.bjca.signet.component.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void mkDir(String path) {
        // Creates missing parent folders as well.
        new File(path).mkdirs();
    }

    public static void writeByteArrayToFile(byte[] data, String path) throws IOException {
        // Replaces any existing file at path with data.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
