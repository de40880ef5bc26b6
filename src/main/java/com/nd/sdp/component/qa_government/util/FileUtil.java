package com.nd.sdp.component.qa_government.util;

import com.nd.smartcan.appfactory.AppFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local copies of answer recordings, kept by dentry id.
 */
public class FileUtil {

    /**
     * Where the recording of a dentry id is kept: files/ifaq/audio/&lt;dentryId&gt;.
     */
    public static String getAudioPath(String dentryId) {
        File dir = new File(AppFactory.instance().getApplicationContext().getFilesDir(), "ifaq/audio");
        return new File(dir, dentryId).getAbsolutePath();
    }

    /**
     * Copies a file, making the target's folders; false when it could not.
     */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
