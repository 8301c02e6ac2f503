/*
 * Extracts a zip archive into a directory by streaming each entry from a ZipInputStream into its
 * own file, and rejects any entry whose resolved path falls outside the target directory. The
 * first failure stops extraction with an IOException and leaves files already written in place.
 */
package com.ixsaza.framework.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every entry of zipFile under toDir, keeping the entries' paths and creating the
     * folders needed.
     */
    public static void unzip(File zipFile, File toDir) throws IOException {
        if (!toDir.exists() && !toDir.mkdirs()) {
            throw new IOException("cannot create " + toDir);
        }
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and symbolic links, so the prefix test below compares
            // real locations.
            String basePath = toDir.getCanonicalPath();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(toDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Appending the separator keeps a sibling such as "/data/out2" from passing as
                // inside "/data/out"; an entry such as "../x" resolves above toDir and is
                // rejected.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    throw new IOException("invalid entry name: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                } else {
                    // Archives need not list a directory entry before its files, so a file's
                    // folders are created here as well.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int read;
                        // On a ZipInputStream, read returns -1 at the end of the current entry,
                        // not of the whole archive, so this loop copies exactly one entry.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }
}
