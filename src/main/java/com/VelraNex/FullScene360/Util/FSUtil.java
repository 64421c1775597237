package com.VelraNex.FullScene360.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * File, folder and screen helpers of the FullScene360 player and the scene cache.
 */
public class FSUtil {

    /**
     * Copies the asset folder assetDir, with its sub-folders, into destDir. sceneInfo, when not
     * null, renames files on the way: a file whose name is a key is stored under the key's value.
     */
    public static void CopyAllFile(AssetManager assets, String assetDir, String destDir, Map<String, String> sceneInfo) {
        String[] names;
        try {
            names = assets.list(assetDir);
        } catch (IOException e) {
            return;
        }
        if (names == null || names.length == 0) {
            return;
        }
        CreateDir(destDir);
        for (String name : names) {
            String assetPath = assetDir + "/" + name;
            String[] children;
            try {
                children = assets.list(assetPath);
            } catch (IOException e) {
                children = null;
            }
            if (children != null && children.length > 0) {
                CopyAllFile(assets, assetPath, destDir + "/" + name, sceneInfo);
                continue;
            }
            String target = name;
            if (sceneInfo != null && sceneInfo.get(name) != null) {
                target = sceneInfo.get(name);
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assets.open(assetPath);
                out = new FileOutputStream(new File(destDir, target));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // An entry that cannot be opened as a file is skipped.
                if (out != null) {
                    close(out);
                    out = null;
                    new File(destDir, target).delete();
                }
            } finally {
                close(in);
                close(out);
            }
        }
    }

    public static boolean CreateDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes path with everything under it.
     */
    public static void DeleteFolder(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean IsDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * True when path is a folder holding at least one entry.
     */
    public static boolean IsDirExistFiles(String path) {
        if (!IsDirExist(path)) {
            return false;
        }
        String[] names = new File(path).list();
        return names != null && names.length > 0;
    }

    public static boolean IsFileExsit(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * True when path is a web address.
     */
    public static boolean IsFileNet(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The folder name under the app's files folder (external when available), created if needed.
     */
    public static String genCacheDir(String name, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The cache file name of a URL: "cache_" and the URL's MD5.
     */
    public static String genMapKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder("cache_");
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The folder name on the external storage.
     */
    public static String getRootPath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name;
    }

    public static int getScreenH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The whole file at path, or null when it cannot be read.
     */
    public static byte[] readFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
