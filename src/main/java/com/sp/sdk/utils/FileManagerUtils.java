/*
 * Static helpers for UTF-8 text files, with a base folder under the external storage root.
 * readFile sizes a buffer from the file length and fills it in a loop; writeFile creates parent
 * folders and replaces the content. I/O errors are printed and swallowed, so callers get no signal
 * of failure.
 */
package com.sp.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 外部存储上的 SDK 文件
 */
public class FileManagerUtils {

    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_sdk";

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String readFile(String path) {
        File file = new File(path);
        // The buffer is sized from the file length; a missing file gives length 0, its open fails
        // and is printed, and the result is an empty string.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // Stops at end of stream if the file shrank after its length was read; the unread
                // tail stays zero bytes.
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void writeFile(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the old content is replaced, not
        // appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        // The boolean result of delete is ignored, so a failed or missing delete is silent.
        new File(path).delete();
    }
}
