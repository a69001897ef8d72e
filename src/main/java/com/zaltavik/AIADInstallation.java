/*
 * Gives the app installation a random UUID that lasts across launches by keeping it in a file in
 * the app's private files directory. id() returns the cached value if there is one. Otherwise it
 * creates the file with a fresh UUID only when the file is absent, then reads the whole file back
 * and caches it. Both file helpers hold LOCK, and id() is synchronized on the class, so concurrent
 * first calls through id() create the file once. Any exception is swallowed, and id() then returns
 * the cached value, which stays null until a read has succeeded.
 */
package com.zaltavik;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class AIADInstallation {
    public static final String INSTALLATION = "AIAD_INSTALLATION";
    public final static Object LOCK = new Object();
    private static String sID = null;

    private AIADInstallation() {
    }

    public synchronized static String id(Context context) {
        if (sID != null) {
            return sID;
        }
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                writeInstallationFile(installation);
            }
            sID = readInstallationFile(installation);
        } catch (Exception e) {
            // Do nothing.
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        synchronized (LOCK) {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The buffer is sized from the file length, so the entire file content becomes the id.
            // A file from writeInstallationFile holds 36 bytes: 32 hex digits plus 4 hyphens.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        synchronized (LOCK) {
            FileOutputStream out = new FileOutputStream(installation);
            // Each call produces a new random UUID. This runs only when no file exists, so the
            // stored value is never replaced.
            String id = UUID.randomUUID().toString();
            try {
                out.write(id.getBytes());
            } catch (IOException e) {
                // A partly written file would be read as the id from then on, so it is removed.
                installation.delete();
                throw e;
            } finally {
                out.close();
            }
        }
    }

}
