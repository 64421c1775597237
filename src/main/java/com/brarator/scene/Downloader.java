/*
 * Turns a scene archive into a folder of files. An http or https source is first fetched by
 * NetHelper.downloadFile into scene.zip.download inside the target folder, while a local path is
 * read as it is. unzip then writes every entry below that folder. download returns SUCCESS or
 * FAILURE instead of throwing. CountingStream sits under the ZipInputStream so that progress is
 * measured in compressed archive bytes, reported after each entry and once more at the end. Only a
 * fetched temporary archive is deleted afterwards; a local source file is kept.
 */
package com.brarator.scene;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a scene archive into a folder. The source is a local zip file, or an http(s) URL that is
 * fetched first. Progress is reported in bytes of the archive read.
 */
public class Downloader {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * A null source, or a target folder that neither exists nor can be made, gives FAILURE before
     * any network access.
     */
    public static int download(String source, String targetDir, ProgressListener listener) {
        File zip;
        boolean temporary = false;
        if (source == null) {
            return FAILURE;
        }
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return FAILURE;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            zip = new File(dir, "scene.zip.download");
            try {
                NetHelper.downloadFile(source, zip.getAbsolutePath());
            } catch (Exception e) {
                return FAILURE;
            }
            // Set only once the fetch has succeeded, so the finally below deletes only an archive
            // this call wrote.
            temporary = true;
        } else {
            zip = new File(source);
        }
        try {
            unzip(zip, dir, listener);
            return SUCCESS;
        } catch (IOException e) {
            return FAILURE;
        } finally {
            if (temporary) {
                zip.delete();
            }
        }
    }

    private static void unzip(File zip, File dir, final ProgressListener listener) throws IOException {
        // The archive size is the progress max, capped because the listener takes ints; a 3 GB
        // archive reports max 2147483647.
        final int total = (int) Math.min(zip.length(), Integer.MAX_VALUE);
        // The trailing separator makes the prefix test exact; without it, a target of /a/scene
        // would also accept /a/scene2/x.
        final String root = dir.getCanonicalPath() + File.separator;
        CountingStream counter = new CountingStream(new FileInputStream(zip));
        ZipInputStream zin = new ZipInputStream(counter);
        byte[] buffer = new byte[8192];
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry may not point outside the target folder.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        // zin.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry.
                        while ((n = zin.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
                if (listener != null) {
                    // ZipInputStream reads ahead from the counter in chunks, so count can run
                    // ahead of the entries written; min keeps progress at or below max.
                    listener.onProgress(total, (int) Math.min(counter.count, total));
                }
            }
        } finally {
            zin.close();
        }
        if (listener != null) {
            // Sent after the stream is closed, so listeners always see progress equal to max on
            // success.
            listener.onProgress(total, total);
        }
    }

    private static class CountingStream extends FilterInputStream {
        long count = 0;

        CountingStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
