/*
 * Copies a file byte for byte through an 8 KB buffer.
 */
package com.velvebex.ultimatephotomixer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /** Copies the bytes of the file at from into the file at to; throws when it can't. */
    public static void copyFile(String from, String to) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws. An existing
        // target file is truncated before writing.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes actually read are written, since the last chunk is usually
                // shorter than the buffer.
                out.write(buffer, 0, read);
            }
        }
    }
}
